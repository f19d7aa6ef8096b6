/*
 * Wraps the list of overlay packs of one reply; the list is null until the field is filled.
 */
package com.ralveno.response;

import java.util.List;

public class DynamicOverlayResponse {

	private List<DynamicOverlay> dynamicOverlayList;

	public List<DynamicOverlay> getDynamicOverlayList() {
		return dynamicOverlayList;
	}
}
