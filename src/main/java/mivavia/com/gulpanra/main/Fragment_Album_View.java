/*
 * Shows one album's track list, plays a tapped track through the media service, and gates
 * downloads behind rewarded video ads with a daily cap. onCreateView reads the cover URL and ids
 * from the arguments, builds the tracks URL and starts the JSONParse task; its onPostExecute fills
 * trackList, binds the list adapter and wires row taps to playSong. A download request from the
 * adapter goes through onClickDownload, the ad dialog and displayRewardAd; onRewarded marks the
 * user qualified, and onRewardedVideoAdClosed then runs requestPermission, which hands downloadURL
 * back to the adapter. The daily ad count and its date live in the shared preferences opened in
 * onCreateView, so onClickDownload needs that setup to have run first.
 */
package mivavia.com.gulpanra.main;

import android.Manifest;
import android.app.ActionBar;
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
import android.text.TextUtils;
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

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.adater.CustomAlbumListAdapter;
import mivavia.com.gulpanra.app.AppController;
import mivavia.com.gulpanra.interfaces.AlbumViewDownload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Album_View extends Fragment implements AlbumViewDownload, RewardedVideoAdListener {

	/**
	 * Shared app-wide Volley image loader, used below to fetch the album cover into the
	 * NetworkImageView.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	CustomAlbumListAdapter adapter;
	ActionBar actionBar;
	ListView list;
	String previous_id;
	SongModel smd;
	
	/**
	 * cat is the base for media files (track audio and artist images), while caturl is the base
	 * for the PHP endpoints.
	 */
	String cat = WebUrls.urls[0];
	String caturl = WebUrls.urls[1];
	
	private String url;
	String URL;
	String album;
	String artist;
	String idkey;
	int position;
	String urlTopass;
	private Handler mHandler = new Handler();
	
	private static final String TAG_ALBUM = "Album";
	private static final String TAG_ARTIST = "Artist";
	private static final String TAG_TRACK = "track";
	private static final String TAG_TRACKS = "tracks";
	
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	private TextView songTitleLabel;
	private TextView songArtistLabel;
	private boolean isUserQualified;
	
	private String currentDate;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private mediaService mp3Service;
	
	private ImageButton btnPlay;

	private SeekBar songProgressBar;
	static public MediaPlayer mp = new MediaPlayer();

	private Utilities utils;

	TextView Track, TxtArtist;

	private String selectedAlbumId;
	private String selectedAlbId;
	private String[] selectedAlbum;
	static Bundle bundle;
	private static final String bundleAlbumId = "";
	private static final String bundleAlbId = "";
	private static final String bundleArtistId = "";
	private static final String values = "";
	Bundle extras = null;

	int groupP;
	int childP;
	int check;
	private Context context;

	public Intent intent;

	
	/**
	 * request code for writing on external storage
	 */
	private final static int REQUEST_WRITE_PERMISSION = 786;
	
	/**
	 * Set by onClickDownload and read only when the download finally starts, after the ad and the
	 * permission step.
	 */
	private String downloadURL = "";
	
	/**
	 * number of rewarded ads watched today
	 */
	private int counter = 0;

	/**
	 * media player stating of working 
	 */
	State mState = State.Retrieving;

	/**
	 * enum for maintaining the player stating
	 */
	static enum State {
		Retrieving, Stopped, Preparing, Playing, Paused
	};

	/**
	 * Marks the user as qualified for the download and counts the watched ad.
	 *
	 * @param item
	 */
	@Override
	public void onRewarded(RewardItem item) {
		Log.e("Ads", "Rewarded");
		// This flag is what onRewardedVideoAdClosed checks; the count is committed at once so it
		// survives the app closing right after the ad, e.g. a stored 2 becomes 3 here.
		isUserQualified = true;
		counter++;
		Log.e("Counter value is", ""+counter);
		editor.putInt("album_counter", counter);
		editor.commit();
	}

	/**
	 * Display a rewarded video ad if it fully loaded.
	 */
	private void displayRewardAd() {
		// Checking for if the ad is fully loaded
		if (rewardedAd.isLoaded()) {
			// displaying the rewarded ad through following method
			rewardedAd.show();
		}
		else {
			Log.e("Ads", "The rewarded ad wasn't loaded yet.");
			// The user is asked to wait while a new ad loads; a later download tap can then show
			// it.
			Toast.makeText(getActivity(), "Ad is not loaded\n Please wait for 5 seconds", Toast.LENGTH_SHORT).show();
			// load RewardAd if failed to load earlier
			rewardedAd = createRewardAd();
		}
	}

	@Override
	public void onRewardedVideoCompleted() {}

	@Override
	public void onRewardedVideoAdLeftApplication() {}

	@Override
	public void onRewardedVideoAdLoaded() {
	}

	/**
	 * Logs the error code when the rewarded video ad fails to load.
	 * @param errorCode error code
	 */
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		Log.e("Ads", "error  "+errorCode);
	}

	@Override
	public void onRewardedVideoAdOpened() {}

	/**
	 * Creates a rewarded video ad and starts loading it.
	 * @return the rewarded video ad
	 */
	private RewardedVideoAd createRewardAd() {
		// initiating the rewardAd variable
		RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
		// Registering this fragment routes every ad callback (rewarded, closed, failed) back to
		// the methods in this class.
		rewardedVideoAd.setRewardedVideoAdListener(this);
		// loading the reward ad with an ad unit id
		rewardedVideoAd.loadAd(getString(R.string.song_reward_ad), new AdRequest.Builder().build());
		// The ad is returned while still loading; isLoaded in displayRewardAd tells whether it is
		// ready.
		return rewardedVideoAd;
	}

	private RewardedVideoAd rewardedAd;
	/**
	 * Starts the media service for the given song URL.
	 * @param index
	 * @param songUrl
	 */
	public void playSong(int index, String songUrl) {
		// Play song
		try {
			// Preparing is set before the service starts; Playing is reached only if starting the
			// service and swapping the icon throw nothing.
			mState = State.Preparing;
			playIntent = new Intent(getActivity(), mediaService.class);
			playIntent.putExtra("URL", songUrl);
			playIntent.putExtra("songTitle", "Trim File NAme");
			playIntent.putExtra("artist", "Artist");
			Log.e("" + playIntent.putExtra("URL", songUrl), "inside PlaySong PUt Extra K ooper");
			// The Status extra follows the songIndex field, not the index argument: 1 sends Video,
			// 0 sends Audio, and any other value sends no Status.
			if (songIndex == 1) {
				playIntent.putExtra("Status", "Video");
			} else if (songIndex == 0) {
				playIntent.putExtra("Status", "Audio");
			}
			getActivity().startService(playIntent);
			// Player_Fragment's static play button is switched to the pause icon to match the
			// playback just started.
			Player_Fragment.btnPlay.setImageResource(R.drawable.btn_pause);
			Log.e("" + this.getClass().getName(), "inside playSong");
			mState = State.Playing;
		} catch (IllegalStateException ise) {

			Log.e("" + this.getClass().getName(), "play Song Fragment Album View");
		} catch (NullPointerException pe) {

			Log.e("" + this.getClass().getName(), ""+songUrl+"play Song Fragment Album View");
		}
	}

	Intent playIntent;
	String Aname;
	JSONParse job;

	public void showCustomAlert() {
		// Create a Dialog here
		Context context = getActivity();
		// Inflates the custom_toast layout and shows it as a long toast instead of a dialog.
		LayoutInflater li = getActivity().getLayoutInflater();
		View view = li.inflate(R.layout.custom_toast, null);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	int songIndex;

	@Override
	public void onResume() {
		// The ad is forwarded the fragment's lifecycle so its video pauses and resumes with the
		// screen.
		if (rewardedAd != null) {
			rewardedAd.resume(getActivity());
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (rewardedAd != null) {
			rewardedAd.pause(getActivity());
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		if (rewardedAd != null) {
			// The ad is released with the view; onCreateView creates a new one when the view is
			// rebuilt.
			rewardedAd.destroy(getActivity());
		}
		super.onDestroyView();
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

	public static Fragment newInstance(String imageUrl, String artistId, String albumId) {
		Fragment_Album_View myFragment = new Fragment_Album_View();
		// Each fragment keeps its own arguments, read back in onCreateView under the key held in
		// values.
		bundle = new Bundle();

		// The array order is what onCreateView indexes: [0] cover image URL, [1] artist id, [2]
		// album id.
		bundle.putStringArray(values, new String[]{ imageUrl, artistId, albumId} );
		myFragment.setArguments(bundle);
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		                                           // {ImageUrl, Artist_id, Album_id}  
		selectedAlbum = getArguments().getStringArray(values);

		View rootView = inflater.inflate(R.layout.album_list_layout, container, false);

		actionBar = getActivity().getActionBar();
		actionBar.hide();
		// This preferences file holds the date and album_counter entries used by the daily ad
		// limit.
		prefs = getActivity().getSharedPreferences("Gul Panra", Context.MODE_PRIVATE);
		editor = prefs.edit();

		// Loading starts now so an ad is ready by the time the user asks for a download.
		rewardedAd = createRewardAd();

		// A fresh list per view keeps a rebuilt view from appending the same tracks again.
		trackList = new ArrayList<HashMap<String, String>>();
		smd = new SongModel();
		// With artist id 7 and album id 3 this becomes caturl + "selectracks.php?artid=7&albid=3".
		url = caturl + "selectracks.php?artid=" + selectedAlbum[1] + "&albid=" + selectedAlbum[2];
		job = new JSONParse();
		job.execute();
		utils = new Utilities();
		Log.i("Album View", "" + url);
		return rootView;
	}

	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Track = (TextView) getActivity().findViewById(R.id.Track);
			TxtArtist = (TextView) getActivity().findViewById(R.id.Artist);

			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Getting Data ...");
			pDialog.setIndeterminate(false);
			// The user cannot close this dialog; only onPostExecute or the fragment's onDestroy
			// dismisses it.
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			// Runs off the main thread; whatever it returns, including null, is handed to
			// onPostExecute.
			JSONParser jParser = new JSONParser();
			// Getting JSON from URL
			return jParser.getJSONFromUrl(url);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// The dialog is dismissed first so it closes even when parsing throws. A null result
			// from a failed fetch lands in the NullPointerException catch, which says so.
			pDialog.dismiss();
			try {
				// Getting JSON Array from URL
				jsonArray = json.getJSONArray(TAG_TRACKS);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject c = jsonArray.getJSONObject(i);

					String ArtistStr = c.getString(TAG_ARTIST);
					String AlbumStr = c.getString(TAG_ALBUM);

					String trackName = c.getString(TAG_TRACK);
					HashMap<String, String> map = new HashMap<String, String>();

					// Underscores become spaces for display, e.g. "Dil_Ki_Baat" shows as "Dil Ki
					// Baat"; the click handler reverses this to rebuild the file name.
					trackName = trackName.replace("_", " ");

					map.put(TAG_ARTIST, ArtistStr);
					map.put(TAG_ALBUM, AlbumStr);
					map.put(TAG_TRACK, trackName);

					trackList.add(map);
					try {
						// The views and adapter are set up again on every pass; the adapter holds
						// trackList itself, so after the last pass it shows every track.
						list = (ListView) getActivity().findViewById(R.id.list);
					} catch (Exception e) {
						e.printStackTrace();
					}
					NetworkImageView imageView = (NetworkImageView) getActivity().findViewById(R.id.img);
					imageView.setImageUrl(selectedAlbum[0], imageLoader);
					TextView art = (TextView) getActivity().findViewById(R.id.textView1);
					// Underscores are shown as spaces, so "a_b_c" shows as "a b c".
					if (ArtistStr.contains("_")) {
						String[] str = ArtistStr.split("_");
						art.setText(TextUtils.join(" ", str));
						Aname = TextUtils.join(" ", str);
					} else {
						art.setText(ArtistStr);
						Aname = ArtistStr;
					}

					// Passing this fragment as AlbumViewDownload lets the adapter's download
					// action call onClickDownload.
					adapter = new CustomAlbumListAdapter(getActivity(), trackList, Fragment_Album_View.this);
					// smd.newlist points at the same list, so later additions show through both
					// references.
					smd.newlist = trackList;
					list.setAdapter(adapter);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
							// For track "My Song" in album "X" the file name is "My_Song" and the
							// audio URL is cat + "audio/X/My_Song.mp3".
							String fileName = trackList.get(position).get(TAG_TRACK).replace(" ", "_");
							String trackUrl = cat + "audio/" + trackList.get(position).get(TAG_ALBUM) + "/" + fileName + ".mp3";
							// The artist name serves as both folder and file name, e.g. artist "A"
							// gives cat + "A/A.png".
							String imageUrl = cat + smd.newlist.get(position).get(TAG_ARTIST) + "/"
									+ smd.newlist.get(position).get(TAG_ARTIST) + ".png";
							Log.i("Album View", trackUrl);
							Log.i("Album View", imageUrl);
							Intent i = new Intent(getActivity(), Player_Fragment.class);
							i.putExtra("key", trackUrl);
							i.putExtra("ArtistName", Aname);
							i.putExtra("keyImage", imageUrl);
							Toast.makeText(getActivity(), "Please Wait Before Loading", Toast.LENGTH_LONG).show();
							// Playback is started through playSong with index 0.
							playSong(0, trackUrl);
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

	JSONArray jsonArray = null;
	String abc = "abcdefgh";
	ArrayList<HashMap<String, String>> trackList = new ArrayList<HashMap<String, String>>();

	@Override
	public void onClickDownload(String fileUrl) {

		downloadURL = fileUrl;
		// comparing dates for users
		// check to see if current date is not same the prefs date
		currentDate = getDate();
		// When the stored date differs from today, or none is stored yet, the counter is reset to
		// 0 and today's date saved, so the limit counts per calendar day.
		if(!prefs.getString("date","").equalsIgnoreCase(currentDate)){
			// updating the prefs with currentDate & counter = 0
			editor.putInt("album_counter", 0);
			editor.putString("date",currentDate);
			editor.commit();
		}
		
		// taking counter from shared preferences
		counter = prefs.getInt("album_counter", 0);
		Log.e("Counter value is", ""+counter);
		// Counts 0 through 5 still get the dialog, so six ads can be watched in a day; after the
		// sixth, onRewarded stores 6 and this check blocks.
		if(counter>5)
			Toast.makeText(getActivity(), "You have reached your daily limit",Toast.LENGTH_SHORT).show();
		else
			// make a dialog and ask for watching the ad to click on video
			new AlertDialog.Builder(getActivity())
		    .setTitle("Download Ringtone")
		    .setMessage("do you want to watch an ad to download dong?")
		    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		        // Yes only shows the ad; the download itself waits for onRewarded and
		        // onRewardedVideoAdClosed.
		        public void onClick(DialogInterface dialog, int which) { 
		            // continue with download & display ad object
		        	displayRewardAd();
		        }
		     })
		    .setNegativeButton(android.R.string.no, null)
		    .setIcon(android.R.drawable.ic_dialog_alert)
		     .show();
	}

	public String getDate(){
		Calendar c = Calendar.getInstance();
		Date today = c.getTime();

		System.out.println("Current time => " + today);

		// Day, abbreviated month and year with no time, so the string changes once per day in the
		// device's time zone.
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		return df.format(today);
	}

	/**
	 * request for permission compatible with device
	 */
	private void requestPermission(){
		// Clearing the flag before downloading means one reward buys exactly one download.
		isUserQualified = false;
		// From Android M on, write access is granted at runtime and the answer arrives in
		// onRequestPermissionsResult; older versions grant it at install, so the download starts
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_WRITE_PERMISSION);
		}else{
			adapter.file_download(downloadURL);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only a grant for this request code starts the download; a denial, or an empty result
		// from an interrupted request, does nothing.
		if(requestCode==REQUEST_WRITE_PERMISSION && grantResults.length > 0 &&
				grantResults[0]==PackageManager.PERMISSION_GRANTED){
			adapter.file_download(downloadURL);
		}
	}

	@Override
	public void onRewardedVideoAdClosed() {
		Log.e("Ads", "Closed");
		// if isUserQualified start download else don't
		rewardedAd = createRewardAd();
		if(isUserQualified) requestPermission();
	}

	@Override
	public void onRewardedVideoStarted() {}
}
