/*
 * Tests the two shape editors, SplashActivity and ShapeActivity, on fresh working photos. setUp
 * writes input.png and input_hd.png and keeps copies as baselines. One path picks a shape, moves
 * the slider, switches the mode, applies, and checks that both photos changed but kept their size.
 * The other path draws the upper view to refresh its composite bitmaps, checks that no black
 * appears and that opacity or blur makes a difference, then applies and checks that input.png
 * matches what was shown.
 */
package com.ralveno.finalworkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import java.util.function.Supplier;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.testing.Photos;

@RunWith(RobolectricTestRunner.class)
public class ShapeEditorsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Baselines read before each test, so later reads of the same files show only what the editor
	 * wrote.
	 */
	private Mat before, beforeHd;

	@Before
	public void setUp() {
		Photos.writeWorkingPhotos(context);
		before = Photos.read(context, "input.png");
		beforeHd = Photos.read(context, "input_hd.png");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Picks the shape, sets the opacity or blur, switches the mode, applies; both photos must change and keep their size. */
	private void pickAdjustApply(Activity editor, int shapeId) {
		editor.findViewById(shapeId).performClick();
		((SeekBar) editor.findViewById(R.id.splashOpacitySeekbar)).setProgress(70);
		editor.findViewById(R.id.blurType).performClick();
		editor.findViewById(R.id.splashApply).performClick();
		// Runs the apply work posted to the main looper before the files are read back.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
		Mat after = Photos.read(context, "input.png"), afterHd = Photos.read(context, "input_hd.png");
		assertEquals(before.size(), after.size());
		assertEquals(beforeHd.size(), afterHd.size());
		// At least 1/20 of the pixels in each copy must differ from the baseline.
		assertTrue(Photos.changedPixels(before, after) > before.total() / 20);
		assertTrue(Photos.changedPixels(beforeHd, afterHd) > beforeHd.total() / 20);
	}

	/** The photo-sized composite that the editor shows, drawn afresh. */
	private static Mat shown(View upper, Supplier<Bitmap> composite) {
		// Draws into a throwaway canvas only so the view refreshes its composite; Math.max keeps
		// the size at least 1x1 while the view is still unmeasured.
		upper.draw(new Canvas(Bitmap.createBitmap(Math.max(1, upper.getWidth()), Math.max(1, upper.getHeight()), Bitmap.Config.ARGB_8888)));
		Mat rgba = new Mat(), bgr = new Mat();
		Utils.bitmapToMat(composite.get(), rgba);
		// Android bitmaps convert to RGBA, but the photos on disk read as BGR, so the composite is
		// converted before any pixel comparison.
		Imgproc.cvtColor(rgba, bgr, Imgproc.COLOR_RGBA2BGR);
		return bgr;
	}

	/** Pixels that went black: none of the photo is darker than 30. */
	private static int black(Mat image) {
		Mat grey = new Mat();
		Imgproc.cvtColor(image, grey, Imgproc.COLOR_BGR2GRAY);
		// Inverted threshold at 15: a grey level of 10 becomes 255 and is counted, while 40
		// becomes 0.
		Imgproc.threshold(grey, grey, 15, 255, Imgproc.THRESH_BINARY_INV);
		return Core.countNonZero(grey);
	}

	/** The shown result is what apply burns into input.png. */
	private void appliesWhatIsShown(Activity editor, Mat shown) {
		editor.findViewById(R.id.splashApply).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Applied and shown images may differ in fewer than 1% of the photo's pixels.
		assertTrue(Photos.changedPixels(shown, Photos.read(context, "input.png")) < before.total() / 100);
	}

	@Test
	public void galaxyShowsTheShapeOverThePhotoAndOpacityTellsHowMuch() {
		SplashActivity editor = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Bitmap icon = ((BitmapDrawable) ((ImageView) editor.findViewById(8888 + 2)).getDrawable()).getBitmap();
		// The icon's centre must have a red channel below 200.
		assertTrue(Color.red(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)) < 200); // not white on the white screen
		editor.findViewById(8888 + 2).performClick();
		SeekBar opacity = editor.findViewById(R.id.splashOpacitySeekbar);
		opacity.setProgress(0);
		Mat none = shown(editor.upper, () -> editor.upper.c_bitmap);
		// Opacity 0 and 100 must produce composites that differ in more than 1/20 of the pixels.
		opacity.setProgress(100);
		Mat full = shown(editor.upper, () -> editor.upper.c_bitmap);
		assertEquals(0, black(full));
		assertTrue(Photos.changedPixels(none, full) > before.total() / 20);
		appliesWhatIsShown(editor, full);
	}

	@Test
	public void ioShowsThePhotoSharpInsideAPictureShapeAndBlurredOutside() {
		ShapeActivity editor = Robolectric.buildActivity(ShapeActivity.class).setup().get();
		editor.findViewById(8888 + 1).performClick();
		SeekBar blur = editor.findViewById(R.id.splashOpacitySeekbar);
		blur.setProgress(90);
		// setProgress does not call the stop-tracking callback, so the test calls it to trigger
		// the blur, then idles so the result is posted.
		editor.onStopTrackingTouch(blur);
		shadowOf(Looper.getMainLooper()).idle();
		// c_bitmap is the composite; lower_bitmap is the blurred photo it must differ from.
		Mat result = shown(editor.upper, () -> editor.upper.c_bitmap), blurred = shown(editor.upper, () -> editor.upper.lower_bitmap);
		assertEquals(0, black(result));
		assertTrue(Photos.changedPixels(blurred, result) > before.total() / 20);
		// submat(rowStart, rowEnd, colStart, colEnd) with exclusive ends takes a 20x20 block at
		// rows 65–84 and columns 90–109.
		Mat centre = result.submat(65, 85, 90, 110); // inside the shape: the sharp photo, not the picture's colour
		assertEquals(0, Photos.changedPixels(before.submat(65, 85, 90, 110), centre));
		appliesWhatIsShown(editor, result);
	}

	@Test
	public void splashLaysAShapeOverThePhoto() {
		pickAdjustApply(Robolectric.buildActivity(SplashActivity.class).setup().get(), 8888 + 2);
	}

	@Test
	public void shapeCutsAVectorShapeOutOfTheBlurredPhoto() {
		pickAdjustApply(Robolectric.buildActivity(ShapeActivity.class).setup().get(), 8888 + 7);
	}
}
