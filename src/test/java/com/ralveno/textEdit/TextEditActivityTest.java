/*
 * Robolectric tests drive TextEditActivity through typing two lines and choosing a font, colour,
 * opacity and blur, then pressing apply or save. They check the result by counting strongly red
 * pixels in the working photos, or by the saved file and the gallery's recorded insert. setUp
 * writes fresh photos, copies the asset folder "root" into the files directory, runs async tasks
 * inline and resets the gallery. Every UI step idles the main looper, so posted work finishes
 * before the next step.
 */
package com.ralveno.textEdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.copytodata.CopytoData;
import com.ralveno.testing.Gallery;
import com.ralveno.testing.Photos;

@RunWith(RobolectricTestRunner.class)
public class TextEditActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Photos.writeWorkingPhotos(context);
		new CopytoData(context).copyAssetFolder(context.getAssets(), "root", context.getFilesDir().getPath());
		// AsyncTask work runs on the calling thread, so its output already exists when press()
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Gallery.install();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a text pack in the strip, as TextFragment1 shows them. */
	private static void tapPack(TextEditActivity editor, String tag) {
		((LinearLayout) editor.findViewById(R.id.imageContainer_textFragment1)).findViewWithTag(tag).performClick();
		idle();
	}

	private static void press(View button) {
		// Only an ACTION_DOWN at (1, 1) is dispatched; no ACTION_UP follows.
		button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
	}

	private TextEditActivity typeAndStyle() {
		TextEditActivity editor = Robolectric.buildActivity(TextEditActivity.class).setup().get();
		idle();
		editor.addText.setText("Hello\nWorld");
		editor.okText.performClick();
		tapPack(editor, "Font");
		editor.findViewById(5656 + 2).performClick();
		tapPack(editor, "colorpicker");
		editor.findViewById(R.id.colorContainer_fragment).findViewById(207).performClick();
		tapPack(editor, "Opacity");
		((SeekBar) editor.findViewById(8745)).setProgress(80);
		tapPack(editor, "Blur");
		editor.onTextSeekChanged("stopTracking", "Blur", 20);
		idle();
		return editor;
	}

	/** Pixels of the chosen red (239, 0, 24) text at 80 % over the photo, which has no such colour. */
	private static int redTextPixels(Mat bgr) {
		int count = 0;
		for (int y = 0; y < bgr.rows(); y++)
			for (int x = 0; x < bgr.cols(); x++) {
				double[] p = bgr.get(y, x);
				// OpenCV reads channels in BGR order, so p[2] is red and p[1] is green. The test
				// photo's green is 60 + y, which is at least 60 at every pixel, and the dark
				// square's is 30 with red 30, so the photo alone never matches.
				if (p[2] > 150 && p[1] < 40)
					count++;
			}
		return count;
	}

	@Test
	public void applyBurnsTheStyledTextIntoBothPhotos() {
		Mat before = Photos.read(context, "input.png");
		TextEditActivity editor = typeAndStyle();
		press(editor.findViewById(R.id.topContainerText).findViewWithTag("apply"));
		assertTrue(editor.isFinishing());
		// Taken before the edit, this zero baseline shows that any later match comes from the
		// burned-in text.
		assertEquals(0, redTextPixels(before));
		assertTrue(redTextPixels(Photos.read(context, "input.png")) > 20);
		// input_hd.png is 400x300, twice the width and height of input.png, so the larger
		// threshold is expected.
		assertTrue(redTextPixels(Photos.read(context, "input_hd.png")) > 80);
	}

	@Test
	public void saveAlsoPutsAJpegInTheGallery() {
		TextEditActivity editor = typeAndStyle();
		press(editor.findViewById(R.id.topContainerText).findViewWithTag("save"));
		// If the folder is missing, listFiles returns null and the next line fails with a
		// NullPointerException rather than an assertion error.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "RalveNo").listFiles();
		assertEquals(1, saved.length);
		// Index 0 is this save's insert, because setUp cleared Gallery.added.
		assertEquals(saved[0].getPath(), Gallery.added.get(0).getAsString("_data"));
	}
}
