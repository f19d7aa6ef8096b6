package com.ralveno.request;

import java.util.List;

/**
 * The categories the app knows of one type ("stickers", "Quotes", "Camera"), for /getStickers.
 */
public class GetStickerRequest extends BaseRequest {

	private List<String> knownNames;
	private String type;

	public GetStickerRequest(List<String> knownNames, String type) {
		this.knownNames = knownNames;
		this.type = type;
	}
}
