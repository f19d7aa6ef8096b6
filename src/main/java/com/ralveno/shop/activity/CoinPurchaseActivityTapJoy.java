/*
 * Runs a coin shop screen that sells coin packs through the in-app billing helper and offers
 * free-coin actions. On creation it either opens registration for an unregistered user or fetches
 * their profile, then sets up billing and queries inventory for the configured SKUs. A list click
 * starts a purchase, and a verified purchase is consumed and then passed with a
 * ProfileRecievedListner to ShopUtils.updateProfile. That listener also receives every direct
 * profile fetch; it caches the parsed profile and redraws the screen through populateUI. Screen
 * size is shared through StaticVariables: onResume and onActivityResult write it, and the layout
 * and dialog code read it.
 */
package com.ralveno.shop.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveno.activity.RegisterActivity;
import com.ralveno.billing.IabHelper;
import com.ralveno.billing.IabResult;
import com.ralveno.billing.Inventory;
import com.ralveno.billing.Purchase;
import com.ralveno.billing.SkuDetails;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.commons.asynctask.AsyncTaskCompleteListener;
import com.ralveno.commons.asynctask.NetworkManager;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.CustomAlertDialogNew;
import com.ralveno.customview.CustomAlertDialogNew.AlertInterface;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.response.CoinUpdateResponse;
import com.ralveno.service.AppRegisterService;
import com.ralveno.service.ShopRefreshService;
import com.ralveno.shop.adapter.CoinsListFreeAdapter;
import com.ralveno.shop.adapter.CoinsListPaidAdapter;
import com.ralveno.shop.response.ProfileResponse;
import com.ralveno.utils.FileUtils;
import com.ralveno.utils.NetworkUtils;
import com.ralveno.utils.ShopUtils;
import com.ralveno.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

public class CoinPurchaseActivityTapJoy extends Activity
{

	private final String	TAG						= "CoinPurchaseActivity";

	/**
	 * SKU ids queried for inventory and scanned in order for owned purchases; the inventory
	 * listener uses each one's index in this list to fetch the purchase it consumes.
	 */
	final List<String>		skuList					= StaticVariables.getSkuList();

	/**
	 * Null until the inventory listener fills it; populateUI passes whatever it currently holds to
	 * the adapter, null included.
	 */
	List<SkuDetails>		skuDetailsList			= null;

	ListView				list;
	IabHelper				mHelper;
	/**
	 * SKU of the latest initiateBuy; the purchase listener consumes a result only when its SKU
	 * equals this.
	 */
	String					initiatedSkuId;
	/**
	 * Random developer payload of the latest initiateBuy; verifyDeveloperPayload compares
	 * purchases against it, so every check fails while it is still null.
	 */
	String					payload;
	String					coinType;
	/**
	 * Single progress dialog owned by setProgressDialog, which closes any previous one before
	 * creating another.
	 */
	ProgressDialog			pdWait;
	final String			app_id					= StaticVariables.getVungleId();
	SharedPreferences		onlinePref;
	CoinUpdateResponse		coinUpdateResponse;
	/**
	 * Latest profile parsed by ProfileRecievedListner; populateUI shows its coin balance when
	 * coinUpdateResponse is null.
	 */
	ProfileResponse			profile;
	/**
	 * Most recent dialog from showCustomAlertDialog; every OK callback dismisses whatever this
	 * field holds at that moment.
	 */
	CustomAlertDialogNew	customAlertDialog;
	/**
	 * Request codes for the free-coin intents; their results pass through onActivityResult, which
	 * offers every result to the billing helper first.
	 */
	private static final int				REQUEST_CODE_LIKE_ON_FACEBOOK=1;
	private static final int				REQUEST_CODE_FOLLOW_ON_INSTAGRAM=2;

	final Runnable			mUpdateResults			= new Runnable()
													{
														public void run()
														{
															updateResultsInUi();
														}
													};

