/*
 * Opens each of the shop's other screens with the intent its caller would use and checks what the
 * user sees and what the backend records. Before each test a local backend starts, AsyncTask work
 * runs inline, and the registered 200-coin user from ShopPurchaseTest is set up. Balances are read
 * through ShopPurchaseTest.coins, and result() checks that a picker closed with RESULT_OK before
 * returning its reply intent.
 */
package com.ralveno.shop;

import static com.ralveno.shop.ShopPurchaseTest.EMAIL;
import static com.ralveno.shop.ShopPurchaseTest.coins;
import static com.ralveno.shop.ShopPurchaseTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralveno.activity.ReferActivity;
import com.ralveno.activity.RegisterActivity;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.coupons.CouponActivity;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.request.AppRegisterRequest;
import com.ralveno.response.ReferralResponse;
import com.ralveno.response.StickerCategoryResponse;
import com.ralveno.response.StickerListResponse;
import com.ralveno.service.AppRegisterService;
import com.ralveno.shop.activity.AdRemoverActivity;
import com.ralveno.shop.activity.CoinPurchaseActivityTapJoy;
import com.ralveno.shop.activity.DynamicOverlayActivity;
import com.ralveno.shop.activity.DynamicPackActivity;
import com.ralveno.shop.fragment.ViewPagerNotificationFragment;
import com.ralveno.testing.Backend;
import com.ralveno.utils.NetworkUtils;

import backend.BackendServer;

