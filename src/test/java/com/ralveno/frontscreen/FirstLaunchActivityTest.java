/*
 * Covers the launcher's three start paths and then the main screen. A fresh install unpacks
 * content, fills the shop table and clears the first-launch flag. Too little free storage stops it
 * with a dialog instead. An older stored app version gets the update install, and a current
 * version starts the shop refresh service and opens the main screen. The tests read the launcher's
 * state through the "StartActivity_launcher" and "Shared_pref_online" preferences, the shop
 * content provider and files under the app's files dir; a local backend server runs for each test
 * and is stopped afterwards.
 */
package com.ralveno.frontscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralveno.activity.NoiseRemoverActivity;
import com.ralveno.artisticCamera.CameraWorkspace;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.finalworkspace.MainActivity;
import com.ralveno.finalworkspace.MainScreenActivity;
import com.ralveno.service.ShopRefreshService;
import com.ralveno.shop.activity.NewShopHomeActivity;
import com.ralveno.shop.provider.FeedContract;
import com.ralveno.testing.Backend;

import backend.BackendServer;

/** The launcher: first-run install, update install, normal start; then the main screen's tiles. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences online = context.getSharedPreferences("Shared_pref_online", 0);
	/**
	 * firstTimeLaunch is read with a default of true, so an unset flag counts as a first run.
	 */
	private final SharedPreferences launcher = context.getSharedPreferences("StartActivity_launcher", 0);
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private int shopRows() {
		// Counts shop rows through the content resolver; try-with-resources closes the cursor.
		try (Cursor rows = context.getContentResolver().query(FeedContract.Shop.CONTENT_URI, null, null, null, null)) {
			return rows.getCount();
		}
	}

	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theFirstRunInstallsTheContentThenOpensTheMainScreen() {
		FirstLaunchActivity start = Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
		idle();
		assertEquals("Install Finished", ShadowToast.getTextOfLatestToast());
		assertFalse(launcher.getBoolean("firstTimeLaunch", true));
		assertTrue(new File(context.getFilesDir(), "Workspace/Edit/Crop/pack.xml").exists());
		assertTrue(new File(context.getFilesDir(), "Workspace/Overlay/Quirky/Quirky1/pack.xml").exists());
		assertTrue(new File(context.getFilesDir(), "CameraFrames/CameraFrames/cameraFrame_1_100.png").exists());
		// The downloaded sample zip must be gone from the cache once it has been unpacked.
		assertFalse(new File(context.getCacheDir(), "quirky_sample.zip").exists());
		assertEquals(3, shopRows());
		start.startEditing.performClick();
		assertEquals(MainScreenActivity.class.getName(), next(start));
	}

	/** The dialog, at 360x640 and at 1080x1920, shows dark text on its light background and the whole OK label. */
	@Test
	public void tooLittleSpaceStopsTheInstallWithADialogWhoseOkFinishes() {
		// Gives the data directory 10 blocks of size 1 with a single free block, far too little
		// for the install.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10, 1, 1);
		StaticVariables.screenWidth = StaticVariables.screenHeight = 0; // no screen has measured them on a first run
		// Both screens have the same size in dp but different densities, so the dialog is checked
		// at both pixel sizes.
		for (String screen : new String[] { "w360dp-h640dp-mdpi", "w360dp-h640dp-xxhdpi" }) {
			RuntimeEnvironment.setQualifiers(screen);
			FirstLaunchActivity start = Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
			idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			View root = dialog.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			// The background is sampled 3 pixels in from the right edge at half height, away from
			// any text.
			int background = shot.getPixel(root.getWidth() - 3, root.getHeight() / 2);
			for (int id : new int[] { R.id.alertTitle, R.id.alertMessage, R.id.alertOK }) {
				TextView text = dialog.findViewById(id);
				assertTrue(contrast(text.getCurrentTextColor(), background) > 4.5);
				// A text's laid-out height must fit inside the view less its padding, so no line
				// is cut off.
				assertTrue(text.getLayout().getHeight() <= text.getHeight() - text.getPaddingTop() - text.getPaddingBottom());
			}
			dialog.findViewById(R.id.alertOK).performClick();
			assertTrue(start.isFinishing());
			// The flag stays true after a stopped install, so the next start tries the install
			// again.
			assertTrue(launcher.getBoolean("firstTimeLaunch", true));
		}
	}

	private static double contrast(int a, int b) {
		double la = luminance(a), lb = luminance(b);
		// Ratio of the lighter luminance to the darker, each plus 0.05: black on white gives 1.05
		// / 0.05 = 21, and two equal colours give 1.
		return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
	}

	private static double luminance(int color) {
		double l = 0, weights[] = { 0.2126, 0.7152, 0.0722 };
		int[] channels = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < 3; i++) {
			double c = channels[i] / 255.0;
			// Each channel is scaled to 0–1 and linearised, so 0 maps to 0 and 255 maps to 1, then
			// weighted with green counting most; white totals 1.0.
			l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	@Test
	public void anOlderVersionGetsTheUpdateInstall() {
		launcher.edit().putBoolean("firstTimeLaunch", false).commit();
		// A stored version of 40 triggers the update install, which is expected to store 50.
		online.edit().putInt("currentAppVersion", 40).commit();
		Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
		idle();
		assertEquals(50, online.getInt("currentAppVersion", 0));
		assertEquals("YES", online.getString("First_time_refresh", ""));
		assertTrue(new File(context.getFilesDir(), "Workspace/Frames/Vogue/pack.xml").exists());
		assertTrue(new File(context.getFilesDir(), "Resources/shop-details-cached-9.txt").exists());
		assertEquals(3, shopRows());
	}

	@Test
	public void aLaterStartRefreshesTheShopAndOpensTheMainScreen() {
		launcher.edit().putBoolean("firstTimeLaunch", false).commit();
		// Version 50 is already current, so neither install runs.
		online.edit().putInt("currentAppVersion", 50).commit();
		FirstLaunchActivity start = Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
		assertEquals(ShopRefreshService.class.getName(), shadowOf(start).getNextStartedService().getComponent().getClassName());
		assertEquals(MainScreenActivity.class.getName(), next(start));
		assertTrue(start.isFinishing());
	}

	@Test
	public void theMainScreenTilesOpenTheirScreens() {
		// Runs the first-run install first, so the main screen has its content.
		Robolectric.buildActivity(FirstLaunchActivity.class).setup();
		idle();
		MainScreenActivity home = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		idle();
		home.onIconClicked("Camera");
		assertEquals(CameraWorkspace.class.getName(), next(home));
		home.onIconClicked("Shop");
		assertEquals(NewShopHomeActivity.class.getName(), next(home));

		home.onIconClicked("Noise");
		Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// A result with no data must show the gallery failure toast; the next line expects a
		// second picker to have been started.
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent());
		assertEquals(context.getString(R.string.gallery_failure), ShadowToast.getTextOfLatestToast());
		picker = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/photo.png")));
		Intent noise = shadowOf(home).getNextStartedActivity();
		assertEquals(NoiseRemoverActivity.class.getName(), noise.getComponent().getClassName());
		// The picked URI reaches the next screen as the "imageUri" string extra.
		assertEquals("content://test.gallery/photo.png", noise.getStringExtra("imageUri"));

		home.onIconClicked("Editor");
		picker = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/photo.png")));
		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("content://test.gallery/photo.png", editor.getStringExtra("imageUri"));
	}
}
