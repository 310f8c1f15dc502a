/*
 * Loads a JSON array of wallpapers from wallpapers.php once per fragment instance through the
 * shared Volley queue, turns each element's title and image into a MoreApps item in wallpaperList,
 * and refreshes the grid adapter that reads that list. A progress dialog covers the first request
 * and is closed by the response, the error or onDestroy. A tap starts Fragment_Wallpaper_View with
 * the item's image URL as the "url" extra.
 */
package mivavia.com.gulpanra.main;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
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
import mivavia.com.gulpanra.adater.CustomListAdapterForWallpapers;
import mivavia.com.gulpanra.app.AppController;
import mivavia.com.gulpanra.model.MoreApps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of wallpapers loaded from wallpapers.php. A tap opens the image in Fragment_Wallpaper_View.
 */
public class Fragment_Wallpaper extends Fragment {

  private static final String url = WebUrls.urls[1] + "wallpapers.php";
  private ProgressDialog pDialog;
  /**
   * Outlives the view, so a recreated view gets a new adapter over the rows already loaded.
   */
  private List<MoreApps> wallpaperList = new ArrayList<MoreApps>();
  private GridView gridView;
  private CustomListAdapterForWallpapers adapter;
  /**
   * Set to 1 after the first fetch, back to 0 if it fails; later views reuse wallpaperList.
   */
  int alreadyCreated = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_moreapps, container, false);

    gridView = (GridView) rootView.findViewById(R.id.list_apps);
    adapter = new CustomListAdapterForWallpapers(getActivity(), wallpaperList);
    gridView.setAdapter(adapter);
    // Only the first view, or the first after a failed request, shows the dialog and fetches.
    if (alreadyCreated == 0) {
      pDialog = new ProgressDialog(getActivity());
      pDialog.setMessage("Loading...");
      pDialog.show();
      requestfromweb();
      // Set right after queuing, before any answer, so a view recreated while the request is in
      // flight does not fetch again.
      alreadyCreated = 1;
    }
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getActivity(), Fragment_Wallpaper_View.class);
        i.putExtra("url", wallpaperList.get(position).getThumbnailUrl());
        startActivity(i);
      }
    });
    return rootView;
  }

  public void requestfromweb() {
    Log.e("URL", url);
    JsonArrayRequest req = new JsonArrayRequest(url,
        new Response.Listener<JSONArray>() {
          @Override
          public void onResponse(JSONArray response) {
            hidePDialog();
            for (int i = 0; i < response.length(); i++) {
              // A bad element is logged and skipped; the rest still load.
              try {
                JSONObject obj = response.getJSONObject(i);
                MoreApps wallpaper = new MoreApps();
                wallpaper.setTitle(obj.getString("title"));
                wallpaper.setThumbnailUrl(obj.getString("image"));
                wallpaperList.add(wallpaper);
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
            adapter.notifyDataSetChanged();
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            VolleyLog.d("Volley Error", error.getMessage());
            // Lets the next onCreateView try again.
            alreadyCreated = 0;
            // The answer can come after the fragment has left its activity, when getActivity()
            // returns null.
            if (getActivity() != null)
              Toast.makeText(getActivity(), "Some thing Wrong Happened", Toast.LENGTH_SHORT).show();
            hidePDialog();
          }
        });
    AppController.getInstance().addToRequestQueue(req);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    hidePDialog();
  }

  /**
   * Nulls pDialog after dismissing, so the response, the error and onDestroy may each call it in
   * any order.
   */
  private void hidePDialog() {
    if (pDialog != null) {
      pDialog.dismiss();
      pDialog = null;
    }
  }
}
