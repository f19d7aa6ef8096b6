/*
 * Wraps the sticker categories of one reply; the list can be read or replaced whole.
 */
package com.ralveno.response;

import java.util.List;

public class StickerListResponse {

	private List<StickerCategoryResponse> stickerCategoryList;

	public List<StickerCategoryResponse> getStickerCategoryList() {
		return stickerCategoryList;
	}

	public void setStickerCategoryList(List<StickerCategoryResponse> stickerCategoryList) {
		this.stickerCategoryList = stickerCategoryList;
	}
}