	protected void updateResultsInUi()
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_coins);
		// The helper must exist before startSetup below and before onActivityResult forwards
		// results to it.
		mHelper = new IabHelper(this, StaticVariables.chaavi());
		mHelper.enableDebugLogging(true);
		Bundle extras=getIntent().getExtras();
		if(extras!=null)
		{
			// coinType selects the list adapter in populateUI; without extras it stays null.
			coinType=extras.getString("coinType");
		}
		onlinePref = getSharedPreferences( "Shared_pref_online", Context.MODE_PRIVATE);
		String can =onlinePref.getString("RegisteredEmail","none");

		boolean deviceIsFamiliar = false;
		// A missing stored email means the user is not registered, so the register screen opens
		// instead of a profile fetch; its return goes through onActivityResult, which redraws the
		// screen.
		if (can.equals("none"))
		{
			Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
			startActivityForResult(intent, 1);
		}
		else
		{
			deviceIsFamiliar=true;
		}

		if (deviceIsFamiliar)
		{
			// Fetch the profile by registered email; ProfileRecievedListner parses and caches the
			// reply and then redraws.
			String id = onlinePref.getString("RegisteredEmail","none");
			String url = NetworkUtils.addParameter(StaticVariables.SHOP_PROFILE_URL, "id", id);
			NetworkManager NetworkManager = new NetworkManager(null, "get", new ProfileRecievedListner(), null);
			NetworkManager.execute(url);
		}

		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				// A setup failure shows an error with finishTag false, so the activity stays open
				// without billing.
				if (!result.isSuccess())
				{
					complain("Error","Problem setting up in-app billing: " + result, false);
					return;
				}
				// Each billing callback checks mHelper for null before using it and returns
				// quietly if it is null.
				if (mHelper == null)
					return;
				Log.d(TAG, "Setup finished Quering Inventory");
				// Query with details for every SKU in skuList; the result reaches
				// mGotInventoryListener.
				mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
			}
		});
		// Draw at once with whatever data is present; the profile and inventory callbacks redraw
		// once their data arrives.
		populateUI();
	}

	@Override
	protected void onResume()
	{
		// Cache the real screen size in StaticVariables; populateUI sizes views from it and
		// showCustomAlertDialog passes it to every dialog.
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager	wind = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display			disp = wind.getDefaultDisplay();
		disp.getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels;
		int screenHeight = outMetrics.heightPixels;
		StaticVariables.screenWidth = screenWidth;
		StaticVariables.screenHeight = screenHeight;

		SharedPreferences sync = this.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
		/****** sync the available coins ************/
		long lastSyncTime = sync.getLong("lastShopRefreshTime", 0);
		String isFirstTimeRefresh=sync.getString("First_time_refresh", "YES");
		// refresh on first run or when the last refresh is older than 15 minutes
		if (isFirstTimeRefresh.equals("YES") || (System.currentTimeMillis() - lastSyncTime) > 900000L)
		{
		// Start the refresh only when no instance is running, so a running service is not started
		// again.
		if(!isMyServiceRunning(ShopRefreshService.class))
		{
		Intent i = new Intent(getApplicationContext(), ShopRefreshService.class);
		startService(i);
		}
		}
		
		// Keep starting AppRegisterService until the isGenuineEmailUploaded flag becomes true,
		// again only if it is not already running.
		if(!sync.getBoolean("isGenuineEmailUploaded", false) && !isMyServiceRunning(AppRegisterService.class))
		{
			  Intent k = new Intent(getApplicationContext(),AppRegisterService.class);
              startService(k);
		}
		super.onResume();
	}
	
	/**
	 * Scans all running services and matches on the fully qualified class name; returns false when
	 * none matches.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	  // Screen size is refreshed here as well, since Android delivers results before onResume
	  // runs.
	  DisplayMetrics outMetrics = new DisplayMetrics();
	  WindowManager wind = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	  Display disp = wind.getDefaultDisplay();
	  disp.getMetrics(outMetrics);
	  int screenWidth = outMetrics.widthPixels;
	  int screenHeight = outMetrics.heightPixels;
	  StaticVariables.screenWidth = screenWidth;
	  StaticVariables.screenHeight = screenHeight;
	
			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data))
			{
				// not handled by the billing helper
				super.onActivityResult(requestCode, resultCode, data);
			}
			// Redraw after any result, including a return from the register screen or a free-coin
			// intent.
			populateUI();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Handles the inventory query started after billing setup. It fills skuDetailsList, then
	 * consumes the first owned SKU whose payload verifies and stops, leaving the redraw to the
	 * consume and profile callbacks; if none qualifies it redraws directly.
	 */
	IabHelper.QueryInventoryFinishedListener	mGotInventoryListener	= new IabHelper.QueryInventoryFinishedListener()
																		{
																			public void onQueryInventoryFinished(IabResult result, Inventory inventory)
																			{
																				Log.d(TAG, "Query inventory finished.");
																				// Have we been disposed of in the meantime? If so, quit.
																				if (mHelper == null)
																					return;

																				// Is it a failure?
																				if (result.isFailure())
																				{
																					complain("Error","Failed to query inventory: " + result, false);
																					return;
																				}
																				Log.d(TAG, "Query inventory was successful.");
																				skuDetailsList = new ArrayList<SkuDetails>();
																				skuDetailsList = ShopUtils.getSkuDetailList(inventory);
																				int i = 0;
																				// i follows sku's index, so skuList.get(i) is the
																				// same SKU as sku; an owned purchase at the third
																				// entry is consumed with i = 2.
																				for (String sku : skuList)
																				{
																					Purchase coinPurchase = inventory.getPurchase(sku);
																					if ((coinPurchase != null) && verifyDeveloperPayload(coinPurchase))
																					{
																						Log.d(TAG, "We have Coins. Consuming it.");
																						mHelper.consumeAsync(inventory.getPurchase(skuList.get(i)), mConsumeFinishedListener);
																						return;
																					}
																					i++;
																				}

																				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
																				populateUI();
																			}
																		};

	/**
	 * Runs after a consume from either the inventory scan or a new purchase. On success the
	 * purchase goes to ShopUtils.updateProfile with a ProfileRecievedListner, whose callback
	 * dismisses the consuming dialog and redraws.
	 */
	IabHelper.OnConsumeFinishedListener			mConsumeFinishedListener	= new IabHelper.OnConsumeFinishedListener()
																		{
																			public void onConsumeFinished(Purchase purchase, IabResult result)
																			{
																				Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

																				// if we were disposed of in the meantime, quit.
																				if (mHelper == null)
																					return;

																				// We know this is the Coins sku, since we request Coins
																				// If it's successful, then update the screen coins.
																				if (result.isSuccess())
																				{
																					ShopUtils.updateProfile(purchase, null, 0, null, null, new ProfileRecievedListner(),
																							getApplicationContext());
																				}
																				else
																				{
																					complain("Error","Error while consuming: " + result, false);
																				}
																				Log.d(TAG, "End consumption flow.");
																			}
																		};

	/**
	 * Result of launchPurchaseFlow from initiateBuy. The checks run in order: a billing failure
	 * shows the helper's message, a payload mismatch is reported, and only a purchase of the SKU
	 * just started is consumed; any other SKU is ignored.
	 */
	IabHelper.OnIabPurchaseFinishedListener		mPurchaseFinishedListener	= new IabHelper.OnIabPurchaseFinishedListener()
																		{
																			public void onIabPurchaseFinished(IabResult result, Purchase purchase)
																			{
																				if (mHelper == null)
																					return;
																				if (result.isFailure())
																				{
																					final AlertInterface errorPurchasingCallback = new AlertInterface()
																					{
																						public void onCancelPressed()
																						{
																						}

																						public void onOKPressed()
																						{
																							if (customAlertDialog != null)
																							{
																								customAlertDialog.dismiss();
																							}
																						}
																					};
																					// The cancel button is shown but its callback does
																					// nothing; leftRes 0 means no title icon.
																					showCustomAlertDialog("OK","Cancel", "Purchase Error", result.getMessage(), errorPurchasingCallback, true, 0);
																					return;
																				}
																				if (!verifyDeveloperPayload(purchase))
																				{
																					complain("Error","Error in purchasing. Authenticity verification failed.", false);
																					return;
																				}
																				if (purchase.getSku().equals(initiatedSkuId))
																				{
																					// consume the bought coins so they can be bought again
																					setProgressDialog(true, "consuming");
																					// The dialog opened above stays up until
																					// ProfileRecievedListner closes it after the profile
																					// update.
																					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
																				}
																			}
																		};

	/**
	 * True only when initiateBuy has stored a payload in this instance and the purchase carries
	 * exactly that string; a null payload, as in a newly created activity, makes it false.
	 */
	boolean verifyDeveloperPayload(Purchase p)
	{
		return payload != null && payload.equals(p.getDeveloperPayload());
	}

	/**
	 * With start true it shows a non-cancelable dialog with msg, replacing any open one; false
	 * only dismisses and ignores msg, so callers pass null. Any exception while showing or
	 * dismissing is printed and swallowed.
	 */
	private void setProgressDialog(boolean start, String msg)
	{
		try
		{
			if (start)
			{
				Log.i(TAG, "Starting progress Dialog");
				if (pdWait != null)
				{
					pdWait.dismiss();
					pdWait = null;
				}
				pdWait = new ProgressDialog(this);
				pdWait.setMessage(msg);
				pdWait.setCancelable(false); 
				pdWait.show();
			}
			else
			{
				if (pdWait != null)
				{
					pdWait.dismiss();
					pdWait = null;
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Called repeatedly as data arrives, so each call rebuilds the adapter, click listener and
	 * header layout from the current fields.
	 */
	private void populateUI()
	{
		int screenWidth = StaticVariables.screenWidth;
		int screenHeight = StaticVariables.screenHeight;
		list = (ListView) findViewById(R.id.listview_coins);
		Log.i(TAG,"Coin Type  = "+coinType);
		// Both a null coinType and "coinTypePaid" get the paid adapter; any other value assigns no
		// adapter here.
		if(coinType!=null)
		{
			if(coinType.equals("coinTypePaid"))
				list.setAdapter(new CoinsListPaidAdapter(getApplicationContext(), skuDetailsList));
		}
       else
       {
    	   list.setAdapter(new CoinsListPaidAdapter(getApplicationContext(), skuDetailsList)); 
       }

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					// The paid-adapter cast is tried first; a ClassCastException means the free
					// adapter is set, and the catch block handles the click with it.
					CoinsListPaidAdapter adapter = (CoinsListPaidAdapter) list.getAdapter();
					// Buying needs the GenuineEmail preference; without it the register screen
					// opens instead.
					String email = getSharedPreferences( "Shared_pref_online", Context.MODE_PRIVATE).getString("GenuineEmail","none");
					if (email.equals("none"))
					{
						Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
						startActivityForResult(intent, 1);
					}
					else
						initiateBuy(adapter.getSkuDetailList().get(position).getSku());
					
				}
				catch (ClassCastException clsCastExp)
				{
					CoinsListFreeAdapter adapter = (CoinsListFreeAdapter) list.getAdapter();
					String email = getSharedPreferences( "Shared_pref_online", Context.MODE_PRIVATE).getString("GenuineEmail","none");
					if (email.equals("none"))
					{
						Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
						startActivityForResult(intent, 1);
					}
					else
					initiateFreeCoins(adapter.getItemDetailList().get(position));
				}
			}
		});
		// The header label takes half the width and an eighth of the height; at 1080x1920 that is
		// 540x240 pixels.
		RelativeLayout.LayoutParams paramsheading = new RelativeLayout.LayoutParams((int) (screenWidth * 0.5), (int) (screenHeight / 8));
		paramsheading.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsheading.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		TextView tv = (TextView) findViewById(R.id.textview_my_coins);
		tv.setLayoutParams(paramsheading);
		tv.setText("You have : ");

		// The balance text sits to its right at 30% of the width, 324x240 pixels at 1080x1920.
		RelativeLayout.LayoutParams paramsheading1 = new RelativeLayout.LayoutParams((int) (screenWidth * 0.3), (int) (screenHeight / 8));
		paramsheading1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsheading1.addRule(RelativeLayout.RIGHT_OF, R.id.textview_my_coins);
		tv = (TextView) findViewById(R.id.textview_my_coins_detail);
		tv.setLayoutParams(paramsheading1);
		// Prefer the coinUpdateResponse descriptor, then the profile balance, then a placeholder.
		if(coinUpdateResponse !=null)
			tv.setText(" "+coinUpdateResponse.getDescriptor());
		else
		{
		   if(profile != null)
			   tv.setText(" " + profile.getProfile().getCoinBalance() + "  Coins");
			else
			   tv.setText("  __ Coins");
		}

		// The refresh icon is a square a tenth of the width on each side, 108 pixels at 1080 wide,
		// placed 10 pixels right of the balance text.
		RelativeLayout.LayoutParams paramsheading2 = new RelativeLayout.LayoutParams((int) (screenWidth * 0.1), (int) (screenWidth * 0.1));
		paramsheading2.addRule(RelativeLayout.RIGHT_OF, R.id.textview_my_coins_detail);
		paramsheading2.addRule(RelativeLayout.ALIGN_TOP, R.id.textview_my_coins_detail);
		paramsheading2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.textview_my_coins_detail);
		paramsheading2.setMargins(10, 0, 0, 0);
		ImageView iview = (ImageView) findViewById(R.id.imageview_coins_refresh);
		iview.setLayoutParams(paramsheading2);

		RelativeLayout.LayoutParams paramsheading3 = new RelativeLayout.LayoutParams((int) (screenWidth * 0.4), (int) (screenWidth / 8));
		paramsheading3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsheading3.addRule(RelativeLayout.BELOW, R.id.textview_my_coins);
		paramsheading3.setMargins((int) (screenWidth * 0.05), 0, (int) (screenWidth * 0.05), 0);

		RelativeLayout.LayoutParams paramsheading4 = new RelativeLayout.LayoutParams((int) (screenWidth * 0.4), (int) (screenWidth / 8));
		paramsheading4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsheading4.addRule(RelativeLayout.BELOW, R.id.textview_my_coins);
		paramsheading4.setMargins((int) (screenWidth * 0.05), 0, (int) (screenWidth * 0.05), 0);
	}

	/**
	 * Refetches the profile by registered email; ProfileRecievedListner closes the progress dialog
	 * on any reply, null included.
	 */
	public void RefreshCoins(View v)
	{
		String id = onlinePref.getString("RegisteredEmail","none");
		String url = NetworkUtils.addParameter(StaticVariables.SHOP_PROFILE_URL, "id", id);
		setProgressDialog(true, "Fetching Details...");
		NetworkManager NetworkManager = new NetworkManager(null, "get", new ProfileRecievedListner(), null);
		NetworkManager.execute(url);
	}

	/**
	 * Stores the SKU and a fresh 8-character payload before launching, since the purchase listener
	 * checks both. The flow uses request code 1, and its result returns through onActivityResult
	 * to the helper.
	 */
	public void initiateBuy(String skuId)
	{
		Log.i(TAG, "Initiating Buy.. skuId = " + skuId);
		initiatedSkuId = skuId;
		payload = StringUtils.generateRandomString(8);
		mHelper.launchPurchaseFlow(this, skuId, 1, mPurchaseFinishedListener, payload);
	}

	public String getActiveCurrency()
	{
		// getStringExtra returns null when the ACTIVE_CURRENCY_ID extra is absent.
		String value = getIntent().getStringExtra("ACTIVE_CURRENCY_ID");
		return value;
	}

	public boolean isAppManaged()
	{
		// Defaults to true when the MANAGED extra is absent.
		Boolean value = getIntent().getBooleanExtra("MANAGED", true);
		return value;
	}

	/**
	 * Matches type by substring in independent ifs, so a label holding several keywords runs every
	 * matching branch, and one holding none does nothing.
	 */
	public void initiateFreeCoins(String type)
	{
		if (type.contains("Video"))
			WatchVideo();
		if (type.contains("Facebook"))
		{
			final AlertInterface likeFacebookCallback = new AlertInterface()
			{
				public void onCancelPressed()
				{
				}

				public void onOKPressed()
				{
					if (customAlertDialog != null)
					{
						customAlertDialog.dismiss();
					}
					String facebookID = "100000000000000"; 
					String facebookAppURL = "fb://page/" + facebookID; 
					Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookAppURL));
					facebookAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					// The liked flag is saved and a refresh is started right after the page opens,
					// without waiting for the activity result.
					startActivityForResult(facebookAppIntent,REQUEST_CODE_LIKE_ON_FACEBOOK);
					SharedPreferences.Editor onlineEditor = onlinePref.edit();
					onlineEditor.putBoolean("likedOnFacebook", true);
					onlineEditor.apply();
					if(!isMyServiceRunning(ShopRefreshService.class))
					{
					 Intent k = new Intent(getApplicationContext(),ShopRefreshService.class);
                     startService(k);
					}
				}
			};
			// The Like button runs the callback above; Later does nothing.
			showCustomAlertDialog("Like!","Later", "Like on Facebook", "We will update your coins within 30 mins after you Like", likeFacebookCallback, true, 0);
		}
		if (type.contains("Instagram"))
		{
		    final AlertInterface followInstagramCallback = new AlertInterface()
			{
				public void onCancelPressed()
				{
				}

				public void onOKPressed()
				{
					if (customAlertDialog != null)
					{
						customAlertDialog.dismiss();
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://instagram.com/_u/exampleapp"));
					// setPackage limits the intent to the Instagram app rather than any handler of
					// the link.
					intent.setPackage("com.instagram.android");
					// As with the Facebook branch, the flag is saved and a refresh started as soon
					// as the intent is launched.
					startActivityForResult(intent,REQUEST_CODE_FOLLOW_ON_INSTAGRAM);
					SharedPreferences.Editor onlineEditor = onlinePref.edit();
					onlineEditor.putBoolean("followedOnInstagram", true);
					onlineEditor.apply();
					if(!isMyServiceRunning(ShopRefreshService.class))
					{
					 Intent k = new Intent(getApplicationContext(),ShopRefreshService.class);
                     startService(k);
					}
				}
			};
			showCustomAlertDialog("Follow","Later", "Follow on Instagram","We will update your coins within 30 mins after you follow", followInstagramCallback, true, 0);
		}
		if (type.contains("Twitter"))
		{
			 // Twitter only records the flag; no dialog or intent is involved.
			 SharedPreferences.Editor onlineEditor = onlinePref.edit();
              onlineEditor.putBoolean("followedOnTwitter", true);
               onlineEditor.apply();
		}
	}

	/**
	 * Callback for every profile request in this activity. It always dismisses the progress dialog
	 * first, then parses the JSON into profile, caches it as profile-data-cached.txt in the
	 * resource directory and redraws; null input or a null parse result shows a connection error.
	 */
	public class ProfileRecievedListner implements AsyncTaskCompleteListener<String>
	{
		public void onTaskComplete(String jsonString)
		{
			setProgressDialog(false, null);
			if (jsonString != null)
			{
				try
				{
					JsonParser<ProfileResponse> fetchParser = new JsonParser<ProfileResponse>();
					profile = fetchParser.FromJson(jsonString, ProfileResponse.class);
					if (profile != null)
					{
						// Cache the profile in a file.
						String filepath = FileUtils.GetResourceDir(getApplicationContext()) + "profile-data-cached.txt";
						JsonParser<ProfileResponse> parser = new JsonParser<ProfileResponse>();
						parser.Serialize(profile, filepath);
						populateUI();
					}
					else{		
						complain("Error","Problem Connecting internet.", false);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (HDException e) {
					e.printStackTrace();
					// If FromJson throws, the assignment never happens, so profile keeps its
					// previous value and only a toast is shown.
					Toast.makeText(getApplicationContext(), "error while Parsing data", Toast.LENGTH_SHORT).show();
				}
			}
			else{
				try {
					complain("Error","Problem Connecting internet.", false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows an error dialog with the cancel button hidden. With finishTag true either button
	 * closes the activity; with false, OK only dismisses. Every call in this class passes false.
	 */
	private void complain(String titleString,String message, final boolean finishTag)
	{
		final AlertInterface errorPurchasingCallback = new AlertInterface()
		{
			public void onCancelPressed()
			{
				if(finishTag)
					finish();
			}

			public void onOKPressed()
			{
				if (customAlertDialog != null)
				{
					customAlertDialog.dismiss();
				}
				if(finishTag)
					finish();
			}
		};
		showCustomAlertDialog("OK","Cancel", titleString, message, errorPurchasingCallback, false, 0);
	}

	/**
	 * Builds a new dialog on each call and stores it in customAlertDialog, so OK callbacks dismiss
	 * the latest one; it can be closed by back or by touching outside.
	 */
	private void showCustomAlertDialog(String okString,String cancelString, String title,String message,final AlertInterface mCallback,boolean cancelButtonVisibility,int leftRes)
	{
		customAlertDialog = new CustomAlertDialogNew(this, R.style.Theme_Custom_Dialog);
		customAlertDialog.setCancelable(true);
		customAlertDialog.setCancelButtonVisibility(cancelButtonVisibility);
		customAlertDialog.setCanceledOnTouchOutside(true);
		customAlertDialog.setOkString(okString);
		customAlertDialog.setCancelString(cancelString);
		customAlertDialog.setBgResource(R.drawable.alertdialog_shape);
		customAlertDialog.setScreenWidth(StaticVariables.screenWidth);
		customAlertDialog.setScreenHeight(StaticVariables.screenHeight);
		customAlertDialog.setAlertTitle(title);
		customAlertDialog.setMessage(message);
		customAlertDialog.setmCallback(mCallback);
		
		// leftRes 0 means no title icon; otherwise the drawable is bounded to 25x25 pixels.
		if(leftRes!=0)
		{
			Drawable img = getApplicationContext().getResources().getDrawable(
					leftRes);
			img.setBounds(0, 0, 25, 25);
			customAlertDialog.setTitleLeftDrawable(img);
		}
		// Skipped while the activity is finishing, so no dialog opens on a closing screen.
		if(!isFinishing())
		customAlertDialog.show();
	}
	
	/**
	 * Reloads onlinePref and reads the videoAd key; any value other than "available", including
	 * the default "notAvailable", shows the no-video message.
	 */
	public void WatchVideo()
	{
		onlinePref=getSharedPreferences("Shared_pref_online",MODE_PRIVATE);
		String videoAd=onlinePref.getString("videoAd","notAvailable");
		if(videoAd.equals("available"))
		{
			
		}
		else
		{
			complain("Please Try Later",getString(R.string.no_video_available), false);
		}
	}
}
