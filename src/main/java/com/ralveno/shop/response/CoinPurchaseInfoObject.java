package com.ralveno.shop.response;

/**
 * The in-app purchase behind a coin credit: its product and payload.
 */
public class CoinPurchaseInfoObject {

	private String sku;
	private String developerPayload;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}
}
