/*
 * Lists downloadable content packs of one type (quotes or stickers), lets the user pick an item
 * from the selected pack, and returns it to the calling activity. onCreate loads the pack list
 * from a cached JSON file. When that file is absent, it posts a request instead, and
 * NetworkRequestCompleteListner builds the horizontal pack tray from the reply. Tapping a tray
 * icon swaps the pack shown by the grid adapter; tapping a grid item downloads it at once when the
 * current pack costs zero. Otherwise it loads the coin profile from cache or network, shows a
 * confirmation dialog, and on confirmation sends a negative coin update that ProfileUpdatedListner
 * handles. The fields profile, parentResponse, currentPackId and customAlertDialog are shared
 * across these asynchronous callbacks, so each step relies on an earlier one having set them.
 */
package com.ralveno.shop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralveno.camera.photoeditor.MyApplication;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.commons.asynctask.AsyncTaskCompleteListener;
import com.ralveno.commons.asynctask.FileDownloadManager;
import com.ralveno.commons.asynctask.NetworkManager;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.CustomAlertDialogNew;
import com.ralveno.customview.CustomDialog;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.request.GetStickerRequest;
import com.ralveno.response.ImageDetailSticker;
import com.ralveno.response.StickerCategoryResponse;
import com.ralveno.response.StickerListResponse;
import com.ralveno.shop.adapter.DynamicAdapter;
import com.ralveno.shop.response.ProfileObject;
import com.ralveno.shop.response.ProfileResponse;
import com.ralveno.utils.FileUtils;
import com.ralveno.utils.NetworkUtils;
import com.ralveno.utils.ShopUtils;
import com.ralveno.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.ParseException;

public class DynamicPackActivity extends FragmentActivity{

