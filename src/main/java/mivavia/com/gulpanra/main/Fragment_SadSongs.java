/*
 * Shows a list of sad songs fetched as JSON, plays a tapped song through mediaService, and lets a
 * row's download button save a song once the user has watched a rewarded ad. onCreateView opens
 * the preferences, loads a first ad and starts JSONParse, whose onPostExecute fills trackList,
 * builds the adapter and sets the tap handler. A download click runs onClickDownloadSadSongs, then
 * the confirm dialog, then displayRewardAd; an earned reward sets isUserQualified and raises the
 * daily counter, and closing the ad leads to requestPermission and adapter.file_download. prefs,
 * editor and rewardedAd are set in onCreateView, so every download path needs it to have run
 * first.
 */
package mivavia.com.gulpanra.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.adater.CustomListAdapterForSadSongs;
import mivavia.com.gulpanra.app.AppController;
import mivavia.com.gulpanra.interfaces.SadSongsDownload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"DefaultLocale", "InflateParams"})
public class Fragment_SadSongs extends Fragment implements SadSongsDownload {

    private TextView songCurrentDurationLabel, songTitleLabel, songTotalDurationLabel, songArtistLabel;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    String gifUrl = "";
    int songIndex;
    TextView Track;
    ListView list;
    private static final int REQUEST_WRITE_PERMISSION = 786;
    String UrlToPass = "";
    DownloadFileFromURL obj;
    CustomListAdapterForSadSongs adapter;
    SongModel smd;
    String album, artist;
    int flag = 0;
    private String selecteArtistId[];
    private static final String bundleArtistId = "";
    private static final String bundleAlbumId = "";
    private static final String bundleAlbId = "";
    private String selectedAlbumId;
    private String selectedAlbId;
    private static final String values = "";
    static Bundle bundle;
    private Handler mHandler = new Handler();
    public Intent intent;
    private String url;
    String URL;
    String urlTopass;
    String idkey;
    String previous_id;
    int childP, groupP, position, check;
    private Context context;
    Intent playIntent;
    Bundle extras = null;
    public static MediaPlayer mp = new MediaPlayer();
    private Utilities utils;
    // downloadURL and imageButton hold the most recent download click; the ad and permission
    // callbacks that finish later read them from here.
    private String downloadURL = "";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String currentDate;
    private ImageButton btnPlay, imageButton;
    private SeekBar songProgressBar;
    private mediaService mp3Service;
    // In-memory copy of the "sadSong_counter" preference, reloaded on each download click and
    // written back when a reward is earned.
    private int counter = 0;
    private RewardedAd rewardedAd;
    // Set only by an earned reward and cleared by requestPermission, so closing an ad without
    // finishing it grants nothing.
    private boolean isUserQualified;
    MainActivity mainActivity;
    JSONParse job;
    // Keeps the activity for dialogs, toasts and ads; onCreateView overwrites it with
    // getActivity() either way.
    public Fragment_SadSongs(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    // For the system, which recreates the fragment; onCreateView takes the activity it is in.
    public Fragment_SadSongs() {
    }

    // Entry point of SadSongsDownload; the adapter receives this fragment when it is built in
    // JSONParse.onPostExecute.
    @Override
    public void onClickDownloadSadSongs(String downloadURL, ImageButton imageButton) {
        this.downloadURL = downloadURL;
        this.imageButton = imageButton;
        // The button stays disabled for 5000 ms so quick repeat taps open only one dialog; the
        // Runnable reads the field, so it re-enables whichever button was clicked last.
        imageButton.setEnabled(false);
        imageButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment_SadSongs.this.imageButton.setEnabled(true);
            }
        }, 5000);

        currentDate = getDate();
        // A day with no stored date, or with a different one, resets the counter to 0 and stores
        // today's date before the limit is checked.
        if (!prefs.getString("date", "").equalsIgnoreCase(currentDate)) {
            editor.putInt("sadSong_counter", 0);
            editor.putString("date", currentDate);
            editor.commit();

        }
        counter = prefs.getInt("sadSong_counter", 0);
        Log.e("Counter value is", counter + "");
        // Trace: the counter starts at 0 and each reward adds 1; clicks at 0 through 5 are let
        // through, and after the sixth reward it is 6, so further clicks that day only show the
        // toast.
        if (counter > 5)
            Toast.makeText(mainActivity, "You have reached your daily limit", Toast.LENGTH_SHORT).show();
        else
            new AlertDialog.Builder(mainActivity)
                    .setTitle("Download Song")
                    .setMessage("do you want to watch an ad to download Song?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            displayRewardAd();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
    }

    // Shows the loaded ad with callbacks that record the reward and start the download after the
    // ad closes; when no ad is ready it requests a new one and blocks the button for 5 seconds.
    private void displayRewardAd() {
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    Log.e("Ads", "Opened");
                }

                @Override
                public void onRewardedAdClosed() {
                    Log.e("Ads", "Closed");
                    // A new ad object is created and loaded at once so that the next download
                    // click has one ready.
                    rewardedAd = createRewardAd();
                    // The reward callback runs before the close callback, so the flag is already
                    // set here when the user watched the ad to the end.
                    if (isUserQualified) requestPermission();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    Log.e("Ads", "Rewarded");
                    isUserQualified = true;
                    // The counter is saved with commit so the daily limit still holds after the
                    // app is restarted.
                    counter++;
                    Log.e("Counter value is", counter + "");
                    editor.putInt("sadSong_counter", counter);
                    editor.commit();
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    Log.e("Ads", "error  " + errorCode);
                }
            };
            rewardedAd.show(mainActivity, adCallback);
        } else {
            Log.e("Ads", "The rewarded ad wasn't loaded yet.");
            Toast.makeText(mainActivity, "Ad is not loaded\n Please wait for 5 seconds", Toast.LENGTH_SHORT).show();
            // Replaces the unloaded ad with a freshly requested one; a load that fails is only
            // logged, so the next click takes this branch again.
            rewardedAd = createRewardAd();
            imageButton.setEnabled(false);
            imageButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Fragment_SadSongs.this.imageButton.setEnabled(true);
                }
            }, 5000);
        }

    }

    // Builds an ad with the unit id from the sad_song_reward_ad string resource and starts loading
    // it; the field and the return value are the same object.
    private RewardedAd createRewardAd() {
        rewardedAd = new RewardedAd(mainActivity,
                getString(R.string.sad_song_reward_ad));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {

            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                Log.e("Ads", "Error   " + errorCode);

            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sadsongs, container,
                false);

        // Taken from the host here because the no-argument constructor leaves mainActivity null.
        mainActivity = (MainActivity) getActivity();
        prefs = mainActivity.getSharedPreferences("Gul Panra", Context.MODE_PRIVATE);
        editor = prefs.edit();
        rewardedAd = createRewardAd();
        // A fresh list each time the view is made, so a recreated view does not append rows to the
        // old tracks.
        trackList = new ArrayList<HashMap<String, String>>();
        smd = new SongModel();
        // Must be set before job.execute, since the background fetch reads this field.
        url = caturl + "sad_songs.php";
        job = new JSONParse();
        // execute runs onPreExecute at once on this thread, which shows the progress dialog; the
        // fetch runs in the background and the list is filled later in onPostExecute.
        job.execute();
        utils = new Utilities();
        Log.i("Album View", url);


        return view;
    }


    // Deletes any file at "/sdcard/" plus the given string (the result is only logged), then
    // starts a DownloadFileFromURL task for the URL.
    public void downloadSong(String fileUrl) {
        File mySrcFile = new File("/sdcard/" + fileUrl);
        boolean delCheck = mySrcFile.delete();
        Log.v("delete status", "" + delCheck);

        obj = new DownloadFileFromURL(fileUrl);
        obj.execute(fileUrl);

        Log.v("song url to be passed", fileUrl);

    }

    // Asks mediaService to stream URL, sending fixed title and artist extras; mState moves
    // Preparing then Playing, and it stays Preparing if an exception is caught.
    public void playSong(int songIndex, String URL) {

        try {
            mState = State.Preparing;
            playIntent = new Intent(getActivity(), mediaService.class);
            playIntent.putExtra("URL", URL);
            playIntent.putExtra("songTitle", "Trim File NAme");
            playIntent.putExtra("artist", "Artist");
            Log.e(playIntent.putExtra("URL", URL)+"", "inside PlaySong PUt Extra K ooper");
            // Status follows the songIndex field, not the argument: 1 sends "Video", 0 sends
            // "Audio", and any other value sends no Status.
            if (this.songIndex == 1)
                playIntent.putExtra("Status", "Video");
            else if (this.songIndex == 0)
                playIntent.putExtra("Status", "Audio");
            getActivity().startService(playIntent);
            // Uses Player_Fragment's static button; if it is null, the NullPointerException is
            // caught below and only logged.
            Player_Fragment.btnPlay.setImageResource(R.drawable.btn_pause);
            Log.e(getClass().getName(), "inside playSong");
            mState = State.Playing;
        } catch (IllegalStateException e) {

            Log.e(getClass().getName(), "play Song Fragment Album View");
        } catch (NullPointerException e) {
            Log.e(getClass().getName(), URL + "play Song Fragment Album View");

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still running ends with the fragment, and so does its dialog.
        if (job != null) {
            job.cancel(true);
            // pDialog is never null here, because execute in onCreateView already ran
            // onPreExecute, which creates it.
            job.pDialog.dismiss();
        }
        Log.e(getClass().getName(), "Fragment Album View Destroyed");
    }

    // Shows the custom_toast layout as a long toast; it is used as a notice before playback
    // starts.
    public void showCustomAlert() {
        Context context = getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.custom_toast, null);
        Toast toast = new Toast(context);
        toast.setView(dialoglayout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    // Each choice acts on UrlToPass, the URL of the row tapped last.
    public void alertCustom() {

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setCancelable(false);
        b.setMessage("Do you want to Play or Download?");

        b.setPositiveButton("Play and Download",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        showCustomAlert();
                        playSong(0, UrlToPass);
                        downloadSong(UrlToPass);

                    }
                });
        b.setNeutralButton("Play only",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        showCustomAlert();
                        playSong(0, UrlToPass);
                    }
                });
        b.setNegativeButton("Download Only",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        downloadSong(UrlToPass);
                    }
                });
        AlertDialog alertDialog = b.create();
        // These calls follow create, so the dialog can be dismissed with back or an outside touch
        // despite the builder's setCancelable(false).
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

    }

    private void requestPermission() {
        // Cleared first, so one earned reward grants one download.
        isUserQualified = false;
        // From Android M on, write access is asked at runtime and the download waits for
        // onRequestPermissionsResult; on older versions it was granted at install, so the download
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        else
            adapter.file_download(downloadURL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant starts the download; a denial or an empty result does nothing, and the
        // counter was already raised when the reward was earned.
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            adapter.file_download(downloadURL);
        }
    }

    /**
     * Background Async Task to download file
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * The URL to fetch arrives through execute; the saved file's name is taken from UrlToPass
         * instead.
         */
        String fileUrl;
        public DownloadFileFromURL(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public Notification notification;
        /**
         * Built when the task is constructed, so the fragment must be attached to an activity at
         * that point.
         */
        public final NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        int myProgress = 0, lengthOfFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            notification = new Notification(R.drawable.ic_launcher, "Downloading Ringtone", System.currentTimeMillis());
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.contentView = new RemoteViews(getActivity().getPackageName(), R.layout.download_progress);
            notification.contentView.setImageViewResource(R.id.status_icon, R.drawable.ic_stub);
            notification.contentView.setTextViewText(R.id.status_text, "download in progress");
            notification.contentView.setTextViewText(R.id.progress, "0%");
            // Id 42 is shared by this post, every progress update and the cancel in onPostExecute,
            // so the same notification is updated and then removed.
            notificationManager.notify(42, notification);


        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                File SDCardRoot = Environment.getExternalStorageDirectory();
                // Keeps the text after the last '/', for example ".../Album/My_Song.mp3" gives
                // "My_Song.mp3".
                String filename =UrlToPass.substring(UrlToPass.lastIndexOf('/') + 1);

                File dir = new File(SDCardRoot.getAbsolutePath() + "/Muharram App//RingTones/");
                dir.mkdirs();

                OutputStream output = new FileOutputStream("/" + dir + "/" + filename);
                byte data[] = new byte[1024];

                long total = 0;

                // Copies 1 KB at a time; the percent is the bytes so far times 100 over the
                // length, so 512000 of 1024000 bytes gives 50.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                return filename;

            } catch (Exception e) {
                Log.e("Error: ", "download failed", e);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Many 1 KB reads can give the same percent, so the notification is only rebuilt when
            // the value rises, at most about 100 times.
            if (myProgress < Integer.parseInt(progress[0])) {
                Log.v("progress" + myProgress, "updated");
                myProgress = Integer.parseInt(progress[0]);
                notification.contentView.setProgressBar(R.id.status_progress,
                        100, myProgress, false);
                notification.contentView.setTextViewText(R.id.progress,
                        myProgress + "%");
                notificationManager.notify(42, notification);
            }
        }


        @Override
        protected void onPostExecute(String file_url) {
            // doInBackground returns the saved file's name, or null when the download failed.
            Toast.makeText(getActivity(), file_url != null ? "download is complete" : "Download Failed", Toast.LENGTH_LONG).show();
            notificationManager.cancel(42);
            // The flag is cleared once the download ends, whether it succeeded or not.
            flag = 0;

        }

    }

    // Fetches the track JSON from url under a progress dialog that cannot be dismissed, then turns
    // it into list rows and sets the tap handler.
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Track = (TextView) getActivity().findViewById(R.id.Track);

            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            // JSONParser does the request; its result, possibly null, goes to onPostExecute on the
            // main thread.
            JSONParser jParser = new JSONParser();

            // Getting JSON from URL
            return jParser.getJSONFromUrl(url);
        }

        @SuppressLint("InlinedApi")
        @Override
        protected void onPostExecute(JSONObject json) {

            // Dismiss the progress dialog
            pDialog.dismiss();

            try {

                // A null result from the parser leads to a NullPointerException here, which is
                // caught below and said, so the list stays empty.
                jsonArray = json.getJSONArray(TAG_TRACKS);

                // Each entry of "tracks" needs "Artist", "Album" and "track"; a JSONException
                // partway through keeps the rows already added and shows the error toast.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String Artist = c.getString(TAG_ARTIST);
                    String Album = c.getString(TAG_ALBUM);


                    String track = c.getString(TAG_TRACK);
                    // Underscores become spaces for display, for example "My_Sad_Song" shows as
                    // "My Sad Song"; a tap turns spaces back into underscores.
                    String trackName = track.replace("_", " ");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(TAG_ARTIST, Artist);
                    map.put(TAG_ALBUM, Album);
                    map.put(TAG_TRACK, trackName);
                    trackList.add(map);


                    // This runs for every entry, so the adapter and listener are rebuilt each time
                    // around the same trackList and the last ones remain; with an empty array no
                    // adapter is ever set.
                    list = (ListView) getActivity().findViewById(R.id.sadsongs);
                    adapter = new CustomListAdapterForSadSongs(getActivity(), trackList, Fragment_SadSongs.this);
                    smd.newlist = trackList;
                    list.setAdapter(adapter);


                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {

                            String fileName = trackList.get(position)
                                    .get("track").replace(" ", "_");

                            // For artist "A", album "B" and track "My Sad Song" this gives cat +
                            // "audio/A/B/My_Sad_Song.mp3"; only the track part has its spaces
                            // replaced.
                            UrlToPass = cat + "audio/"
                                    + trackList.get(position).get("Artist") + "/" + trackList.get(position).get("Album") + "/" + fileName + ".mp3";


                            // The picture URL uses the artist name twice, as folder and file name:
                            // cat + "A/A.png".
                            String imageUrl = cat + smd.newlist.get(position).get("Artist") + "/" + smd.newlist.get(position).get("Artist") + ".png";

                            Log.i("Album View", UrlToPass);
                            Log.i("Album View", imageUrl);

                            Intent in = new Intent(getActivity(), Player_Fragment.class);
                            in.putExtra("key", UrlToPass);
                            in.putExtra("ArtistName", Aname);
                            in.putExtra("keyImage", imageUrl);
                            Toast.makeText(getActivity(), "Please Wait Before Loading", Toast.LENGTH_LONG).show();
                            // A tap only streams the song; saving it goes through the download
                            // button and ad flow.
                            playSong(0, UrlToPass);


                        }

                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Some thing Wrong Happened", Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Some thing Wrong Happened", Toast.LENGTH_SHORT).show();

            }
        }
    }


    // Rows keyed by TAG_ARTIST, TAG_ALBUM and TAG_TRACK; the tap handler reads them back by the
    // same literal keys.
    ArrayList<HashMap<String, String>> trackList = new ArrayList<HashMap<String, String>>();
    private static final String TAG_TRACK = "track";
    private static final String TAG_TRACKS = "tracks";
    private static final String TAG_ALBUM = "Album";
    private static final String TAG_ARTIST = "Artist";
    JSONArray jsonArray = null;
    // cat is the base for media and picture URLs, caturl the base for the JSON script.
    String cat = WebUrls.urls[0], caturl = WebUrls.urls[1];
    String abc = "abcdefgh", Aname;


    // Playback states; in the code here only playSong changes mState.
    enum State {
        Retrieving, Stopped, Preparing, Playing, Paused
    }

    State mState = State.Retrieving;

    // Today as day, short month name and year in the default locale; onClickDownloadSadSongs
    // compares it with the stored date, ignoring case, to reset the daily counter.
    public String getDate() {
        Date today = Calendar.getInstance().getTime();
        System.out.println("Current time => " + today);
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        return df.format(today);
    }
}
