/*
 * Read-only description of one overlay pack: its id, lock flag, price, compatibility, sort key,
 * icon and cover, and thumbnail and result lists of the same element types ShopEntity uses.
 */
package com.ralveno.response;

import java.util.List;

/**
 * An online camera overlay pack; isLocked 0 is free.
 */
public class DynamicOverlay {

	private String packId;
	private int isLocked;
	private String price;
	private String compatibility;
	/**
	 * The sort key is a string, so if two are compared as text, "10" sorts before "9".
	 */
	private String sortOrder;
	private String icon;
	private String cover;
	private List<ShopThumbnailDetail> thumbnails;
	private List<ShopResultDetail> results;

	public String getPackId() {
		return packId;
	}

	public int getIsLocked() {
		return isLocked;
	}

	public String getPrice() {
		return price;
	}

	public String getCompatibility() {
		return compatibility;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public String getIcon() {
		return icon;
	}

	public String getCover() {
		return cover;
	}

	public List<ShopThumbnailDetail> getThumbnails() {
		return thumbnails;
	}

	public List<ShopResultDetail> getResults() {
		return results;
	}
}
