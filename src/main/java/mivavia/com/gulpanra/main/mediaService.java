/*
 * Plays a stream URL per start command: each start releases any earlier player, makes a new one,
 * and starts it once asynchronous preparation completes.
 */
package mivavia.com.gulpanra.main;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

/**
 * Plays the "URL" extra of each start, stopping the earlier track.
 */
public class mediaService extends Service implements MediaPlayer.OnPreparedListener {

	MediaPlayer player;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (player != null) {
			player.stop();
			player.release();
		}
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		try {
			player.setDataSource(intent.getStringExtra("URL"));
			player.prepareAsync();
		} catch (Exception e) {
			Log.e("mediaService", "Cannot play " + intent.getStringExtra("URL"), e);
		}
		// The system does not restart the service by itself after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
