/*
 * Exercises the edit screen tool by tool on working photos written for each test, and reads both
 * the preview-size and HD files back after each apply. A tool is picked by its tag in the strip,
 * its sliders are set through onSeekChanged with the "stopTracking" phase, and the apply button
 * writes both files. The results are judged by their statistics: channel means, grey spread, HSV
 * saturation and Laplacian spread. The before and after fields are shared state between the
 * helpers and the tests: open fills before and beforeHd, and apply fills after and afterHd. Other
 * tests start from a picked photo, as the main screen would pass it, to check preview layout and
 * how the HD copy stays in step with the preview.
 */
package com.ralveno.finalworkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.copytodata.CopytoData;
import com.ralveno.customview.edit.EditLowerImageView;
import com.ralveno.testing.Gallery;
import com.ralveno.testing.Photos;

/** Each edit tool, picked from the strip, slid and applied, on the working photos. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Before and after copies of the working photo and of its HD twin, filled by open and apply
	 * and compared by the tests.
	 */
	private Mat before, beforeHd, after, afterHd;

	@Before
	public void setUp() {
		// The asset folder "root" is copied into the files directory first, for the resources that
		// the tools load.
		new CopytoData(context).copyAssetFolder(context.getAssets(), "root", context.getFilesDir().getPath());
		// AsyncTasks then run on the calling thread, so applying and saving finish before the
		// files are read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Gallery.install();
	}

	private static void idle() {
		// Two seconds of looper time, enough for the posted steps of opening a tool and of
		// applying it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private EditActivity open(String tool) {
		// The working photos are written again each time, so every tool starts from the same
		// image.
		Photos.writeWorkingPhotos(context);
		before = Photos.read(context, "input.png");
		beforeHd = Photos.read(context, "input_hd.png");
		EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
		idle();
		((LinearLayout) editor.findViewById(R.id.imageContainer_fragment)).findViewWithTag(tool).performClick();
		idle();
		return editor;
	}

	private void apply(EditActivity editor) {
		editor.findViewById(R.id.applyEdit).performClick();
		idle();
		// Both files are read again: an apply must change the preview copy and the HD copy alike.
		after = Photos.read(context, "input.png");
		afterHd = Photos.read(context, "input_hd.png");
	}

	/** Runs a slider tool: each slider set, then applied. */
	private void slide(String tool, Object... nameValue) {
		EditActivity editor = open(tool);
		for (int i = 0; i < nameValue.length; i += 2)
			editor.onSeekChanged((String) nameValue[i], (Integer) nameValue[i + 1], "stopTracking");
		apply(editor);
	}

	private static double[] means(Mat bgr) {
		// Core.mean gives per-channel means in BGR order, so index 0 is blue, 1 green and 2 red.
		return Core.mean(bgr).val;
	}

	private static double spread(Mat bgr) {
		Mat grey = new Mat();
		Imgproc.cvtColor(bgr, grey, Imgproc.COLOR_BGR2GRAY);
		MatOfDouble mean = new MatOfDouble(), deviation = new MatOfDouble();
		Core.meanStdDev(grey, mean, deviation);
		// The standard deviation of grey, used as a measure of contrast.
		return deviation.get(0, 0)[0];
	}

	/** How far the pixels are from grey, on average. */
	private static double colourfulness(Mat bgr) {
		Mat hsv = new Mat();
		Imgproc.cvtColor(bgr, hsv, Imgproc.COLOR_BGR2HSV);
		// Channel 1 of HSV is saturation, 0 to 255 for 8-bit images; near 0 means grey.
		return Core.mean(hsv).val[1];
	}

	private static double sharpness(Mat bgr) {
		Mat edges = new Mat();
		// A 64-bit float result keeps the negative Laplacian values, so the spread measures all
		// edges.
		Imgproc.Laplacian(bgr, edges, CvType.CV_64F);
		MatOfDouble mean = new MatOfDouble(), deviation = new MatOfDouble();
		Core.meanStdDev(edges, mean, deviation);
		return deviation.get(0, 0)[0];
	}

	@Test
	public void theStripListsTheEighteenTools() {
		Photos.writeWorkingPhotos(context);
		EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
		idle();
		// One child per tool in the strip.
		assertEquals(18, ((LinearLayout) editor.findViewById(R.id.imageContainer_fragment)).getChildCount());
	}

	@Test
	public void toneToolsMoveTheLevels() {
		slide("Brightness", "Brightness", 100);
		// Each check looks at green, index 1, in both copies and needs a margin: here a rise of
		// more than 20 levels.
		assertTrue(means(after)[1] > means(before)[1] + 20 && means(afterHd)[1] > means(beforeHd)[1] + 20);
		slide("Exposure", "Exposure", 90);
		assertTrue(means(after)[1] > means(before)[1] + 20 && means(afterHd)[1] > means(beforeHd)[1] + 20);
		slide("Contrast", "Contrast", 100);
		// Contrast must widen the grey spread by more than 20 % in both copies.
		assertTrue(spread(after) > spread(before) * 1.2 && spread(afterHd) > spread(beforeHd) * 1.2);
		slide("Tones", "Shadows", 100);
		assertTrue(means(after)[1] > means(before)[1] + 5 && means(afterHd)[1] > means(beforeHd)[1] + 5);
		slide("HD-Boost", "Amount", 100);
		assertTrue(spread(after) > spread(before) && spread(afterHd) > spread(beforeHd));
	}

	@Test
	public void colourToolsChangeTheColours() {
		slide("Warmth", "Warmth", 100);
		// Warmth must raise red and lower blue by more than 10 levels each.
		assertTrue(means(after)[2] > means(before)[2] + 10 && means(after)[0] < means(before)[0] - 10);
		assertTrue(means(afterHd)[2] > means(beforeHd)[2] + 10);
		slide("Color", "Saturation", 0);
		// Saturation 0 must leave both copies almost grey.
		assertTrue(colourfulness(after) < 10 && colourfulness(afterHd) < 10);
		slide("Vibrance", "Vibrance", 100);
		assertTrue(colourfulness(after) > colourfulness(before) && colourfulness(afterHd) > colourfulness(beforeHd));
		slide("B-W", "Amount", 50);
		assertTrue(colourfulness(after) < 10 && colourfulness(afterHd) < 10);
		// AWB has no slider; opening and applying it is enough.
		slide("AWB");
		double[] m = means(after);
		// After balancing, the blue and red means agree within 3 levels.
		assertEquals(m[0], m[2], 3);

		EditActivity editor = open("ColorBalance");
		// Highlights is chosen before the Red slider, so the value goes to that tone range.
		editor.onIconClicked("Highlights");
		editor.onSeekChanged("Red", 100, "stopTracking");
		apply(editor);
		assertTrue(means(after)[2] > means(before)[2] + 5 && means(afterHd)[2] > means(beforeHd)[2] + 5);

		editor = open("ChannelMixer");
		editor.onIconClicked("Red");
		editor.onSeekChanged("Red", 50, "stopTracking");
		apply(editor);
		// Red at 50 in the mixer must leave the red mean near 0 in both copies.
		assertEquals(0, means(after)[2], 1);
		assertEquals(0, means(afterHd)[2], 1);
	}

	/** The photo picked from the gallery, as the main screen hands it to MainActivity, which makes the working photos. */
	private void pick(Mat photo) {
		// The photo is written with OpenCV into the files directory as photo.png.
		Imgcodecs.imwrite(new File(context.getFilesDir(), "photo.png").getPath(), photo);
		// MainActivity gets the photo only through the "imageUri" extra.
		Robolectric.buildActivity(MainActivity.class,
				new Intent(context, MainActivity.class).putExtra("imageUri", "content://test.gallery/photo.png")).setup();
	}

	/** With each tool's panel open, the whole photo shows, at its proportions, between the top bar and the panel, its icons and the strip. */
	@Test
	@Config(qualifiers = "w256dp-h384dp-mdpi")
	public void aToolsPreviewShowsTheWholePhotoAboveItsPanel() {
		// OpenCV is loaded here because the Mat below is built before any editor has loaded it.
		OpenCVLoader.initDebug();
		// An 800 by 600 photo has a 4:3 ratio, which each preview must keep. Scalar(0, 0, 200) is
		// red in BGR.
		pick(new Mat(600, 800, CvType.CV_8UC3, new Scalar(0, 0, 200)));
		// A first editor only supplies the number of tools; each tool is then tried in a new
		// editor so earlier tools leave nothing behind.
		LinearLayout strip = Robolectric.buildActivity(EditActivity.class).setup().get().findViewById(R.id.imageContainer_fragment);
		idle();
		for (int i = 0; i < strip.getChildCount(); i++) {
			EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
			idle();
			((LinearLayout) editor.findViewById(R.id.imageContainer_fragment)).getChildAt(i).performClick();
			idle();
			RelativeLayout container = editor.findViewById(R.id.imageContainerEdit);
			EditLowerImageView lower = (EditLowerImageView) container.getChildAt(0);
			RectF photo = new RectF(0, 0, lower.bitmap.getWidth(), lower.bitmap.getHeight());
			// The bitmap's rectangle goes through the image view's matrix and then the
			// container's, giving where the photo lands on screen.
			lower.matrix.mapRect(photo);
			container.getMatrix().mapRect(photo);
			// The shown photo keeps 4:3 within 0.02.
			assertEquals(4 / 3f, photo.width() / photo.height(), 0.02);
			// Half a pixel of slack allows for rounding in the mapped edges.
			assertTrue(photo.top >= editor.findViewById(R.id.topContainerEditViews).getBottom() - 0.5f);
			for (int id : new int[] { R.id.settingsFragmentEdit, R.id.crossIconEdit, R.id.revertIconEdit, R.id.workspaceFragmentEdit }) {
				View below = editor.findViewById(id);
				// Only panels that are shown and have height can be overlapped.
				if (below.getVisibility() == View.VISIBLE && below.getHeight() > 0)
					assertTrue(strip.getChildAt(i).getTag() + " " + photo, photo.bottom <= below.getTop() + 0.5f);
			}
			View preview = container.getChildAt(container.getChildCount() - 1);
			// A preview layer narrower than the container covers the photo alone and must keep its
			// 4:3 ratio too.
			if (preview.getWidth() < container.getWidth()) // the tools drawn over the photo alone
				assertEquals(4 / 3f, (float) preview.getWidth() / preview.getHeight(), 0.03);
		}
	}

	/** Where, as a fraction of the height, the pixels that a blur left as they were are centred. */
	private static double sharpRows(Mat before, Mat after) {
		Mat kept = new Mat();
		// The absolute difference per pixel, made grey, is near 0 where the blur left a pixel as
		// it was.
		Core.absdiff(before, after, kept);
		Imgproc.cvtColor(kept, kept, Imgproc.COLOR_BGR2GRAY);
		// The inverse threshold makes pixels that changed by 10 or less white and all others
		// black, so the white ones are those kept.
		Imgproc.threshold(kept, kept, 10, 255, Imgproc.THRESH_BINARY_INV);
		double sum = 0, weight = 0;
		for (int y = 0; y < kept.rows(); y++) {
			int n = Core.countNonZero(kept.row(y));
			sum += n * y;
			weight += n;
		}
		// The mean row of the kept pixels, weighted by their count per row, as a fraction of the
		// height: kept pixels around rows 290 to 310 of 600 give about 0.5.
		return sum / weight / kept.rows();
	}

	@Test
	public void focalKeepsItsSharpCircleInOnePlaceInThePhotoAndItsHdCopyAfterATurn() {
		OpenCVLoader.initDebug();
		// A black and white checkerboard of 20 pixel squares gives the blur edges everywhere, so
		// sharp and blurred areas can be told apart.
		Mat board = new Mat(600, 800, CvType.CV_8UC3, new Scalar(0, 0, 0));
		for (int y = 0; y < 600; y += 20)
			for (int x = (y / 20 % 2) * 20; x < 800; x += 40)
				board.submat(y, y + 20, x, x + 20).setTo(new Scalar(255, 255, 255));
		pick(board);
		idle();
		EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
		idle();
		((LinearLayout) editor.findViewById(R.id.imageContainer_fragment)).findViewWithTag("Transform").performClick();
		idle();
		editor.onIconClicked("RotateRight"); // the photo stands up: 4:3 becomes 3:4
		apply(editor);
		// The turned photo becomes the baseline, so the blur is compared with the rotated image
		// only.
		before = after;
		beforeHd = afterHd;
		((LinearLayout) editor.findViewById(R.id.imageContainer_fragment)).findViewWithTag("Focal").performClick();
		idle();
		editor.onSeekChanged("Blur", 100, "stopTracking");
		apply(editor);
		// The sharp circle's height, as a fraction, must agree between the preview and the HD copy
		// within 0.04.
		assertEquals(sharpRows(before, after), sharpRows(beforeHd, afterHd), 0.04);
	}

	@Test
	public void detailAndOverlayToolsWorkOnThePhoto() {
		slide("Sharpness", "Amount", 100);
		assertTrue(sharpness(after) > sharpness(before) && sharpness(afterHd) > sharpness(beforeHd));
		slide("Vignette", "Amount", 100);
		// The top-left 10 by 10 corner of the preview must lose more than 20 levels of green; the
		// HD copy only has to change.
		assertTrue(means(after.submat(0, 10, 0, 10))[1] < means(before.submat(0, 10, 0, 10))[1] - 20);
		assertTrue(Photos.changedPixels(beforeHd, afterHd) > 0);
		slide("Focal", "Blur", 100); // the dark square, outside the sharp circle in the middle, is blurred
		// Sharpness is measured in the top-left corner: 75 pixels square in the preview and 150 in
		// the HD copy.
		assertTrue(sharpness(after.submat(0, 75, 0, 75)) < sharpness(before.submat(0, 75, 0, 75))
				&& sharpness(afterHd.submat(0, 150, 0, 150)) < sharpness(beforeHd.submat(0, 150, 0, 150)));
		slide("ColorSplash", "Opacity", 100);
		// ColorSplash at full opacity must lower the saturation of both copies.
		assertTrue(colourfulness(after) < colourfulness(before) && colourfulness(afterHd) < colourfulness(beforeHd));
	}

	@Test
	public void geometryToolsTurnAndCut() {
		EditActivity editor = open("Transform");
		editor.onIconClicked("RotateRight");
		apply(editor);
		// A quarter turn swaps rows and columns, in both copies.
		assertEquals(before.rows(), after.cols());
		assertEquals(beforeHd.rows(), afterHd.cols());

		editor = open("Crop");
		// Child 1 of the image container is the crop frame that takes the drag.
		View frame = ((android.widget.RelativeLayout) editor.findViewById(R.id.imageContainerEdit)).getChildAt(1);
		long now = SystemClock.uptimeMillis();
		// Dragging from the top-left corner to the frame's centre shrinks the crop.
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
		apply(editor);
		// The width must fall below 60 % of the original in both copies.
		assertTrue(after.cols() < before.cols() * 0.6 && afterHd.cols() < beforeHd.cols() * 0.6);
	}

	@Test
	public void abRevertAndCrossLeaveThePhotoAsItWas() {
		EditActivity editor = open("Brightness");
		editor.onSeekChanged("Brightness", 100, "stopTracking");
		View ab = editor.findViewById(R.id.abIconEdit);
		long now = SystemClock.uptimeMillis();
		ab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// While the compare button is held, the edited image is hidden so the original shows;
		// letting go shows the edit again.
		assertEquals(View.INVISIBLE, editor.mainImage.getVisibility());
		ab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(View.VISIBLE, editor.mainImage.getVisibility());

		// Refresh resets the slider, so the apply below writes an unchanged photo.
		editor.findViewById(R.id.refreshEdit).performClick();
		idle();
		apply(editor);
		assertEquals(0, Photos.changedPixels(before, after));

		editor = open("Contrast");
		editor.onSeekChanged("Contrast", 100, "stopTracking");
		// The cross closes the tool without writing, so the photo on disk stays as before.
		editor.findViewById(R.id.crossIconEdit).performClick();
		idle();
		assertEquals(0, Photos.changedPixels(before, Photos.read(context, "input.png")));
	}

	@Test
	public void saveWritesTheEditToTheGallery() {
		EditActivity editor = open("Brightness");
		editor.onSeekChanged("Brightness", 100, "stopTracking");
		editor.findViewById(R.id.saveEdit).performClick();
		idle();
		// Saving writes exactly one file into the "RalveNo" folder of external storage.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "RalveNo").listFiles();
		assertEquals(1, saved.length);
		// The first record added to the gallery must point, by its _data column, to that same
		// file.
		assertEquals(saved[0].getPath(), Gallery.added.get(0).getAsString("_data"));
	}
}
