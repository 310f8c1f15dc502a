package mivavia.com.gulpanra.model;

/**
 * A row of the track actions dialog.
 */
public class Component {

	private String title, subtitle;

	public Component(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
