/*
 * Runs each start intent on the IntentService worker thread, so the blocking network call below
 * stays off the main thread. It picks an e-mail, builds an AppRegisterRequest from locale, last
 * known location and seven Build values, posts it synchronously and parses the reply as a
 * BaseResponse; only a registered status then writes preferences.
 */
package com.ralveno.service;

import java.util.Locale;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;

import com.ralveno.constants.StaticVariables;
import com.ralveno.constants.StatusConstants;
import com.ralveno.exceptions.HDException;
import com.ralveno.request.AppRegisterRequest;
import com.ralveno.request.DeviceInfo;
import com.ralveno.response.BaseResponse;
import com.ralveno.utils.LocationUtils;
import com.ralveno.utils.NetworkUtils;

/**
 * Registers the user's e-mail with the server: the one given in RegisterActivity (GenuineEmail),
 * else the device account's. On "201" it keeps it as RegisteredEmail, sets IsRegistered, and
 * isGenuineEmailUploaded once the given e-mail is the registered one.
 */
public class AppRegisterService extends IntentService {

	public AppRegisterService() {
		super("AppRegisterService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences prefs = getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
		// "none" marks that no e-mail was given; any other stored value wins over the device
		// accounts.
		String genuineEmail = prefs.getString("GenuineEmail", "none");
		String email = !"none".equals(genuineEmail) ? genuineEmail : deviceEmail();
		// With neither a given e-mail nor an account containing @, the run ends silently: nothing
		// is sent and no preference changes.
		if (email == null)
			return;
		AppRegisterRequest request = new AppRegisterRequest();
		request.setEmail(email);
		request.setCountry(Locale.getDefault().getCountry());
		request.setLanguage(Locale.getDefault().getLanguage());
		Location location = LocationUtils.getLastKnownLocation(this);
		// Without a known location both coordinates are sent as empty strings, not zero.
		request.setLatitude(location == null ? "" : Double.toString(location.getLatitude()));
		request.setLongitude(location == null ? "" : Double.toString(location.getLongitude()));
		DeviceInfo device = new DeviceInfo();
		device.setBrand(Build.BRAND);
		device.setDevice(Build.DEVICE);
		device.setDisplay(Build.DISPLAY);
		device.setHardware(Build.HARDWARE);
		device.setManufacturer(Build.MANUFACTURER);
		device.setModel(Build.MODEL);
		device.setProduct(Build.PRODUCT);
		request.setDeviceInfo(device);

		String reply = NetworkUtils.NetworkManagerSync(StaticVariables.REGISTER_URL, "post", request);
		BaseResponse response = null;
		try {
			// A null reply and a parse failure both leave response null, so the run ends with
			// preferences untouched.
			response = reply == null ? null : new NetworkUtils<BaseResponse>().DeSerializeJson(reply, BaseResponse.class);
		} catch (HDException e) {
			e.printStackTrace();
		}
		// isGenuineEmailUploaded is false whenever the device account was used, since genuineEmail
		// is then "none"; apply writes asynchronously.
		if (response != null && StatusConstants.STATUS_CODE_APP_REGISTERED.equals(response.getStatusCode()))
			prefs.edit().putString("RegisteredEmail", email).putBoolean("IsRegistered", true)
					.putBoolean("isGenuineEmailUploaded", email.equals(genuineEmail)).apply();
	}

	/**
	 * Returns the first account name containing @, in the order AccountManager lists them, or
	 * null.
	 */
	private String deviceEmail() {
		for (Account account : AccountManager.get(this).getAccounts())
			if (account.name.contains("@"))
				return account.name;
		return null;
	}
}
