/*
 * Drives a coin purchase through the real shop screens. Before each test a local backend starts,
 * AsyncTask work runs inline, and registeredUserWithCoins sets up a registered user with 200
 * coins. buy walks from the shop list to the confirmation dialog. HostDownloadManager then holds
 * the pack download until completeAll decides whether it succeeds or fails. The coin balance is
 * always read back from the backend profile, never from local state.
 */
package com.ralveno.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.copytodata.CopytoData;
import com.ralveno.coupons.ApplyCodeRequest;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.request.AppRegisterRequest;
import com.ralveno.response.ShopEntityWrapper;
import com.ralveno.shop.activity.NewShopDetailPackActivity;
import com.ralveno.shop.activity.NewShopHomeActivity;
import com.ralveno.shop.db.ShopDbPersister;
import com.ralveno.shop.provider.FeedContract;
import com.ralveno.shop.response.ProfileResponse;
import com.ralveno.testing.Backend;
import com.ralveno.testing.HostDownloadManager;
import com.ralveno.utils.NetworkUtils;

import backend.BackendServer;

/** Buying a listed pack with coins: shop list, detail, coin debit, download, install, or a refund when the download fails. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostDownloadManager.class)
public class ShopPurchaseTest {

	/**
	 * ShopScreensTest uses the same address and helpers, so both classes share one backend user.
	 */
	static final String EMAIL = "buyer@mail.example";
	private final Context context = RuntimeEnvironment.getApplication();
	private BackendServer server;

	/** A registered user with the coins of a coupon, as after the first-run install. */
	static void registeredUserWithCoins(Context context) throws Exception {
		// Copies the bundled assets the way the first run does, so cached shop files exist under
		// Resources.
		new CopytoData(context).copyAssetFolder(context.getAssets(), "root", context.getFilesDir().getPath());
		// Seeds the shop provider rows from the cached shop file so the list screen and
		// installed() have rows to read.
		new ShopDbPersister(context).PersistRows(new Gson().toJson(new JsonParser<ShopEntityWrapper>()
				.DeSerialize(context.getFilesDir() + "/Resources/shop-details-cached-9.txt", ShopEntityWrapper.class)));
		AppRegisterRequest register = new AppRegisterRequest();
		register.setEmail(EMAIL);
		// Registration and the coupon go straight to the backend synchronously; the coupon's coins
		// give the 200 the tests start from.
		NetworkUtils.NetworkManagerSync(StaticVariables.REGISTER_URL, "post", register);
		ApplyCodeRequest coupon = new ApplyCodeRequest();
		coupon.setEmail(EMAIL);
		coupon.setCode("WELCOME200");
		NetworkUtils.NetworkManagerSync(StaticVariables.APPLY_COUPON, "post", coupon);
		// Marks the user as registered and the first refresh as done, so the screens skip
		// registration and the initial refresh.
		context.getSharedPreferences("Shared_pref_online", 0).edit().putString("RegisteredEmail", EMAIL).putString("GenuineEmail", EMAIL)
				.putBoolean("IsRegistered", true).putString("First_time_refresh", "NO").commit();
		// The host download manager has to be installed after the provider rows exist so downloads
		// can update them.
		HostDownloadManager.installProvider(context);
	}

	static int coins() throws Exception {
		// Asks the backend profile for this address, so the balance reflects each debit or refund
		// the server recorded.
		String reply = NetworkUtils.NetworkManagerSync(NetworkUtils.addParameter(StaticVariables.SHOP_PROFILE_URL, "id", EMAIL), "get", null);
		return new Gson().fromJson(reply, ProfileResponse.class).getProfile().getCoinBalance();
	}

	static void idle() {
		// Runs main-looper tasks posted up to one second ahead, including results the inline
		// AsyncTasks post back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		// AsyncTask background work now runs on the calling thread, so network calls finish before
		// the next test step.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		registeredUserWithCoins(context);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns the "installed" column for the pack; moveToFirst assumes the seeded row exists.
	 */
	private String installed(String packId) {
		try (Cursor row = context.getContentResolver().query(FeedContract.Shop.CONTENT_URI, new String[] { "installed" }, "pack_id = ?",
				new String[] { packId }, null)) {
			row.moveToFirst();
			return row.getString(0);
		}
	}

	private List<String> notifications() {
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			texts.add(n.extras.getString(Notification.EXTRA_TEXT));
		return texts;
	}

	/** From the shop list to the coin debit and the download that follows. */
	private void buy(String packId) {
		// Opens the shop list and lets its load finish before reading the rows.
		NewShopHomeActivity home = Robolectric.buildActivity(NewShopHomeActivity.class).setup().get();
		idle();
		LinearLayout list = home.findViewById(R.id.newshop_scroll_layout);
		// The list is expected to show three packs.
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			View title = list.getChildAt(i).findViewById(R.id.newshop_overlaytext);
			// Each row's title carries its pack id as a tag, and a click on the matching title
			// opens that pack's detail screen.
			if (packId.equals(title.getTag(R.string.packId)))
				title.performClick();
		}
		// The detail screen is started for a result, so the started intent is taken from the
		// shadow and launched by hand.
		Intent detail = shadowOf(home).getNextStartedActivityForResult().intent;
		NewShopDetailPackActivity pack = Robolectric.buildActivity(NewShopDetailPackActivity.class, detail).setup().get();
		pack.findViewById(R.id.newshop_purchase).performClick();
		idle();
		// Confirms the coin debit in the latest dialog; the download is queued after this step.
		ShadowDialog.getLatestDialog().findViewById(R.id.alertOK).performClick();
		idle();
	}

	@Test
	public void aPackBoughtWithCoinsIsDownloadedAndInstalled() throws Exception {
		buy("halloween");
		// 200 - 150 = 50, the coin price the backend charges for this pack.
		assertEquals(150, coins());
		// The row stays in PROGRESS until the held download is completed.
		assertEquals("PROGRESS", installed("halloween"));
		// false completes the held downloads successfully; the next test passes true to make them
		// fail.
		HostDownloadManager.completeAll(context, false);
		assertEquals("YES", installed("halloween"));
		assertTrue(new File(context.getFilesDir(), "Workspace/Overlay/Halloween/Halloween2/pack.xml").exists());
		assertTrue(notifications().contains("Install Successful."));
	}

	@Test
	public void aFailedDownloadGivesTheCoinsBack() throws Exception {
		buy("halloween");
		// A failed download has to refund the coins, giving back the full 200, and reset the row
		// to NO.
		HostDownloadManager.completeAll(context, true);
		idle();
		assertEquals(200, coins());
		assertEquals("NO", installed("halloween"));
		assertTrue(notifications().contains("Install Failure."));
	}
}
