/*
 * Callback that receives a ringtone's download URL and the image button that was pressed.
 */
package mivavia.com.gulpanra.interfaces;

import android.widget.ImageButton;

public interface RingTonesDownload {
	public void onClickDownloadRingTone(String downloadUrl, ImageButton img);
}
