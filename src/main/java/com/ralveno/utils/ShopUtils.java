package com.ralveno.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.ralveno.billing.Inventory;
import com.ralveno.billing.Purchase;
import com.ralveno.billing.SkuDetails;
import com.ralveno.commons.asynctask.AsyncTaskCompleteListener;
import com.ralveno.commons.asynctask.NetworkManager;
import com.ralveno.constants.StaticVariables;
import com.ralveno.shop.response.CoinPurchaseInfoObject;
import com.ralveno.shop.response.CoinTransactionObject;

public class ShopUtils {

	/**
	 * Sends one coin transaction for the registered user: a purchase credits the coins its product
	 * holds ("100_coins" is 100), otherwise coins are added (negative: spent on packId). The reply,
	 * a ProfileResponse ("202" when it failed), goes to the listener, which may be null.
	 */
	public static void updateProfile(Purchase purchase, String reason, int coins, String packId, String descriptor,
			AsyncTaskCompleteListener<String> listener, Context context) {
		CoinTransactionObject transaction = new CoinTransactionObject();
		if (purchase != null) {
			CoinPurchaseInfoObject info = new CoinPurchaseInfoObject();
			info.setSku(purchase.getSku());
			info.setDeveloperPayload(purchase.getDeveloperPayload());
			transaction.setPurchaseInfo(info);
			transaction.setItemName(purchase.getSku());
			transaction.setNumCoins(Integer.parseInt(purchase.getSku().replaceAll("\\D", "")));
		} else {
			transaction.setItemName(packId != null ? packId : reason);
			transaction.setNumCoins(coins);
		}
		Location location = LocationUtils.getLastKnownLocation(context);
		transaction.setLatitude(location == null ? "-10000.0" : String.valueOf(location.getLatitude()));
		transaction.setLongitude(location == null ? "-10000.0" : String.valueOf(location.getLongitude()));
		transaction.setTransactionDate(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date()));
		String email = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE).getString("RegisteredEmail", "none");
		new NetworkManager(transaction, "post", listener, null)
				.execute(NetworkUtils.addParameter(StaticVariables.SHOP_UPDATE_PROFILE_URL, "id", email));
	}

	/** The store details of the coin products, in StaticVariables.SKU_LIST order. */
	public static List<SkuDetails> getSkuDetailList(Inventory inventory) {
		List<SkuDetails> list = new ArrayList<SkuDetails>();
		for (String sku : StaticVariables.SKU_LIST)
			if (inventory.getSkuDetails(sku) != null)
				list.add(inventory.getSkuDetails(sku));
		return list;
	}

	/** Counts the packs of a type that came new into the shop. */
	public static void addNewAvailablePacks(String type, Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
		String key = "newAvailablePacks-" + type;
		preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
	}
}
