/*
 * A reply carrying one descriptor string, readable but not settable here.
 */
package com.ralveno.response;

public class CoinUpdateResponse {

	private String descriptor;

	public String getDescriptor() {
		return descriptor;
	}
}
