/*
 * Shows home tiles as bare ImageViews, one per label: getView gives each tile a StateListDrawable
 * built from the image and pressed-image resource ids at the same position, and the label list
 * sets the count.
 */
package mivavia.com.gulpanra.adater;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Home's tiles: each shows its image, and its pressed image while pressed.
 */
public class GridviewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> listLabel;
	private ArrayList<Integer> listImage, listImagePressed;

	public GridviewAdapter(Activity activity, ArrayList<String> listLabel, ArrayList<Integer> listImage,
			ArrayList<String> listLabelPressed, ArrayList<Integer> listImagePressed) {
		this.activity = activity;
		this.listLabel = listLabel;
		this.listImage = listImage;
		this.listImagePressed = listImagePressed;
	}

	@Override
	public int getCount() {
		// The count follows listLabel, so both image lists need at least as many entries or
		// getView fails with an index error.
		return listLabel.size();
	}

	@Override
	public String getItem(int position) {
		return listLabel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView tile = convertView == null ? new ImageView(activity) : (ImageView) convertView;
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first state that matches, so the pressed entry must come
		// before the empty set, which matches any state.
		states.addState(new int[] { android.R.attr.state_pressed },
				activity.getResources().getDrawable(listImagePressed.get(position)));
		states.addState(new int[] {}, activity.getResources().getDrawable(listImage.get(position)));
		tile.setImageDrawable(states);
		tile.setAdjustViewBounds(true);
		return tile;
	}
}
