/*
 * Runs a one-time in-app purchase that turns off ads. onCreate sets up the billing helper. When
 * setup succeeds, the helper queries the inventory for the one SKU, and that listener shows the
 * price in a confirm dialog. Pressing OK starts the purchase flow with a random payload. The
 * purchase listener checks the payload, sets the "addRemoved" preference and posts user details to
 * the server, and ServerUpdateListner then reports success. Every callback shares mHelper, pdWait,
 * customAlertDialog and payload, and most error paths end in complain, whose buttons finish the
 * activity.
 */
package com.ralveno.shop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralveno.billing.IabHelper;
import com.ralveno.billing.IabResult;
import com.ralveno.billing.Inventory;
import com.ralveno.billing.Purchase;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.commons.asynctask.AsyncTaskCompleteListener;
import com.ralveno.commons.asynctask.NetworkManager;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.CustomAlertDialogNew;
import com.ralveno.request.AdRemoverRequest;
import com.ralveno.utils.LocationUtils;
import com.ralveno.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.ParseException;

public class AdRemoverActivity extends Activity {
	/**
	 * Created in initiateAdRemoverPurchase; the billing callbacks treat a null value as a disposed
	 * helper and return early.
	 */
	IabHelper mHelper;
	/**
	 * At most one wait dialog is tracked here; setProgressDialog replaces or clears it.
	 */
	ProgressDialog pdWait;
	/**
	 * Holds only the most recently shown dialog, since each showCustomAlertDialog call overwrites
	 * it; the OK callbacks dismiss whatever this points to.
	 */
	CustomAlertDialogNew customAlertDialog;
	private final String TAG = "ShopEffectActivity";
	SharedPreferences onlinePref;
	private final String adremoverSKU = "ad_remover";
	/**
	 * Random string set by initiateBuy and compared against the purchase's developer payload in
	 * verifyDeveloperPayload.
	 */
	String payload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen size is stored globally so showCustomAlertDialog can size its dialogs from it.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		StaticVariables.screenWidth = dm.widthPixels;
		StaticVariables.screenHeight = dm.heightPixels;

