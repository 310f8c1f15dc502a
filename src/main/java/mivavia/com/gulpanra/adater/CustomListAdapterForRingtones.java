/*
 * Binds ringtone rows, each a map with a "track" key, to list items showing the track title. The
 * download button builds the ringtone's URL and passes it, together with the tapped button, to the
 * RingTonesDownload callback; the adapter does not download it there itself. file_download
 * enqueues a URL with the system DownloadManager into the public Ringtones directory. It also
 * registers a receiver that shows a toast and unregisters itself when that download completes.
 */
package mivavia.com.gulpanra.adater;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.interfaces.RingTonesDownload;
import mivavia.com.gulpanra.main.WebUrls;

public class CustomListAdapterForRingtones extends BaseAdapter {

    /**
     * Base address that ringtone URLs are built on.
     */
    String cat = WebUrls.urls[0];
    Context context;
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater, inflaternew;
    private ArrayAdapter<String> listAdapter;
    String downloadUrl = "";
    /**
     * Id of the latest enqueued download; the receiver reacts only to this id.
     */
    long reference;
    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    DownloadManager manager;

    /**
     * Row map shared by getView and the click listeners; it holds the row bound or clicked last.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();

    /**
     * Holds the download button of whichever row was bound last; the click listener uses its own
     * view argument instead.
     */
    private ImageButton downloadImgBtn;

    private RingTonesDownload ringTonesDownload;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the broadcast has no download id.
            long referenceid = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completions of other downloads are ignored, and the receiver stays registered.
            if (referenceid == reference) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(reference);
                Cursor c = manager.query(query);
                if (c.moveToFirst()) {
                    String filepath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Toast.makeText(CustomListAdapterForRingtones.this.context, "Download Completed", Toast.LENGTH_SHORT).show();
                    Log.i("Download Main Activity", filepath);
                }
                c.close();
                // Registered by file_download for this download only.
                CustomListAdapterForRingtones.this.context.unregisterReceiver(this);
            }
        }
    };

    // Constructor
    public CustomListAdapterForRingtones(Context context, ArrayList<HashMap<String, String>> data,
                                         RingTonesDownload ringTonesDownload) {
        this.context = context;
        this.data = data;
        this.ringTonesDownload = ringTonesDownload;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed: getItem gives null and getItemId gives 0 for every row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call; convertView is not reused.
        View itemView = inflater.inflate(R.layout.fragment_ringtones_layout, parent, false);
        // Get the position
        resultp = data.get(position);

        TextView idTextView = (TextView) itemView.findViewById(R.id.id);
        TextView trackTextView = (TextView) itemView.findViewById(R.id.Track);
        TextView artistTextView = (TextView) itemView.findViewById(R.id.Artist);
        downloadImgBtn = (ImageButton) itemView.findViewById(R.id.ImgBtnDownload);
        // Non-focusable buttons let the ListView still deliver row clicks.
        downloadImgBtn.setFocusable(false);
        ImageButton addImgBtn = (ImageButton) itemView.findViewById(R.id.ImgBtnAdd);
        addImgBtn.setFocusable(false);
        // Capture position and set to the TextViews
        trackTextView.setText(resultp.get("track"));
        downloadImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is read again here because later binds overwrite resultp with other
                // rows.
                resultp = data.get(position);
                String song = resultp.get("track");

                String sname = song.replace(" ", "_");

                // There is no album segment here: track "Happy Tune" gives cat +
                // "ringtones/Happy_Tune.mp3".
                downloadUrl = cat + "ringtones/" + sname + ".mp3";
                Log.e("Download Url", downloadUrl );

                // Passes the tapped button, not the downloadImgBtn field, which may belong to
                // another row.
                ringTonesDownload.onClickDownloadRingTone(downloadUrl, (ImageButton) view);
            }
        });

        addImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resultp = data.get(position);

                // Only shows the track name in a toast.
                Toast.makeText(context, "PlayLIst" + resultp.get("track"), Toast.LENGTH_SHORT).show();
            }
        });
        return itemView;
    }

    public void file_download(String url) {
        Toast.makeText(context, "Starting Download", Toast.LENGTH_SHORT).show();
        File direct = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath() + "/GulPanra App//RingTones/");

        if (!direct.exists()) {
            direct.mkdirs();
        }

        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // Takes the last path segment with underscores turned back to spaces, so
        // ".../Happy_Tune.mp3" becomes "Happy Tune.mp3".
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        fileName = fileName.replace("_", " ");
        // Allowed over Wi-Fi or mobile data, never while roaming, into the "RingTones" folder
        // under the public Ringtones directory.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("GulPanra App")
                .setDescription("Downloading:" + fileName)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_RINGTONES, "/GulPanra App//RingTones/" + fileName);
        // This overwrites reference, so only this newest download is matched by the receiver
        // registered next.
        reference = mgr.enqueue(request);
        context.registerReceiver(receiver, filter);
    }
}
