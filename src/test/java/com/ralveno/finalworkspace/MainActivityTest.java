/*
 * Drives the artistic editor end to end under Robolectric. Each test opens MainActivity on a
 * content URI after setUp copies the bundled "root" assets into the files dir, makes AsyncTask
 * work run inline and writes the working photos. Helpers tap icons by tag and advance the main
 * looper, so each step's effects exist before the next assertion. The tests then read input.png
 * and input_hd.png back with OpenCV to check what choosing an effect, moving its slider, brushing,
 * applying, adding a sticker, saving and using the tile strip did to the photo or which screen was
 * started.
 */
package com.ralveno.finalworkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.copytodata.CopytoData;
import com.ralveno.shop.activity.AdRemoverActivity;
import com.ralveno.shop.activity.NewShopHomeActivity;
import com.ralveno.sticker.StickerActivity;
import com.ralveno.testing.Gallery;
import com.ralveno.testing.Photos;
import com.ralveno.textEdit.TextEditActivity;

/** The artistic editor, opened as the main screen opens it, on a photo behind a content URI. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		new CopytoData(context).copyAssetFolder(context.getAssets(), "root", context.getFilesDir().getPath());
		// Runs each AsyncTask body straight on the calling thread, so background work has already
		// finished by the time the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Gallery.install();
		Photos.writeWorkingPhotos(context);
		// Also writes the HD working photo as photo.png in the files dir; open(Mat) overwrites
		// this file to change the photo.
		Imgcodecs.imwrite(new File(context.getFilesDir(), "photo.png").getPath(), Photos.read(context, "input_hd.png"));
	}

	private static void idle() {
		// Runs the main looper's posted and delayed tasks for two seconds of fake time, so delayed
		// UI work also completes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private MainActivity open() {
		Intent start = new Intent(context, MainActivity.class).putExtra("imageUri", "content://test.gallery/photo.png");
		MainActivity editor = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		idle();
		return editor;
	}

	private static void tap(MainActivity editor, int strip, String tag) {
		// Icons are found by their tag inside the given strip; the tag is the assertion message,
		// so a missing icon names itself.
		View icon = editor.findViewById(strip).findViewWithTag(tag);
		assertNotNull(tag, icon);
		icon.performClick();
		idle();
	}

	/** Opens Artistic, then Sketch, then one of its effects. */
	private static void chooseEffect(MainActivity editor, String effect) {
		tap(editor, R.id.imageContainer_fragment, "Artistic");
		tap(editor, R.id.imageContainer_packfragment, "Sketch");
		tap(editor, R.id.imageContainer_packfragment, effect);
	}

	/**
	 * Returns |red − blue|: 0 for a grey pixel such as (128,128,128), and 200 for (220,0,20).
	 */
	private static int grey(Bitmap b, int x, int y) {
		int p = b.getPixel(x, y);
		return Math.abs(Color.red(p) - Color.blue(p));
	}

	@Test
	public void runsAnEffectFollowsItsSliderBrushesAndApplies() {
		MainActivity editor = open();
		assertTrue(new File(context.getCacheDir(), "input.png").exists());
		chooseEffect(editor, "SketchChild1");
		Bitmap effect = editor.upperView.getEffect();
		// Pixel x=150, y=20 of the sketch effect must be grey.
		assertEquals(0, grey(effect, 150, 20));

		// Contrast at 100 with "stopTrack" must re-render the layer, so the same pixel has to
		// change.
		editor.onProgressChangedType1("Contrast", 100, "/Resources/scripts/sketch1.txt", "stopTrack");
		assertTrue(editor.upperView.getEffect().getPixel(150, 20) != effect.getPixel(150, 20));

		// brush the effect away at the top-left corner
		float[] corner = { 2, 2 };
		// Maps photo pixel (2,2) through the lower view's matrix into view coordinates, so the
		// touch lands on that photo pixel.
		editor.lower.mat.mapPoints(corner);
		long now = SystemClock.uptimeMillis();
		editor.upperView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, corner[0], corner[1], 0));
		editor.upperView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, corner[0], corner[1], 0));

		Mat before = Photos.read(context, "input.png");
		editor.onImageClicked_Top("apply");
		Mat after = Photos.read(context, "input.png");
		// Mat.get takes row then column: the brushed pixel's first channel must stay within 3 of
		// the original, so the effect was erased there.
		assertEquals(before.get(2, 2)[0], after.get(2, 2)[0], 3);
		double[] centre = after.get(100, 150);
		// At row 100, column 150 the applied result must be grey, with channels 0 and 2 within 3
		// of each other.
		assertEquals(centre[0], centre[2], 3);
		// The HD copy is checked at row 200, column 300, double the preview's point.
		double[] centreHd = Photos.read(context, "input_hd.png").get(200, 300);
		assertEquals(centreHd[0], centreHd[2], 3);
	}

	private MainActivity open(Mat photo) {
		Imgcodecs.imwrite(new File(context.getFilesDir(), "photo.png").getPath(), photo);
		return open();
	}

	@Test
	public void aTallPhotoStaysAboveTheSliderPanel() {
		// A Mat is rows by columns, so this is an 800-wide, 1200-tall photo.
		MainActivity editor = open(new Mat(1200, 800, CvType.CV_8UC3, new Scalar(30, 90, 200)));
		chooseEffect(editor, "SketchChild1");
		RectF photo = new RectF(0, 0, editor.lower.bitmap.getWidth(), editor.lower.bitmap.getHeight());
		editor.lower.mat.mapRect(photo);
		// Maps the photo's bounds into view space; its bottom may pass the image container's
		// height by at most 1 pixel of rounding.
		assertTrue(photo.bottom <= editor.findViewById(R.id.imageContainerMain).getHeight() + 1);
	}

	@Test
	public void aStickerStartsOnAWidePhoto() {
		// 250 rows by 900 columns: a photo much wider than it is tall.
		open(new Mat(250, 900, CvType.CV_8UC3, new Scalar(30, 90, 200)));
		Mat before = Photos.read(context, "input.png");
		String sticker = Photos.file(context, "sticker.png");
		// Scalar(255,0,0) is pure blue in OpenCV's BGR order, which is why the centre pixel's
		// channel 0 is expected to be about 255.
		Imgcodecs.imwrite(sticker, new Mat(60, 60, CvType.CV_8UC3, new Scalar(255, 0, 0)));
		StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class,
				new Intent(context, StickerActivity.class).putExtra("DynamicItem", "stickers")).setup().get();
		// StickerActivity starts a picker for a result on creation; the test answers it with
		// RESULT_OK and the sticker's file path.
		shadowOf(stickers).receiveResult(shadowOf(stickers).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("tempDynamicItem", sticker));
		idle();
		stickers.findViewById(R.id.applySticker).performClick();
		idle();
		Mat after = Photos.read(context, "input.png");
		// More than 1/20 of the pixels must change, so the sticker really landed on the wide
		// photo.
		assertTrue(Photos.changedPixels(before, after) > before.total() / 20);
		assertEquals(255, after.get(after.rows() / 2, after.cols() / 2)[0], 3);
	}

	@Test
	public void aCategoryWithItsPacksUninstalledAsksForOne() throws Exception {
		File frames = new File(context.getFilesDir(), "Workspace/Frames");
		try (java.util.stream.Stream<java.nio.file.Path> packs = java.nio.file.Files.walk(new File(frames, "Classic").toPath())) {
			// Deletes deepest paths first, because File.delete cannot remove a folder that still
			// has entries.
			packs.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
		tap(open(), R.id.imageContainer_fragment, "Frames");
		assertEquals("Please install a pack from our store", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnreadablePickGoesBackToTheMainScreen() {
		// This URI names a file that does not exist, so the photo cannot be read.
		Intent start = new Intent(context, MainActivity.class).putExtra("imageUri", "content://test.gallery/missing.png");
		MainActivity editor = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		Intent home = shadowOf(editor).getNextStartedActivity();
		assertEquals(MainScreenActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1005, home.getIntExtra("tag", 0));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void typeTwoIconsAndBlendModeChangeTheLayer() {
		MainActivity editor = open();
		chooseEffect(editor, "SketchChild2");
		Bitmap plain = editor.upperView.getEffect();
		tap(editor, R.id.seekbarContainer, "FlipX");
		Bitmap flipped = editor.upperView.getEffect();
		// After FlipX, the pixel at column 0 of row 10 must now be in the last column.
		assertEquals(plain.getPixel(0, 10), flipped.getPixel(plain.getWidth() - 1, 10));
		editor.onSeekBarChangedType2("blendmode-Multiply", -1000, null, null);
		// The part of the value after "blendmode-" becomes the dropdown text.
		assertEquals("Multiply", editor.dropDownText);
	}

	@Test
	public void saveWritesAJpegAndOpensTheShareScreen() {
		MainActivity editor = open();
		chooseEffect(editor, "SketchChild1");
		editor.onImageClicked_Top("save");
		// Expects exactly one file in the RalveNo folder on external storage, and that its path is
		// what the share screen receives.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "RalveNo").listFiles();
		assertEquals(1, saved.length);
		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(saved[0].getPath(), share.getStringExtra("imageToShareAddress"));
	}

	@Test
	public void eachTileStartsItsScreen() {
		MainActivity editor = open();
		LinearLayout strip = editor.findViewById(R.id.imageContainer_fragment);
		// Each tile tag is paired with the screen it must start; Sticker and Quotes both open
		// StickerActivity.
		Object[][] tiles = { { "Edit", EditActivity.class }, { "Text", TextEditActivity.class }, { "Sticker", StickerActivity.class },
				{ "Quotes", StickerActivity.class }, { "splash", SplashActivity.class }, { "dual", ShapeActivity.class },
				{ "store", NewShopHomeActivity.class }, { "noAds", AdRemoverActivity.class } };
		for (Object[] tile : tiles) {
			strip.findViewWithTag(tile[0]).performClick();
			idle();
			Intent started = shadowOf(editor).getNextStartedActivity();
			assertEquals((String) tile[0], ((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
		}
		// The feedback tile is only checked to exist; it is never clicked.
		assertNotNull(strip.findViewWithTag("feedback"));
	}
}
