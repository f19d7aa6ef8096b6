/*
 * A category's name, price string, icon URL, integer sort position and image list; only value has
 * a setter, so it is the one field that can be overwritten after parsing.
 */
package com.ralveno.response;

import java.util.List;

/**
 * A sticker category; value is its price in coins ("0" is free).
 */
public class StickerCategoryResponse {

	private String name;
	private String value;
	private String iconUrl;
	private int sortOrder;
	private List<ImageDetailSticker> imageDetailList;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public List<ImageDetailSticker> getImageDetailList() {
		return imageDetailList;
	}
}
