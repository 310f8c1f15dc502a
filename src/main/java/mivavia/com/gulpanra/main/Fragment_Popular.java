/*
 * Shows a grid of entries loaded from a server as a JSON array and opens an album view for a
 * tapped entry. On the first view creation, onCreateView shows a progress dialog and calls
 * requestfromweb, which queues a Volley request. The response parses title and album pairs into
 * movieList, the list the adapter draws. itemclick binds the grid taps, so it needs gridView,
 * which onCreateView sets first. A tap builds an image path from the row and swaps in
 * Fragment_Album_View on the back stack. movieList, pDialog and alreadyCreated live on the
 * instance, not the view, so they carry over when the fragment returns from the back stack.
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

public class Fragment_Popular extends Fragment {
    private static final String TAG = Fragment_Popular.class.getSimpleName();
    private GridView gridView;
    private CustomListAdapter adapter;
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    /**
     * Set to 1 after the first load, and back to 0 if it fails. The instance outlives its view
     * while on the back stack, so on return the rows in movieList are reused instead of fetched
     * again.
     */
    int alreadyCreated = 0;
    /**
     * Both fields are static, so WebUrls.urls[1] is read once when the class initializes and url
     * is fixed from then on.
     */
    static String caturl = WebUrls.urls[1];
    private static final String url = caturl + "maingrid.php";


    private List<Movie> movieList = new ArrayList<Movie>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popular, container, false);

        gridView = (GridView) rootView.findViewById(R.id.list);

        // A new adapter is made for each view but wraps the same movieList, so a restored view
        // shows rows from the earlier load without a fetch.
        adapter = new CustomListAdapter(getActivity(), movieList);
        gridView.setAdapter(adapter);
        Log.i(TAG, url);


        if (alreadyCreated == 1) {
            getActivity().getActionBar().show();
            itemclick();
            Log.i("MainActivity", " Fragment already created and can be restored Fragment 1");
        } else {
            Log.i("MainActivity", " Running Once Fragment 1");
            getActivity().getActionBar().show();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.show();

            // The request is asynchronous, so alreadyCreated becomes 1 before any reply; only the
            // error listener sets it back.
            requestfromweb();
            alreadyCreated = 1;
        }

        return rootView;
    }


    public void requestfromweb() {
        Log.e("URL", url);
        JsonArrayRequest movieReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // hidePDialog nulls the field, so a later call from onDestroy does
                        // nothing.
                        hidePDialog();

                        // Parsing json
                        for (int i = 0; i < response.length(); i++) {
                            // Each element has its own try, so an object missing "title" or
                            // "album" is skipped and the rest still load.
                            try {

                                JSONObject obj = response.getJSONObject(i);

                                Movie movie = new Movie();
                                movie.setTitle(obj.getString("title"));
                                movie.setAlbum(obj.getString("album"));
                                // Rows are appended and movieList is not cleared in this method.
                                movieList.add(movie);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                VolleyLog.d(TAG, "Error: " + e.getMessage());
                // On failure the dialog closes, the grid keeps whatever it already holds, and the
                // next view fetches again.
                alreadyCreated = 0;
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Some thing Wrong Happened", Toast.LENGTH_SHORT).show();
                hidePDialog();

            }
        });

        // Volley delivers the listener callbacks on the main thread, so the adapter can be
        // notified directly.
        AppController.getInstance().addToRequestQueue(movieReq);
        // The tap listener is bound before the reply arrives, and taps read movieList by position.
        itemclick();
    }

    public void itemclick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                cd = new ConnectionDetector(getActivity());
                if (cd.isConnectingToInternet()) {

                    String title = movieList.get(position).getTitle();
                    String album = movieList.get(position).getAlbum();

                    // Only the title argument gets underscores; pathFileUrl below uses the raw
                    // title and album, e.g. "Blue Sky" in "One" gives "Blue_Sky" and
                    // ".../audio/Blue Sky/One/Blue Sky.png".
                    if (title.contains(" ")) {
                        title = title.replace(" ", "_");
                    }

                    String titleNa = movieList.get(position).getTitle();
                    String albumNa = movieList.get(position).getAlbum();
                    String pathFileUrl = WebUrls.urls[0] + "audio/" + titleNa + "/" + albumNa + "/" + titleNa + ".png";
                    Log.i(TAG, pathFileUrl);

                    displayView(position,
                            pathFileUrl,
                            title,
                            album);
                } else {
                    Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the fragment goes before the reply, the dialog would otherwise stay open.
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    private void displayView(int position, String pathFileUrl, String title, String album) {
        Fragment fragment = null;
        // Grid positions are 0 or more, so taps take the first branch; -1 builds the view with
        // null arguments.
        if (position != -1) {
            fragment = Fragment_Album_View.newInstance(pathFileUrl, title, album);
        } else {
            fragment = Fragment_Album_View.newInstance(null, null, null);
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            // The back stack keeps this instance alive, so onCreateView sees alreadyCreated == 1
            // on return.
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack("FragmentPopular")
                    .commit();
        } else {
            Log.e(TAG, "Error in creating fragment");
        }
    }
}
