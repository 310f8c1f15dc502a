/*
 * Lists tracks from a listing script and plays the tapped one as video. onCreateView sets url and
 * starts a JSONParse task; the task shows a dialog, fetches url on a background thread, and on the
 * main thread rebuilds trackList and a new row adapter and attaches it to list. Subclasses such as
 * Fragment_Search reuse the task by setting list and url first. A tap turns the row's track back
 * into a file name and sends its mp4 URL to mediaService.
 */
package mivavia.com.gulpanra.main;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.adater.CustomListAdapterForRadio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the videos from videos.php. Tapping one sends its mp4 URL to mediaService for playback.
 */
public class VideosFragment extends Fragment {

    /**
     * Base for media files; caturl is the base for listing scripts.
     */
    String cat = WebUrls.urls[0];
    String caturl = WebUrls.urls[1];
    String url;
    ListView list;
    CustomListAdapterForRadio adapter;
    ArrayList<HashMap<String, String>> trackList = new ArrayList<HashMap<String, String>>();
    /**
     * These keys name both the JSON fields read and the keys of each row map.
     */
    private static final String TAG_TRACKS = "tracks";
    private static final String TAG_ARTIST = "Artist";
    private static final String TAG_ALBUM = "Album";
    private static final String TAG_TRACK = "track";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_radio, container, false);
        list = (ListView) rootView.findViewById(R.id.list);

        // the background task reads url, so it must be set before starting it
        url = caturl + "videos.php";
        job = new JSONParse();
        job.execute();

        Log.i("Videos", url);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still running ends with the fragment, and so does its dialog.
        if (job != null) {
            job.cancel(true);
            // pDialog is set here, since execute runs onPreExecute before returning.
            job.pDialog.dismiss();
        }
    }

    public void playSong(String videoUrl) {
        Intent playIntent = new Intent(getActivity(), mediaService.class);
        playIntent.putExtra("URL", videoUrl);
        // mediaService as shown reads only the "URL" extra.
        playIntent.putExtra("Status", "Video");
        getActivity().startService(playIntent);
    }

    JSONParse job;

    /**
     * Inner class, so it reads the fragment's url, list and trackList and needs getActivity()
     * non-null when its steps run.
     */
    class JSONParse extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting Data ...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // url is read when the background step runs, not when the task was created.
            return new JSONParser().getJSONFromUrl(url);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            // Each load shows only its own rows.
            trackList = new ArrayList<HashMap<String, String>>();
            try {
                // When the fetch failed, json is null and this throws NullPointerException, caught
                // below, so the list shows no rows; a JSONException part way through keeps the
                // rows already added.
                JSONArray tracks = json.getJSONArray(TAG_TRACKS);
                for (int i = 0; i < tracks.length(); i++) {
                    JSONObject c = tracks.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(TAG_ARTIST, c.getString(TAG_ARTIST));
                    map.put(TAG_ALBUM, c.getString(TAG_ALBUM));
                    // Underscores are shown as spaces; the click handler turns them back.
                    map.put(TAG_TRACK, c.getString(TAG_TRACK).replace("_", " "));
                    trackList.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // A new adapter per load, bound to the list just built.
            adapter = new CustomListAdapterForRadio(getActivity(), trackList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    // The row's download button saves audio files; videos are only played.
                    row.findViewById(R.id.ImgBtnDownload).setVisibility(View.GONE);
                    return row;
                }
            };
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reverses the display change: "Da Zama Yara" becomes "Da_Zama_Yara", giving
                    // cat + "videos/Da_Zama_Yara.mp4".
                    String track = trackList.get(position).get(TAG_TRACK).replace(" ", "_");
                    String UrlToPass = cat + "videos/" + track + ".mp4";
                    Log.i("Videos", UrlToPass);
                    Toast.makeText(getActivity(), "Please Wait Before Loading", Toast.LENGTH_LONG).show();
                    playSong(UrlToPass);
                }
            });
        }
    }
}
