package mivavia.com.gulpanra.model;

/**
 * A grid item with a title, a thumbnail URL and, for apps, the package id of its store page.
 */
public class MoreApps {

	private String title, thumbnailUrl, marketLink;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getMarketLink() {
		return marketLink;
	}

	public void setMarketLink(String marketLink) {
		this.marketLink = marketLink;
	}
}
