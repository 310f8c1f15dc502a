/*
 * Builds on the radio rows: getView lets the parent adapter make the row, then gives the row's
 * download button a listener that composes an mp3 URL from that row's Artist, Album and track
 * values and passes it, with the button itself, to the SadSongsDownload callback.
 */
package mivavia.com.gulpanra.adater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.HashMap;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.interfaces.SadSongsDownload;

/**
 * Sad songs rows. A row's download button passes the track's URL to the SadSongsDownload
 * callback; file_download saves into the "Sad Songs" folder.
 */
public class CustomListAdapterForSadSongs extends CustomListAdapterForRadio {

    private SadSongsDownload sadSongsDownload;

    public CustomListAdapterForSadSongs(Context context, ArrayList<HashMap<String, String>> data,
                                        SadSongsDownload sadSongsDownload) {
        super(context, data);
        this.sadSongsDownload = sadSongsDownload;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        final ImageButton downloadImgBtn = (ImageButton) itemView.findViewById(R.id.ImgBtnDownload);
        // A listener is set on every call, so a recycled row's button answers for the position it
        // now shows.
        downloadImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> row = data.get(position);
                // Built as Fragment_SadSongs' tap builds it: cat + "audio/<Artist>/<Album>/<track>.mp3".
                downloadUrl = cat + "audio/" + row.get("Artist") + "/" + row.get("Album") + "/"
                        + row.get("track").replace(" ", "_") + ".mp3";
                // For track "Da Zama Yara" the URL ends in "/Da_Zama_Yara.mp3"; downloadUrl is
                // inherited and overwritten by each click.
                sadSongsDownload.onClickDownloadSadSongs(downloadUrl, downloadImgBtn);
            }
        });
        return itemView;
    }
}
