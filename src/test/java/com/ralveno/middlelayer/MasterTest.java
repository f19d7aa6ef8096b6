/*
 * Checks that Master.executeLive reads a filter script from a file, runs each listed filter over
 * an image Mat and returns a Bitmap of the requested size. Each test writes its script with
 * script() and passes its path. The input is either a small reddish NV21 preview frame or a solid
 * BGR picture. The native libraries are loaded before every test because the filters run through
 * them.
 */
package com.ralveno.middlelayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralveno.exceptions.HDException;

@RunWith(RobolectricTestRunner.class)
public class MasterTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private static final int W = 8, H = 6;

	@Before
	public void loadLibraries() {
		// OpenCV must load before any Mat is built, and EditFilters holds the native filter code
		// that Master calls.
		assertTrue(OpenCVLoader.initDebug());
		System.loadLibrary("EditFilters");
	}

	private String script(String name, String text) throws Exception {
		// Scripts go in the app's files directory, and a second call with the same name overwrites
		// the earlier file.
		File file = new File(context.getFilesDir(), name);
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		}
		return file.getPath();
	}

	/** A reddish NV21 preview frame. */
	private static Mat nv21Frame() {
		// NV21 stores W*H luma bytes followed by W*H/2 interleaved V/U bytes, so 8x6 gives 48 + 24
		// = 72 bytes.
		byte[] data = new byte[W * H * 3 / 2];
		for (int i = 0; i < W * H; i++)
			data[i] = (byte) 110;
		// The chroma block length W*H/2 is even (24), so each step writes one V/U pair and i + 1
		// stays in bounds.
		for (int i = W * H; i < data.length; i += 2) {
			data[i] = (byte) 200; // V
			data[i + 1] = (byte) 90; // U
		}
		// A single-channel Mat of H*3/2 = 9 rows by 8 columns holds exactly the 72 bytes of the
		// NV21 buffer.
		Mat frame = new Mat(H * 3 / 2, W, CvType.CV_8UC1);
		frame.put(0, 0, data);
		return frame;
	}

	/**
	 * A pixel counts as grey only when all three channels are equal, which is what the Gray filter
	 * is expected to produce.
	 */
	private static boolean grey(int pixel) {
		return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
	}

	@Test
	public void runsTwoFiltersOverAPreviewFrameAndFollowsTheSeekbar() throws Exception {
		String path = script("grey_contrast.txt", "# two filters\nGray\nContrast amount=0:100:0@Contrast\n");
		Master master = new Master();
		// The first live call passes progress 0 and no seekbar target, so Contrast runs at its
		// script default of 0.
		Bitmap plain = master.executeLive(nv21Frame(), 0, null, path, context, "progressChange", "execute", W, H);
		assertEquals(W, plain.getWidth());
		assertEquals(H, plain.getHeight());
		assertTrue(grey(plain.getPixel(3, 3)));
		int level = Color.red(plain.getPixel(3, 3));

		// Progress 100 aimed at the parameter tagged @Contrast has to change the grey level, which
		// shows the seekbar value reaches that parameter.
		Bitmap stretched = master.executeLive(nv21Frame(), 100, "Contrast", path, context, "stopTrack", "execute", W, H);
		assertTrue(grey(stretched.getPixel(3, 3)));
		assertNotEquals(level, Color.red(stretched.getPixel(3, 3)));
		master.releaseLive();
	}

	@Test
	public void runsTheSameScriptOverAFullSizePicture() throws Exception {
		String path = script("grey_contrast.txt", "Gray\nContrast amount=0:100:50\n");
		// Solid BGR picture 40 rows by 30 columns; the call below passes width 30 and height 40 in
		// "save" mode.
		Mat bgr = new Mat(40, 30, CvType.CV_8UC3, new Scalar(40, 60, 200));
		Bitmap saved = new Master().executeLive(bgr, 0, null, path, context, null, "save", 30, 40);
		assertEquals(30, saved.getWidth());
		int pixel = saved.getPixel(10, 10);
		assertTrue(grey(pixel));
		// grey 100 through the contrast curve (slope tan 67.5°): 61
		assertEquals(61, Color.red(pixel), 1);
	}

	@Test
	public void mirrorTintsTheUpperHalfThroughItsNativeTable() throws Exception {
		// Mirror with position 0.5 splits the frame at half height, so rows 0 and H - 1 lie on
		// opposite sides.
		String path = script("mirror.txt", "Mirror type=5 position=0.5\n");
		Bitmap result = new Master().executeLive(nv21Frame(), 0, null, path, context, null, "execute", W, H);
		int top = result.getPixel(2, 0), bottom = result.getPixel(2, H - 1);
		assertNotEquals(Color.red(top), Color.red(bottom));
	}

	@Test(expected = HDException.class)
	public void anUnknownFilterIsAnError() throws Exception {
		// "Sparkle" matches no filter, so executeLive has to throw HDException.
		new Master().executeLive(nv21Frame(), 0, null, script("bad.txt", "Sparkle\n"), context, null, "execute", W, H);
	}
}
