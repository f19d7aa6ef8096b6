/*
 * Runs the whole app in one Robolectric test against the local HTTP backend, with AsyncTask work
 * run inline. Each next screen is found by popping the last intent the current activity started
 * and building that activity from it. The main looper is then idled and the screen drawn to a
 * numbered PNG. The server is stopped in a finally block, so a failing step still stops it.
 */
package com.ralveno;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ralveno.finalworkspace.MainScreenActivity;
import com.ralveno.frontscreen.FirstLaunchActivity;
import com.ralveno.testing.Backend;
import com.ralveno.testing.Gallery;
import com.ralveno.testing.Photos;

import backend.BackendServer;

/**
 * The start run (README): the app from its launcher under Robolectric, with the backend stand-in
 * and the loopback hosts file, through the first-run install to the main screen and each of its
 * tiles, then a second start. Every screen reached is saved under target/screens/.
 * The host's settings are set here: free space on the data partition, a photo in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

	private final Context context = RuntimeEnvironment.getApplication();
	private final File screens = new File("target/screens");
	/**
	 * Numbers each screenshot, so the files sort in the order the screens were reached:
	 * 01-first-run-installed.png, 02-main-screen.png and on.
	 */
	private int shot;

	private static void idle() {
		// Advances the paused main looper three seconds of virtual time, running what was posted
		// or delayed within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = context.getResources().getDisplayMetrics().widthPixels, height = context.getResources().getDisplayMetrics().heightPixels;
		// Measures and lays out the decor view at exactly the display size before drawing it; with
		// the w360dp-h640dp-mdpi qualifiers that is 360 by 640 pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		screens.mkdirs();
		File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}

	/** Starts the activity the given one started last, as the system would, and shows it. */
	private Activity follow(Activity from, String name) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call follows one start;
		// the component's class name picks the activity to build.
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity next = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		screenshot(next, name);
		return next;
	}

	@Test
	public void run() throws Exception {
		BackendServer server = Backend.start();
		try {
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			Gallery.install();
			Photos.writeWorkingPhotos(context);
			Imgcodecs.imwrite(new File(context.getFilesDir(), "photo.png").getPath(), Photos.read(context, "input_hd.png"));

			FirstLaunchActivity launcher = Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
			idle();
			screenshot(launcher, "first-run-installed");
			launcher.OnClickStart();
			MainScreenActivity home = (MainScreenActivity) follow(launcher, "main-screen");

			for (String tile : new String[] { "Shop", "Camera" }) {
				home.onIconClicked(tile);
				follow(home, tile.toLowerCase());
			}
			for (String tile : new String[] { "Noise", "Editor" }) {
				home.onIconClicked(tile);
				// These tiles ask for a picture first: the pending picker request is answered with
				// RESULT_OK and the gallery URI, and only then is the started screen followed.
				Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
				shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/photo.png")));
				follow(home, tile.toLowerCase());
			}

			launcher = Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
			idle();
			follow(launcher, "second-start-main-screen");
		} finally {
			server.stop();
		}
	}
}
