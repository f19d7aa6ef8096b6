/*
 * Stand-in for Google Play in-app billing, which can't be had here. Setup succeeds, the inventory
 * holds details for the SKUs asked and no purchase, and every purchase flow ends unpaid. Only a
 * test's own call to recordPurchase puts a purchase in the inventory.
 */
package com.ralveno.billing;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static final List<Purchase> recorded = new ArrayList<Purchase>();

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: a purchase the next inventory query will hold. */
	public static void recordPurchase(Purchase purchase) {
		recorded.add(purchase);
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (String sku : skus)
			inventory.addSkuDetails(new SkuDetails(sku));
		for (Purchase purchase : recorded)
			inventory.addPurchase(purchase);
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String payload) {
		listener.onIabPurchaseFinished(new IabResult(false, "Purchase not completed: no billing service."), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		recorded.remove(purchase);
		listener.onConsumeFinished(purchase, new IabResult(true, "Successful consume of sku " + purchase.getSku()));
	}
}
