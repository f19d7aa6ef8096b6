/*
 * Stand-in for a product's store details (see IabHelper): no store answers here, so the price is
 * unknown and the description is made from the product id ("100_coins" is "100 coins").
 */
package com.ralveno.billing;

public class SkuDetails {

	private final String sku;

	public SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return "price unavailable";
	}

	public String getDescription() {
		return sku.replace('_', ' ');
	}
}
