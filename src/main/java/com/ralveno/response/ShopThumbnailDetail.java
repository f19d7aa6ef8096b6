/*
 * One thumbnail of a pack as a URL and a name; ShopEntity.setThumbnails creates these, leaving the
 * name null where its names list runs short.
 */
package com.ralveno.response;

import java.io.Serializable;

public class ShopThumbnailDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String thumbnailUrl;
	private String thumbnailName;

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getThumbnailName() {
		return thumbnailName;
	}

	public void setThumbnailName(String thumbnailName) {
		this.thumbnailName = thumbnailName;
	}
}
