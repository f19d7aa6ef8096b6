/*
 * One sticker image of a category: a small icon URL, the full image URL and an integer sort
 * position.
 */
package com.ralveno.response;

public class ImageDetailSticker {

	private String iconUrl;
	private String mainUrl;
	private int sortOrder;

	public String getIconUrl() {
		return iconUrl;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}
