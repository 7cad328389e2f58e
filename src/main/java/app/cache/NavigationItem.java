package app.cache;

import app.http.Screen;

/**
 * A web page to open: its url, its title and the page it returns to (null for none).
 */
public class NavigationItem {
	private String url;
	private String title;
	private Screen parent;

	public NavigationItem(String url, String title, Screen parent) {
		this.url = url;
		this.title = title;
		this.parent = parent;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public Screen getParent() {
		return parent;
	}
}
