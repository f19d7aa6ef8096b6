/*
 * Wraps a list of inspiration entries, each pairing a cover image URL with a result URL.
 */
package com.ralveno.response;

import java.util.List;

public class InspirationListResponse {

	private List<InspirationObjectDetail> inspirationObjectList;

	public List<InspirationObjectDetail> getInspirationObjectList() {
		return inspirationObjectList;
	}
}
