/*
 * Runs the registration and shop-refresh IntentServices synchronously under Robolectric against a
 * local backend that starts before each test and stops after it. Input is seeded into the
 * "Shared_pref_online" preferences and the files directory. The tests then check what the services
 * left behind: preference flags, cached JSON files, installed pack files, shop provider rows and
 * posted notifications.
 */
package com.ralveno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ralveno.copytodata.CopytoData;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.response.ShopEntity;
import com.ralveno.response.ShopEntityWrapper;
import com.ralveno.response.StickerListResponse;
import com.ralveno.shop.provider.FeedContract;
import com.ralveno.testing.Backend;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineServicesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The services read their input from these preferences and write their results back into them.
	 */
	private final SharedPreferences online = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void appRegisterServiceRegistersTheGivenEmail() {
		// GenuineEmail is the service's input; on success it is copied to RegisteredEmail and both
		// flags are set.
		online.edit().putString("GenuineEmail", "ana@mail.example").commit();
		Robolectric.buildIntentService(AppRegisterService.class).create().handleIntent();
		assertEquals("ana@mail.example", online.getString("RegisteredEmail", "none"));
		assertTrue(online.getBoolean("IsRegistered", false));
		assertTrue(online.getBoolean("isGenuineEmailUploaded", false));
	}

	@Test
	public void appRegisterServiceWithNoEmailLeavesTheUserUnregistered() {
		// Without a GenuineEmail the service registers nothing, so RegisteredEmail keeps the
		// "none" default.
		Robolectric.buildIntentService(AppRegisterService.class).create().handleIntent();
		assertEquals("none", online.getString("RegisteredEmail", "none"));
		assertFalse(online.getBoolean("IsRegistered", false));
	}

	@Test
	public void shopRefreshFetchesAndInstallsWhatIsNew() throws Exception {
		// as after the first-run install: the shipped caches, and the shop rows persisted from them
		new CopytoData(context).copyAssetFolder(context.getAssets(), "root", context.getFilesDir().getPath());
		// Folder the asset copy fills with the cached shop, sticker and quotes JSON files.
		String resources = context.getFilesDir() + "/Resources/";
		// Parses the cached shop file and re-serializes it so the provider holds one row for each
		// cached pack before the refresh.
		new com.ralveno.shop.db.ShopDbPersister(context).PersistRows(
				new com.google.gson.Gson().toJson(new JsonParser<ShopEntityWrapper>().DeSerialize(resources + "shop-details-cached-9.txt", ShopEntityWrapper.class)));

		// The refresh compares notifications against this stored timestamp; once the refresh ends
		// it has moved to a later value (asserted below).
		online.edit().putString("lastNotificationDate", "2026-11-25 00:00:00+0000").commit();
		Robolectric.buildIntentService(ShopRefreshService.class).create().handleIntent();

		List<String> packs = new ArrayList<String>();
		// Reads the shop cache as it stands after the refresh; it must list four packs, one of
		// which is "vogue".
		for (ShopEntity entity : new JsonParser<ShopEntityWrapper>().DeSerialize(resources + "shop-details-cached-9.txt", ShopEntityWrapper.class).getEntities())
			packs.add(entity.getPackId());
		assertEquals(4, packs.size());
		assertTrue(packs.contains("vogue"));
		// The pack file's presence shows the new pack was downloaded and unpacked, not just
		// listed.
		assertTrue(new File(context.getFilesDir(), "Workspace/Frames/Vogue/pack.xml").exists());
		// Exactly one row for the pack, so the refresh adds no duplicate of an existing row.
		try (Cursor row = context.getContentResolver().query(FeedContract.Shop.CONTENT_URI, null, "pack_id = ?", new String[] { "vogue" }, null)) {
			assertEquals(1, row.getCount());
		}
		// The sticker and quotes caches must each hold two categories after the refresh.
		assertEquals(2, new JsonParser<StickerListResponse>().DeSerialize(resources + "sticker-data-cached-9.txt", StickerListResponse.class)
				.getStickerCategoryList().size());
		assertEquals(2, new JsonParser<StickerListResponse>().DeSerialize(resources + "quotes-data-cached-9.txt", StickerListResponse.class)
				.getStickerCategoryList().size());
		assertTrue(online.getBoolean("lastRefreshSuccess", false));
		assertEquals("2026-12-01 09:00:00+0000", online.getString("lastNotificationDate", ""));
		List<String> texts = new ArrayList<String>();
		// Collects every posted notification text; the list doubles as the failure message so a
		// mismatch shows what was posted.
		for (Notification notification : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			texts.add(notification.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(texts.toString(), texts.contains("We have added 1 new elements in store"));
		assertTrue(texts.toString(), texts.contains("Use WELCOME200 for 200 coins"));
	}
}
