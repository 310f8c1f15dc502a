/*
 * Loads one artist's biography and shows it. newInstance packs the artist id and image URL into
 * the arguments, and onCreateView builds the request URL from the id and starts JSONParse.
 * JSONParse fetches the JSON off the main thread while a blocking progress dialog is shown. Its
 * result fills the title, thumbnail and an HTML page in the activity's views, and the parsed rows
 * go into biographyList, which smd also refers to. onDestroy cancels a fetch that is still
 * running.
 */
package mivavia.com.gulpanra.main;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.app.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Artist_Biography extends Fragment {
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	// JSON Node names
	private static final String TAG_ARTIST = "artist_name";
	private static final String TAG_BIO = "biography";
	private static final String TAG_DSC = "dsc";
	private String[] selectedArtist;
	String cat = WebUrls.urls[0];
	/**
	 * This is the base URL that the biography request is built on.
	 */
	String caturl = WebUrls.urls[1];

	private String url;
	public Intent intent;
	JSONArray jsonArray = null;

	// hashmap for ListView
	ArrayList<HashMap<String, String>> biographyList = new ArrayList<HashMap<String, String>>();
	ListView list;
	private static final String values = "";
	TextView Track;
	String abc = "abcdefgh";
	int position;
	String previous_id;
	private Context context;
	static Bundle bundle;
	String idkey;
	SongModel smd;
	String artist;
	String album;
	String Aname;
	String urlTopass;
	int check;
	JSONParse job;

	/**
	 * The array is stored under the key values, and onCreateView reads it back with index 0 as the
	 * artist id and index 1 as the image URL.
	 */
	public static Fragment newInstance(String artistId, String imageUrl) {
		Artist_Biography fragment = new Artist_Biography();
		bundle = new Bundle();
		String arr[] = { artistId, imageUrl };
		bundle.putStringArray(values, arr);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		selectedArtist = getArguments().getStringArray(values);

		getActivity().getActionBar().hide();

		View v = inflater.inflate(R.layout.artist_biography_layout, container,
				false);
		biographyList = new ArrayList<HashMap<String, String>>();

		smd = new SongModel();

		// For example, an id of 42 gives caturl + "biography_dsc.php?id=42".
		url = caturl + "biography_dsc.php?id=" + selectedArtist[0];

		job = new JSONParse();
		job.execute();

		Log.i("Artist Biography View", url);

		return v;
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

	/**
	 * Runs the fetch and fills the views. It reaches them through getActivity().findViewById, so
	 * they must already be attached to the activity when onPostExecute runs.
	 */
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Track = (TextView) getActivity().findViewById(R.id.Track);
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Getting Data ...");
			pDialog.setIndeterminate(false);
			// Neither Back nor a touch outside closes the dialog; only onPostExecute or onDestroy
			// dismisses it.
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			return jParser.getJSONFromUrl(url);

		}

		@Override
		protected void onPostExecute(JSONObject json) {
			pDialog.dismiss();
			try {
				// Getting JSON Array from URL
				jsonArray = json.getJSONArray(TAG_DSC);
				// Each row rewrites the same views, so when there are several rows the last one
				// stays visible.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject c = jsonArray.getJSONObject(i);
					// Storing JSON item in a Variable
					String artist = c.getString(TAG_ARTIST);
					String biography = c.getString(TAG_BIO);

					// adding HashList to ArrayList
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(TAG_ARTIST, artist);
					map.put(TAG_BIO, biography);

					biographyList.add(map);

					list = (ListView) getActivity().findViewById(R.id.list);
					NetworkImageView thumbNail = (NetworkImageView) getActivity().findViewById(R.id.img);
					thumbNail.setImageUrl(selectedArtist[1], imageLoader);

					final TextView txttitle = (TextView) getActivity().findViewById(R.id.textView1);

					// Underscores become spaces: "Foo_Bar" splits into Foo and Bar and is joined
					// as "Foo Bar", which is shown as the title and kept in Aname.
					if (artist.contains("_")) {
						String name[] = artist.split("_");
						txttitle.setText(TextUtils.join(" ", name));
						Aname = TextUtils.join(" ", name);
					} else {
						txttitle.setText(artist);
						Aname = artist;
					}

					final WebView wb = (WebView) getActivity().findViewById(
							R.id.details);
					String mimeType = "text/html; charset=UTF-8";

					StringBuilder sb = new StringBuilder();
					sb.append("<html>");
					// Justified white text on a dark background wraps the biography's HTML
					// unchanged.
					sb.append("<body style=\"text-align:justify;background:#262425;color:white\">");
					sb.append(biography);
					sb.append("</body></Html>");

					// Not a data URL, so the "#" of the style's colours doesn't end the content.
					wb.loadDataWithBaseURL(null, sb.toString(), mimeType, null, null);
					// smd holds the same list object, so later additions show through it as well.
					smd.newlist = biographyList;

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Some thing Wrong Happened", Toast.LENGTH_SHORT).show();
			} catch (NullPointerException n) {
				n.printStackTrace();
				Toast.makeText(getActivity(), "Some thing Wrong Happened", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