		onlinePref = getApplicationContext().getSharedPreferences(
				"Shared_pref_online", 0);
		// A true flag means a purchase was recorded earlier, so complain shows a notice whose
		// buttons finish the activity.
		if (onlinePref.getBoolean("addRemoved", false)) {
			complain("No Action Required", "Ads Already Removed");
		}
		// The wait dialog stays up until the inventory listener dismisses it.
		setProgressDialog(true, getString(R.string.please_wait));
		initiateAdRemoverPurchase();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result handling is passed to mHelper so the purchase flow's result reaches
		// mPurchaseFinishedListener.
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the stored screen size so dialogs built after resuming use the current
		// dimensions.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		StaticVariables.screenWidth = dm.widthPixels;
		StaticVariables.screenHeight = dm.heightPixels;
	}

	public void initiateBuy(String SKU) {
		// The payload is stored before the flow starts, so the purchase listener can compare it
		// with what the store returns.
		payload = StringUtils.generateRandomString(8);
		mHelper.launchPurchaseFlow(this, SKU, 1, mPurchaseFinishedListener,
				payload);
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				// setProgressDialog(false, msg) shows the toast only if a wait dialog was still
				// showing.
				setProgressDialog(false, "some error occured.. try again");
				return;
			}

			// Is it a failure?
			if (result.isFailure()) {
				setProgressDialog(false, "some error occured.. try again");
				// Any exception from building the dialog is swallowed, so a failed query can end
				// with only the toast.
				try {
					complain("Purchase Error",
							"some error occured.. try again later");
				} catch (Exception e) {
				}
				return;
			} else {
				setProgressDialog(false, null);
				Log.d(TAG, "Initial inventory query finished; enabling main UI.");

				// OK starts the purchase for the ad remover SKU, and Cancel closes the activity.
				CustomAlertDialogNew.AlertInterface errorPurchasingCallback = new CustomAlertDialogNew.AlertInterface() {

					@Override
					public void onOKPressed() {
						if (customAlertDialog != null) {
							customAlertDialog.dismiss();
						}
						initiateBuy(adremoverSKU);
					}

					@Override
					public void onCancelPressed() {
						finish();
					}
				};
				// Skips the dialog while the activity is closing; the message text includes the
				// price string from the queried SKU details.
				if (!isFinishing()) {
					showCustomAlertDialog(
							"OK",
							"Cancel",
							"Remove Ads",
							"Remove Ads Completely from this application for "
									+ inventory.getSkuDetails(adremoverSKU)
											.getPrice(), errorPurchasingCallback, true, 0);
				}
			}

		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (mHelper == null)
				return;

			// Failures, including a cancelled purchase, show the helper's message, and closing
			// that dialog finishes the activity.
			if (result.isFailure()) {
				try {
					complain("Purchase Error", result.getMessage());
				} catch (Exception e) {
				}
				return;
			}
			// A purchase whose payload differs from the one generated in initiateBuy is rejected
			// before any flag is written.
			if (!verifyDeveloperPayload(purchase)) {
				try {
					complain("Purchase Error",
							"Authenticity verification failed.");
				} catch (Exception e) {
				}
				return;
			}

			if (purchase.getSku().equals(adremoverSKU)) {

				// Remove ads
				onlinePref = getApplicationContext().getSharedPreferences(
						"Shared_pref_online", 0);
				SharedPreferences.Editor edit = onlinePref.edit();
				edit.putBoolean("addRemoved", true);
				// The local flag is written before the server request, so ads count as removed
				// even if the request fails; apply persists it asynchronously.
				edit.apply();

				// "none" is sent when no email was ever stored under this key.
				String email = onlinePref.getString("RegisteredEmail", "none");

				Location currentLocation = LocationUtils.getLastKnownLocation(getApplicationContext());

				// -10000.0 is kept when no last known location exists and lies outside any valid
				// latitude or longitude.
				double lati = -10000.0;
				double longi = -10000.0;
				if (currentLocation != null) {
					lati = currentLocation.getLatitude();
					longi = currentLocation.getLongitude();
				}

				AdRemoverRequest adRemoverRequest = new AdRemoverRequest();
				adRemoverRequest.setEmail(email);
				adRemoverRequest.setCountry(getCountryCode());
				adRemoverRequest.setLanguage(getLanguage());
				adRemoverRequest.setLatitude(Double.toString(lati));
				adRemoverRequest.setLongitude(Double.toString(longi));
				// This wait dialog is dismissed in ServerUpdateListner.onTaskComplete.
				setProgressDialog(true, getString(R.string.please_wait));
				new NetworkManager(adRemoverRequest, "post",
						new ServerUpdateListner(), null).execute(
						StaticVariables.SHOP_REMOVE_ADD);

				Log.d(TAG, "Purchase successful.");
			}
		}
	};

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		// The local variable shadows the field, so this.payload below refers to the stored random
		// value.
		String payload = p.getDeveloperPayload();
		// Compares against the random payload generated when the purchase was started
		return this.payload.equals(payload);
	}

	// Called from onCreate method
	private void initiateAdRemoverPurchase() {
		// Setup is asynchronous; the listener below continues the chain only when setup succeeds
		// and the helper is still set.
		mHelper = new IabHelper(AdRemoverActivity.this,
				StaticVariables.chaavi());

		mHelper.enableDebugLogging(true);

		Log.d(TAG, "Starting setup.");
		IabHelper.OnIabSetupFinishedListener mSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					try {
						complain("Purchase Error",
								"Problem setting up in-app billing: " + result);
					} catch (Exception e) {
					}
					return;
				} else {
					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;
					Log.d(TAG, "Setup finished Quering Inventory");
					// IAB is fully set up. Now, let's get an inventory of stuff
					// we
					// own.
					List<String> list = new ArrayList<String>();
					list.add(adremoverSKU);
					// Passing true also asks for SKU details, which the inventory listener needs
					// to read the price.
					mHelper.queryInventoryAsync(true, list,
							mGotInventoryListener);
				}
			}
		};
		// A NullPointerException from startSetup is caught here, and the user is offered a
		// support-email dialog instead of the purchase chain.
		try {
			mHelper.startSetup(mSetupFinishedListener);
		} catch (NullPointerException e) {
			CustomAlertDialogNew.AlertInterface errorPurchasingCallback = new CustomAlertDialogNew.AlertInterface() {

				@Override
				public void onOKPressed() {
					if (customAlertDialog != null) {
						customAlertDialog.dismiss();
					}
					String[] TO = { "support@mail.example" };
					// ACTION_SEND with text/plain opens a chooser of mail-capable apps, with the
					// recipient and subject prefilled.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.setType("text/plain");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT,
							"Error While Removing Ads");
					emailIntent.putExtra(Intent.EXTRA_TEXT, "");
					try {
						startActivity(Intent.createChooser(emailIntent,
								"Send mail..."));
						// The activity finishes only after the chooser starts; if no client
						// exists, a toast appears and the activity stays open.
						finish();
						Log.i("Finished sending email...", "");
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(AdRemoverActivity.this,
								"There is no email client installed.",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onCancelPressed() {
					finish();
				}
			};
			if (!isFinishing()) {
				showCustomAlertDialog(
						"Email Now",
						"Cancel",
						"Problem Removing Ads",
						"Looks like you are experiencing some problem in removing Ads.\nPlease write to us at support@mail.example",
						errorPurchasingCallback, true, 0);
			}
		}
	}

	/**
	 * Showing always replaces any current dialog with a new non-cancelable one, while hiding does
	 * nothing if none is showing, so the toast for msg appears only when a dialog was actually
	 * dismissed.
	 */
	private void setProgressDialog(boolean visibile, String msg) {
		if (visibile) {
			if (pdWait != null) {
				pdWait.dismiss();
				pdWait = null;
			}
			pdWait = new ProgressDialog(AdRemoverActivity.this);
			pdWait.setMessage(msg);
			pdWait.setCancelable(false);
			try {
				pdWait.show();
			} catch (Exception e) {
			}
		} else if (pdWait != null) {
			pdWait.dismiss();
			pdWait = null;
			if (msg != null) {
				try {
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Receives the server's reply to the ad-removal post made after a successful purchase.
	 */
	public class ServerUpdateListner implements AsyncTaskCompleteListener<String> {

		@Override
		public void onTaskComplete(String baseResponse) {
			setProgressDialog(false, null);
			try {
				// An empty or null reply is only logged; the success dialog is shown in every case
				// because the flag is already stored locally.
				if (baseResponse == null || baseResponse.isEmpty()) {
					Log.i(TAG, "Server Update Unsuccessful");
				}
				try {
					complain("SUCCESS", "Adds are now removed");
				} catch (Exception e) {
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	private String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	private String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * getDrawable(int) is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	private void showCustomAlertDialog(String okText, String cancelText,
			String titleText, String strMessage,
			CustomAlertDialogNew.AlertInterface callBack,
			boolean isCancelButtonVisible, int titleLeftResourceId) {
		customAlertDialog = new CustomAlertDialogNew(AdRemoverActivity.this,
				R.style.Theme_Custom_Dialog);
		// The dialog can be dismissed by back or an outside touch, which bypasses the callback, so
		// the activity is not finished on that path.
		customAlertDialog.setCancelable(true);
		customAlertDialog
				.setCancelButtonVisibility(isCancelButtonVisible);
		customAlertDialog.setCanceledOnTouchOutside(true);
		customAlertDialog.setOkString(okText);
		customAlertDialog.setCancelString(cancelText);
		customAlertDialog
				.setBgResource(R.drawable.alertdialog_shape);
		customAlertDialog
				.setScreenWidth(StaticVariables.screenWidth);
		customAlertDialog
				.setScreenHeight(StaticVariables.screenHeight);
		customAlertDialog.setAlertTitle(titleText);
		customAlertDialog.setMessage(strMessage);
		customAlertDialog.setmCallback(callBack);

		// A resource id of 0 means no title icon; otherwise the icon is drawn at 25 by 25 pixels.
		if (titleLeftResourceId != 0) {
			Drawable titleLeftDrawable = getApplicationContext()
					.getResources().getDrawable(
							titleLeftResourceId);
			titleLeftDrawable.setBounds(0, 0, 25, 25);
			customAlertDialog
					.setTitleLeftDrawable(titleLeftDrawable);
		}
		customAlertDialog.show();
	}

	/**
	 * Shows an error or notice dialog where either button finishes the activity, ending the
	 * purchase flow.
	 */
	private void complain(final String title, String message) {

		CustomAlertDialogNew.AlertInterface errorPurchasingCallback = new CustomAlertDialogNew.AlertInterface() {

			@Override
			public void onOKPressed() {
				if (customAlertDialog != null) {
					customAlertDialog.dismiss();
				}
				finish();
			}

			@Override
			public void onCancelPressed() {
				finish();
			}
		};
		// Nothing is shown once the activity is finishing, which keeps late billing callbacks from
		// opening dialogs on a closing window.
		if (!isFinishing()) {
			showCustomAlertDialog("OK", "Cancel", title, message,
					errorPurchasingCallback, true, 0);
		}

	}
}
