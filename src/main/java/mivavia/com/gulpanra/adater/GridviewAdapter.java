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
	private ArrayList<String> listCountry;
	private ArrayList<Integer> listFlag, listFlagPressed;

	public GridviewAdapter(Activity activity, ArrayList<String> listCountry, ArrayList<Integer> listFlag,
			ArrayList<String> listCountryPressed, ArrayList<Integer> listFlagPressed) {
		this.activity = activity;
		this.listCountry = listCountry;
		this.listFlag = listFlag;
		this.listFlagPressed = listFlagPressed;
	}

	@Override
	public int getCount() {
		return listCountry.size();
	}

	@Override
	public String getItem(int position) {
		return listCountry.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView tile = convertView == null ? new ImageView(activity) : (ImageView) convertView;
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				activity.getResources().getDrawable(listFlagPressed.get(position)));
		states.addState(new int[] {}, activity.getResources().getDrawable(listFlag.get(position)));
		tile.setImageDrawable(states);
		tile.setAdjustViewBounds(true);
		return tile;
	}
}
