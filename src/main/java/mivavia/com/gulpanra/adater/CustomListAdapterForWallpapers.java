/*
 * Shows MoreApps items as wallpaper_item cells: getView inflates only when no recycled cell is
 * given, points the cell's NetworkImageView at the item's thumbnail URL through the image loader
 * AppController shares, and sets the title. The list is kept by reference from the constructor.
 */
package mivavia.com.gulpanra.adater;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.app.AppController;
import mivavia.com.gulpanra.model.MoreApps;

/**
 * Grid cells with a thumbnail loaded through the app's image loader, and a title.
 */
public class CustomListAdapterForWallpapers extends BaseAdapter {

	private Activity activity;
	private List<MoreApps> items;

	public CustomListAdapterForWallpapers(Activity activity, List<MoreApps> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int location) {
		return items.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.wallpaper_item, parent, false);
		// Both the image URL and the title are set on every call, so a recycled cell shows only
		// the new item.
		MoreApps m = items.get(position);
		((NetworkImageView) convertView.findViewById(R.id.thumbnail)).setImageUrl(m.getThumbnailUrl(),
				AppController.getInstance().getImageLoader());
		((TextView) convertView.findViewById(R.id.title)).setText(m.getTitle());
		return convertView;
	}
}
