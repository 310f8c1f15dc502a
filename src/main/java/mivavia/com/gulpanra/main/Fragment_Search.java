/*
 * Reuses VideosFragment's loading and playback with its own layout: onCreateView does not call the
 * parent's, so nothing loads until the search button builds a search.php URL from the chosen index
 * and the encoded query and starts the inherited task, which fills list.
 */
package mivavia.com.gulpanra.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import mivavia.com.gulpanra.R;

/**
 * Searches the server's videos by artist or by track, as chosen in AlertDialogRadio, and lists the
 * matches, which play as the Video tab's do.
 */
public class Fragment_Search extends VideosFragment {

    /**
     * The "search by" choice, an index into Android.code.
     */
    int position = 0;
    EditText searchText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        list = (ListView) rootView.findViewById(R.id.list);
        searchText = (EditText) rootView.findViewById(R.id.search_text);

        rootView.findViewById(R.id.search_by).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogRadio alert = new AlertDialogRadio();
                Bundle b = new Bundle();
                // The dialog is given the current choice under "position".
                b.putInt("position", position);
                alert.setArguments(b);
                alert.show(getFragmentManager(), "alert_dialog_radio");
            }
        });
        rootView.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.encode turns a query such as "gul panra" into "gul%20panra".
                url = caturl + "search.php?by=" + Android.code[position] + "&q="
                        + Uri.encode(searchText.getText().toString());
                // A new task each time, since an AsyncTask runs only once; it is stored in job so
                // onDestroy can cancel it.
                job = new JSONParse();
                job.execute();
            }
        });
        return rootView;
    }
}
