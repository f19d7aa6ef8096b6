/*
 * Runs NoiseRemoverActivity on generated Gaussian noise, with AsyncTask work run inline and
 * Gallery.install called, scoring noise as the grey image's standard deviation. Each test picks a
 * photo through the imageUri extra, clicks R.id.med, applies, confirms and checks the one file
 * saved under RalveNo.
 */
package com.ralveno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.testing.Gallery;

@RunWith(RobolectricTestRunner.class)
public class NoiseRemoverActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		OpenCVLoader.initDebug();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Gallery.install();
	}

	/**
	 * Grey conversion needs three channels; imread reads colour by default, so a saved grey PNG
	 * comes back as three equal channels.
	 */
	private static double noise(Mat image) {
		MatOfDouble mean = new MatOfDouble(), deviation = new MatOfDouble();
		Mat grey = new Mat();
		org.opencv.imgproc.Imgproc.cvtColor(image, grey, org.opencv.imgproc.Imgproc.COLOR_BGR2GRAY);
		Core.meanStdDev(grey, mean, deviation);
		return deviation.get(0, 0)[0];
	}

	@Test
	public void denoisesThePickedPhotoAndSavesItInTheBackground() {
		Mat noisy = new Mat(480, 640, CvType.CV_8UC3);
		// Each channel gets its own noise of deviation 12, so the grey mix averages it to about 12
		// × √(0.299² + 0.587² + 0.114²) ≈ 8, which puts the 0.75 bound near 6.
		Core.randn(noisy, 128, 12);
		Imgcodecs.imwrite(new File(context.getFilesDir(), "photo.png").getPath(), noisy);

		Intent pick = new Intent(context, NoiseRemoverActivity.class).putExtra("imageUri", "content://test.gallery/photo.png");
		NoiseRemoverActivity activity = Robolectric.buildActivity(NoiseRemoverActivity.class, pick).setup().get();
		assertTrue(new File(context.getCacheDir(), "input_hd.png").exists());

		activity.findViewById(R.id.med).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Mat preview = new Mat();
		// bitmapToMat yields RGBA, so the preview is turned into BGR before it is scored like the
		// decoded files.
		org.opencv.android.Utils.bitmapToMat(activity.upper.bitmap, preview);
		org.opencv.imgproc.Imgproc.cvtColor(preview, preview, org.opencv.imgproc.Imgproc.COLOR_RGBA2BGR);
		// cache/input.png is the working input the activity wrote, since this test writes only
		// files/photo.png; the preview must cut its deviation by more than a quarter.
		assertTrue(noise(preview) < noise(Imgcodecs.imread(new File(context.getCacheDir(), "input.png").getPath())) * 0.75);

		// Apply opens a confirmation dialog; clicking OK and idling lets the inline save and its
		// posted callbacks finish.
		activity.Apply(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.alertOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "RalveNo").listFiles();
		assertEquals(1, saved.length);
		assertEquals(saved[0].getPath(), Gallery.added.get(0).getAsString("_data"));
		assertTrue(noise(Imgcodecs.imread(saved[0].getPath())) < noise(noisy) * 0.75);
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Image saved to gallery.",
				shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
	}

	@Test
	public void aBlackAndWhitePhotoIsDenoisedAndSavedToo() {
		Mat noisy = new Mat(480, 640, CvType.CV_8UC1);
		Core.randn(noisy, 128, 12);
		Imgcodecs.imwrite(new File(context.getFilesDir(), "photo.png").getPath(), noisy);
		Intent pick = new Intent(context, NoiseRemoverActivity.class).putExtra("imageUri", "content://test.gallery/photo.png");
		NoiseRemoverActivity activity = Robolectric.buildActivity(NoiseRemoverActivity.class, pick).setup().get();
		activity.findViewById(R.id.med).performClick();
		activity.Apply(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.alertOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "RalveNo").listFiles();
		assertEquals(1, saved.length);
		// The saved grey file comes back as three equal channels, so its grey score keeps the full
		// deviation of about 12 and the bound is 9.
		assertTrue(noise(Imgcodecs.imread(saved[0].getPath())) < 12 * 0.75);
	}
}
