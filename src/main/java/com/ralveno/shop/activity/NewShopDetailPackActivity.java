/*
 * Shows one shop pack's detail page and takes the user through getting it. onCreate reads the pack
 * from the launching intent, merges cover and result images from the cached shop list, sorts the
 * results and builds a scrolling column of image rows plus one description row, while the bottom
 * button reflects the install state. A free pack goes straight to InitiateBuyAsync; a paid pack
 * first fetches the profile (ProfileRecievedListner), shows a balance dialog, deducts the coins
 * (ProfileUpdatedListner) and only then starts the download. The fields profile, customAlertDialog
 * and pdWait carry state between these asynchronous steps, and a successful download hand-off
 * finishes the activity with a REFRESH extra in its result.
 */
package com.ralveno.shop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralveno.camera.photoeditor.MyApplication;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.commons.asynctask.AsyncTaskCompleteListener;
import com.ralveno.commons.asynctask.NetworkManager;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.AlertDialogCustomView;
import com.ralveno.customview.AlertDialogCustomView.AlertInterface;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.response.NewShopResultDetail;
import com.ralveno.response.ShopEntity;
import com.ralveno.response.ShopEntityWrapper;
import com.ralveno.shop.db.ShopDbPersister;
import com.ralveno.shop.response.ProfileObject;
import com.ralveno.shop.response.ProfileResponse;
import com.ralveno.utils.DownloadUtils;
import com.ralveno.utils.FileUtils;
import com.ralveno.utils.NetworkUtils;
import com.ralveno.utils.ShopUtils;

import java.util.Collections;
import java.util.Comparator;

import org.apache.http.ParseException;

public class NewShopDetailPackActivity extends Activity {

