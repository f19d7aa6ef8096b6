/*
 * Names one pack by its id, as listed among a profile's pack transactions.
 */
package com.ralveno.shop.response;

public class PackTransactionObject {

	private String packId;

	public String getPackId() {
		return packId;
	}
}
