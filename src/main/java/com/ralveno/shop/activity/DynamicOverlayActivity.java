/*
 * Shows a horizontal tray of overlay packs above a two-column grid of the selected pack's items,
 * and returns the chosen overlay's file path to the calling activity under the extra
 * "tempOverlayItem". The online pack list is read from a JSON cache file in the cache directory,
 * or fetched when that file is absent, and is fetched again when the stored refresh time is over
 * 15 minutes old. Packs already on disk are parsed from pack.xml files and put in the tray before
 * the online packs. Tray icons switch the grid adapter between an online pack and a downloaded
 * pack. A grid tap then returns a local path at once, downloads an online item first, or opens an
 * update or purchase dialog.
 */
package com.ralveno.shop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.commons.asynctask.AsyncTaskCompleteListener;
import com.ralveno.commons.asynctask.FileDownloadManager;
import com.ralveno.commons.asynctask.NetworkManager;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.CustomAlertDialogNew;
import com.ralveno.customview.CustomAlertDialogNew.AlertInterface;
import com.ralveno.customview.CustomDialog;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.response.DynamicOverlay;
import com.ralveno.response.DynamicOverlayResponse;
import com.ralveno.response.ShopResultDetail;
import com.ralveno.shop.adapter.DynamicOverlayAdapter;
import com.ralveno.shop.db.ShopDbPersister;
import com.ralveno.shop.response.ProfileResponse;
import com.ralveno.utils.NetworkUtils;
import com.ralveno.xmlParser.DynamicPack;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.ParseException;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class DynamicOverlayActivity extends FragmentActivity {

	/**
	 * Shared loader singleton; onCreate initialises it before any displayImage call, and every
	 * tray icon and cover image loads through it.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	DisplayMetrics displayMetrics;
	int screenWidth;
	int screenHeight;

	ProfileResponse profile;

	CustomAlertDialogNew customAlertDialog;

	ImageView coverImageView;
	CustomDialog pdConnecting;
	SharedPreferences onlinePref;

	private final int RESILT_CODE_COIN_PURCHASE_ACTIVITY = 1;

	DynamicOverlayAdapter dynamicGridAdapter;
	ProgressDialog pdDownload;
	/**
	 * Pack list currently laid out; stays null until the cache is parsed or a network result
	 * reaches InflateDynamicTray, and the network listener uses its nullness to decide whether an
	 * error closes the activity.
	 */
	DynamicOverlayResponse parentResponse;

	/**
	 * Set on each grid tap of an online pack and read later by the purchase dialog's OK callback.
	 */
	private String currentPackId;
	private static final String TAG = "DynamicOverlayActicity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_overlay);

		// Disk cache limit is 30 * 1024 * 1024 = 31,457,280 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).diskCacheSize(30 * 1024 * 1024)
				.build();

		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		StaticVariables.screenWidth = screenWidth;
		StaticVariables.screenHeight = screenHeight;
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

		displayOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.spinner_small)
				.showImageOnFail(R.drawable.error_small)
				.resetViewBeforeLoading(true).build();

		final RelativeLayout mainView = (RelativeLayout) findViewById(R.id.dynamicoverlay_parentContainer);
		mainView.setBackgroundColor(0xfff5f5f5);

		GridView gridView = (GridView) findViewById(R.id.overlay_gridview);
		gridView.setNumColumns(2);

		// check if dynamic overlay cached file is present, then load it,
		// otherwise fetch it from the network

		File file = new File(getApplicationContext().getCacheDir()
				+ "/overlay-data-cached.txt");
		// A missing cache starts a plain fetch and shows the connecting dialog, which leaves
		// pdConnecting non-null so the timed refresh further down is skipped and only one request
		// goes out.
		if (!file.exists()) {
			Log.i(TAG,
					"No cached dynamic Overlay file found, Starting contatctinng network for update");
			String url = StaticVariables.getStickerUrl(getApplicationContext());
			setProgressDialog(true, "Fetching Overlay Details");
			new NetworkManager(null, "get",
					new NetworkRequestCompleteListner(), null)
					.execute(url);
		} else {
			try {
				Log.i(TAG, "Cached dynamic Overlay found");
				JsonParser<DynamicOverlayResponse> persister = new JsonParser<DynamicOverlayResponse>();
				// Reads the JSON written by the network listener; on HDException parentResponse
				// stays null and the tray stays empty.
				parentResponse = persister.DeSerialize(
						getApplicationContext().getCacheDir()
								+ "/overlay-data-cached.txt",
						DynamicOverlayResponse.class);
				Collections.sort(parentResponse.getDynamicOverlayList(),
						new SortPacks());
			} catch (HDException e1) {
				e1.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Error while Parsing Dynamic Response Object",
						Toast.LENGTH_SHORT).show();
			}

		}

		//Initialize grid
		dynamicGridAdapter = new DynamicOverlayAdapter(getApplicationContext());
		dynamicGridAdapter.setScreenWidth(screenWidth, screenHeight);
		GridView gridview = (GridView) findViewById(R.id.overlay_gridview);
		gridView.setNumColumns(2);
		gridview.setAdapter(dynamicGridAdapter);

		// Without parsed cache data the tray is built only when the network listener receives a
		// valid list.
		if (parentResponse != null)
			InflateDynamicTray(parentResponse);

		// refresh from the network unless a fetch is already in progress
		if (pdConnecting == null) {
			// setting up profile access
			onlinePref = getSharedPreferences("Shared_pref_online",
					Context.MODE_PRIVATE);
			long currentTime = System.currentTimeMillis();
			long lastSyncTime = onlinePref.getLong("lastDynamicRefreshTime", 0);
			// 15 * 60 * 1000 = 900,000 ms; a stored time of 10 minutes ago gives 600,000 and no
			// request, while the default 0 always passes.
			if (currentTime - lastSyncTime > (15 * 60 * 1000)) {
				// Falls back to "none" when no email has been stored, and that value is still sent
				// as the "email" parameter.
				String registeredEmail = onlinePref.getString("RegisteredEmail",
						"none");
				String url = StaticVariables
						.getStickerUrl(getApplicationContext());
				url = NetworkUtils.addParameter(url, "email", registeredEmail);
				String lang = getLanguageCode();
				url = NetworkUtils.addParameter(url, "language", lang);
				new NetworkManager(null, "get",
						new NetworkRequestCompleteListner(), null)
						.execute(url);
			}
		}

		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				// checking if the data in downloaded or cached pack
				if (dynamicGridAdapter.getPackDetails() != null) {// cache
																	// pack
					currentPackId = dynamicGridAdapter.getPackDetails()
							.getPackId();
					// An isLocked value of 0 downloads the item straight away; any other value
					// parses the price string as a coin count, and a non-numeric price throws
					// NumberFormatException.
					if (dynamicGridAdapter.getPackDetails().getIsLocked() == 0) {// free
						// pack

						downloadDynamicItem(position);
					} else {
						int costCoins = Integer.parseInt(dynamicGridAdapter
								.getPackDetails().getPrice());
						showPurchaseDialog(costCoins);
					}

				} else {// donwloaded pack

					String rootFolder = getApplicationContext().getFilesDir()
							+ "/Workspace/CameraOverlay";
					String filePath = "file://"
							+ rootFolder
							+ (String) dynamicGridAdapter
									.getDownloadedPackDetails()
									.getList_of_item_address().get(position);

					// returns the downloaded pack to calling activity
					Intent returnIntent = new Intent();
					// Same extra key as onBackPressed and ItemDownloadListner, so the caller reads
					// every outcome from one place.
					returnIntent.putExtra("tempOverlayItem", filePath);
					setResult(Activity.RESULT_OK, returnIntent);
					finish();

				}

			}
		});

	}

	/**
	 * Receives the path string from FileDownloadManager; null opens an error dialog whose OK
	 * finishes with RESULT_CANCELED, and any other value is returned as the overlay path with
	 * RESULT_OK.
	 */
	public class ItemDownloadListner implements
			AsyncTaskCompleteListener<String> {

		@Override
		public void onTaskComplete(String result) {

			try {
				if (result == null) {
					complain("Error",
							getString(R.string.downloading_error), true);
				} else {

					Intent returnIntent = new Intent();
					returnIntent.putExtra("tempOverlayItem", result);
					setResult(Activity.RESULT_OK, returnIntent);
					Log.i("Downloaded Address", result);
					finish();

				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onBackPressed() {

		Intent returnIntent = new Intent();
		// Back returns RESULT_OK with an empty path, so the caller tells this apart from a choice
		// by the empty string, not by the result code.
		returnIntent.putExtra("tempOverlayItem", "");
		setResult(Activity.RESULT_OK, returnIntent);
		finish();

		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the static screen size that the dialogs read through StaticVariables.
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		StaticVariables.screenWidth = screenWidth;
		StaticVariables.screenHeight = screenHeight;
	}

	/**
	 * Treats the pack's compatibility string as a minimum version code; compatibility "42" with
	 * versionCode 40 opens the update dialog, and "40" downloads the item.
	 */
	private void downloadDynamicItem(int position) {

		boolean compatibility = true;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			int currentVersion = pInfo.versionCode;
			if (Integer.parseInt(dynamicGridAdapter.getPackDetails()
					.getCompatibility()) > currentVersion) {
				compatibility = false;
			}

		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
			Log.i(TAG, "Error in checking compatibility");
		}

		if (!compatibility) {

			// Closes the connecting dialog so it does not stay above the update alert.
			setProgressDialog(false, null);
			AlertInterface updateDialogCallback = new AlertInterface() {

				@Override
				public void onOKPressed() {
					if (customAlertDialog != null) {
						customAlertDialog.dismiss();

					}

					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.ralveno.camera.photoeditor"));
					startActivity(browserIntent);
				}

				@Override
				public void onCancelPressed() {

				}
			};

			// Arguments run ok, cancel, title, so OK reads "Update"; drawable 0 adds no title
			// icon.
			showCustomAlertDialog("Update", "Cancel", "Update",
					"This pack is not compatible with current Version. Update the Application now?",
					updateDialogCallback, true, 0);

		} else {

			// Kept in a field so onDestroy can dismiss it if the activity closes mid-download.
			pdDownload = new ProgressDialog(this);
			pdDownload.setMessage("Downloading file. Please wait...");
			pdDownload.setCancelable(true);

			FileDownloadManager fileDownloadAsync = new FileDownloadManager(
					new ItemDownloadListner(), getCacheDir().getAbsolutePath(),
					pdDownload, getApplicationContext(), this);
			// Position indexes the online pack's results list, the same index the grid tap
			// reports; the leading "/" joins the file name onto the cache directory path passed to
			// the manager.
			String fileName = ((ShopResultDetail) dynamicGridAdapter.getPackDetails().getResults()
					.get(position)).getResultName();
			fileDownloadAsync.setFileName("/" + fileName);
			String tempDownloadAddress = ((ShopResultDetail) dynamicGridAdapter.getPackDetails()
					.getResults().get(position)).getResultUrl();
			fileDownloadAsync.execute(tempDownloadAddress);
		}

	}

	private String getLanguageCode() {
		// Returns only the language part, such as "en" for an English-US locale, sent as the
		// "language" parameter.
		String currentLang = Locale.getDefault().getLanguage();
		return currentLang;
	}

	/**
	 * Handles the pack list fetch. The dialog is closed first on every path. A missing pack list
	 * shows an error that finishes the activity; a null result does so only when no tray is shown
	 * yet. A valid list is written to the
	 * cache file, sorted and laid out again. Gson's IllegalStateException and JsonSyntaxException
	 * leave a shown tray as it was; with no tray they show an error that finishes the activity.
	 */
	public class NetworkRequestCompleteListner implements
			AsyncTaskCompleteListener<String> {

		@Override
		public void onTaskComplete(String result) {
			// Clears the connecting dialog first, which also resets pdConnecting to null.
			setProgressDialog(false, null);
			try {
				try {
					if (result != null) {
						Gson gson = new Gson();
						DynamicOverlayResponse dynamicOverlayResponse = gson
								.fromJson(result, DynamicOverlayResponse.class);

						if (dynamicOverlayResponse.getDynamicOverlayList() == null) {
							complain("Error", "Unable to connect to internet",
									true);
						} else {
							// save response to file for future retrival
							JsonParser<DynamicOverlayResponse> persister = new JsonParser<DynamicOverlayResponse>();
							// Written before layout so the next onCreate finds the cache; an
							// HDException here skips the rebuild and only shows a toast.
							persister.Serialize(
									dynamicOverlayResponse,
									getApplicationContext().getCacheDir()
											+ "/overlay-data-cached.txt");

							// clearing the list
							LinearLayout trayScrollView = (LinearLayout) findViewById(R.id.overlay_scrollView_linearLayout);
							// InflateDynamicTray appends icons, so without clearing, the cached
							// packs would appear twice after a refresh.
							trayScrollView.removeAllViews();
							Collections.sort(
									dynamicOverlayResponse
											.getDynamicOverlayList(),
									new SortPacks());

							InflateDynamicTray(dynamicOverlayResponse);
						}

					} else {
						try {

							// Finishes only when nothing was ever shown; an existing tray stays
							// usable offline.
							complain("Error", "Problem Connecting to internet.",
									parentResponse == null);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (IllegalStateException | JsonSyntaxException e) {
					if (parentResponse == null) complain("Error", "error while Parsing data", true);

				}

			} catch (HDException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"error while Parsing data", Toast.LENGTH_SHORT).show();
			}

		}

	}

	private void InflateDynamicTray(DynamicOverlayResponse parentResponse) {

		// Stored so later network failures can tell that a tray is already on screen.
		this.parentResponse = parentResponse;

		// cover container
		RelativeLayout coverContainer = (RelativeLayout) findViewById(R.id.overlay_cover_container);

		RelativeLayout.LayoutParams overlay_cover_containerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth / 2.25f));
		coverContainer.setLayoutParams(overlay_cover_containerParams);

		// setting up scroll view
		LinearLayout trayScrollView = (LinearLayout) findViewById(R.id.overlay_scrollView_linearLayout);
		trayScrollView.setBackgroundColor(0xffe5e5e5);

		// Square icons of screenWidth / 6 with integer margins of /35 at the sides and /70 above
		// and below: at 1080 px that is 180 px, 30 px and 15 px.
		LinearLayout.LayoutParams packIconParams = new LinearLayout.LayoutParams(
				screenWidth / 6, screenWidth / 6);
		packIconParams.setMargins(screenWidth / 35, screenWidth / 70,
				screenWidth / 35, screenWidth / 70);
		// ---------------------------------inflate old downloaded
		// pack----------------------------//
		List<DynamicPack> availPacks = inflateDownloadedPacks(trayScrollView);

		// if there are no downloaded packs
		if (availPacks.size() == 0 && !parentResponse.getDynamicOverlayList().isEmpty()) {

			// With no downloaded packs, the first online pack is shown. An empty list leaves
			// the cover and grid blank.
			coverImageView = (ImageView) findViewById(R.id.overlay_cover);
			String coverUrl = parentResponse.getDynamicOverlayList().get(0)
					.getCover();
			imageLoader.displayImage(coverUrl, coverImageView, displayOptions);
			dynamicGridAdapter.setPackDetails(parentResponse
					.getDynamicOverlayList().get(0));
			dynamicGridAdapter.notifyDataSetChanged();
		} else if (availPacks.size() > 0) {// load the first downloaded pack

			String rootFolder = getApplicationContext().getFilesDir()
					+ "/Workspace/CameraOverlay";
			coverImageView = (ImageView) findViewById(R.id.overlay_cover);
			String coverUrl = "file://" + rootFolder
					+ availPacks.get(0).getCover_address();

			imageLoader.displayImage(coverUrl, coverImageView, displayOptions);
			dynamicGridAdapter.setDownloadedPackDetails(availPacks.get(0));
			dynamicGridAdapter.notifyDataSetChanged();
		}

		// ------------------------inflate dynamic packs--------------------//
		for (DynamicOverlay dynamicPack : parentResponse
				.getDynamicOverlayList()) {
			// free packs

			if (dynamicPack.getIsLocked() == 0) {
				final ImageView image = new ImageView(getApplicationContext());
				image.setLayoutParams(packIconParams);
				String packIconUrl = dynamicPack.getIcon();
				imageLoader.displayImage(packIconUrl, image, displayOptions);
				setupDynamicPackClickListener(image, dynamicPack);
				trayScrollView.addView(image);
			}

			else {// locked pack

				// inflating view holder
				View iconContainer = getLayoutInflater().inflate(
						R.layout.dynamic_lock_icon_layout, null);

				LinearLayout.LayoutParams iconContainerParams = new LinearLayout.LayoutParams(
						screenWidth / 6, screenWidth / 6);
				iconContainerParams.setMargins(screenWidth / 35,
						screenWidth / 70, screenWidth / 35, screenWidth / 70);
				iconContainer.setLayoutParams(iconContainerParams);

				// base icon
				ImageView baseIcon = (ImageView) iconContainer
						.findViewById(R.id.dynamic_base_icon);
				String packIconUrl = dynamicPack.getIcon();
				imageLoader.displayImage(packIconUrl, baseIcon, displayOptions);

				setupDynamicPackClickListener(iconContainer, dynamicPack);
				trayScrollView.addView(iconContainer);

			}

		}

	}

	/**
	 * Clears downloaded details before setting online details, so the next grid tap takes the
	 * online branch.
	 */
	private void setupDynamicPackClickListener(View image,
			final DynamicOverlay packDetails) {

		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				coverImageView = (ImageView) findViewById(R.id.overlay_cover);
				String coverUrl = packDetails.getCover();
				imageLoader.displayImage(coverUrl, coverImageView,
						displayOptions);
				dynamicGridAdapter.setDownloadedPackDetails(null);
				dynamicGridAdapter.setPackDetails(packDetails);
				dynamicGridAdapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * Mirror of the online listener: clears online details so the grid tap returns a local file
	 * path.
	 */
	private void setupDownloadPackClickListener(View image,
			final DynamicPack packDetails) {

		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				coverImageView = (ImageView) findViewById(R.id.overlay_cover);
				String rootFolder = getApplicationContext().getFilesDir()
						+ "/Workspace/CameraOverlay";
				String coverUrl = "file://" + rootFolder
						+ packDetails.getCover_address();
				imageLoader.displayImage(coverUrl, coverImageView,
						displayOptions);
				dynamicGridAdapter.setPackDetails(null);
				dynamicGridAdapter.setDownloadedPackDetails(packDetails);
				dynamicGridAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * true replaces any showing dialog with a new one; false dismisses and nulls it. onCreate
	 * reads a non-null pdConnecting as a fetch in progress.
	 */
	private void setProgressDialog(boolean status, String message) {
		if (status) {

			if (pdConnecting != null && pdConnecting.isShowing()) {
				pdConnecting.dismiss();
				pdConnecting = null;
			}

			pdConnecting = new CustomDialog(this);
			pdConnecting.setScreenDimens(screenWidth, screenHeight);
			pdConnecting.setMessage(message);
			pdConnecting.setCancelable(true);
			pdConnecting.show();

		} else {

			if (pdConnecting != null && pdConnecting.isShowing()) {
				pdConnecting.dismiss();
				pdConnecting = null;
			}
		}
	}

	@Override
	protected void onDestroy() {

		// Dialogs still attached to a destroyed activity's window would leak, so both are
		// dismissed before super.
		setProgressDialog(false, null);
		if (pdDownload != null && pdDownload.isShowing()) {
			pdDownload.dismiss();
		}
		super.onDestroy();

	}

	// -----------------------------Dailogs-------------------------//

	private void showPurchaseDialog(final int coins) {
		// Message is the pack_cost string, a space, the coin count and " coins", such as
		// "<pack_cost> 30 coins"; OK dismisses and looks up the shop entity for currentPackId.
		customAlertDialog = new CustomAlertDialogNew(this,
				R.style.Theme_Custom_Dialog);
		customAlertDialog.setCancelable(true);
		customAlertDialog.setCancelButtonVisibility(true);
		customAlertDialog.setCanceledOnTouchOutside(true);
		customAlertDialog.setOkString("Purchase");
		customAlertDialog.setCancelString("Cancel");
		customAlertDialog.setBgResource(R.drawable.alertdialog_shape);
		customAlertDialog.setScreenWidth(StaticVariables.screenWidth);
		customAlertDialog.setScreenHeight(StaticVariables.screenHeight);
		customAlertDialog.setAlertTitle("Purchase");
		customAlertDialog.setMessage(getResources().getString(R.string.pack_cost) + " "
				+ coins + " coins" + "\n");

		AlertInterface mCallback = new AlertInterface() {
			@Override
			public void onOKPressed() {

				if (customAlertDialog != null) {
					customAlertDialog.dismiss();
				}

				ShopDbPersister persister = new ShopDbPersister(
						getApplicationContext());
				persister.getShopEntity(currentPackId);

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

	private void showCustomAlertDialog(String ok, String cancel, String title,
			String message, AlertInterface callback,
			boolean cancelButtonVisibility, int drawable) {

		// Every alert goes through the one customAlertDialog field, so callbacks dismiss whichever
		// dialog was created last.
		customAlertDialog = new CustomAlertDialogNew(this, R.style.Theme_Custom_Dialog);
		customAlertDialog.setCancelable(true);
		customAlertDialog.setCancelButtonVisibility(cancelButtonVisibility);
		customAlertDialog.setCanceledOnTouchOutside(true);
		customAlertDialog.setOkString(ok);
		customAlertDialog.setCancelString(cancel);
		customAlertDialog.setBgResource(R.drawable.alertdialog_shape);
		customAlertDialog.setScreenWidth(StaticVariables.screenWidth);
		customAlertDialog.setScreenHeight(StaticVariables.screenHeight);
		customAlertDialog.setAlertTitle(title);
		customAlertDialog.setMessage(message);
		customAlertDialog.setmCallback(callback);
		
		if(drawable!=0){
			// A non-zero resource id becomes a 25 x 25 px icon left of the title.
			Drawable dr= getApplicationContext().getResources().getDrawable(drawable);
			dr.setBounds(0, 0, 25, 25);
			customAlertDialog.setTitleLeftDrawable(dr);
		}

		customAlertDialog.show();
	}

	/**
	 * Shows an OK-only alert; with finishTag true, OK finishes the activity with RESULT_CANCELED.
	 * Nothing is shown while the activity is finishing.
	 */
	private void complain(String title, String message, final boolean finishTag) {

		AlertInterface errorPurchasingCallback = new AlertInterface() {

			@Override
			public void onOKPressed() {
				if (customAlertDialog != null) {
					customAlertDialog.dismiss();
				}

				if (finishTag) {
					setResult(RESULT_CANCELED);
					finish();
				}

			}

			@Override
			public void onCancelPressed() {

			}
		};
		if (!isFinishing()) {
			showCustomAlertDialog("OK", "Cancel", title, message,
					errorPurchasingCallback, false, 0);
		}

	}

	// ----for inflating available pack---------------//

	public class SortPacks implements Comparator<DynamicOverlay> {

		@Override
		public int compare(DynamicOverlay pack1, DynamicOverlay pack2) {
			// Ascending by numeric sortOrder, so "3" against "7" gives -4 and the first pack
			// leads; if either is null they count as equal, and a non-numeric value throws
			// NumberFormatException.
			if (pack1.getSortOrder() != null && pack2.getSortOrder() != null) {
				return (Integer.parseInt(pack1.getSortOrder()) - Integer
						.parseInt(pack2.getSortOrder()));
			} else {
				return 0;
			}
		}

	}

	public class SortAvailPacks implements Comparator<DynamicPack> {

		@Override
		public int compare(DynamicPack pack1, DynamicPack pack2) {

			// Ascending by the int sort_order of the parsed pack.xml.
			return (pack1.getSort_order() - pack2.getSort_order());

		}

	}

	/**
	 * Only directories under the overlay root count as packs, and each must hold a pack.xml;
	 * folders that fail to parse are dropped. A missing root makes listFiles return null and gives
	 * an empty list.
	 */
	private List<DynamicPack> inflateDownloadedPacks(LinearLayout trayScrollView) {
		// taking a list of folders of old downloaded packages
		String rootCameraOverlayFolder = getApplicationContext().getFilesDir()
				+ "/Workspace/CameraOverlay";
		File rootDir = new File(rootCameraOverlayFolder);
		File[] children = rootDir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					return true;
				}
				return false;
			}

		});

		List<DynamicPack> availPacks = new ArrayList<DynamicPack>();
		if (children != null) {
			for (File child : children) {
				File packXml = new File(child.getAbsolutePath(), "pack.xml");
				DynamicPack pack = null;
				try {
					pack = parsePack(packXml);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (pack != null) {

					availPacks.add(pack);
				}

			}
			Collections.sort(availPacks, new SortAvailPacks());
		}

		for (DynamicPack pack : availPacks) {
			// creating new param
			LinearLayout.LayoutParams packIconParams = new LinearLayout.LayoutParams(
					screenWidth / 6, screenWidth / 6);
			packIconParams.setMargins(screenWidth / 35, screenWidth / 70,
					screenWidth / 35, screenWidth / 70);

			// setting up holder
			final ImageView image = new ImageView(getApplicationContext());
			image.setLayoutParams(packIconParams);

			// loading data
			String rootFolder = getApplicationContext().getFilesDir()
					+ "/Workspace/CameraOverlay";
			// The icon address is appended to the overlay root in the same way as cover and item
			// addresses.
			String packIconUrl = "file://" + rootFolder
					+ pack.getIcon().getIcon_address();
			imageLoader.displayImage(packIconUrl, image, displayOptions);

			// setting up click listener
			setupDownloadPackClickListener(image, pack);
			trayScrollView.addView(image);
		}
		return availPacks;
	}

	/**
	 * Uses Simple XML to read DynamicPack; a missing file or any read exception yields null, which
	 * the caller skips.
	 */
	private DynamicPack parsePack(File file) {

		Serializer serializer = new Persister();
		DynamicPack pack = null;

		// reads the pack description (name, cover address, icon address)
		if (!file.exists()) {
			pack = null;
		} else {

			try {
				pack = serializer.read(DynamicPack.class, file);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return pack;
		}

		return null;
	}
}
