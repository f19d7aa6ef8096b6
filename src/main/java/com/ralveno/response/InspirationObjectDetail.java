/*
 * Pairs a cover image URL with a result URL, both read-only here.
 */
package com.ralveno.response;

public class InspirationObjectDetail {

	private String coverUrl;
	private String resultUrl;

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getResultUrl() {
		return resultUrl;
	}
}
