/*
 * Holds the app's shared configuration as static members of one class. These include server
 * endpoint URLs built at class load from getBaseUrl, preference, intent and broadcast key strings,
 * cache file names, analytics event names, billing SKUs, and several mutable static fields used as
 * global state. APP_TYPE is the one runtime switch: chaavi, getVungleId and getFacebookAppId each
 * read it at call time to choose a value, so reassigning it changes their later results. The final
 * URL constants, by contrast, are fixed once the class initializes.
 */
package com.ralveno.constants;

import android.content.Context;
import android.net.Uri;

import com.ralveno.utils.Base64;
import com.ralveno.utils.Base64DecoderException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class StaticVariables {
	/**
	 * Compile-time switch read by getBaseUrl and getBlobBaseUrl; when true, both return
	 * BASE_URL_LOCAL instead of their remote bases, and the endpoint constants below take that
	 * value during static initialization.
	 */
	public static final boolean IS_LOCAL = false;
	public static final String BASE_URL_DEV_9 = "http://server-9.example";
	public static final String BASE_URL_DEV_3 = "http://server-3.example";
	public static final String BASE_URL_LOCAL = "http://192.168.0.10:8888";

	/**
	 * Each endpoint here is concatenated once, when the class initializes, from getBaseUrl plus a
	 * path; with IS_LOCAL false, REGISTER_URL becomes BASE_URL_DEV_3 followed by /register, and
	 * being final it cannot be redirected later.
	 */
	public static final String REGISTER_URL = getBaseUrl() + "/register";
	public static final String RETURNED_USER_URL = getBaseUrl() + "/returningUser";
	public static final String NOTIFICATION_URL = getBaseUrl() + "/getNotifications";
	public static final String SHOP_PROFILE_URL = getBaseUrl() + "/profile";
	public static final String SHOP_COIN_UPDATE_URL = getBaseUrl() + "/coinUpdate";
	public static final String SHOP_UPDATE_PROFILE_URL = getBaseUrl() + "/updateProfile";
	public static final String SHOP_REMOVE_ADD = getBaseUrl() + "/removeAdd";
	public static final String FEEDBACK_URL = getBaseUrl() + "/feedback";
	public static final String REFERRAL_URL = getBaseUrl() + "/getReferralDetails";
	public static final String APPLY_REFERRAL_CODE_URL = getBaseUrl()
			+ "/applyReferralCode";
	public static final String APPLY_COUPON = getBaseUrl() + "/applyCoupon";
	/**
	 * Unlike the endpoints above, this host is not taken from getBaseUrl, and the string ends with
	 * id= so the id value is appended directly after it.
	 */
	public static final String GET_OLD_COINS_URL = "http://coin-server.example/getCoinTransactions?id=";

	public static final String PLAYSTORE_ADDRESS = "https://play.google.com/store/apps/details?id=com.ralveno.camera.photoeditor";
	public static final String PLAYSTORE_ADDRESS_FREE = "https://play.google.com/store/apps/details?id=com.ralveno.camera.photoeditor";
	public static final String PLAYSTORE_TINY_URL = "http://goo.gl/ye9FXV";
	public static final String DYNAMIC_ITEM_TYPE = "DynamicItem";
	public static final String COIN_TRANSACTION_ITEM_VIDEO = "VideoAd";
	public static final String PLUGIN_CONSTANT_RECIEVE_ZIP_PATHS = "zipPaths";
	public static final String PLUGIN_CONSTANT_RECIEVE_VERSION_CODE = "versionCode";
	/**
	 * This key and PLUGIN_CONSTANT_SEND_NOTIFICATION_TITLE hold the same string, so the receive
	 * and send sides use one extra name for the title.
	 */
	public static final String PLUGIN_CONSTANT_RECIEVE_NOTIFIATION_TITLE = "notificationTitle";
	public static final String PLUGIN_CONSTANT_SEND_FAILURE_REASON = "failureReason";
	public static final String PLUGIN_CONSTANT_SEND_NOTIFICATION_TITLE = "notificationTitle";
	public static final String PLUGIN_CONSTANT_SEND_INSTALL_STATUS = "installStatus";
	public static final String PLUGIN_CONSTANT_SEND_APPTYPE = "appType";
	public static final String BROADCAST_ACTION_PLUGIN_INSTALL_STATUS = "com.ralveno.camera.photoeditor.plugin.installstatus";

	public static final String BROADCAST_ACTION_FONT_INSTALL_STATUS = "com.ralveno.camera.photoeditor.font.installStatus";

	/**
	 * Matched ignoring case in getDynamicCacheName to pick the cache file for each dynamic item
	 * type.
	 */
	public static final String DYNAMIC_ITEM_TYPE_CAMERA = "Camera";
	public static final String DYNAMIC_ITEM_TYPE_STICKERS = "stickers";
	public static final String DYNAMIC_ITEM_TYPE_QUOTES = "Quotes";

	public static final String COIN_CODE_FACEBOOK = "Facebook";
	public static final String COIN_CODE_INSTAGRAM = "Instagram";

	public static final String CLAHE_1 = "temp_clahe_1.png";
	public static final String CLAHE_2 = "temp_clahe_2.png";
	public static final String RESULT_NAME = "result.png";
	public static final String RESULT_HD_NAME = "result_hd.png";
	public static final String INPUT_NAME = "input.png";
	public static final String INPUT_HD_NAME = "input_hd.png";
	public static final String TEMP_SINGLE_COLOR = "temp_single_color.png";
	public static final String MASK_NAME = "mask_overlay";

	public static final String CURRENT_APP_VERSION = "currentAppVersion";
	/**
	 * The sticker, camera, quotes and shop names get a -9.txt suffix from getDynamicCacheName and
	 * getShopCacheName, while the profile, update, overlay and referral names already include
	 * .txt.
	 */
	public static final String CACHED_STICKER_NAME = "sticker-data-cached";
	public static final String CACHED_CAMERA_NAME = "camera-data-cached";
	public static final String CACHED_QUOTES_NAME = "quotes-data-cached";
	public static final String CACHED_SHOP_DETAILS = "shop-details-cached";
	public static final String CACHED_PROFILE_NAME = "profile-data-cached.txt";
	public static final String UPDATE_CHECK_CACHE_DATA = "update-data-cached.txt";
	public static final String CACHED_OVERLAY_NAME = "overlay-data-cached.txt";
	public static final String CACHED_REFERRAL_FILE_NAME = "referral-cached.txt";

	public static final String WORKSPACE_FRAGMENT_FOLDER_ADR = "/Workspace";
	public static final String HEADER_FILE_NAME = "FileName";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_FILE_SIZE = "FileSize";
	public static final String KOHLI_SHARED_PREF = "appSharedPref";
	public static final String LAST_REFRESH_SUCCESS = "lastRefreshSuccess";
	public static final String FIRST_TIME_REFRESH = "First_time_refresh";

	/**
	 * In date-pattern syntax the quoted ' ' is a literal space between the date fields and the
	 * time fields.
	 */
	public static final String DATE_FORMAT = "MM/dd/yyyy' 'HH:mm:ss";

	public static final String MAIN_ACTIVITY_SHARED_PREF_NAME = "MainActivityPrefFile";
	public static final String LAST_DYNAMIC_REFRESH_TIME = "lastDynamicRefreshTime";
	public static final String LAST_SHOP_REFRESH_TIME = "lastShopRefreshTime";
	public static final String LAST_OPENED_TIME = "lastOpenedTime";
	public static final String SHARED_PREF_ONLINE = "Shared_pref_online";

	public static final String TAB_POSITION_INTENT = "tabPositionIntent";
	public static final String LOCKED_PACK_ID_TAG = "lockedPackId";
	public static final String PACKID_INTENT = "packIdIntent";
	public static final String SHOP_PACK_ID = "packId";
	public static final String SAVE_FOLDER_NAME = "RalveNo";

	public static final String LAST_SAVED_LOC_TAG = "lastSavedLocation";
	public static final String LAST_SAVED_LOC_PREF = "lastSavedPref";
	public static final String INTENT_IMAGE_TO_SHARE_ADDRESS = "imageToShareAddress";
	public static final String FONTS_DOWNLOADING_LIST = "fontDownloadingList";
	public static final String DOWNLOADED_FONT_ADDRESS = "downloadedFontAddress";
	public static final String FONT_INSTALL_STATUS = "fontInstallStatus";

	public static final String COIN_TYPE_PAID = "coinTypePaid";
	public static final String COIN_TYPE = "coinType";

	public static final String TEMPERORY_OVERLAY_ITEM = "tempOverlayItem";
	public static final String TEMPERORY_DYNAMIC_ITEM = "tempDynamicItem";

	public static final String FOLLOWED_ON_TWITTER = "followedOnTwitter";
	public static final String FOLLOWED_ON_INSTAGRAM = "followedOnInstagram";
	public static final String LIKED_ON_FACEBOOK = "likedOnFacebook";

	public static final String IS_GENUINE = "isGenuine";
	public static final String IS_GENUINE_EMAIL_UPLOADED = "isGenuineEmailUploaded";

	public static final String APP_START_DATE = "appStartDate";

	public static final String REGISTERED_EMAIL = "RegisteredEmail";
	public static final String GENUINE_EMAIL = "GenuineEmail";
	public static final String IS_REGISTERED = "IsRegistered";
	public static final String LAST_NOTIFICATION_DATE = "lastNotificationDate";
	public static final String SERVER_NUMBER = "serverNumber";
	public static final String LAST_UPDATE_POPUP_TIME = "lastOUpdatePopUpTime";

	public static final String OLD_USER = "isOldUser";
	public static final String PLUS_ONE_PLAYSTORE = "plusOneOnPlayStore";
	public static final String REGISTERED_EMAIL_NONE = "none";
	public static final String NUMBER_OF_TIMES_SAVED_CLICKED = "NUMBER_OF_TIMES_SAVED_CLICKED";

	public static final String VIDEO_AD = "videoAd";
	public static final String VIDEO_AD_NOT_AVAILABLE = "notAvailable";
	public static final String VIDEO_AD_AVAILABLE = "available";

	public static final String APPTURBO_UNLOCKED = "appTurboUnlocked";
	public static final String OLD_USER_DIALOG_DISMISSED = "appTurboDialogDissmissed";

	/**
	 * Base64 text that chaavi decodes; which of the paid, free and holik constants it uses depends
	 * on APP_TYPE.
	 */
	public static final String ENCODED_PAID_PUBLIC_KEY = "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUF5aG5rRHgxQll4YlhndUxLdUZXNXNrUStONXkzMWZVeGkrWC95NCtTZDkzTDBVT0pVTjE1VzhtZ2ZjZnoyeHcrU3VoYmRjSmdTano0SElUejBUWmJ1UTdiVXZ2Q1V2aDNRM2dMRG1SREo4VDhNWjIxeUV1TEJab1ByeWdCZVM3T3Jzc1Z1aWViMHJlS2pnckk3Q0J2REdZRjRTWWVjeUhRUVhmWUN1NS9naXl2aEkxbU1iNHlwQlhVbWJITGQ3VnZma1VJM0N2Z3BpZjRyQjFRa3hqSzk3cFNhUHJOa1hxclcxdVJCVldQU2padmRIN2NRL3BpLzZVWWNuUC85VGV2UVh1ODkza0R1WUdLMW1nZEQ4bmw2bDREOEFqd0IzcUdjU0ZCWC82VDFyakNSL1F0bm1URnFiNEViYWpzc2c2OVgrd1dmME8wYmV1cXlDaUE5bjRLa3dJREFRQUI=";

	public static final String ENCODED_FREE_PUBLIC_KEY = "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFxbnJGODJDL3VzKzZrRStNb1JuL0kwdW8xaUtDc1VLMzQyUm5wTzcwcnN1SW5mSVFpc3VRNWlCRlE1bXNEeGUrR043Vi9IZFVjOXNETUpyczJ6aHMweE0xbTk2UTFUZ2xJdDdrUE9tSit1TE5yeEN1eVNMRUVZUjRFNTN5TEg0WUY5QXhncmt5WUVzbzNqUlltY1JlQmpiOUpZT3MzaE1Wb0RrdERCL1BMTjUvb3YyM1kybTZxWm52RU9DWVNDakx4WmIyeWJJV1FlVTRGblI2VWZVdUJqcmZhZGdlVmFlMXFsWUxnS01yRHJxcDQwdnQyd2RKZkY5NGtqL0FKSjdXaGEwUUR2YjFBY1VYRTUwQVd0YlhRZyt3OXpwNWx6QmxzakkybXVBVWtRUVRLdktWYjVGLzRhd1NMbVp0RDE4S3N0Q2Z6SzlpODN4SXl6WVVGcGhqbVFJREFRQUI=";

	public static final String ENCODED_HOLIK_PUBLIC_KEY = "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFsRXBMaEtVWTlSR2tlOVg0cGlsNk0zZzRyZFk3VnlqVExsU1BtR1V3a1IwcnQ0allyd0UrRlBZaU9weE5JL25UM0kxWDZkVXZoZU9oN3dFcDJneTUveVJ0aFlFbzFkeENqMHlLYjZzWEpIMm00bWNkSjZFeHFTYjJ3UGtiU3l2dk5QUW1VRm5PU204a0M4ak1wektpdU5manNGVFpHMFlITUx4Y2RBS2xoOHZ4VjJ4ODFQZ2psWEE0ZXc0dU9GRjNpeE1jYmtFallIc0tYZnRzbXlRd2Q5eVZRREp5WUhOZ0grOG8yUyt6M0ZIbDRkY3p4eXZRSTJNWWRQM2xpbUtOUmlJc0tiYThZN1dnVTE5VVNSNWFTQjN1aldpbVFObkFQcS9uYnpmRVZLQmJ2NXk4cG1TcXMxNytUTUhwYnNYbG9KYkNZZ09vVHZpc3N1cUp1UFdnbHdJREFRQUI=";

	public static final String INTERSTITIAL_AD_COUNTER = "interstitialAdCounter";
	public static final String INTERSTITIAL_ADD_REMOVED = "interstitialAdRemoved";
	public static final String ADD_REMOVED = "addRemoved";

	public static final int INTERSTITIAL_AD_INTERVAL = 2;

	public static final String FACEBOOK_EVENT_CAMERA_ONCREATE = "cameraOncreate";
	public static final String FACEBOOK_EVENT_EDIT_ONCREATE = "editOncreate";
	public static final String FACEBOOK_EVENT_COINS_ONCREATE = "coinsOncreate";
	public static final String FACEBOOK_EVENT_SHOP_ONCREATE = "shopOncreate";
	public static final String FACEBOOK_EVENT_MAINACTIVITY_ONCREATE = "mainActivityOncreate";
	public static final String FACEBOOK_EVENT_DETAILPACK_ONCREATE = "detailPackOncreate";

	public static final String FACEBOOK_EVENT_COIN_PURCHASE_SUCCESS = "coinPurchaseSuccess";
	public static final String FACEBOOK_EVENT_COIN_PURCHASE_FAILURE = "coinPurchaseFailure";

	public static final String FACEBOOK_EVENT_ADREMOVER_PURCHASE_INITIATED = "adRemoverPurchaseInitiated";
	public static final String FACEBOOK_EVENT_ADREMOVER_PURCHASE_SUCCESS = "adRemoverPurchaseSuccess";
	public static final String FACEBOOK_EVENT_ADREMOVER_PURCHASE_FAILURE = "adRemoverPurchaseFailure";
	public static final String FACEBOOK_EVENT_ADREMOVER_INITIATED = "adRemoverInitiated";

	public static final String FACEBOOK_EVENT_NEW_PHOTO_SELECTED = "newPhotoSelected";

	public static final String FACEBOOK_EVENT_PLUSONE = "plusOneClicked";

	/**
	 * Mutable shared state: these statics are neither final nor synchronized, so a write from
	 * anywhere changes what every reader sees, and they hold null or 0 until assigned.
	 */
	public static Uri imageUri = null;
	public static int Camera_Rotation = 0;

	/**
	 * Mutable switch, read ignoring case by chaavi and getVungleId but with case-sensitive equals
	 * by getFacebookAppId; the trailing comment lists the three values those methods recognise.
	 */
	public static String APP_TYPE = "free"; // "holik", "paid", "free";
	public static final String VUNGLE_ID_RALVENO_PRO = "YOUR_VUNGLE_APP_ID_PAID";
	public static final String VUNGLE_ID_HOLIK = "YOUR_VUNGLE_APP_ID_HOLIK";
	public static final String VUNGLE_ID_RALVENO = "YOUR_VUNGLE_APP_ID_FREE";

	public static final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
	public static final String ADCOLONY_ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

	public static String folderAddress = null;
	public static String xmlFileAddress = null;

	/**
	 * Start at 0, so a reader that runs before these are assigned sees zero dimensions.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int adViewHeight = 0;

	public static float scaleDownFactor = 1f;

	public static int seekbar_type = 0;

	/**
	 * Built once by getSkuList during static initialization; it is an ArrayList, so the final
	 * field does not stop its contents from being changed.
	 */
	public static final List<String> SKU_LIST = getSkuList();
	public static String ARTISTIC_ADDRESS = "/Live/FXLive";

	/**
	 * Not final, so these maximum sizes can be reassigned at runtime; the upper limit starts 500
	 * above the other three.
	 */
	public static int MAX_STICKER_SAVE_SIZE = 2000;
	public static int MAX_UTILS_SAVE_SIZE = 2000;
	public static int MAX_CAMERA_SAVE_SIZE_HD = 2000;
	public static int MAX_CAMERA_SAVE_SIZE_UPPER_LIMIT = 2500;

	/**
	 * Chooses the base for every endpoint constant above: BASE_URL_LOCAL when IS_LOCAL is true,
	 * otherwise BASE_URL_DEV_3.
	 */
	public static String getBaseUrl() {
		if (IS_LOCAL)
			return BASE_URL_LOCAL;
		else
			return BASE_URL_DEV_3;
	}

	/**
	 * Same choice as getBaseUrl but with BASE_URL_DEV_9 as the remote base, feeding
	 * getShopRefreshUrl and getStickerUrl.
	 */
	public static String getBlobBaseUrl(Context mContext) {
		if (IS_LOCAL)
			return BASE_URL_LOCAL;
		else
			return BASE_URL_DEV_9;
	}

	/**
	 * Built on each call rather than stored, giving BASE_URL_DEV_9 followed by /shopRefresh when
	 * IS_LOCAL is false.
	 */
	public static String getShopRefreshUrl(Context mContext) {
		return getBlobBaseUrl(mContext) + "/shopRefresh";
	}

	public static String getStickerUrl(Context mContext) {
		return getBlobBaseUrl(mContext) + "/getStickers";
	}

	/**
	 * Maps a dynamic item type, compared ignoring case, to its cache file name: "STICKERS" gives
	 * sticker-data-cached-9.txt, "quotes" gives quotes-data-cached-9.txt, and any other text gives
	 * null, which the caller must handle. A null url throws NullPointerException because
	 * equalsIgnoreCase is called on it.
	 */
	public static String getDynamicCacheName(String url, Context mContext) {
		if (url.equalsIgnoreCase(DYNAMIC_ITEM_TYPE_STICKERS))
			return CACHED_STICKER_NAME + "-9.txt";
		else if (url.equalsIgnoreCase(DYNAMIC_ITEM_TYPE_QUOTES))
			return CACHED_QUOTES_NAME + "-9.txt";
		else if (url.equalsIgnoreCase(DYNAMIC_ITEM_TYPE_CAMERA))
			return CACHED_CAMERA_NAME + "-9.txt";
		else
			return null;
	}

	/**
	 * Always returns shop-details-cached-9.txt, whatever context is passed.
	 */
	public static String getShopCacheName(Context mContext) {
		return CACHED_SHOP_DETAILS + "-9.txt";
	}

	/**
	 * Creates a new list on every call holding the four coin SKUs in ascending order of coin
	 * count; SKU_LIST keeps the list made at class load.
	 */
	public static List<String> getSkuList() {
		List<String> skuList = new ArrayList<String>();
		skuList.add("100_coins");
		skuList.add("200_coins");
		skuList.add("600_coins");
		skuList.add("1300_coins");
		return skuList;
	}

	/**
	 * Picks the encoded constant matching APP_TYPE, compared ignoring case, Base64-decodes it and
	 * returns the bytes as a UTF-8 string. If decoding throws, the stack trace is printed and the
	 * later checks run, but APP_TYPE cannot match them as well, so null is returned. An APP_TYPE
	 * other than paid, free or holik also yields null, and a null APP_TYPE throws
	 * NullPointerException.
	 */
	public static String chaavi() {
		String konsi = StaticVariables.APP_TYPE;
		if (konsi.equalsIgnoreCase("paid")) {
			try {
				return new String(Base64.decode(ENCODED_PAID_PUBLIC_KEY.getBytes()), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (Base64DecoderException e2) {
				e2.printStackTrace();
			}
		}
		if (konsi.equalsIgnoreCase("free")) {
			try {
				return new String(Base64.decode(ENCODED_FREE_PUBLIC_KEY.getBytes()), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (Base64DecoderException e2) {
				e2.printStackTrace();
			}
		}
		if (konsi.equalsIgnoreCase("holik")) {
			try {
				return new String(Base64.decode(ENCODED_HOLIK_PUBLIC_KEY.getBytes()), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (Base64DecoderException e2) {
				e2.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Nested conditional with the same three-way mapping as chaavi: paid, free and holik, ignoring
	 * case, each give their matching Vungle id, and any other value gives null.
	 */
	public static String getVungleId() {
		String packageType = StaticVariables.APP_TYPE;
		return packageType.equalsIgnoreCase("paid") ? VUNGLE_ID_RALVENO_PRO
				: packageType.equalsIgnoreCase("free") ? VUNGLE_ID_RALVENO : packageType
						.equalsIgnoreCase("holik") ? VUNGLE_ID_HOLIK : null;
	}

	/**
	 * Compares with case-sensitive equals, so only exactly "free" gets the free id, while "Free",
	 * "paid" and "holik" all get the other id.
	 */
	public static String getFacebookAppId() {
		return APP_TYPE.equals("free") ? "YOUR_FACEBOOK_APP_ID_FREE" : "YOUR_FACEBOOK_APP_ID";
	}

}
