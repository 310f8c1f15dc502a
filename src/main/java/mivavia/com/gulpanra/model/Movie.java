package mivavia.com.gulpanra.model;

/**
 * An album in the New and Popular grids: its artist (title) and album.
 */
public class Movie {

	private String title, album;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}
}