	GridView gridview;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	DisplayMetrics displayMetrics;
	int screenWidth;
	int screenHeight;
	String itemType;
	HorizontalScrollView quotes_scrollView;
	LinearLayout quickEditScrollView;
	DynamicAdapter dynamicGridAdapter;
	/**
	 * Handed to FileDownloadManager during item downloads, while pdConnecting covers network calls
	 * and is managed only through setProgressDialog.
	 */
	ProgressDialog pdDownload;
	CustomDialog pdConnecting;
	/**
	 * Last parsed coin profile, from cache or server; the balance dialogs read its balance, so it
	 * must be set before showConfirmationDialog runs.
	 */
	ProfileResponse profile;
	/**
	 * Name of the pack whose item was last tapped; used as the purchase id and to find the pack to
	 * mark free after a successful update.
	 */
	String currentPackId;
	ImageView coverImageView;
	SharedPreferences onlinePref;
	/**
	 * Sorted pack list, null until the cache file is parsed or the network fetch completes.
	 */
	StickerListResponse parentResponse;
	RelativeLayout.LayoutParams gridViewParams;
	CustomAlertDialogNew customAlertDialog;
	private String downloadCategory = "";
	/**
	 * Request code passed when starting the coin purchase screen.
	 */
	private final int RESILT_CODE_COIN_PURCHASE_ACTIVITY = 1;
	private static final String TAG = "DynamicPackActicity";
	/**
	 * Analytics action and start time for the current download, read by ItemDownloadListner to
	 * report the elapsed milliseconds.
	 */
	private String downloadAction = "";
	private long timeToDownload = 0;
	/**
	 * 1-based tray position of the last tapped pack; stays 0 until a tray icon is tapped, even
	 * though the first pack is shown from the start.
	 */
	private int currentCategoryNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_pack);
		// The image loader gets a 30 MB disk cache and is initialised on each create, before any
		// displayImage call in InflateDynamicTray.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.diskCacheSize(30 * 1024 * 1024) // 30 MB
		.build();
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Screen size is published to StaticVariables because the alert dialogs read their
		// dimensions from there.
		StaticVariables.screenWidth = screenWidth;
		StaticVariables.screenHeight = screenHeight;
		gridview = (GridView) findViewById(R.id.quotes_gridview);
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.showImageOnLoading(R.drawable.spinner_small)
		.showImageOnFail(R.drawable.error_small)				
		.resetViewBeforeLoading(true)
		.build();
		// The "DynamicItem" extra is required; it selects the pack type and the cache file name,
		// and "Quotes" shows one item per row.
		itemType = getIntent().getExtras().getString("DynamicItem");
		if(itemType.equals("Quotes"))
		{
			downloadCategory = getString(R.string.categoryQuotesDownload);
			gridview.setNumColumns(1);				
		}
		else
		{
			downloadCategory = getString(R.string.categoryQuotesDownload);			
		}
		// The per-type cache file decides the path: missing means fetch from the server, present
		// means parse it locally with no network call.
		File localInsideFile = new File(FileUtils.GetResourceDir(this.getApplicationContext())+StaticVariables.getDynamicCacheName(itemType,getApplicationContext()));
		if(!localInsideFile.exists())
		{
			onlinePref = this.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
			onlinePref.getString("RegisteredEmail", "none");
			String URL_calls = StaticVariables.getStickerUrl(getApplicationContext());
			setProgressDialog(true, "Fetching Pack Details");
			// parentResponse is still null here, so getPackNameList returns an empty list for the
			// request; the reply arrives in NetworkRequestCompleteListner.
			new NetworkManager(new GetStickerRequest(getPackNameList(itemType), itemType), "post", new NetworkRequestCompleteListner(), null).execute(URL_calls);
		}
		else
		{
			try {
				Log.i(TAG, "Cached dynamic "+itemType+" found");
				parentResponse = new JsonParser<StickerListResponse>().DeSerialize(FileUtils.GetResourceDir(this.getApplicationContext())+StaticVariables.getDynamicCacheName(itemType,getApplicationContext()), StickerListResponse.class); 
				// Packs are sorted by ascending sort order before the tray is built, so tray
				// positions and serial numbers follow that order.
				Collections.sort(parentResponse.getStickerCategoryList(), new SortPacks());
			} catch (HDException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Error while Parsing Dynamic Response Object", Toast.LENGTH_SHORT).show();
			}
		}
		dynamicGridAdapter= new DynamicAdapter(getApplicationContext(), itemType);
		dynamicGridAdapter.setScreenWidth(screenWidth,screenHeight);
		quickEditScrollView= (LinearLayout) findViewById(R.id.quotes_scrollView_linearLayout);
		quotes_scrollView= (HorizontalScrollView) findViewById(R.id.quotes_scrollView);
		gridViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		// The grid fills the space above the horizontal pack tray.
		gridViewParams.addRule(RelativeLayout.ABOVE,quotes_scrollView.getId());
		// Margins and spacing scale with screen width; on a 1080 px wide screen 0.0175 gives 18 px
		// margins and vertical spacing, and 0.00875 gives 9 px horizontal spacing after the int
		// cast.
		gridViewParams.leftMargin = (int) (screenWidth*0.0175);
		gridViewParams.topMargin = (int) (screenWidth*0.0175);
		gridViewParams.bottomMargin = (int) (screenWidth*0.0175);
		gridViewParams.rightMargin = (int) (screenWidth*0.0175);
		gridview.setAdapter(dynamicGridAdapter);
		gridview.setVerticalSpacing((int) (screenWidth*0.0175));
		gridview.setHorizontalSpacing((int) (screenWidth*0.00875));
		gridview.setLayoutParams(gridViewParams);
		
		// Only the cached path has data at this point; the network path builds the tray later in
		// its listener.
		if(parentResponse != null)
		{
			InflateDynamicTray(parentResponse);
		}
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Price and id come from the pack the adapter currently shows, not from the tapped
				// position; position only picks the item within that pack.
				currentPackId = dynamicGridAdapter.getPackDetails().getName();
				int price = Integer.parseInt(dynamicGridAdapter.getPackDetails().getValue());

				// A value of zero means free or already bought, since a successful purchase
				// rewrites the pack's value to "0".
				if(price == 0)
				{
					downloadDynamicItem(position);
				}
				else
				{
					// The profile is read from its cache file when present; otherwise it is
					// fetched by registered email, with "none" when no email was saved, and
					// ProfileRecievedListner continues the flow.
					File localInsideFile = new File(FileUtils.GetResourceDir(getApplicationContext())+"profile-data-cached.txt");
					if(!localInsideFile.exists())
					{
						onlinePref = DynamicPackActivity.this.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
						String emailId = onlinePref.getString("RegisteredEmail", "none");
						String url_calls = StaticVariables.SHOP_PROFILE_URL;
						String URL_calls = NetworkUtils.addParameter(url_calls,"id",emailId);
						setProgressDialog(true,"Fetching profile");
						new NetworkManager(null,"get", new ProfileRecievedListner(), null).execute(URL_calls);
					}
					else 
					{
						try {
							profile = new JsonParser<ProfileResponse>().DeSerialize(FileUtils.GetResourceDir(getApplicationContext())+"profile-data-cached.txt", ProfileResponse.class);
							showConfirmationDialog(profile.getProfile());
						} catch (HDException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back returns RESULT_OK with an empty "tempDynamicItem", whereas a finished download puts
		// its result string in the same extra.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("tempDynamicItem","");
		setResult(RESULT_OK, returnIntent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Metrics are read again on resume so StaticVariables holds the current size, for example
		// after a rotation.
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		StaticVariables.screenWidth = screenWidth;
		StaticVariables.screenHeight = screenHeight;

		String currentScreen;

		// The analytics screen name depends on the item type.
		if(itemType.equals("Quotes"))
			currentScreen = getString(R.string.screenQuotesActivity);				
		else
			currentScreen = getString(R.string.screenStickerActivity);

		// Get tracker.
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName(currentScreen);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	private void downloadDynamicItem(int position) {
		pdDownload= new ProgressDialog(this);
		pdDownload.setMessage("Downloading file. Please wait...");
		pdDownload.setCancelable(true);
		// Start time and an action string such as "category : 2 position : 5" are stored for the
		// download analytics event.
		timeToDownload = System.currentTimeMillis();
		downloadAction = "category : "+currentCategoryNumber+" position : "+(position+1);
		FileDownloadManager fileDownloadAsync = new FileDownloadManager(new ItemDownloadListner(), getCacheDir().getAbsolutePath() + "/", pdDownload, getApplicationContext(), this);
		// A random 15-character name ending in .jpg is regenerated until no file of that name
		// exists in the cache directory, so an earlier download is not overwritten.
		String tempSticker = StringUtils.generateRandomString(15)+".jpg"; 
		while (new File(getCacheDir(), tempSticker).exists())
			tempSticker = StringUtils.generateRandomString(15)+".jpg";
		fileDownloadAsync.setFileName(tempSticker);
		// Position indexes the current pack's image list; that item's main URL is what gets
		// downloaded.
		String tempDownloadAddress = ((ImageDetailSticker)dynamicGridAdapter.getPackDetails().getImageDetailList().get(position)).getMainUrl();
		fileDownloadAsync.execute(tempDownloadAddress);
	}

	private String getLanguageCode() {
		String language = Locale.getDefault().getLanguage();
		return language;
	}

	private void InflateDynamicTray(StickerListResponse parentObj) {

		parentResponse = parentObj;
		
		// Each tray icon is a square one sixth of the screen width; at 1080 px that is 180 px,
		// with 30 px side margins and 15 px top and bottom margins from the /35 and /70 divisions.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth/6, screenWidth/6);
		params.setMargins(screenWidth/35, screenWidth/70, screenWidth/35, screenWidth/70);		
		// serialNo counts from 1 in sorted order and becomes currentCategoryNumber when that icon
		// is tapped.
		int serialNo = 0;
		for(StickerCategoryResponse dynamicPack : parentObj.getStickerCategoryList())
		{
			serialNo++;
			// Free packs get a plain icon; priced packs use the lock-icon layout, with the image
			// loaded into its dynamic_base_icon view and the click listener set on the whole
			// template.
			if(Integer.parseInt(dynamicPack.getValue()) == 0)
			{
				ImageView image = new ImageView(getApplicationContext());
				image.setLayoutParams(params);
				
				String imgUrl = dynamicPack.getIconUrl();
				imageLoader.displayImage(imgUrl, image, displayOptions);
				setupDynamicPackClickListener(image, dynamicPack, serialNo);					
				quickEditScrollView.addView(image);
			}
			else
			{
				View innerTemplate = (View)getLayoutInflater().inflate(R.layout.dynamic_lock_icon_layout, null);
				LinearLayout.LayoutParams presetParams = new LinearLayout.LayoutParams(screenWidth/6, screenWidth/6);
				presetParams.setMargins(screenWidth/35, screenWidth/70, screenWidth/35, screenWidth/70);		
				innerTemplate.setLayoutParams(presetParams);
				ImageView image = (ImageView) innerTemplate.findViewById(R.id.dynamic_base_icon);
				
				String imgUrl = dynamicPack.getIconUrl();
				imageLoader.displayImage(imgUrl, image, displayOptions);
				setupDynamicPackClickListener(innerTemplate, dynamicPack, serialNo);		
				quickEditScrollView.addView(innerTemplate);
			}

		}
		// The first pack in sorted order is shown initially; this expects the list to hold at
		// least one pack.
		dynamicGridAdapter.setPackDetails(parentObj.getStickerCategoryList().get(0));
		dynamicGridAdapter.notifyDataSetChanged();

	}

	private void setupDynamicPackClickListener(View image, final StickerCategoryResponse packDetails, final int serialNo) {
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a tray icon only swaps the adapter's pack and records its serial number;
				// nothing is downloaded.
				currentCategoryNumber = serialNo;
				dynamicGridAdapter.setPackDetails(packDetails);
				dynamicGridAdapter.notifyDataSetChanged();					
			}
		});

	}

	/**
	 * At most one connecting dialog is kept. Showing first dismisses a visible one, then creates a
	 * new non-cancelable dialog; hiding dismisses only a visible dialog.
	 */
	private void setProgressDialog(boolean show, String message)  {
		if(show)
		{
			if(pdConnecting!=null)
			{
				if(pdConnecting.isShowing())
				{
					pdConnecting.dismiss();
					pdConnecting = null;
				}
			}
			pdConnecting = new CustomDialog(this);
			pdConnecting.setScreenDimens(screenWidth, screenHeight);
			pdConnecting.setMessage(message);
			pdConnecting.setCancelable(false);
			pdConnecting.show();
		}
		else
		{
			if(pdConnecting!=null)
			{
				if(pdConnecting.isShowing())
				{
					pdConnecting.dismiss();
					pdConnecting = null;
				}
			}
		}
	}

	public boolean showConfirmationDialog(ProfileObject profile)
	{
		boolean returnValue = false;

		// Price is parsed from the pack's value string; for example, a balance of 50 with price 30
		// opens the download dialog, while price 60 opens the buy-coins dialog.
		int costCoins = Integer.parseInt(dynamicGridAdapter.getPackDetails().getValue());	
		Log.i(TAG, "Inside InitiateBuy: balanseCoins = "+profile.getCoinBalance()+"price coins = "+costCoins);
		if(profile.getCoinBalance()>=costCoins)
		{
			showSufficientBalanceDialog(costCoins);
		}
		else 
		{
			showInSufficientBalanceDialog(costCoins);		    
			returnValue=false;
		}
		return returnValue;
	}

	@Override
	protected void onDestroy() {
		// Both dialogs are dismissed before the activity is destroyed, so no dialog window
		// outlives it.
		setProgressDialog(false, null);
		if(pdDownload != null)
		{
			if(pdDownload.isShowing())
				pdDownload.dismiss();
		}
		super.onDestroy();
	}

	private void showSufficientBalanceDialog(final int coins) {
		customAlertDialog = new CustomAlertDialogNew(DynamicPackActivity.this,R.style.Theme_Custom_Dialog);

		customAlertDialog.setCancelable(true);
		customAlertDialog.setCancelButtonVisibility(false);
		customAlertDialog.setCanceledOnTouchOutside(true);
		customAlertDialog.setOkString("Download");
		customAlertDialog.setBgResource(R.drawable.rate_us_shape);
		customAlertDialog.setScreenWidth(StaticVariables.screenWidth);
		customAlertDialog.setScreenHeight(StaticVariables.screenHeight);
		customAlertDialog.setAlertTitle("Download");
		// The balance shown is read from the profile field, not from the parameter of
		// showConfirmationDialog; both callers set that field first.
		customAlertDialog.setMessage(getResources().getString(R.string.pack_cost)+" "+coins+ " coins"+"\n"+"\n"+getResources().getString(R.string.balance_coins)+" "+profile.getProfile().getCoinBalance()+" coins");
		CustomAlertDialogNew.AlertInterface mCallback = new CustomAlertDialogNew.AlertInterface() {

			@Override
			public void onOKPressed() {

				if(customAlertDialog!=null)
					customAlertDialog.dismiss();
				setProgressDialog(true, "Please wait while we update profile.");
				// The price is sent as a negative amount to deduct it, and the server reply goes
				// to ProfileUpdatedListner.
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
		customAlertDialog = new CustomAlertDialogNew(DynamicPackActivity.this,R.style.Theme_Custom_Dialog);

		customAlertDialog.setCancelable(true);
		customAlertDialog.setCancelButtonVisibility(true);
		customAlertDialog.setCanceledOnTouchOutside(true);
		customAlertDialog.setOkString("Buy Coins");
		customAlertDialog.setBgResource(R.drawable.rate_us_shape);
		customAlertDialog.setScreenWidth(StaticVariables.screenWidth);
		customAlertDialog.setScreenHeight(StaticVariables.screenHeight);
		customAlertDialog.setAlertTitle(getResources().getString(R.string.insufficient_coins));
		customAlertDialog.setMessage(getResources().getString(R.string.pack_cost)+" "+coins+ " coins"+"\n"+"\n"+getResources().getString(R.string.balance_coins)+" "+profile.getProfile().getCoinBalance()+" coins");

		CustomAlertDialogNew.AlertInterface mCallback = new CustomAlertDialogNew.AlertInterface() {

			@Override
			public void onOKPressed() {

				if(customAlertDialog!=null)
					customAlertDialog.dismiss();               
				Intent iPaid = new Intent(getApplicationContext(), CoinPurchaseActivityTapJoy.class);
				iPaid.putExtra("coinType", "coinTypePaid");
				// Opens the coin purchase screen with request code 1 and leaves this activity open
				// underneath.
				startActivityForResult(iPaid,RESILT_CODE_COIN_PURCHASE_ACTIVITY);
			}

			@Override
			public void onCancelPressed() {
				if(customAlertDialog!=null)
					customAlertDialog.dismiss();
			}
		};
		customAlertDialog.setmCallback(mCallback);
		customAlertDialog.show();
	}

	private void showCustomAlertDialog(String okString, String cancelString, String title, String message, CustomAlertDialogNew.AlertInterface placeHolder, boolean cancelVisibility, int drawable) {
		customAlertDialog = new CustomAlertDialogNew(DynamicPackActivity.this,R.style.Theme_Custom_Dialog);

		customAlertDialog.setCancelable(true);
		customAlertDialog.setCancelButtonVisibility(cancelVisibility);
		customAlertDialog.setCanceledOnTouchOutside(true);
		customAlertDialog.setOkString(okString);
		customAlertDialog.setCancelString(cancelString);
		customAlertDialog.setBgResource(R.drawable.alertdialog_shape);
		customAlertDialog.setScreenWidth(StaticVariables.screenWidth);
		customAlertDialog.setScreenHeight(StaticVariables.screenHeight);
		customAlertDialog.setAlertTitle(title);
		customAlertDialog.setMessage(message);
		customAlertDialog.setmCallback(placeHolder);
		// Zero means no title icon; otherwise the drawable is sized to 25 by 25 px.
		if(drawable != 0)
		{
			Drawable d=getApplicationContext().getResources().getDrawable(drawable);
			d.setBounds(0,0,25,25);
			customAlertDialog.setTitleLeftDrawable(d);
		}
		customAlertDialog.show();
	}

	private void complain(String successString, String message, final boolean finishTag) {

		CustomAlertDialogNew.AlertInterface errorPurchasingCallback = new CustomAlertDialogNew.AlertInterface() {

			@Override
			public void onOKPressed() {
				if(customAlertDialog!=null)
					customAlertDialog.dismiss();
				// With finishTag set, OK also closes the screen with RESULT_CANCELED, as after a
				// failed pack fetch or download.
				if(finishTag)
				{

					setResult(RESULT_CANCELED);
					finish();
				}
			}

			@Override
			public void onCancelPressed() {

			}
		};

		// Skipped while the activity is finishing, so no dialog is attached to a closing window;
		// the cancel button is hidden, leaving only OK.
		if(!isFinishing())
			showCustomAlertDialog("OK", "Cancel", successString, message, errorPurchasingCallback, false, 0);
	}
	
	private List<String> getPackNameList(String type) {
		List<String> nameList = new ArrayList<String>();
		try {
			// A null parentResponse throws inside the loop and the catch returns the empty list,
			// which is the case on the first fetch.
			for(StickerCategoryResponse item : parentResponse.getStickerCategoryList())
				nameList.add(item.getName());

		} catch (Exception e) {
		}
		return nameList;
	}

	public class NetworkRequestCompleteListner implements AsyncTaskCompleteListener<String>{

		@Override
		public void onTaskComplete(String result) {
			setProgressDialog(false, null);
			if(result!=null)
			{
				// FileUtils.appendToStickers turns the raw reply for this item type into the pack
				// list; the tray is cleared first so rebuilding it does not duplicate icons.
				StickerListResponse resourceResponse = FileUtils.appendToStickers(getApplicationContext(), itemType, result);
				LinearLayout gridScrollView = (LinearLayout)findViewById(R.id.quotes_scrollView_linearLayout);
				gridScrollView.removeAllViews();
				Collections.sort(resourceResponse.getStickerCategoryList(), new SortPacks());
				InflateDynamicTray(resourceResponse);
			}
			else
			{
				try{
					// With no reply at all, the screen closes after the error dialog, since there
					// are no packs to show.
					complain("Error", "Problem Connecting to internet.",true);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	public class ProfileRecievedListner implements AsyncTaskCompleteListener<String>{

		@Override
		public void onTaskComplete(String result) {
			setProgressDialog(false, null);
			if(result!=null)
			{
				try {

					Log.i("DynamicPackActicity", "Recieved Profile, saving Profile to cached location");
					// The parsed profile is cached to the same file the item click handler reads,
					// so later taps on priced packs skip the network.
					profile = new JsonParser<ProfileResponse>().FromJson(result, ProfileResponse.class);
					if(profile!=null)
					{
						new JsonParser<ProfileResponse>().Serialize(profile, FileUtils.GetResourceDir(getApplicationContext())+"profile-data-cached.txt");
						showConfirmationDialog(profile.getProfile());
						Log.i("DynamicPackActicity", "Profile saved in cache");
					}
					else
						complain("Error", "Problem Connecting to internet.",false);
				} catch (ParseException e) {
					e.printStackTrace();
				} 
				catch (HDException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "error while Parsing data", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				try{
					complain("Error", "Problem Connecting to internet.",false);
				}
				catch(ParseException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public class ProfileUpdatedListner implements AsyncTaskCompleteListener<String>{

		@Override
		public void onTaskComplete(String result) {
			setProgressDialog(false, null);

			if(result!=null)
			{
				try {
					if(!result.isEmpty())
					{
						profile = new JsonParser<ProfileResponse>().FromJson(result, ProfileResponse.class);
						if(profile!=null)
						{
							// Status code "202" is treated as a failed update: only a toast is
							// shown and no cache is written.
							if(profile.getStatusCode().equalsIgnoreCase("202")){
								Toast.makeText(getApplicationContext(), "Error occured while updating your profile", Toast.LENGTH_LONG).show();
								
								return;
							}
							else
							{
								// On success the new profile is cached, the bought pack's value is
								// set to "0" and the pack list is rewritten to its cache file, so
								// later taps on this pack download directly.
								new JsonParser<ProfileResponse>().Serialize(profile, FileUtils.GetResourceDir(getApplicationContext())+"profile-data-cached.txt");
								for(StickerCategoryResponse pack : parentResponse.getStickerCategoryList())
								{
									if(pack.getName().equalsIgnoreCase(currentPackId))
									{
										pack.setValue("0");
										break;
									}
								}
								new JsonParser<StickerListResponse>().Serialize(parentResponse,FileUtils.GetResourceDir(getApplicationContext())+StaticVariables.getDynamicCacheName(itemType,getApplicationContext()));
								// The success dialog does not finish the screen; the user taps the
								// item again to download it.
								complain("SUCCESS", "Purchse Successfull!",false);
							}
						}
						else
							complain("Error", "Purchse Error!",false);
						if(profile!=null)
							Log.i("DynamicPackActicity", "New Coin Balance = "+profile.getProfile().getCoinBalance());
							
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				catch (HDException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public class ItemDownloadListner implements AsyncTaskCompleteListener<String>{
		@Override
		public void onTaskComplete(String result) {
			try {
				// A non-null result sends a download event whose label is the elapsed
				// milliseconds, then returns the result in "tempDynamicItem" and finishes. A null
				// result shows an error and finishes with RESULT_CANCELED.
				if(result!=null)
				{
					Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder().setCategory(downloadCategory).setAction(downloadAction).setLabel("download time : "+(System.currentTimeMillis() - timeToDownload)).build());
					Intent returnIntent = new Intent();
					returnIntent.putExtra("tempDynamicItem",result);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
				else
					complain("Error", getResources().getString(R.string.downloading_error),true);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public class SortPacks implements Comparator<StickerCategoryResponse>
	{
		@Override
		public int compare(StickerCategoryResponse obj1, StickerCategoryResponse obj2) {
			// Ascending by sort order: 3 against 5 gives -2, so the pack with order 3 comes first.
			return obj1.getSortOrder() - obj2.getSortOrder(); 
		}
	}
}
