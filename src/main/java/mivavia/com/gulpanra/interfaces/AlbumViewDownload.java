/*
 * Callback that receives the URL of an item whose download was requested.
 */
package mivavia.com.gulpanra.interfaces;

public interface AlbumViewDownload {
	public void onClickDownload(String downloadUrl);
}
