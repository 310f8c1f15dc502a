/*
 * Binds song rows, each a map with "track", "Artist" and "Album" keys, to list items showing the
 * track title and the artist name. The download button stores its row in the shared resultp field
 * and opens a dialog of four actions. Choosing Download builds the song's URL and passes it to the
 * AlbumViewDownload callback, and Share sends a store link. file_download enqueues a URL with the
 * system DownloadManager and registers a receiver that shows a toast and unregisters itself when
 * that download completes.
 */
package mivavia.com.gulpanra.adater;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.interfaces.AlbumViewDownload;
import mivavia.com.gulpanra.main.WebUrls;
import mivavia.com.gulpanra.model.Component;

public class CustomAlbumListAdapter extends BaseAdapter {

    ComponentAdapter array_adapter;
    Context context;
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater, inflaternew;
    /**
     * Base address that every song URL is built on.
     */
    String cat = WebUrls.urls[0];
    String downloadUrl = "";
    DownloadManager manager;
    /**
     * Id of the most recently enqueued download; the receiver reacts only to a completion with
     * this id.
     */
    long reference;
    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    List<Component> my_list;
    private Dialog list_dialog;
    private Component c1 , c2 , c3 , c4;
    private AlbumViewDownload albumViewDownload;

    /**
     * Row map shared by getView, the click listeners and the dialog; it holds whichever row was
     * bound or clicked last.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the broadcast carries no download id.
            long referenceid = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completions of other downloads are ignored and leave the receiver registered.
            if (referenceid == reference) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(reference);
                Cursor c = manager.query(query);
                if (c.moveToFirst()) {
                    String filepath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Toast.makeText(context, "Download Completed", Toast.LENGTH_SHORT).show();
                    Log.i("Download Main Activity", filepath);
                }
                // The cursor is closed whether or not a row was found.
                c.close();
                // Registered by file_download for this download only.
                CustomAlbumListAdapter.this.context.unregisterReceiver(this);
            }
        }
    };
    private ArrayAdapter<String> listAdapter;

    // Constructor
    public CustomAlbumListAdapter(Context context, ArrayList<HashMap<String, String>> data,AlbumViewDownload albumViewDownload) {
        this.context = context;
        this.data = data;
        this.albumViewDownload = albumViewDownload;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed: getItem gives null and getItemId gives 0 for every row, so row
        // data is reachable only through the data list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The four actions are rebuilt on every bind in a fixed order (Download, Share, Add To
        // playlist, Add To favourites), and the dialog's click handler relies on that order when
        // it branches by position.
        my_list = new ArrayList<Component>();
        createComponents();
        my_list.add(c1);
        my_list.add(c2);
        my_list.add(c3);
        my_list.add(c4);
        array_adapter = new ComponentAdapter(context,R.layout.component,my_list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View itemView = inflater.inflate(R.layout.album_list, parent, false);
        // Get the position
        resultp = data.get(position);

        TextView idTextView = (TextView) itemView.findViewById(R.id.id);
        TextView trackTextView = (TextView) itemView.findViewById(R.id.Track);
        TextView artistTextView = (TextView) itemView.findViewById(R.id.Artist);
        ImageButton downloadImgBtn = (ImageButton) itemView.findViewById(R.id.ImgBtnDownload);
        // Non-focusable image buttons keep the ListView row itself able to receive item clicks.
        downloadImgBtn.setFocusable(false);
        ImageButton addImgBtn = (ImageButton) itemView.findViewById(R.id.ImgBtnAdd);
        addImgBtn.setFocusable(false);
        // Capture position and set to the TextViews
        trackTextView.setText(resultp.get("track"));

        String artistName = resultp.get("Artist");
        // Underscores are shown as spaces, so "A_B_C" displays as "A B C".
        if (artistName.contains("_")) {
            String[] nameParts = artistName.split("_");
            artistTextView.setText(TextUtils.join(" ", nameParts));
        } else {
            artistTextView.setText(artistName);
        }

        downloadImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The row is read again at click time because later getView calls overwrite
                // resultp with other rows.
                resultp = data.get(position);
                showAlert();
            }
        });

        addImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only records the row; nothing else happens on this button.
                resultp = data.get(position);
            }
        });
        return itemView;
    }

    private void createComponents() {
        c1 = new Component("Download", null);
        c2 = new Component("Share", null);
        c3 = new Component("Add To playlist", null);
        c4 = new Component("Add To favourites", null);
    }

    /**
     * Builds a new dialog on each call and lists the four actions through the component adapter
     * made in the latest getView.
     */
    public void showAlert() {
        list_dialog = new Dialog(context);
        list_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the list_dialog layout's own drawing shows.
        list_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        list_dialog.setContentView(R.layout.list_dialog);

        ListView component_list = (ListView) list_dialog.findViewById(R.id.component_list);

        component_list.setAdapter(array_adapter);
        component_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // resultp holds the song whose download button opened this dialog
                String song = resultp.get("track");

                // Positions 0 and 1 are Download and Share; positions 2 and 3 only show a "Coming
                // Soon!!" toast.
                if (position <= 1) {
                    if (position == 0) {
                        String sname = song.replace(" ", "_");

                        // For example, track "Night Song" in album "Best" gives cat +
                        // "audio/Best/Night_Song.mp3".
                        downloadUrl = cat + "audio/" + resultp.get("Album") + "/" + sname + ".mp3";
                        Log.e("Download Url", downloadUrl );
                        // The URL goes to the AlbumViewDownload callback instead of to
                        // file_download directly, and the dialog then closes.
                        albumViewDownload.onClickDownload(downloadUrl);
                        list_dialog.dismiss();
                    }
                    if (position == 1) {
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        // Shares a fixed store link as plain text, not the song itself, and leaves
                        // the dialog open.
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=mivavia.com.gulpanra&hl=en");
                        sharingIntent.setType("text/plain");
                        context.startActivity(sharingIntent);
                    }

                } else {
                    Toast.makeText(context, "Coming Soon!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button closeButton = (Button) list_dialog.findViewById(R.id.positive_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_dialog.dismiss();
            }
        });
        list_dialog.show();
    }

    public void file_download(String url) {
        Toast.makeText(context, "Starting Download", Toast.LENGTH_SHORT).show();
        // Makes GulPanra App/Songs under the external storage root when it is missing.
        File direct = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath() + "/GulPanra App//Songs/");

        if (!direct.exists()) {
            direct.mkdirs();

        }

        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // The file name is the last path segment with underscores turned back to spaces, so
        // ".../Night_Song.mp3" becomes "Night Song.mp3".
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        fileName = fileName.replace("_", " ");
        // The download is allowed over Wi-Fi or mobile data but not while roaming, and it is saved
        // in the Songs folder under the public Music directory.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("GulPanra App")
                .setDescription("Downloading:" + fileName)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, "/GulPanra App//Songs/" + fileName);
        // This overwrites reference, so the receiver, registered after each enqueue, matches only
        // the latest download.
        reference = mgr.enqueue(request);
        context.registerReceiver(receiver, filter);
    }
}
