/*
 * Shows a grid of items fetched from caturl + "new.php" and opens Fragment_Album_View for a tapped
 * item. The first view creation shows a progress dialog and queues a Volley request, and its
 * response appends title and album pairs to movieList. After that, alreadyCreated stops later view
 * creations, such as a return via the back stack, from fetching again; they only rebind the click
 * handler on the kept list. A failed request resets the flag, so the next view creation tries
 * again.
 */
package mivavia.com.gulpanra.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.adater.CustomListAdapter;
import mivavia.com.gulpanra.app.AppController;
import mivavia.com.gulpanra.model.Movie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioFragment extends Fragment {
	private static final String TAG = AudioFragment.class.getSimpleName();
	static String caturl = WebUrls.urls[1];
	private static final String url = caturl + "new.php";
	private ProgressDialog pDialog;
	private List<Movie> movieList = new ArrayList<Movie>();
	private GridView gridView;
	private CustomListAdapter adapter;
	/**
	 * Starts at 0 and becomes 1 once the first fetch is queued; the error listener sets it back to
	 * 0.
	 */
	int alreadyCreated = 0;
	ConnectionDetector cd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_audio, container,
				false);

		gridView = (GridView) rootView.findViewById(R.id.list);

		// Each new adapter wraps the same movieList, so a recreated view shows the items already
		// loaded.
		adapter = new CustomListAdapter(getActivity(), movieList);
		gridView.setAdapter(adapter);

		Log.i("Audio fragment", url);

		if (alreadyCreated == 1) {
			// fragment already created and can be restored
			getActivity().getActionBar().show();
			itemclick();
			Log.i("MainActivity", " Fragment already created and can be restored Fragment 1");
		} else {
			// running once
			Log.i("MainActivity", " Running Once Fragment 1");
			getActivity().getActionBar().show();
			pDialog = new ProgressDialog(getActivity());
			// Showing progress dialog before making http request
			pDialog.setMessage("Loading...");
			pDialog.show();

			requestfromweb();

			// now it has created just now at this time Fragment 1 is true .
			alreadyCreated = 1;

		}

		return rootView;
	}

	public void requestfromweb() {
		// making json array request
		Log.e("URL", url);
		JsonArrayRequest movieReq = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d(TAG, response.toString());
						// The dialog closes as soon as any response arrives, whether or not its
						// rows parse.
						hidePDialog();

						// Parsing json
						for (int i = 0; i < response.length(); i++) {

							// A row missing "title" or "album" is skipped, and the other rows are
							// still added.
							try {

								JSONObject obj = response.getJSONObject(i);

								Movie movie = new Movie();
								movie.setTitle(obj.getString("title"));
								movie.setAlbum(obj.getString("album"));
								movieList.add(movie);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						// notifying list adapter about data changes so that it
						// renders the list view with updated data
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						// Fetched again when the view is next created; said only while shown.
						alreadyCreated = 0;
						if (getActivity() != null)
							Toast.makeText(getActivity(), "Some thing Wrong Happened", Toast.LENGTH_SHORT).show();

						hidePDialog();

					}
				});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(movieReq);
		// The click handler is bound before the response arrives, but it reads movieList at click
		// time, so taps use whatever has loaded so far.
		itemclick();

	}

	public void itemclick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				cd = new ConnectionDetector(getActivity());
				boolean ping = cd.isConnectingToInternet();
				// Without a connection, only a toast appears and nothing navigates.
				if (ping) {
					String artistId = movieList.get(position).getTitle();
					String albumId = movieList.get(position).getAlbum();

					// Spaces become underscores only in the id. For example, title "A B" with
					// album "C" gives artistId "A_B" and an image URL ending in "audio/C/A B.png".
					if (artistId.contains(" ")) {
						artistId = artistId.replace(" ", "_");
					}

					String title = movieList.get(position).getTitle();
					String album = movieList.get(position).getAlbum();

					String urlTopass = WebUrls.urls[0] + "audio/" + album
							+ "/" + title + ".png";

					Log.i("Artist Audio Fragment", urlTopass);

					displayView(position, urlTopass, artistId, albumId);

				} else {
					Toast.makeText(getActivity(), "No Internet connection",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the dialog if the request is still pending when the fragment is destroyed.
		hidePDialog();
	}

	/**
	 * Setting the field to null makes a repeated call, from a response and then from onDestroy, do
	 * nothing.
	 */
	private void hidePDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	private void displayView(int position, String imageUrl, String artistId,
			String albumId) {
		// update the main content by replacing fragments
		Fragment fragment = null;

		// A position of -1 passes null values to the new fragment; grid click positions start at
		// 0.
		if (position != -1) {

			fragment = Fragment_Album_View.newInstance(imageUrl, artistId, albumId);
		} else {
			fragment = Fragment_Album_View.newInstance(null, null, null);
		}
		if (fragment != null) {
			FragmentManager manager = getFragmentManager();
			// Adding the transaction to the back stack as "AudioFragment" lets Back return here,
			// where the view is rebuilt without a new fetch.
			manager.beginTransaction()
					.replace(R.id.fragment_container, fragment)
					.addToBackStack("AudioFragment").commit();

		} else {
			// error in creating fragment
			Log.e(TAG, "Error in creating fragment");
		}

	}
}
