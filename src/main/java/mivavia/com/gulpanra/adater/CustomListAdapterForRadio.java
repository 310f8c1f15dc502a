/*
 * Binds radio rows, each a map with "track" and "Album" keys, to list items showing the track
 * title. Tapping a row's download button builds the song's URL. Once storage write permission is
 * held, that URL goes to file_download, which enqueues it with the system DownloadManager and
 * registers a receiver that shows a toast and unregisters itself on completion. The add button
 * only shows a toast with the track name.
 */
package mivavia.com.gulpanra.adater;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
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
import mivavia.com.gulpanra.main.WebUrls;

public class CustomListAdapterForRadio extends BaseAdapter {

    /**
     * Base address that every download URL starts with.
     */
    String cat = WebUrls.urls[0];
    String downloadUrl = "";
    Context context;
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater, inflaternew;
    private ArrayAdapter<String> listAdapter;
    DownloadManager manager;
    /**
     * Id of the latest enqueued download, compared against each completion broadcast.
     */
    long reference;
    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

    /**
     * Row map shared by getView and the click listeners; it holds the row bound or clicked last.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the broadcast has no download id.
            long referenceid = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completions of other downloads are skipped, and the receiver stays registered for
            // this one.
            if (referenceid == reference) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(reference);
                Cursor c = manager.query(query);
                if (c.moveToFirst()) {
                    String filepath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Toast.makeText(CustomListAdapterForRadio.this.context, "Download Completed", Toast.LENGTH_SHORT).show();
                    Log.i("Download Main Activity", filepath);
                }
                // The cursor is closed whether or not the query returned a row.
                c.close();
                // Registered by file_download for this download only.
                CustomListAdapterForRadio.this.context.unregisterReceiver(this);
            }
        }
    };

    // Constructor
    public CustomListAdapterForRadio(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so row data is reachable
        // only through the data list.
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
        // Inflates a fresh row on each call without reusing convertView.
        View itemView = inflater.inflate(R.layout.radio_layout, parent, false);
        // Get the position
        resultp = data.get(position);

        TextView idTextView = (TextView) itemView.findViewById(R.id.id);
        TextView trackTextView = (TextView) itemView.findViewById(R.id.Track);
        TextView artistTextView = (TextView) itemView.findViewById(R.id.Artist);
        ImageButton downloadImgBtn = (ImageButton) itemView.findViewById(R.id.ImgBtnDownload);
        // Non-focusable buttons let the ListView still deliver row clicks.
        downloadImgBtn.setFocusable(false);
        ImageButton addImgBtn = (ImageButton) itemView.findViewById(R.id.ImgBtnAdd);
        addImgBtn.setFocusable(false);
        // Capture position and set to the TextViews
        trackTextView.setText(resultp.get("track"));

        downloadImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row is read again at click time because later binds overwrite resultp with
                // other rows.
                resultp = data.get(position);
                String song = resultp.get("track");

                String sname = song.replace(" ", "_");

                // For example, track "My Song" in album X gives cat + "audio/X/My_Song.mp3".
                // downloadUrl keeps only the latest click. It is saved with the storage permission;
                // without it, the permission is asked for and the next tap saves.
                downloadUrl = cat + "audio/" + resultp.get("Album") + "/" + sname + ".mp3";
                Log.e("Download Url", downloadUrl );
                // Checks whether this process or its caller already holds external storage write
                // permission.
                if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    file_download(downloadUrl);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 786);
            }
        });

        addImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only shows the track name in a toast; no playlist is changed.
                resultp = data.get(position);

                Toast.makeText(context, "PlayLIst" + resultp.get("track"), Toast.LENGTH_SHORT).show();
            }
        });
        return itemView;
    }

    public void file_download(String url) {
        Toast.makeText(context, "Starting Download", Toast.LENGTH_SHORT).show();
        // Makes GulPanra App/Sad Songs under the external storage root when it is missing.
        File direct = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath() + "/GulPanra App//Sad Songs/");

        if (!direct.exists()) {
            direct.mkdirs();

        }

        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // Takes the last path segment with underscores turned back to spaces, so ".../My_Song.mp3"
        // becomes "My Song.mp3".
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        fileName = fileName.replace("_", " ");
        // Allowed over Wi-Fi or mobile data but not while roaming, into the "Sad Songs" folder
        // under the public Music directory.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("GulPanra App")
                .setDescription("Downloading:" + fileName)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, "/GulPanra App//Sad Songs/" + fileName);
        // This overwrites reference, so the receiver registered right after matches only this
        // newest download.
        reference = mgr.enqueue(request);
        context.registerReceiver(receiver, filter);

    }
}
