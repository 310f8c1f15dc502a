/*
 * Lists radio tracks fetched from the server and starts playback of a tapped track through a
 * service. onCreateView sets url and starts JSONParse, an AsyncTask. The task shows a blocking
 * dialog, fetches a JSON object off the main thread, then reads its "tracks" array into trackList
 * maps and binds the ListView. A tap turns the track name into an mp3 URL and calls playSong.
 * playSong starts mediaService with that URL as an extra and switches Player_Fragment's static
 * play button to the pause image. onDestroy cancels a running task. trackList is shared with
 * smd.newlist, and mState follows playback through the State values.
 */
package mivavia.com.gulpanra.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.adater.CustomListAdapterForRadio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Radio extends Fragment {

    String URL, UrlToPass = "", idkey;
    public static MediaPlayer mp = new MediaPlayer();
    String Aname;
    private ImageButton btnPlay;
    private TextView songArtistLabel, songTitleLabel,
            songCurrentDurationLabel, songTotalDurationLabel;
    TextView Track;
    private SeekBar songProgressBar;
    private Handler mHandler = new Handler();
    int songIndex;
    private Utilities utils;
    CustomListAdapterForRadio adapter;
    private Context context;
    String urlTopass;
    int position;
    SongModel smd;
    int check;
    public Intent intent;
    ListView list;
    String abc = "abcdefgh";
    String cat = WebUrls.urls[0];
    String caturl = WebUrls.urls[1];
    String artist, album;
    private String url;
    JSONParse job;

    Intent playIntent;
    /**
     * mState goes from Preparing to Playing in playSong, and stays Preparing if an exception stops
     * it first.
     */
    enum State {Retrieving, Stopped, Preparing, Playing, Paused}
    State mState = State.Retrieving;
    private mediaService mp3Service;
    Bundle extras = null;
    private static final String TAG_TRACKS = "tracks";
    private static final String TAG_ARTIST = "Artist";
    private static final String TAG_ALBUM = "Album";
    private static final String TAG_TRACK = "track";
    JSONArray jsonArray = null;
    ArrayList<HashMap<String, String>> trackList = new ArrayList<HashMap<String, String>>();
    Fragment_Wallpaper_View.DownloadFileFromURL obj;
    String previous_id;
    static Bundle bundle;
    int groupP, childP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_radio,
                container, false);

        // trackList is replaced on each view creation, so a recreated view starts with no rows
        // until the task fills it.
        trackList = new ArrayList<HashMap<String, String>>();
        smd = new SongModel();

        // the background task reads url, so it must be set before starting it
        url = caturl + "radio.php";

        job = new JSONParse();
        job.execute();


        utils = new Utilities();

        Log.i("Album View", url);
        return rootView;
    }
    /**
     * The "Status" extra is "Video" when songIndex is 1, "Audio" when it is 0, and absent
     * otherwise.
     */
    public void playSong(int n, String songtitle) {
        try {
            mState = State.Preparing;
            playIntent = new Intent(getActivity(), mediaService.class);
            playIntent.putExtra("URL", songtitle);
            playIntent.putExtra("songTitle", "Trim File NAme");
            playIntent.putExtra("artist", "Artist");
            // putExtra returns the Intent, so this log sets "URL" again to the same value and logs
            // the intent as its tag.
            Log.e(playIntent.putExtra("URL", songtitle) + "" , "inside PlaySong PUt Extra K ooper");
            if (songIndex == 1) {
                playIntent.putExtra("Status", "Video");
            } else if (songIndex == 0) {
                playIntent.putExtra("Status", "Audio");
            }
            getActivity().startService(playIntent);
            // If the static btnPlay is null, the NullPointerException below is caught after the
            // service has already been started.
            Player_Fragment.btnPlay.setImageResource(R.drawable.btn_pause);
            Log.e(this.getClass().getName(), "inside playSong");
            mState = State.Playing;

        } catch (IllegalStateException e) {
            Log.e(this.getClass().getName(), "play Song Fragment Album View");
        } catch (NullPointerException e) {
            Log.e(this.getClass().getName(), songtitle + "play Song Fragment Album View");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still running ends with the fragment, and so does its dialog.
        if (job != null) {
            // After cancel, AsyncTask skips onPostExecute, so the dialog it would close must be
            // closed here.
            job.cancel(true);
            job.pDialog.dismiss();
        }
        Log.e(this.getClass().getName(), "Fragment Album View Destroyed");

    }

    public void showCustomAlert() {
        final Activity activity = getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, null);
        Toast toast = new Toast(activity);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the main thread before doInBackground, so views and the dialog
            // can be touched here.
            Track = (TextView) getActivity().findViewById(R.id.Track);
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user; only onPostExecute or onDestroy closes
            // it.
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            JSONParser jParser = new JSONParser();

            // Runs off the main thread. A null result reaches onPostExecute, where the
            // NullPointerException catch leaves the list empty and says so.
            return jParser.getJSONFromUrl(url);

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The dialog closes first, so it goes away on success and on either caught failure.
            pDialog.dismiss();
            try {
                jsonArray = json.getJSONArray(TAG_TRACKS);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String Artist = c.getString(TAG_ARTIST);
                    String album = c.getString(TAG_ALBUM);
                    String trackName = c.getString(TAG_TRACK);
                    // Underscores become spaces for display, e.g. "Evening_Show" shows as "Evening
                    // Show"; the tap handler reverses this to build "Evening_Show.mp3".
                    trackName = trackName.replace("_", " ");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(TAG_ARTIST, Artist);
                    map.put(TAG_ALBUM, album);
                    map.put(TAG_TRACK, trackName);
                    trackList.add(map);
                    // The list, adapter and listener are set again on every element. Each adapter
                    // wraps the same growing trackList, so the last one shows all rows.
                    list = (ListView) getActivity().findViewById(R.id.list);

                    adapter = new CustomListAdapterForRadio(getActivity(), trackList);

                    // Shares trackList, so the row lookups through smd below see the same entries.
                    smd.newlist = trackList;

                    list.setAdapter(adapter);
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view,
                                                int position, long id) {
                            // The key "track" is the same as TAG_TRACK, so this reads the display
                            // name stored above.
                            String track = trackList.get(position).get("track");
                            String fileName = track.replace(" ", "_");
                            UrlToPass = cat + "radio/" + fileName + ".mp3";
                            // The artist name is used as both folder and file name, e.g. artist
                            // "Ana" gives cat + "Ana/Ana.png".
                            String imageUrl = cat + smd.newlist.get(position).get(TAG_ARTIST) + "/" + smd.newlist.get(position).get(TAG_ARTIST) + ".png";

                            Log.i("Album View", UrlToPass);
                            Log.i("Album View", imageUrl);

                            Intent intent = new Intent(getActivity(), Player_Fragment.class);
                            intent.putExtra("key", UrlToPass);
                            intent.putExtra("ArtistName", Aname);
                            intent.putExtra("keyImage", imageUrl);


                            Toast.makeText(getActivity(), "Please Wait Before Loading", Toast.LENGTH_LONG).show();
                            // The full mp3 URL is passed as songtitle, so it becomes the service's
                            // "URL" extra.
                            playSong(0, UrlToPass);

                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Some thing Wrong Happened", Toast.LENGTH_SHORT).show();
            } catch (NullPointerException f) {
                f.printStackTrace();
                Toast.makeText(getActivity(), "Some thing Wrong Happened", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
