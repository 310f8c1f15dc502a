/*
 * Loads a list of apps from the moreapps.php endpoint with Volley and shows them in a grid;
 * tapping one opens its store page. onCreateView builds the adapter over appList each time, but
 * only the first creation, or one after a failed fetch, shows the progress dialog and calls
 * requestfromweb, while later ones just rebind the click listener through itemclick. The response
 * fills appList in place and notifies the adapter, and hidePDialog closes the dialog on success,
 * failure or destroy.
 */
package mivavia.com.gulpanra.main;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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

public class Fragment_MoreApps extends Fragment {

  /**
   * Built once when the class loads, from the same base as caturl.
   */
  private static final String url = WebUrls.urls[1] + "moreapps.php";
  private ProgressDialog pDialog;
  /**
   * Every adapter is given this same list object, so entries added by the response appear in
   * whichever grid is current.
   */
  private List<MoreApps> appList = new ArrayList<MoreApps>();
  private GridView gridView;
  static String caturl = WebUrls.urls[1];
  private CustomListAdapterForWallpapers adapter;
  ConnectionDetector cd ;
  /**
   * Set to 1 after the first fetch, and back to 0 if it fails. The fragment instance and appList
   * outlive view recreation, so later onCreateView calls reuse the data and only rebind the click
   * listener on the new GridView.
   */
  int alreadyCreated = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_moreapps, container,
        false);

    gridView = (GridView) rootView.findViewById(R.id.list_apps);
    adapter = new CustomListAdapterForWallpapers(getActivity(), appList);
    gridView.setAdapter(adapter);
    if(alreadyCreated==1)
    {
    	itemclick();
    	Log.i("MainActivity", " Fragment already created and can be restored Fragment 1");	
    	
    }
else
    {
    	Log.i("MainActivity", " Running Once Fragment 1");
      // Closed by hidePDialog from either response callback or from onDestroy.
      pDialog = new ProgressDialog(getActivity());
      pDialog.setMessage("Loading...");
      pDialog.show();

      requestfromweb();
      // Set right after queueing, before any response; the error listener puts it back to 0.
      alreadyCreated=1;
      
      
    }
    
    


    return rootView;
  }

  public void requestfromweb() {
    // Creating volley request obj
	Log.e("URL",url);
    // Volley delivers both the response and the error callback on the main thread, so they may
    // touch views and appList directly.
    JsonArrayRequest appsReq = new JsonArrayRequest(url,

        new Response.Listener<JSONArray>() {
          @Override
          public void onResponse(JSONArray response) {
            hidePDialog();

            // Parsing json
            for (int i = 0; i < response.length(); i++) {
              // The try is per element, so one malformed entry is skipped and the rest are still
              // added.
              try {

                JSONObject obj = response.getJSONObject(i);
                MoreApps app = new MoreApps();
                // Each element must carry title, image and url strings; url holds the package name
                // used on tap.
                app.setTitle(obj.getString("title"));
                app.setThumbnailUrl(obj.getString("image"));
                app.setMarketLink(obj.getString("url"));

                // adding the app to the apps list

                appList.add(app);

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
          public void onErrorResponse(VolleyError error) {
            VolleyLog.d("Volley Error", error.getMessage());
            // Fetched again when the view is next created; said only while the screen is shown.
            alreadyCreated = 0;
            if (getActivity() != null)
              Toast.makeText(getActivity(), "Some thing Wrong Happened",
                  Toast.LENGTH_SHORT).show();
            hidePDialog();

          }
        });

    // Adding request to request queue
    AppController.getInstance().addToRequestQueue(appsReq);
    // The listener is bound before the response arrives; it reads appList at tap time, so it sees
    // entries added later.
    itemclick();

  }


public void itemclick(){
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, final View view,
          int position, long id) {

    	  // Connectivity is checked on every tap rather than once.
    	  cd = new ConnectionDetector	(getActivity());
   
        if (cd.isConnectingToInternet()) {
          // For a package name like "com.example.app" the store intent targets
          // details?id=com.example.app.
          String packageName = appList.get(position).getMarketLink();


		  // If no app handles the market scheme, startActivity throws and the catch opens the Play
		  // Store web page instead.
		  try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(i);
          } catch (Exception e) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(i);

          }

        } else {
          // Offline taps only show a toast; nothing is opened.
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

  private void hidePDialog() {
    // Nulling the field makes later calls do nothing, so success, error and onDestroy may all call
    // this.
    if (pDialog != null) {
      pDialog.dismiss();
      pDialog = null;
    }
  }
  @Override
public void onPause() {
  super.onPause();
  Log.d("mark", "onPause()--------->news Fragment");
    }

    /**
     * @see Fragment#onResume()
     */
    @Override
    public void onResume() {
       super.onResume();
       Log.d("mark", "onResume--------->news Fragment");
    }


}
