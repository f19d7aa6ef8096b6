package com.ralveno.response;

import java.io.Serializable;

/**
 * An image of a pack with its size; the cover, or one of the results.
 */
public class NewShopResultDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resultUrl;
	private String resultName;
	private int width;
	private int height;
	private int sortOrder;

	public String getResultUrl() {
		return resultUrl;
	}

	public String getResultName() {
		return resultName;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}
