/*
 * Callback that receives a download URL and the image button that triggered it.
 */
package mivavia.com.gulpanra.interfaces;

import android.widget.ImageButton;

public interface SadSongsDownload {
	public void onClickDownloadSadSongs(String downloadUrl, ImageButton imgbtn);
}
