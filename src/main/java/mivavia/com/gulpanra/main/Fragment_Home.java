package mivavia.com.gulpanra.main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.adater.GridviewAdapter;

/**
 * Home grid of eight tiles; tapping a tile switches the activity's action bar navigation item.
 */
public class Fragment_Home extends Fragment{

	 // gridview
	 private GridView gridView;
	 private GridviewAdapter mAdapter;
	 private ArrayList<String> listCountry;
	 private ArrayList<Integer> listFlag;
	 private ArrayList<String> listCountryPressed;
	 private ArrayList<Integer> listFlagPressed;
	 
	 // action bar
	 private ActionBar actionBar;
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		 View v = inflater.inflate(R.layout.all_fragment, container, false);
		 
		 
		 prepareList();
		 
		 actionBar = getActivity().getActionBar();

		 mAdapter = new GridviewAdapter(getActivity(), listCountry, listFlag, listCountryPressed, listFlagPressed);

		 gridView = (GridView) v.findViewById(R.id.gridview);
		 gridView.setAdapter(mAdapter);
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					// Tile i selects navigation item i + 1, so tile 0 opens item 1 and tile 7
					// opens item 8. setSelectedNavigationItem needs the action bar in tab or list
					// navigation mode, otherwise it throws. Positions above 7 get a toast instead.
					if(position<=7) {
						actionBar.setSelectedNavigationItem(position+1);
					} else {
						Toast.makeText(getActivity(), "Coming Soon!!", Toast.LENGTH_SHORT).show();
					}
					
				}
			});

	    return v;
	  }
	
	public void showCustomAlert() {
		//  Create a Dialog here
		 Activity activity = getActivity();
         
         LayoutInflater li = getActivity().getLayoutInflater();
         // inflate the layout over view
         View view = li.inflate(R.layout.coming_soon, null);
         
         Toast toast = new Toast(activity);
         toast.setView(view);
         toast.setDuration(Toast.LENGTH_LONG);
         toast.show();
        
	}

	/**
	 * The four lists are parallel: index i in each describes tile i, with its label and its normal
	 * and pressed drawables. Adding a tile means extending all four lists and the bound of 7 in
	 * the click handler.
	 */
	public void prepareList(){
		 listCountry = new ArrayList<String>();
		 listCountry.add("0");
		 listCountry.add("1");
		 listCountry.add("2");
		 listCountry.add("3");
		 listCountry.add("4");
		 listCountry.add("5");
		 listCountry.add("6");
		 listCountry.add("7");
	 
		 listFlag = new ArrayList<Integer>();
		 listFlag.add(R.drawable.new_release);
		 listFlag.add(R.drawable.hitcollection);
		 listFlag.add(R.drawable.videos);
		 listFlag.add(R.drawable.sad_songs);
		 listFlag.add(R.drawable.pictures);
		 listFlag.add(R.drawable.ringtones);
		 listFlag.add(R.drawable.radio);
		 listFlag.add(R.drawable.moreapps);
		 
		 listCountryPressed = new ArrayList<String>();
		 listCountryPressed.add("0");
		 listCountryPressed.add("1");
		 listCountryPressed.add("2");
		 listCountryPressed.add("3");
		 listCountryPressed.add("4");
		 listCountryPressed.add("5");
		 listCountryPressed.add("6");
		 listCountryPressed.add("7");
		 
		 listFlagPressed = new ArrayList<Integer>();
		 listFlagPressed.add(R.drawable.new_release_clicked);
		 listFlagPressed.add(R.drawable.hitcollection_clicked);
		 listFlagPressed.add(R.drawable.videos_clicked);
		 listFlagPressed.add(R.drawable.sad_songs_clicked);
		 listFlagPressed.add(R.drawable.pictures_clicked);
		 listFlagPressed.add(R.drawable.ringtones_clicked);
		 listFlagPressed.add(R.drawable.radio_clicked);
		 listFlagPressed.add(R.drawable.moreapps_clicked);
	 }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	 
	}

	
	
	
}
