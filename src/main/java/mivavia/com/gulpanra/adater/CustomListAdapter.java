/*
 * Shows a list of Movie items as grid cells: getCount and getItem read the list handed to the
 * constructor, which is kept by reference, and getView fills a grid_item cell with one item's
 * title and album.
 */
package mivavia.com.gulpanra.adater;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.model.Movie;

/**
 * Album grid cells: the artist and the album.
 */
public class CustomListAdapter extends BaseAdapter {

	private Activity activity;
	private List<Movie> movieItems;

	public CustomListAdapter(Activity activity, List<Movie> movieItems) {
		this.activity = activity;
		this.movieItems = movieItems;
	}

	@Override
	public int getCount() {
		return movieItems.size();
	}

	@Override
	public Object getItem(int location) {
		return movieItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a different item once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing cell is inflated; a recycled one keeps its layout and gets both texts
		// overwritten.
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.grid_item, parent, false);
		Movie m = movieItems.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(m.getTitle());
		((TextView) convertView.findViewById(R.id.album)).setText(m.getAlbum());
		return convertView;
	}
}