/** The shop's other screens, each started as its caller starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The screens under test read and write these preferences; several tests seed them or assert
	 * on them.
	 */
	private final SharedPreferences online = context.getSharedPreferences("Shared_pref_online", 0);
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShopPurchaseTest.registeredUserWithCoins(context);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Intent result(Activity activity) {
		// The picker must have called finish with RESULT_OK; the result intent carries the chosen
		// file path.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void stickerPickerReturnsAFreeStickerAndUnlocksAPaidCategoryWithCoins() throws Exception {
		String cache = context.getFilesDir() + "/Resources/sticker-data-cached-9.txt";
		// Removing the sticker cache makes the picker fetch the category list from the backend.
		new File(cache).delete();
		Intent start = new Intent(context, DynamicPackActivity.class).putExtra("DynamicItem", "stickers");
		DynamicPackActivity picker = Robolectric.buildActivity(DynamicPackActivity.class, start).setup().get();
		idle();
		LinearLayout tray = picker.findViewById(R.id.quotes_scrollView_linearLayout);
		// Two categories, free first and paid second.
		assertEquals(2, tray.getChildCount());
		assertEquals(2, ((ViewGroup) tray.getChildAt(1)).getChildCount()); // the paid category's icon and its lock
		GridView grid = picker.findViewById(R.id.quotes_gridview);
		// Clicks the first sticker of the free category shown on open; a free pick skips any
		// payment dialog.
		grid.performItemClick(null, 0, 0);
		idle();
		File sticker = new File(result(picker).getStringExtra("tempDynamicItem"));
		assertTrue(sticker.isFile());
		// The picked sticker is written into the app's cache directory.
		assertEquals(context.getCacheDir(), sticker.getParentFile());

		// A fresh picker with the same intent is used to open the paid category, whose item click
		// brings up the purchase dialog.
		picker = Robolectric.buildActivity(DynamicPackActivity.class, start).setup().get();
		((LinearLayout) picker.findViewById(R.id.quotes_scrollView_linearLayout)).getChildAt(1).performClick();
		((GridView) picker.findViewById(R.id.quotes_gridview)).performItemClick(null, 0, 0);
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.alertOK).performClick();
		idle();
		// 200 - 180 = 20, the price of unlocking the paid category.
		assertEquals(180, coins());
		// After the unlock every cached category has value "0"; the category name serves as the
		// failure message.
		for (StickerCategoryResponse category : new JsonParser<StickerListResponse>().DeSerialize(cache, StickerListResponse.class).getStickerCategoryList())
			assertEquals(category.getName(), "0", category.getValue());
	}

	@Test
	public void overlayPickerReturnsAFreeOverlay() {
		DynamicOverlayActivity picker = Robolectric.buildActivity(DynamicOverlayActivity.class).setup().get();
		idle();
		((GridView) picker.findViewById(R.id.overlay_gridview)).performItemClick(null, 0, 0);
		idle();
		assertTrue(new File(result(picker).getStringExtra("tempOverlayItem")).isFile());
	}

	@Test
	public void anOfflineRefreshKeepsTheCachedOverlays() throws Exception {
		// A first start while online fills the overlay cache that the offline start below falls
		// back on.
		Robolectric.buildActivity(DynamicOverlayActivity.class).setup();
		idle();
		server.stop();
		// Resetting the last refresh time to 0 makes the next start attempt a refresh, which fails
		// with the server stopped.
		online.edit().putLong("lastDynamicRefreshTime", 0).commit();
		DynamicOverlayActivity picker = Robolectric.buildActivity(DynamicOverlayActivity.class).setup().get();
		idle();
		// Dismissing the error dialog must leave the picker open and showing the cached overlays.
		ShadowDialog.getLatestDialog().findViewById(R.id.alertOK).performClick();
		assertFalse(picker.isFinishing());
		assertTrue(((GridView) picker.findViewById(R.id.overlay_gridview)).getAdapter().getCount() > 0);
		// Restarts the backend so tearDown has a running server to stop.
		server = Backend.start();
	}

	@Test
	public void coinShopListsTheFourCoinPacksAndAPurchaseEndsUnpaid() throws Exception {
		// The coinTypePaid extra opens the paid coin list.
		Intent start = new Intent(context, CoinPurchaseActivityTapJoy.class).putExtra("coinType", "coinTypePaid");
		CoinPurchaseActivityTapJoy shop = Robolectric.buildActivity(CoinPurchaseActivityTapJoy.class, start).setup().get();
		idle();
		ListView list = shop.findViewById(R.id.listview_coins);
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		idle();
		// The purchase does not complete under test, so the balance stays at 200.
		assertEquals(200, coins());
	}

	@Test
	public void adRemovalEndsUnpaid() {
		AdRemoverActivity remover = Robolectric.buildActivity(AdRemoverActivity.class).setup().get();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.alertOK).performClick();
		idle();
		// With the purchase unpaid, the ad-removal flag stays false and the screen stays alive.
		assertFalse(online.getBoolean("addRemoved", false));
		assertFalse(remover.isDestroyed());
	}

	@Test
	public void aReferralCodeIsAppliedAndCounted() throws Exception {
		// A second user is registered directly on the backend so there is a referral code from
		// someone else to apply.
		AppRegisterRequest friend = new AppRegisterRequest();
		friend.setEmail("friend@mail.example");
		NetworkUtils.NetworkManagerSync(StaticVariables.REGISTER_URL, "post", friend);
		String details = NetworkUtils.NetworkManagerSync(NetworkUtils.addParameter(StaticVariables.REFERRAL_URL, "email", "friend@mail.example"), "get", null);
		String friendsCode = new Gson().fromJson(details, ReferralResponse.class).getMyReferralCode();

		ReferActivity refer = Robolectric.buildActivity(ReferActivity.class).setup().get();
		idle();
		// The screen shows the current user's own five-character code.
		assertEquals(5, ((TextView) refer.findViewById(R.id.mycode_value)).getText().length());
		for (int label : new int[] { R.id.refer_description, R.id.mycode_title, R.id.count_title, R.id.entercode_title })
			assertTrue(((TextView) refer.findViewById(label)).getText().length() > 0);
		((EditText) refer.findViewById(R.id.entercode_edittext)).setText(friendsCode);
		// ApplyCode is called directly with a null view and reads the code from the text field.
		refer.ApplyCode(null);
		idle();
		assertEquals("Code applied successfuly", ShadowToast.getTextOfLatestToast());
		details = NetworkUtils.NetworkManagerSync(NetworkUtils.addParameter(StaticVariables.REFERRAL_URL, "email", "friend@mail.example"), "get", null);
		assertEquals(1, new Gson().fromJson(details, ReferralResponse.class).getReferredCount());
		// 200 + 50 = 250: applying the code credits this user and raises the friend's referred
		// count to 1.
		assertEquals(250, coins());

		// The same code a second time is refused with a toast instead of crediting again.
		refer.ApplyCode(null);
		idle();
		assertEquals("You have used the code already.", ShadowToast.getTextOfLatestToast());

		// An address the backend never registered makes the request fail, and the generic error
		// toast is shown.
		online.edit().putString("RegisteredEmail", "stranger@mail.example").commit();
		refer.ApplyCode(null);
		idle();
		assertEquals("Some Error occured", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNotificationPageKeepsItsTextWhenItsScreenIsMadeAgain() {
		// A bare FragmentActivity hosts the page so only the fragment's own state handling is
		// tested.
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		ViewPagerNotificationFragment page = new ViewPagerNotificationFragment(StaticVariables.getBaseUrl() + "/images/Camera_Hats_icon.png", "New stickers", "shop", context);
		screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		// Recreate destroys and rebuilds the activity; the fragment must restore its text
		// afterwards.
		screen.recreate();
		assertEquals("New stickers", ((TextView) screen.get().findViewById(R.id.textview_notification)).getText().toString());
	}

	@Test
	public void aCouponIsApplied() throws Exception {
		CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class).setup().get();
		idle();
		((EditText) coupon.findViewById(R.id.coupon_edittext)).setText("NOADS");
		// The coupon code is read from the text field; the view argument may be null.
		coupon.ApplyCode(null);
		idle();
		assertEquals("Ads removed and 1500 coins added", ((TextView) coupon.findViewById(R.id.coupon_status_details)).getText().toString());
		// 200 + 1500 = 1700, the coins this coupon adds on top of the starting balance.
		assertEquals(1700, coins());
		assertTrue(online.getBoolean("interstitialAdRemoved", false));
	}

	@Test
	public void registrationStoresTheEmailAndRegistersIt() {
		// Clearing the preferences makes the screen treat the user as unregistered.
		online.edit().clear().commit();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.TNCtext).performClick();
		// The terms link loads the bundled terms page into a web view added under this id.
		assertEquals("file:///android_asset/tnc.html", shadowOf((android.webkit.WebView) register.findViewById(129837)).getLastLoadedUrl());
		// Clicking the view with this id closes the terms view while the registration screen stays
		// open.
		register.findViewById(1287341).performClick();
		assertFalse(register.isFinishing());
		assertEquals(null, register.findViewById(129837));
		((EditText) register.findViewById(R.id.different_email_address)).setText("new.user@mail.example");
		register.findViewById(R.id.register_start).performClick();
		// Registering stores the typed address as GenuineEmail and starts AppRegisterService.
		assertEquals("new.user@mail.example", online.getString("GenuineEmail", "none"));
		assertEquals(AppRegisterService.class.getName(), shadowOf(register).getNextStartedService().getComponent().getClassName());
		// Robolectric only records the service start, so the service is run by hand to complete
		// registration.
		Robolectric.buildIntentService(AppRegisterService.class).create().handleIntent();
		assertEquals("new.user@mail.example", online.getString("RegisteredEmail", "none"));
	}
}
