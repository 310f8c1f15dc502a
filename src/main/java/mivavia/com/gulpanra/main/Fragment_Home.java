/*
 * Shows the home screen as a grid of eight category tiles; a tap switches the activity's action
 * bar navigation to the matching section. onCreateView calls prepareList first because the
 * GridviewAdapter is built from the four lists it fills, then wires the click listener that drives
 * navigation.
 */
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

public class Fragment_Home extends Fragment{

	 // gridview
	 private GridView gridView;
	 /**
	  * Draws each tile from four parallel lists: label and image in the normal state, and label
	  * and image when pressed.
	  */
	 private GridviewAdapter mAdapter;
	 private ArrayList<String> listLabel;
	 private ArrayList<Integer> listImage;
	 private ArrayList<String> listLabelPressed;
	 private ArrayList<Integer> listImagePressed;
	 
	 // action bar
	 private ActionBar actionBar;
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		 View v = inflater.inflate(R.layout.all_fragment, container, false);
		 
		 
		 prepareList();
		 
		 // Kept in a field because the click listener selects navigation items on it.
		 actionBar = getActivity().getActionBar();

		 mAdapter = new GridviewAdapter(getActivity(), listLabel, listImage, listLabelPressed, listImagePressed);

		 gridView = (GridView) v.findViewById(R.id.gridview);
		 gridView.setAdapter(mAdapter);
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					// Navigation items are offset by one: tile 0 selects item 1 and tile 7 selects
					// item 8, while any ninth or later tile would get the toast.
					if(position<=7) {
						actionBar.setSelectedNavigationItem(position+1);
					} else {
						Toast.makeText(getActivity(), "Coming Soon!!", Toast.LENGTH_SHORT).show();
					}
					
				}
			});

	    return v;
	  }
	
	/**
	 * Inflates the coming_soon layout and shows it as a long custom toast.
	 */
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
	 * The four lists are indexed in parallel, so index i in each describes tile i; a new tile
	 * needs an entry in all four and a wider click range in onCreateView.
	 */
	public void prepareList(){
		 listLabel = new ArrayList<String>();
		 listLabel.add("0");
		 listLabel.add("1");
		 listLabel.add("2");
		 listLabel.add("3");
		 listLabel.add("4");
		 listLabel.add("5");
		 listLabel.add("6");
		 listLabel.add("7");
	 
		 listImage = new ArrayList<Integer>();
		 listImage.add(R.drawable.new_release);
		 listImage.add(R.drawable.hitcollection);
		 listImage.add(R.drawable.videos);
		 listImage.add(R.drawable.sad_songs);
		 listImage.add(R.drawable.pictures);
		 listImage.add(R.drawable.ringtones);
		 listImage.add(R.drawable.radio);
		 listImage.add(R.drawable.moreapps);
		 
		 listLabelPressed = new ArrayList<String>();
		 listLabelPressed.add("0");
		 listLabelPressed.add("1");
		 listLabelPressed.add("2");
		 listLabelPressed.add("3");
		 listLabelPressed.add("4");
		 listLabelPressed.add("5");
		 listLabelPressed.add("6");
		 listLabelPressed.add("7");
		 
		 listImagePressed = new ArrayList<Integer>();
		 listImagePressed.add(R.drawable.new_release_clicked);
		 listImagePressed.add(R.drawable.hitcollection_clicked);
		 listImagePressed.add(R.drawable.videos_clicked);
		 listImagePressed.add(R.drawable.sad_songs_clicked);
		 listImagePressed.add(R.drawable.pictures_clicked);
		 listImagePressed.add(R.drawable.ringtones_clicked);
		 listImagePressed.add(R.drawable.radio_clicked);
		 listImagePressed.add(R.drawable.moreapps_clicked);
	 }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	 
	}

	
	
	
}
