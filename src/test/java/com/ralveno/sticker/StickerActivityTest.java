/*
 * Tests StickerActivity placing stickers on the working photo and writing them into both the
 * display-size and HD images. setUp writes the working photos and makes AsyncTask work run inline.
 * pick answers the activity's request to DynamicPackActivity with a sticker file, standing in for
 * a user's choice. The second test first crops the photo through EditActivity to check that a new
 * sticker starts at the centre of the cropped photo.
 */
package com.ralveno.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.copytodata.CopytoData;
import com.ralveno.finalworkspace.EditActivity;
import com.ralveno.shop.activity.DynamicPackActivity;
import com.ralveno.testing.Photos;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Photos.writeWorkingPhotos(context);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The picker (DynamicPackActivity) hands back a downloaded sticker. */
	private void pick(StickerActivity activity, String sticker) {
		// The activity must have started the sticker picker for a result before a sticker can be
		// handed back.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(DynamicPackActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("tempDynamicItem", sticker));
		// Lets the activity finish loading the returned sticker before the test reads its views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void placesStickersFadesDeletesAndBurnsTheRestIn() {
		String sticker = Photos.file(context, "sticker.png");
		// A 60x60 sticker that is solid blue in OpenCV's BGR order.
		Imgcodecs.imwrite(sticker, new Mat(60, 60, CvType.CV_8UC3, new Scalar(255, 0, 0)));
		// the size of input.png, as MainActivity records it
		context.getSharedPreferences("workspaceSharedPref", 0).edit().putInt("workspaceImageViewWidth", 200)
				.putInt("workspaceImageViewHeight", 150).commit();
		// Pixels as they were before any sticker, for the blending checks below.
		Mat before = Photos.read(context, "input.png");

		StickerActivity activity = Robolectric.buildActivity(StickerActivity.class,
				new Intent(context, StickerActivity.class).putExtra("DynamicItem", "stickers")).setup().get();
		pick(activity, sticker);
		// Returning from the picker must have given the apply button its image.
		assertNotNull(((ImageView) activity.findViewById(R.id.applySticker)).getDrawable());
		int panel = ((ColorDrawable) ((LinearLayout) activity.findViewById(R.id.stickerEssentials)).getChildAt(0).getBackground()).getColor();
		// Channel sum under 300, e.g. (80, 80, 80) gives 240, which keeps the panel dark.
		assertTrue(Color.red(panel) + Color.green(panel) + Color.blue(panel) < 3 * 100); // under white text
		((SeekBar) activity.findViewById(R.id.stickerEssentials).findViewWithTag("Alpha")).setProgress(128);
		// Recolours the selected sticker; the assertions below expect green (0, 200, 0) for it.
		activity.onColorPicked(new String[] { "255", "0", "200", "0" });
		// moreSticker reopens the picker, and pick adds a second sticker.
		activity.findViewById(R.id.stickerEssentials).findViewWithTag("moreSticker").performClick();
		pick(activity, sticker);
		assertEquals(2, activity.stickerView.stickerList.size());
		activity.findViewById(R.id.stickerEssentials).findViewWithTag("deleteSticker").performClick();
		// Deletion completes only after a delay, so the looper runs a second ahead before the list
		// is counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, activity.stickerView.stickerList.size());

		// Applying writes the stickers into the photo files and finishes the activity.
		activity.findViewById(R.id.applySticker).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		Mat after = Photos.read(context, "input.png");
		// Row 75 and column 100 are the centre of the 200x150 photo, where a new sticker is
		// placed.
		double[] centre = after.get(75, 100), was = before.get(75, 100);
		// the sticker left is the first: recoloured green (0, 200, 0) at half alpha over the photo
		assertEquals(was[0] / 2, centre[0], 3);
		// Half-alpha blend: with was[1] = 100 the green channel becomes (200 + 100) / 2 = 150,
		// within 3.
		assertEquals((200 + was[1]) / 2, centre[1], 3);
		assertEquals(was[2] / 2, centre[2], 3);
		// The HD photo is twice the size, so its centre is (150, 200); scaling allows a wider
		// tolerance of 6.
		double[] centreHd = Photos.read(context, "input_hd.png").get(150, 200);
		assertEquals((200 + was[1]) / 2, centreHd[1], 6);
	}
	/** The editor's Crop keeps the photo's lower-right quarter; a new sticker then starts at the new photo's centre. */
	@Test
	public void aStickerStartsOnThePhotoThatTheEditorCut() {
		String sticker = Photos.file(context, "sticker.png");
		// A 20x20 solid blue sticker (BGR) for placing on the cropped photo.
		Imgcodecs.imwrite(sticker, new Mat(20, 20, CvType.CV_8UC3, new Scalar(255, 0, 0)));
		context.getSharedPreferences("workspaceSharedPref", 0).edit().putInt("workspaceImageViewWidth", 200)
				.putInt("workspaceImageViewHeight", 150).commit();
		// The editor reads its tools from the bundled assets, so they are copied first.
		new CopytoData(context).copyAssetFolder(context.getAssets(), "root", context.getFilesDir().getPath());
		EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((LinearLayout) editor.findViewById(R.id.imageContainer_fragment)).findViewWithTag("Crop").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Child 1 of the edit container is the crop frame that takes the drag.
		View frame = ((RelativeLayout) editor.findViewById(R.id.imageContainerEdit)).getChildAt(1);
		long now = SystemClock.uptimeMillis();
		// Dragging the frame's corner from (0, 0) to the frame's centre leaves the lower-right
		// quarter as the crop.
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
		editor.findViewById(R.id.applyEdit).performClick();
		// Two seconds of looper time let the crop's write-back finish before the sticker screen
		// opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		StickerActivity activity = Robolectric.buildActivity(StickerActivity.class,
				new Intent(context, StickerActivity.class).putExtra("DynamicItem", "stickers")).setup().get();
		pick(activity, sticker);
		activity.findViewById(R.id.applySticker).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Mat after = Photos.read(context, "input.png");
		// The untouched sticker is fully opaque blue, so the new photo's centre must read 255 in
		// the blue channel.
		assertEquals(255, after.get(after.rows() / 2, after.cols() / 2)[0], 3);
	}
}
