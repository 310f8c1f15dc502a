package mivavia.com.gulpanra.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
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
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.adater.CustomListAdapterForRingtones;
import mivavia.com.gulpanra.interfaces.RingTonesDownload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Ringtones extends Fragment implements RingTonesDownload {

    static Bundle bundle;
    /**
     * This request code identifies the answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;
    private static final String TAG_ARTIST = "Artist";
    private static final String TAG_ALBUM = "Album";
    private static final String TAG_TRACK = "track";
    private static final String TAG_TRACKS = "tracks";
    // media player
    public static MediaPlayer mp = new MediaPlayer();
    MainActivity mainActivity;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    String Aname;
    int childP;
    int groupP;
    String previous_id;
    String idkey;
    int check;
    int songIndex;
    int position;
    Intent playIntent;
    private mediaService mp3Service;
    SongModel smd;
    private Utilities utils;
    String URL;
    String urlTopass;
    String UrlToPass = "";
    /**
     * cat is the base for ringtone files and images. caturl is the base for the ringtones.php
     * listing.
     */
    String cat = WebUrls.urls[0];
    String caturl = WebUrls.urls[1];
    String artist;
    String album;
    TextView Track;
    private Handler mHandler = new Handler();
    Fragment_Wallpaper_View.DownloadFileFromURL obj;
    Bundle extras = null;
    private String downloadURL = "";
    private int counter = 0;
    private String currentDate;
    private String url;
    private ImageButton imageButton;
    private boolean isUserQualified;
    ListView list;
    public Intent intent;
    CustomListAdapterForRingtones adapter;
    State mState = State.Retrieving;
    ArrayList<HashMap<String, String>> trackList = new ArrayList<HashMap<String, String>>();

    String abc = "abcdefgh";

    JSONArray jsonArray = null;
    private RewardedAd rewardedAd;
    private Context context;
    JSONParse job;
    public Fragment_Ringtones(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * For the system, which recreates the fragment; onCreateView takes the activity it is in.
     */
    public Fragment_Ringtones() {
    }

    @Override
    public void onClickDownloadRingTone(String downloadURL, ImageButton imageButton) {

        this.downloadURL = downloadURL;
        this.imageButton = imageButton;

        // The button stays disabled for 5000 ms so repeated taps cannot stack dialogs or ads.
        this.imageButton.setEnabled(false);
        //delaying the button for 5 seconds
        this.imageButton.postDelayed(new Runnable() {
            @Override
            public void run() {

                Fragment_Ringtones.this.imageButton.setEnabled(true);
            }
        }, 5000);

        currentDate = getDate();
        //reset the counter when the saved date is not today's date
        if (!prefs.getString("date", "").equalsIgnoreCase(currentDate)) {

            editor.putInt("ringtone_counter", 0);
            editor.putString("date", currentDate);
            editor.commit();
        }

        counter = prefs.getInt("ringtone_counter", 0);

        Log.e("Counter value is", counter + "");

        //check if the user has reached his ad limit
        if (counter > 5)
            Toast.makeText(mainActivity, "You have reached your daily limit", Toast.LENGTH_SHORT).show();
        else {

            //ask user for permission to watch an ad to download the ringtone
            new AlertDialog.Builder(mainActivity)
                    .setTitle("Download Ringtone")
                    .setMessage("do you want to watch an ad to download ringtone?")

                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            //if yes then display an Ad
                            displayRewardAd();
                        }
                    })
                    // A null listener allows the button to dismiss the dialog and take no further action.
                    .setNegativeButton(android.R.string.no, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

    }


    /**
     * method to display the reward ad
     * if the ad is loaded then it will be shown otherwise it will be loaded
     */
    private void displayRewardAd() {

        //check if the ad was loaded yet
        if (rewardedAd.isLoaded()) {

            //defining the callback
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    Log.e("Ads", "Opened");
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    Log.e("Ads", "Closed");

                    //recreating the ad for the next call
                    rewardedAd = createRewardAd();

                    //check if the user watched the ad completely
                    if (isUserQualified) {
                        //continue forward
                        requestPermission();
                    }
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    Log.e("Ads", "Rewarded");

                    //make the user qualified
                    isUserQualified = true;

                    //increment the ad counter
                    ++counter;

                    Log.e("Counter value is", counter + "");

                    //store the ad counter
                    editor.putInt("ringtone_counter", counter);
                    editor.commit();

                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display
                    Log.e("Ads", "error  " + errorCode);
                }
            };

            //show ad
            rewardedAd.show(mainActivity, adCallback);

        } else {

            Log.e("Ads", "The rewarded ad wasn't loaded yet.");
            Toast.makeText(mainActivity,"Ad is not loaded\n Please wait for 5 seconds",Toast.LENGTH_SHORT).show();

            //recreating the ad
            rewardedAd = createRewardAd();

            //delaying the button for 5 seconds
            this.imageButton.setEnabled(false);
            this.imageButton.postDelayed(new Runnable() {
                @Override
                public void run() {

                    imageButton.setEnabled(true);
                }
            }, 5000);
        }
    }


    /**
     * method to create the ad and load it
     *
     * @return the newly created rewarded ad
     */
    private RewardedAd createRewardAd() {

        // The field is assigned here as well as returned, so callers that store the result write
        // the same instance twice.
        rewardedAd = new RewardedAd(mainActivity,getString(R.string.ringtone_reward_ad));

        //defining the call back
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
                Log.e("Ads","Error   "+errorCode);
            }
        };

        //loading the ad
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        return rewardedAd;
    }


    /**
     * Inflates the layout, prepares the ad and starts loading the ringtone list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ringtones, container, false);

        //initializing the parts
        mainActivity = (MainActivity) getActivity();
        prefs = mainActivity.getSharedPreferences("Gul Panra", Context.MODE_PRIVATE);
        editor = prefs.edit();

        //creating the ad
        rewardedAd = createRewardAd();

        trackList = new ArrayList<HashMap<String, String>>();
        smd = new SongModel();

        // url must be set before JSONParse runs, because doInBackground reads this field.
        url = caturl + "ringtones.php";

        // prefs and editor are initialised above. onClickDownloadRingTone uses them and cannot be
        // reached before this view exists.
        job = new JSONParse();
        job.execute();
        utils = new Utilities();

        Log.i("Album View", url);

        return view;
    }


    public void playSong(int Check, String url) {


        try {

            mState = State.Preparing;

            playIntent = new Intent(getActivity(), mediaService.class);
            playIntent.putExtra("URL", url);
            playIntent.putExtra("songTitle", "Trim File NAme");
            playIntent.putExtra("artist", TAG_ARTIST);

            Log.e("" + playIntent.putExtra("URL", url), "inside PlaySong PUt Extra K ooper");


            // songIndex 1 sends "Video" and 0 sends "Audio". Any other value sends no Status
            // extra.
            if (songIndex == 1) {

                playIntent.putExtra("Status", "Video");
            } else if (songIndex == 0) {

                playIntent.putExtra("Status", "Audio");
            }
            getActivity().startService(playIntent);


            // btnPlay is a static view owned by Player_Fragment. If it is null, the
            // NullPointerException below is caught and mState stays Preparing.
            Player_Fragment.btnPlay.setImageResource(R.drawable.btn_pause);


            Log.e(getClass().getName(), "inside playSong");

            // Playing is set once the service start is requested, not when playback actually
            // begins.
            mState = State.Playing;
        } catch (IllegalStateException e) {

            Log.e(getClass().getName(), "play Song Fragment Album View");

        } catch (NullPointerException e) {
            Log.e(getClass().getName(), url + "play Song Fragment Album View");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still running ends with the fragment, and so does its dialog.
        if (job != null) {
            job.cancel(true);
            job.pDialog.dismiss();
        }
        Log.e(getClass().getName(), "Fragment Album View Destroyed");
    }


    public void showCustomAlert() {
        Activity act = getActivity();
        // Inflate a view for the alert dialog
        View v = getActivity().getLayoutInflater().inflate(R.layout.custom_toast, null);

        // Build a new Toast and add the custom view and set the duration

        Toast toast = new Toast(act);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }


    private void requestPermission() {

        // Clearing the flag before the download path ensures one earned reward grants exactly one
        // download.
        isUserQualified = false;

        // From API 23 on, the download continues in onRequestPermissionsResult once the user
        // answers. Below that, the permission is granted at install time, so the download starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);

        } else {

            // adapter is assigned only after the track list has loaded, so downloads depend on
            // onPostExecute having run.
            adapter.file_download(downloadURL);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is requested, so only the first result is checked. A denial or an
        // empty result means no download and no message.
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            adapter.file_download(downloadURL);
        }
    }

    /**
     * method to return the current date
     * @return String date
     */
    public String getDate() {

        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        // This pattern gives day, abbreviated month name and four-digit year in the default
        // locale. The daily limit depends only on this string changing from one day to the next.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        return df.format(c);
    }


    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Track = (TextView) getActivity().findViewById(R.id.Track);


            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user. It closes only in onPostExecute, whether
            // or not parsing succeeds.
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            JSONParser jParser = new JSONParser();

            // Getting Data JSON from URL

            return jParser.getJSONFromUrl(url);

        }

        @Override
        protected void onPostExecute(JSONObject json) {

            pDialog.dismiss();
            // A null result from the parser throws NullPointerException at getJSONArray and leaves
            // the list empty. A JSONException on one entry stops the loop, and entries added
            // before it stay in trackList. Either failure is said.
            try {
                // Set the JSON Objects into the array

                jsonArray = json.getJSONArray(TAG_TRACKS);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject c = jsonArray.getJSONObject(i);

                    String trackArtist = c.getString(TAG_ARTIST);

                    String trackAlbum = c.getString(TAG_ALBUM);

                    // Underscores become spaces for display. onItemClick reverses this to rebuild
                    // the file name.
                    String trackName = c.getString(TAG_TRACK).replace("_", " ");

                    // Creating new HashMap

                    HashMap<String, String> map = new HashMap<String, String>();


                    // Adding each child node to HashMap key => value

                    map.put(TAG_ARTIST, trackArtist);
                    map.put(TAG_ALBUM, trackAlbum);
                    map.put(TAG_TRACK, trackName);


                    // Adding OS HashMap to ArrayList
                    trackList.add(map);

                    list = (ListView) getActivity().findViewById(R.id.list);

                    // Getting Adapter by passing xml data ArrayList

                    adapter = new CustomListAdapterForRingtones(getActivity(), trackList, Fragment_Ringtones.this);
                    smd.newlist = trackList;

                    // The adapter and click listener are rebound on every pass. Each pass hands
                    // over the full trackList, so the final pass covers all tracks.
                    list.setAdapter(adapter);

                    // Select single ListItem

                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                            // The track's file name
                            String fileName = trackList.get(position).get(TAG_TRACK).replace(" ", "_");

                            UrlToPass = cat + "ringtones/" + fileName+".mp3";

                            // The artist value is used both as the folder and as the file name:
                            // artist "X" gives cat + "X/X.png".
                            String img = cat + smd.newlist.get(position).get(TAG_ARTIST) + "/" + smd.newlist.get(position).get(TAG_ARTIST) + ".png";

                            Log.i("Album View", UrlToPass);

                            Log.i("Album View", img);

                            Intent intent = new Intent(getActivity(), Player_Fragment.class);


                            intent.putExtra("key", UrlToPass);
                            intent.putExtra("ArtistName", Aname);
                            intent.putExtra("keyImage", img);
                            Toast.makeText(getActivity(), "Please Wait Before Loading", Toast.LENGTH_LONG).show();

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


    enum State {
        Retrieving, Stopped, Preparing, Playing, Paused,
    }
}