	/**
	 * Request code passed when the insufficient-balance dialog opens the coin purchase screen.
	 */
	private final int RESILT_CODE_COIN_PURCHASE_ACTIVITY = 1;
	private TextView selectedTextView;
	TextView buyButton;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	String currentPackId;
	/**
	 * Last profile response parsed from the server; both balance dialogs read the coin balance
	 * from it, so it must be set before either is shown.
	 */
	ProfileResponse profile;
	/**
	 * Holds whichever custom dialog was built last, so each dialog callback dismisses that one.
	 */
	AlertDialogCustomView customAlertDialog;
	SharedPreferences onlinePref;
	/**
	 * pdWait is the single blocking progress dialog managed by setProgressDialog.
	 */
	ProgressDialog pdWait, pdDownload;
	/**
	 * Pack being shown, taken from the intent and updated with the cached cover and results when
	 * the cache has it.
	 */
	private ShopEntity entityDetail;
	int downloadId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shop_detail_activity);
		overridePendingTransition(R.anim.shop_slide_in, R.anim.shop_slide_out);
		
		// Screen size is stored in shared static fields because the button height, row sizes and
		// dialog dimensions are all computed from it.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService("window");
		wm.getDefaultDisplay().getMetrics(metrics);
		StaticVariables.screenWidth = metrics.widthPixels;
		StaticVariables.screenHeight = metrics.heightPixels;

		imageLoader = ((MyApplication) getApplicationContext()).getImageLoaderInstance();

		displayOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.load_white)
				.showImageOnFail(R.drawable.load_white).build();

		buyButton = (TextView) findViewById(R.id.newshop_purchase);
		
		// The buy button spans the width and is a fifth of the screen width tall; on a
		// 1080-pixel-wide screen it is 216 pixels high.
		RelativeLayout.LayoutParams ll= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (StaticVariables.screenWidth/5) );
		
		ll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buyButton.setLayoutParams(ll);
		// The launching intent must carry the pack as a Serializable extra named "entity".
		entityDetail = (ShopEntity) this.getIntent().getExtras().getSerializable("entity");
		ShopEntityWrapper existingPacks=null;
		// Any failure reading or parsing the cache is ignored, leaving the cover and results that
		// came with the intent.
		try {
			// Take cover and results from the cached shop list when this pack is present there
			JsonParser<ShopEntityWrapper> parser= new JsonParser<ShopEntityWrapper>();
			existingPacks =parser.DeSerialize(FileUtils.GetResourceDir(this.getApplicationContext()) + StaticVariables.getShopCacheName(this.getApplicationContext()), ShopEntityWrapper.class);
			for( ShopEntity entity: existingPacks.getEntities())
			{
				if(entity.getPackId().equalsIgnoreCase(entityDetail.getPackId()))
				{
					entityDetail.setNewCover(entity.getNewCover());
					entityDetail.setNewResults(entity.getNewResults());
				}
			}
					
		} catch (Exception e) {
			
		}
		
		// Results are put in ascending sort order: for orders 3 and 1 the comparator returns 2, so
		// the result with order 1 comes first.
		Collections.sort(entityDetail.getNewResults(),new SortPacks());

		currentPackId = entityDetail.getPackId();

		Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/RobotoMono-Regular.ttf");
		buyButton.setTypeface(tf);
		// A pack whose download is in progress shows "Downloading..." and its button only shows a
		// toast; the purchase listener below is not attached in that case.
		if(entityDetail.getInstalled().equalsIgnoreCase("PROGRESS"))
		{
			buyButton.setText("Downloading...");
			buyButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "You Already installed this pack", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		else
		{
		if (entityDetail.getInstalled().equalsIgnoreCase("YES"))
			buyButton.setText("Installed");
		else
			buyButton.setText("Buy for " + entityDetail.getPrice() + " coins");

		buyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled while a purchase step is under way so repeated taps
				// cannot start the flow twice; the update prompt, InitiateBuyAsync and
				// ProfileRecievedListner re-enable it.
				buyButton.setClickable(false);
				buyButton.setEnabled(false);

				if (entityDetail.getInstalled().equalsIgnoreCase("YES")) 
				{
					Toast.makeText(getApplicationContext(), "You Already installed this pack", Toast.LENGTH_SHORT).show();
					
				} 
				else {
					// update becomes true when the pack's compatibility number exceeds the running
					// app's versionCode, e.g. compatibility 42 with versionCode 40; if the package
					// lookup fails it stays false.
					boolean update = false;
					PackageInfo pInfo;
					try {
					    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					    int currentVersion = pInfo.versionCode;
					    int packCompability = Integer.parseInt(entityDetail.getCompatibility());
					    if(packCompability > currentVersion)
					    	update = true;
					} catch (NameNotFoundException e1) {
					    e1.printStackTrace();
					}
					// An incompatible pack is not sold; the dialog offers to open the app's store
					// listing instead.
					if (update) {
						buyButton.setClickable(true);
						buyButton.setEnabled(true);
						setProgressDialog(false, "null");
						AlertInterface updateDialogCallback = new AlertInterface() {
							
							@Override
							public void onOKPressed() {
								if (customAlertDialog != null) {
									customAlertDialog.dismiss();
								}
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralveno.camera.photoeditor"));
								startActivity(browserIntent);
							}
							
							@Override
							public void onCancelPressed() {
								
							}
						};
						String title = "Update";
						showCustomAlertDialog("Update", "Cancel", title, "This pack is not compatible with current Version. Update the Application now?", updateDialogCallback, true, 0);
					} 
					else {
						// A price of "0" skips the profile and coin steps entirely and queues the
						// download directly.
						if (entityDetail.getPrice().equalsIgnoreCase("0")) {
							new InitiateBuyAsync().execute();

						} else {
							// The profile is looked up by the registered email saved in
							// preferences, or by "none" when no email was saved;
							// ProfileRecievedListner continues the flow when the request returns.
							onlinePref = getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
							String email = onlinePref.getString("RegisteredEmail", "none");
							String profileURL = NetworkUtils.addParameter(StaticVariables.SHOP_PROFILE_URL, "id", email);
							setProgressDialog(true, "Fetching profile...");
							new NetworkManager(null, "get", new ProfileRecievedListner(), null).execute(profileURL);
						}
					}
				}
			}
		});
	}
		// populateList runs for every install state, after the button has been set up.
		populateList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService("window");
		wm.getDefaultDisplay().getMetrics(metrics);
		StaticVariables.screenWidth = metrics.widthPixels;
		StaticVariables.screenHeight = metrics.heightPixels;
	}

	@Override
	public void onBackPressed() {
		// Rows are cleared before finishing, and the exit uses the right-slide animation instead
		// of the entry one.
		LinearLayout scv = (LinearLayout) findViewById(R.id.newshop_detail_scroll);
		if (scv != null)
			scv.removeAllViews();
		finish();
		overridePendingTransition(R.anim.shop_slide_in, R.anim.shop_slide_out_right);
		super.onBackPressed();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shows a non-cancelable progress dialog with the message when start is true, replacing any
	 * one already showing, or dismisses it when start is false, where the message is not used.
	 * Exceptions from showing or dismissing are printed and otherwise ignored.
	 */
	private void setProgressDialog(boolean start, String message) {
		try {
			if (start) {
				if (pdWait != null) {
					pdWait.dismiss();
					pdWait = null;
				}
				pdWait = new ProgressDialog(this);
				pdWait.setMessage(message);
				pdWait.setCancelable(false);
				pdWait.show();
			} else if (pdWait != null) {
				pdWait.dismiss();
				pdWait = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares the profile's coin balance with the pack price and shows the matching dialog; an
	 * equal balance counts as enough, e.g. balance 40 and price 40 gives the Buy dialog. The
	 * return value is always false.
	 */
	public boolean showConfirmationDialog(ProfileObject profile) {
		int costCoins = Integer.parseInt(entityDetail.getPrice());

		if (profile.getCoinBalance() >= costCoins) {
			showSufficientBalanceDialog(costCoins);
		} else {
			showInSufficientBalanceDialog(costCoins);
		}

		return false;
	}

	private void showSufficientBalanceDialog(final int coins) {
		// The cancel button is hidden, so declining means touching outside the dialog or pressing
		// back.
		customAlertDialog = new AlertDialogCustomView(this, R.style.Theme_Custom_Dialog);
		customAlertDialog.setCancelable(true);
		customAlertDialog.setCancelButtonVisibility(false);
		customAlertDialog.setCanceledOnTouchOutside(true);
		customAlertDialog.setOkString("Buy");
		customAlertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
		customAlertDialog.setScreenWidth(StaticVariables.screenWidth);
		customAlertDialog.setScreenHeight(StaticVariables.screenHeight);
		customAlertDialog.setHeaderColor(Color.argb(255, 0, 182, 153));
		customAlertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
		customAlertDialog.setAlertTitle("Coin Balance");
		// The balance shown is read from the profile field, not from the ProfileObject passed to
		// showConfirmationDialog.
		customAlertDialog.setMessage(getResources().getString(R.string.pack_cost) + " " + coins + " Coins" + "\n\n" + getResources().getString(R.string.balance_coins) + " "
				+ profile.getProfile().getCoinBalance() + " Coins");

		AlertInterface mCallback = new AlertInterface() {

			@Override
			public void onOKPressed() {
				if (customAlertDialog != null) {
					customAlertDialog.dismiss();
				}
				setProgressDialog(true, "Please wait while we update profile.");
				// The price is sent as a negative coin change together with the pack id;
				// ProfileUpdatedListner starts the download only after the server's reply is
				// accepted.
				ShopUtils.updateProfile(null, null, -coins, currentPackId, "NA", new ProfileUpdatedListner(), getApplicationContext());
			}

			@Override
			public void onCancelPressed() {

			}
		};
		customAlertDialog.setmCallback(mCallback);
		customAlertDialog.show();
	}

	private void showInSufficientBalanceDialog(final int coins) {
		// Offers to buy coins: OK opens the coin purchase screen for a result, Cancel just closes
		// the dialog.
		customAlertDialog = new AlertDialogCustomView(this, R.style.Theme_Custom_Dialog);
		customAlertDialog.setCancelable(true);
		customAlertDialog.setCancelButtonVisibility(true);
		customAlertDialog.setCanceledOnTouchOutside(true);
		customAlertDialog.setOkString("Buy Coins");
		customAlertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
		customAlertDialog.setScreenWidth(StaticVariables.screenWidth);
		customAlertDialog.setScreenHeight(StaticVariables.screenHeight);
		customAlertDialog.setHeaderColor(Color.argb(255, 0, 182, 153));
		customAlertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
		customAlertDialog.setAlertTitle(getResources().getString(R.string.insufficient_coins));
		customAlertDialog.setMessage(getResources().getString(R.string.pack_cost) + " " + coins + " Coins" + "\n\n" + getResources().getString(R.string.balance_coins) + " "
				+ profile.getProfile().getCoinBalance() + " Coins");

		AlertInterface mCallback = new AlertInterface() {

			@Override
			public void onOKPressed() {
				if (customAlertDialog != null) {
					customAlertDialog.dismiss();
				}
				Intent iPaid = new Intent(getApplicationContext(), CoinPurchaseActivityTapJoy.class);
				iPaid.putExtra("coinType", "coinTypePaid");
				startActivityForResult(iPaid, RESILT_CODE_COIN_PURCHASE_ACTIVITY);
			}

			@Override
			public void onCancelPressed() {
				if (customAlertDialog != null) {
					customAlertDialog.dismiss();
				}
			}
		};
		customAlertDialog.setmCallback(mCallback);
		customAlertDialog.show();
	}

	private void showCustomAlertDialog(String okString, String cancelString, String title, String message, AlertInterface mCallback, boolean cancelButtonVisibility, int leftRes) {
		// Builds a new dialog on every call and stores it in customAlertDialog, so callbacks that
		// dismiss that field close this latest dialog.
		customAlertDialog = new AlertDialogCustomView(this, R.style.Theme_Custom_Dialog);
		customAlertDialog.setCancelable(true);
		customAlertDialog.setCancelButtonVisibility(cancelButtonVisibility);
		customAlertDialog.setCanceledOnTouchOutside(true);
		customAlertDialog.setOkString(okString);
		customAlertDialog.setCancelString(cancelString);
		customAlertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
		customAlertDialog.setScreenWidth(StaticVariables.screenWidth);
		customAlertDialog.setScreenHeight(StaticVariables.screenHeight);
		customAlertDialog.setHeaderColor(Color.argb(255, 0, 182, 153));
		customAlertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
		customAlertDialog.setAlertTitle(title);
		customAlertDialog.setMessage(message);
		customAlertDialog.setmCallback(mCallback);
		customAlertDialog.show();
	}

	/**
	 * Shows a single-button error dialog whose OK only dismisses it; nothing is shown once the
	 * activity is finishing.
	 */
	private void complain(String title, String message) {

		AlertInterface errorPurchasingCallback = new AlertInterface() {

			@Override
			public void onOKPressed() {
				if (customAlertDialog != null) {
					customAlertDialog.dismiss();
				}
			}

			@Override
			public void onCancelPressed() {

			}
		};
		if (!isFinishing()) {
			showCustomAlertDialog("OK", "Cancel", title, message, errorPurchasingCallback, false, 0);
		}
	}

	/**
	 * Rebuilds all rows from entityDetail: each result row sizes its image to the screen width by
	 * the result's height-to-width ratio and loads it through the shared image loader.
	 */
	private void populateList() {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout scv = (LinearLayout) findViewById(R.id.newshop_detail_scroll);
		scv.removeAllViews();
		int scW = StaticVariables.screenWidth;
		// Row 1 holds the description; the other rows show the results in order
		for (int i = 0; i < entityDetail.getNewResults().size() + 1; i++) {
			View row;
			// The result index is i for row 0 and i - 1 after the description; with three results,
			// rows 0 to 3 show result 0, the description, result 1 and result 2.
			if (i == 1) {
				row = mInflater.inflate(R.layout.newshop_description_element, null, false);
				// The description block is 90% of the screen width wide and as tall as the width,
				// with 5% side margins and 7.5% top and bottom; at 1080 pixels that is 972 by 1080
				// with margins of 54 and 81.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (scW * 0.9), scW);
				params.setMargins((int) (scW * 0.05), (int) (scW * 0.075), (int) (scW * 0.05), (int) (scW * 0.075));

				Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Arcon-Regular.otf");

				TextView description = (TextView) row.findViewById(R.id.newshop_description_text);

				description.setTypeface(tf);
				description.setLayoutParams(params);

				String descriptionText = "<h2>" + entityDetail.getTitle() + "</h2>" +"<p>"+ entityDetail.getDescription() + "</p>";
				description.setText(Html.fromHtml(descriptionText));
			} else {
				row = mInflater.inflate(R.layout.newshop_img_n_text_element, null, false);
				// Image height keeps the result's aspect ratio: an 800 by 600 result on a
				// 1080-pixel screen gives ratio 0.75 and a height of 810.
				double ratio = ((float) entityDetail.getNewResults().get(i > 1 ? (i - 1) : i).getHeight()) / ((float) entityDetail.getNewResults().get(i > 1 ? (i - 1) : i).getWidth());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scW, (int) (scW * ratio));
				

				final ImageView image = ((ImageView) row.findViewById(R.id.newshop_image));

				image.setLayoutParams(params);
				// The overlay label is an eighth of the screen width tall, pinned to the
				// bottom-right corner; 135 pixels on a 1080-pixel screen.
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (scW / 8));
				
				params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params1.setMargins(5, 5, 5, 5);
				final TextView title = ((TextView) row.findViewById(R.id.newshop_overlaytext));
				Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/NotCourierSans.otf");
				title.setTypeface(tf);
				title.setLayoutParams(params1);
				
				// For preset packs, rows after the first label the image with the result name up
				// to its first underscore, e.g. "Warm_02" becomes "Warm"; a name without an
				// underscore makes substring throw and the pack title is used instead.
				if (i > 0 && entityDetail.getType().equalsIgnoreCase("Presets")) {
					try{
					title.setText(entityDetail.getNewResults().get(i > 1 ? (i - 1) : i).getResultName().substring(0, entityDetail.getNewResults().get(i > 1 ? (i - 1) : i).getResultName().indexOf("_")));
					}catch (Exception e){
						title.setText(entityDetail.getTitle());
					}
				} else
					title.setText("");

				// The label is hidden while loading and shown again on completion, when the image
				// switches to center-crop; after a failed load it stays hidden over the fail
				// placeholder.
				imageLoader.displayImage(entityDetail.getNewResults().get(i > 1 ? (i - 1) : i).getResultUrl(), image, displayOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						title.setVisibility(View.INVISIBLE);
						image.setAdjustViewBounds(true);
					}
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

					}
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						title.setVisibility(View.VISIBLE);
						image.setAdjustViewBounds(false);
						image.setScaleType(ScaleType.CENTER_CROP);

					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});

			}

			// Rows are inserted at index i, matching the loop order.
			scv.addView(row, i);
		}
	}
	/**
	 * Comparator used by onCreate, ordering results by the difference of their sort orders.
	 */
	public class SortPacks implements Comparator<NewShopResultDetail> {

	    @Override
	    public int compare(NewShopResultDetail pack1, NewShopResultDetail pack2) {

	        return pack1.getSortOrder() - pack2.getSortOrder();
	    }

	}

	/**
	 * Hands the pack to the system download manager after a series of checks; the returned string
	 * selects the outcome handled in onPostExecute.
	 */
	class InitiateBuyAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// The button is re-enabled as soon as the task starts, while the progress dialog
			// blocks further input.
			setProgressDialog(true, "Please Wait...");
			buyButton.setClickable(true);
			buyButton.setEnabled(true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Possible results: "Network Not Available" without a network, "Error" when the
			// download provider is missing, the status update returns false or an exception is
			// thrown, "Disabled Download Manager" when the provider is disabled, and "download"
			// once the download is queued.
			String result = "Error";
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				result = "Network Not Available";
			} else {

				ApplicationInfo ai = null;
				try {
					// The system download provider package must be present and enabled before a
					// download is queued.
					ai = getApplicationContext().getPackageManager().getApplicationInfo("com.android.providers.downloads", 0);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				if (ai == null) {
					result = "Error";
				} else if (!ai.enabled) {
					result = "Disabled Download Manager";
				} else {
					try {
						{
							// The pack is marked as installing in the local database first; the
							// download is queued only if that update reports success.
							boolean isUpdated = new ShopDbPersister(getApplicationContext()).UpdateInstallingStatus(entityDetail.getPackId());

							if (isUpdated) {

								// The URL is the blob base URL plus the pack's final file name
								// with type=finalPack added, and the file is saved as packId.zip
								// in the external cache directory.
								String fileName = NetworkUtils.addParameter(StaticVariables.getBlobBaseUrl(getApplicationContext()) + entityDetail.getPackFinal(), "type", "finalPack");

								DownloadUtils.downloadViaManager(fileName, entityDetail.getTitle(), "file://" + getApplicationContext().getExternalCacheDir() + "/" + entityDetail.getPackId() + ".zip",
										getApplicationContext(), entityDetail);

								result = "download";
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			// Each outcome string maps to one branch; only "download" finishes the activity,
			// returning RESULT_OK with a REFRESH extra set to true.
			if (result.equals("Network Not Available")) {
				setProgressDialog(false, "null");
				Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_SHORT).show();
			}
			if (result.equalsIgnoreCase("Error")) {
				setProgressDialog(false, "null");
				Toast.makeText(getApplicationContext(), "Some Error Occured", Toast.LENGTH_SHORT).show();
			}
			if (result.equalsIgnoreCase("download")) {
				setProgressDialog(false, "null");
				Toast.makeText(getApplicationContext(), "Download will continue in background", Toast.LENGTH_SHORT).show();
				Bundle conData = new Bundle();
				conData.putBoolean("REFRESH", true);
				Intent intent = new Intent();
				intent.putExtras(conData);
				NewShopDetailPackActivity.this.setResult(RESULT_OK, intent);
				NewShopDetailPackActivity.this.finish();
				overridePendingTransition(R.anim.shop_slide_in, R.anim.shop_slide_out_right);
			}
			if (result.equals("Disabled Download Manager")) {
				buyButton.setClickable(true);
				buyButton.setEnabled(true);
				setProgressDialog(false, "null");
				AlertInterface updateDialogCallback = new AlertInterface() {
					
					@Override
					public void onOKPressed() {
						if (customAlertDialog != null) {
							customAlertDialog.dismiss();
						}
						// Opens the system app details screen for the download provider, where it
						// can be enabled.
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", "com.android.providers.downloads", null);
						intent.setData(uri);
						startActivity(intent);
					}
					
					@Override
					public void onCancelPressed() {
						
					}
				};
				String title = "Enable Download Manager";
				showCustomAlertDialog("Enable Now", "Cancel", title, "Click on \"Enable Now\".\nThis will take you to Download Manager App Settings, where you have to press Enable.", updateDialogCallback, true, 0);
			}
		}
	}
	/**
	 * When a finished download reports a null result, the pack's database status is set back to
	 * uninstalled.
	 */
	public class DownloadFinishedListner implements AsyncTaskCompleteListener<String> {

		@Override
		public void onTaskComplete(String result) {

			if (result == null) {
				try {
					try {
						ShopDbPersister dbPersister = new ShopDbPersister(getApplicationContext());
						dbPersister.UpdateUnInstalledStatus(entityDetail.getPackId());
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Continues the paid flow after the profile fetch: the button and progress dialog are reset
	 * first, then a parsed profile is cached to profile-data-cached.txt and the balance check
	 * runs; a null result or null parse shows an error dialog. A ParseException is only printed,
	 * while an HDException also shows a toast.
	 */
	public class ProfileRecievedListner implements AsyncTaskCompleteListener<String> {
		@Override
		public void onTaskComplete(String result) {
			buyButton.setClickable(true);
			buyButton.setEnabled(true);
			setProgressDialog(false, null);
			try {
				if (result != null) {
					JsonParser<ProfileResponse> parser = new JsonParser<ProfileResponse>();
					// The parsed response is stored in the profile field, which the balance
					// dialogs read.
					profile = parser.FromJson(result, ProfileResponse.class);
					if (profile != null) {
						JsonParser<ProfileResponse> parser2 = new JsonParser<ProfileResponse>();
						parser2.Serialize(profile, FileUtils.GetResourceDir(getApplicationContext()) + "profile-data-cached.txt");
						showConfirmationDialog(profile.getProfile());
					} else {
						complain("Error", "Problem Connecting internet.");
					}
				} else {
					complain("Error", "Problem Connecting internet.");

				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (HDException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "error while Parsing data", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Handles the coin deduction reply: a status code of "202" counts as failure, as does a null,
	 * empty or unparsable reply; any other parsed status caches the profile and starts
	 * InitiateBuyAsync.
	 */
	public class ProfileUpdatedListner implements AsyncTaskCompleteListener<String> {
		@Override
		public void onTaskComplete(String result) {
			setProgressDialog(false, "");
			if (result != null) {
				try {
					if (!result.isEmpty()) {
						JsonParser<ProfileResponse> parser = new JsonParser<ProfileResponse>();
						profile = parser.FromJson(result, ProfileResponse.class);
						if (profile != null) {
							if (profile.getStatusCode().equalsIgnoreCase("202")) {
								complain("Error", "Error occured while updating your profile");
							} else {

								JsonParser<ProfileResponse> parser2 = new JsonParser<ProfileResponse>();
								// The returned profile overwrites the cached copy before the
								// download task is started.
								parser2.Serialize(profile, FileUtils.GetResourceDir(getApplicationContext()) + "profile-data-cached.txt");
								new InitiateBuyAsync().execute();
							}
						} else {
							complain("Error", "Error occured while updating your profile");
						}
					} else {
						complain("Error", "Error occured while updating your profile");
					}
				} catch (ParseException e) {
					e.printStackTrace();
					complain("Error", "Error occured while updating your profile");
				} catch (HDException e) {
					e.printStackTrace();
					complain("Error", "Error occured while updating your profile");
				}
			} else {
				complain("Error", "Error occured while updating your profile");
			}
		}
	}
}
