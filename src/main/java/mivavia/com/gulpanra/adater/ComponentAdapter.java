/*
 * Array adapter that binds Component items to rows of the component layout. Title and subtitle
 * come from the item, and the side icon is picked by row position.
 */
package mivavia.com.gulpanra.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.model.Component;

public class ComponentAdapter extends ArrayAdapter<Component> {

    public ComponentAdapter(Context context, int resource, List<Component> objects) {
            super(context,resource,objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Icons are chosen by position, not by item, so the list must hold at most four items:
            // positions 0 to 3 get the download, share, add and favourite drawables.
            Integer[] icons = new Integer[] {R.drawable.btn_dl,R.drawable.share,R.drawable.add
                    ,R.drawable.fav};
            View v = convertView;
            // Reuses a recycled row when one is passed in and inflates a new one only otherwise.
            if(v == null) {
                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.component,null);
            }
            Component c = getItem(position);
            TextView tv_title = (TextView)v.findViewById(R.id.title);
            TextView tv_subtitle = (TextView)v.findViewById(R.id.subtitle);
            ImageView iv_side = (ImageView) v.findViewById(R.id.sideImage);

            tv_title.setText(c.getTitle());
            tv_subtitle.setText(c.getSubtitle());
            iv_side.setImageResource(icons[position]);
            return v;
        }
}
