/*
 * Drives the download buttons through Robolectric and checks each gate a download passes: the
 * daily limit, the "watch an ad" dialog, the rewarded ad, the storage permission, and then a
 * DownloadManager request or a file written to external storage. The static helpers are shared
 * with other test classes. shown, prefs and downloads reach the fragment and the stores the app
 * writes. watchAdAndGrant and assertEnqueued cover the common end of the album, sad-song and
 * ringtone downloads. Each test starts a fresh activity, so counters and queued requests are
 * checked from zero.
 */
package mivavia.com.gulpanra.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import mivavia.com.gulpanra.R;

/** Downloads behind the rewarded ad and the daily limit; sad songs and ringtones. */
public class DownloadsTest extends AppTestBase {

    /**
     * The one permission these downloads ask for; the tests answer requests with it, either
     * granted or denied.
     */
    static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static Fragment shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Holds the per-type download counters and the date they were counted for; tests read it and
     * also seed it.
     */
    static SharedPreferences prefs(MainActivity activity) {
        return activity.getSharedPreferences("Gul Panra", Context.MODE_PRIVATE);
    }

    static DownloadManager downloads(MainActivity activity) {
        return (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Asks the adapter for a new view of the row instead of a laid-out child, so the row need not
     * be on screen.
     */
    static void clickDownloadOfRow(ListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.ImgBtnDownload).performClick();
        idle();
    }

    /** Yes in the "watch an ad" dialog: the ad rewards, then the permission asked is granted. */
    static void watchAdAndGrant(MainActivity activity, Fragment fragment) {
        // The ad offer must be the latest alert dialog; a limit toast or any other dialog fails
        // the prefix check.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("do you want to watch an ad"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Robolectric records the permission request as a started activity that carries the
        // requested names.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(WRITE, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // No system dialog answers in Robolectric, so the result goes straight to the fragment
        // with request code 786.
        fragment.onRequestPermissionsResult(786, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /**
     * Expects exactly one queued request, so it fits only a test's first download; doubled slashes
     * are folded before the app folder and subfolder are matched.
     */
    static void assertEnqueued(MainActivity activity, String url, String folder) {
        DownloadManager dm = downloads(activity);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().replace("//", "/").contains("GulPanra App/" + folder + "/"));
    }

    /**
     * Row 1's download button opens a four-item action dialog instead of downloading: item 0
     * downloads, item 1 shares a store link, and items 2 and 3 only show a toast.
     */
    @Test
    public void albumTrackActions() {
        MainActivity activity = start();
        ListView tracks = AlbumsTest.openAlbum(activity, 1, 0);
        Fragment album = shown(activity);
        clickDownloadOfRow(tracks, 1);
        Dialog actions = ShadowDialog.getLatestDialog();
        ListView rows = actions.findViewById(R.id.component_list);
        assertEquals(4, rows.getAdapter().getCount());

        click(rows, 1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=mivavia.com.gulpanra"));
        click(rows, 2);
        assertEquals("Coming Soon!!", ShadowToast.getTextOfLatestToast());
        click(rows, 3);
        assertEquals("Coming Soon!!", ShadowToast.getTextOfLatestToast());

        // Download closes the dialog before the ad runs; the finished flow raises album_counter
        // from 0 to 1 and queues the row's mp3 under Songs.
        click(rows, 0);
        assertFalse(actions.isShowing());
        watchAdAndGrant(activity, album);
        assertEquals(1, prefs(activity).getInt("album_counter", 0));
        assertEnqueued(activity, MEDIA + "audio/Mashup/Laila.mp3", "Songs");
    }

    @Test
    public void sadSongsPlayAndDownload() {
        MainActivity activity = start();
        selectTab(activity, 4);
        ListView list = loaded(activity, R.id.sadsongs);
        assertEquals(2, list.getAdapter().getCount());
        click(list, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MEDIA + "audio/Gul_Panra/Sad/Zama_Zra.mp3", play.getStringExtra("URL"));

        // Row 0 was played, but row 1's button downloads row 1's own URL, so the button and its
        // URL stay paired.
        clickDownloadOfRow(list, 1);
        Fragment_SadSongs sad = (Fragment_SadSongs) shown(activity);
        watchAdAndGrant(activity, sad);
        assertEquals(1, prefs(activity).getInt("sadSong_counter", 0));
        assertEnqueued(activity, MEDIA + "audio/Gul_Panra/Sad/Yaadoona.mp3", "Sad Songs");

        // An ad closed before its reward downloads nothing, though an earlier one was earned.
        ReflectionHelpers.setField(sad, "rewardedAd", new RewardedAd(activity, "") {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show(Activity a, RewardedAdCallback callback) {
                callback.onRewardedAdOpened();
                callback.onRewardedAdClosed();
            }
        });
        // Yes now shows the rewardless ad, and no permission request follows, so the reward earned
        // for the first download is not reused.
        clickDownloadOfRow(list, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The negative button of alertCustom writes the file itself on an AsyncTask. A
     * PausedExecutorService holds that task, so the test can check the state while it is pending.
     */
    @Test
    public void sadSongsAlertCustomDownloadsOrPlays() throws Exception {
        MainActivity activity = start();
        selectTab(activity, 4);
        ListView list = loaded(activity, R.id.sadsongs);
        click(list, 0);
        // Consumes the play intent so that the later assertNull on services sees only what
        // alertCustom starts.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Fragment_SadSongs sad = (Fragment_SadSongs) shown(activity);
        String song = sad.UrlToPass;

        // Points at a missing file; runAll runs the task and idle delivers its failure toast.
        PausedExecutorService failing = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(failing);
        sad.UrlToPass = MEDIA + "audio/Gul_Panra/Sad/None.mp3";
        sad.alertCustom();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        failing.runAll();
        idle();
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        sad.UrlToPass = song;

        // A fresh executor for the successful run: notification 42 is up while the task waits and
        // is gone once it finishes.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        sad.alertCustom();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(42));
        background.runAll();
        idle();
        assertEquals("download is complete", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nm).getNotification(42));
        // This path saves under Muharram App/RingTones, not the GulPanra App folder.
        // Files.mismatch returns -1 for identical bytes, so < 0 means a full copy.
        File saved = new File(Environment.getExternalStorageDirectory(), "Muharram App/RingTones/Zama_Zra.mp3");
        assertTrue(Files.mismatch(saved.toPath(), Paths.get("stubs/server/media/audio/Gul_Panra/Sad/Zama_Zra.mp3")) < 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // The neutral button plays the song instead of saving it.
        sad.alertCustom();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MEDIA + "audio/Gul_Panra/Sad/Zama_Zra.mp3", play.getStringExtra("URL"));
    }

    @Test
    public void ringtonesPlayAndDownload() {
        MainActivity activity = start();
        selectTab(activity, 6);
        ListView list = loaded(activity, R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        click(list, 1);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MEDIA + "ringtones/Flute.mp3", play.getStringExtra("URL"));

        // The tapped row's button waits out the ad, not the row drawn last.
        View first = list.getAdapter().getView(0, null, list).findViewById(R.id.ImgBtnDownload);
        View second = list.getAdapter().getView(1, null, list).findViewById(R.id.ImgBtnDownload);
        first.performClick();
        idle();
        assertFalse(first.isEnabled());
        assertTrue(second.isEnabled());
        // No completion receiver exists before a download is queued.
        assertEquals(0, completionReceivers());
        watchAdAndGrant(activity, shown(activity));
        assertEquals(1, prefs(activity).getInt("ringtone_counter", 0));
        assertEnqueued(activity, MEDIA + "ringtones/Bell_Tone.mp3", "RingTones");

        // Listened for from the download until its completion.
        assertEquals(1, completionReceivers());
        // The adapter keeps the DownloadManager id in reference; a completion broadcast with that
        // id shows a toast and unregisters the receiver.
        long id = ReflectionHelpers.getField(list.getAdapter(), "reference");
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, completionReceivers());
    }

    /**
     * Counts download-complete receivers on the application, whichever component registered them.
     */
    static long completionReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
    }

    /**
     * Recreating on each of the two tabs must not crash; afterwards the container holds
     * Fragment_Home, so the selected tab is not kept.
     */
    @Test
    public void ringtonesAndSadSongsSurviveTheActivityBeingRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        selectTab(controller.get(), 6);
        controller.recreate();
        idle();
        selectTab(controller.get(), 4);
        controller.recreate();
        idle();
        assertTrue(shown(controller.get()) instanceof Fragment_Home);
    }

    @Test
    public void dailyLimitAndItsReset() {
        MainActivity activity = start();
        selectTab(activity, 6);
        ListView list = loaded(activity, R.id.list);
        Fragment_Ringtones ringtones = (Fragment_Ringtones) shown(activity);

        // The limit is reached at a counter of 6 on today's getDate value; reset clears the latest
        // dialog, so assertNull proves this tap opened none.
        prefs(activity).edit().putString("date", ringtones.getDate()).putInt("ringtone_counter", 6).commit();
        ShadowAlertDialog.reset();
        clickDownloadOfRow(list, 0);
        assertEquals("You have reached your daily limit", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A stored date other than today resets the counter to 0 and the date to today before the
        // ad dialog opens.
        prefs(activity).edit().putString("date", "01-Jan-2000").commit();
        clickDownloadOfRow(list, 0);
        assertEquals(0, prefs(activity).getInt("ringtone_counter", -1));
        assertEquals(ringtones.getDate(), prefs(activity).getString("date", ""));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Each early stop leaves the queue empty. An ad closed without a reward requests no
     * permission, and a denied grant or empty result arrays queue nothing.
     */
    @Test
    public void noDownloadWithoutPermissionOrReward() {
        MainActivity activity = start();
        AlbumsTest.openAlbum(activity, 1, 0);
        Fragment_Album_View album = (Fragment_Album_View) shown(activity);
        album.onClickDownload(MEDIA + "audio/Mashup/Laila.mp3");
        album.onRewardedVideoAdClosed();
        assertNull(shadowOf(activity).getNextStartedActivity());

        album.onRequestPermissionsResult(786, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
        album.onRequestPermissionsResult(786, new String[0], new int[0]);
        idle();
        assertEquals(0, shadowOf(downloads(activity)).getRequestCount());
    }
}
