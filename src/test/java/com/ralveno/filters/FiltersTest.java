/*
 * Runs the editing filters and their native code on small images built inside each test, and
 * checks exact or nearly exact pixel values. Each filter is given a representation that holds its
 * parameters, and is then applied to an Android Bitmap, to an OpenCV Mat as when saving, or to an
 * NV21 frame for the live path. Resource images that some filters read are written first with
 * OpenCV under the files directory's "Resources" folder. OpenCV and the native library must be
 * loaded before any test runs, which the @Before method does.
 */
package com.ralveno.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralveno.filters.edit.ImageFilterAWB;
import com.ralveno.filters.edit.ImageFilterCombineLayers;
import com.ralveno.filters.edit.ImageFilterContrast;
import com.ralveno.filters.edit.ImageFilterExposure;
import com.ralveno.filters.edit.ImageFilterGalaxy;
import com.ralveno.filters.edit.ImageFilterGaussianBlur;
import com.ralveno.filters.edit.ImageFilterGray;
import com.ralveno.filters.edit.ImageFilterGrayLevelAdjust;
import com.ralveno.filters.edit.ImageFilterHighPass;
import com.ralveno.filters.edit.ImageFilterHueSaturation;
import com.ralveno.filters.edit.ImageFilterLinearBlur;
import com.ralveno.filters.edit.channelblend.ImageFilterChannelBlend;
import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.FilterRepresentationGalaxy;
import com.ralveno.filters.representation.FilterRepresentationLinearBlur;
import com.ralveno.filters.representation.edit.FilterRepresentationAWB;
import com.ralveno.filters.representation.edit.FilterRepresentationChannelBlend;
import com.ralveno.filters.representation.edit.FilterRepresentationCombineLayers;
import com.ralveno.filters.representation.edit.FilterRepresentationContrast;
import com.ralveno.filters.representation.edit.FilterRepresentationExposure;
import com.ralveno.filters.representation.edit.FilterRepresentationGaussianBlur;
import com.ralveno.filters.representation.edit.FilterRepresentationGray;
import com.ralveno.filters.representation.edit.FilterRepresentationHighPass;
import com.ralveno.filters.representation.edit.FilterRepresentationHueSaturation;

/** Each filter family, and each native through its Java class, on images made here. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

	/**
	 * The test application context; its files directory holds the Resources folder.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void loadLibraries() {
		// as the activities' static blocks do
		assertTrue(OpenCVLoader.initDebug());
		// Loads the native library that the native filter classes call into.
		System.loadLibrary("EditFilters");
	}

	private static Bitmap solid(int w, int h, int color) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Every pixel gets the same colour, so any pixel shows the filter's answer for that
		// colour.
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static void assertPixel(int r, int g, int b, int pixel, int tolerance) {
		// The actual RGB is the failure message, so a failing check shows what came out.
		String got = Color.red(pixel) + "," + Color.green(pixel) + "," + Color.blue(pixel);
		assertTrue(got, Math.abs(Color.red(pixel) - r) <= tolerance && Math.abs(Color.green(pixel) - g) <= tolerance
				&& Math.abs(Color.blue(pixel) - b) <= tolerance);
	}

	private String resource(String name) {
		// mkdirs creates the folder on first use and does nothing when it exists.
		File dir = new File(context.getFilesDir(), "Resources");
		dir.mkdirs();
		return new File(dir, name).getPath();
	}

	@Test
	public void lookupTableFiltersMapEachLevelThroughTheirCurve() throws Exception {
		// Contrast 50: slope tan(67.5°) through (127, 127): 100 -> 61, 150 -> 182, 200 -> 255
		Bitmap bitmap = solid(2, 2, Color.rgb(100, 150, 200));
		// The filter is built with its size and a representation holding amount 50 on a 0 to 100
		// range.
		new ImageFilterContrast(2, 2, new FilterRepresentationContrast("Contrast", new FilterParameter(0, 100, 50))).applyFilter(bitmap);
		assertPixel(61, 182, 255, bitmap.getPixel(1, 1), 0);
		// Alpha stays 255; only the colour channels pass through the curve.
		assertEquals(255, Color.alpha(bitmap.getPixel(0, 0)));

		// the same tables run on a BGR Mat when saving
		Mat bgr = new Mat(2, 2, CvType.CV_8UC3, new Scalar(200, 150, 100));
		Mat saved = new ImageFilterContrast(2, 2, new FilterRepresentationContrast("Contrast", new FilterParameter(0, 100, 50))).save(bgr);
		// Channel 2 is red, 100, which maps to 61; channel 0 is blue, 200, which clips to 255.
		assertEquals(61, (int) saved.get(0, 0)[2]);
		assertEquals(255, (int) saved.get(0, 0)[0]);

		ImageFilterExposure exposure = new ImageFilterExposure();
		// Exposure 0 on a -100 to 100 range is neutral, so within 1 level the colour must come out
		// unchanged.
		exposure.init(2, 2, new FilterRepresentationExposure("Exposure", new FilterParameter(-100, 100, 0)), context);
		Bitmap unchanged = solid(2, 2, Color.rgb(100, 150, 200));
		exposure.applyFilter(unchanged);
		assertPixel(100, 150, 200, unchanged.getPixel(0, 0), 1);
	}

	@Test
	public void grayAndAutoWhiteBalanceEvenTheChannels() throws Exception {
		ImageFilterGray gray = new ImageFilterGray();
		gray.init(2, 2, new FilterRepresentationGray("Gray"), context);
		// Gray must make red, green and blue equal, whatever grey level it picks.
		int pixel = gray.applyFilter(solid(2, 2, Color.rgb(200, 100, 50))).getPixel(0, 0);
		assertEquals(Color.red(pixel), Color.green(pixel));
		assertEquals(Color.green(pixel), Color.blue(pixel));

		// a blue cast is removed: half the image (60,60,140), half (100,100,180)
		Bitmap cast = solid(2, 2, Color.rgb(60, 60, 140));
		cast.setPixel(1, 0, Color.rgb(100, 100, 180));
		cast.setPixel(1, 1, Color.rgb(100, 100, 180));
		ImageFilterAWB awb = new ImageFilterAWB();
		awb.init(2, 2, new FilterRepresentationAWB("AWB"), context);
		// The red and blue totals across one row are compared, within 3 levels, once the cast is
		// removed.
		Bitmap balanced = awb.applyFilter(cast);
		int red = Color.red(balanced.getPixel(0, 0)) + Color.red(balanced.getPixel(1, 0));
		int blue = Color.blue(balanced.getPixel(0, 0)) + Color.blue(balanced.getPixel(1, 0));
		assertEquals(red, blue, 3);
	}

	@Test
	public void channelBlendMultipliesTheMaskOverThePicture() throws Exception {
		// A mid-grey mask, 128 in each channel, scales each channel by about half under multiply.
		Imgcodecs.imwrite(resource("mask.png"), new Mat(4, 4, CvType.CV_8UC3, new Scalar(128, 128, 128)));
		FilterRepresentationChannelBlend rep = new FilterRepresentationChannelBlend("Vignette", "multiply", resource("mask.png"),
				new FilterParameter(0, 100, 100), false);
		ImageFilterChannelBlend blend = new ImageFilterChannelBlend(4, 4, rep, context);
		// Multiply: 200 * 128 / 255 gives 100, 100 gives 50, and 50 gives 25.
		assertPixel(100, 50, 25, blend.applyFilter(solid(4, 4, Color.rgb(200, 100, 50))).getPixel(2, 2), 1);

		// Screen over black gives the mask itself: 1 - (1 - 0)(1 - 128/255) is 128/255, so 128.
		blend.changeMode(4, 4, "screen");
		Mat bgr = blend.save(new Mat(4, 4, CvType.CV_8UC3, new Scalar(0, 0, 0)));
		assertEquals(128, (int) bgr.get(0, 0)[0], 1);
	}

	@Test
	public void fullDesaturationTurnsTheColourGrey() throws Exception {
		ImageFilterHueSaturation hueSaturation = new ImageFilterHueSaturation();
		// Saturation -100, the bottom of its range, must remove all colour; the hue argument is
		// null.
		hueSaturation.init(2, 2, new FilterRepresentationHueSaturation("Color", new FilterParameter(-100, 100, -100), null), context);
		int pixel = hueSaturation.applyFilter(solid(2, 2, Color.rgb(200, 40, 40))).getPixel(0, 0);
		// Red and green within 2 of each other show the red pixel became grey.
		assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) <= 2);
	}

	@Test
	public void gaussianBlurTakesAnEvenDiameter() throws Exception {
		// A single white column in a black square shows whether the blur spreads it.
		Bitmap stripe = solid(9, 9, Color.BLACK);
		for (int y = 0; y < 9; y++)
			stripe.setPixel(4, y, Color.WHITE);
		ImageFilterGaussianBlur blur = new ImageFilterGaussianBlur();
		// The radius parameter is 4, an even number, and the blur must still run with it.
		blur.init(9, 9, new FilterRepresentationGaussianBlur("Blur", new FilterParameter(0, 10, 4), 0), context);
		Bitmap result = blur.applyFilter(stripe);
		// Light reaches the column next to the stripe, and the stripe itself is dimmed.
		assertTrue(Color.red(result.getPixel(3, 4)) > 0);
		assertTrue(Color.red(result.getPixel(4, 4)) < 255);
	}

	@Test
	public void grayLevelAdjustNativeRunsTheContrastCurveOnGrey() {
		ImageFilterGrayLevelAdjust adjust = new ImageFilterGrayLevelAdjust();
		// Set directly, with no representation: amount 50 gives the same curve as contrast 50, so
		// 100 maps to 61.
		adjust.amount = 50;
		int pixel = adjust.applyFilter(solid(2, 2, Color.rgb(100, 100, 100))).getPixel(0, 0);
		assertPixel(61, 61, 61, pixel, 0);
	}

	@Test
	public void highPassNativeLeavesFlatAreasMidGrey() {
		ImageFilterHighPass highPass = new ImageFilterHighPass();
		// Parameters 1 to 31 with 5 as the value; a flat image has no detail, so everything must
		// be mid grey.
		highPass.init(6, 6, new FilterRepresentationHighPass("HighPass", new FilterParameter(1, 31, 5)), context);
		assertPixel(128, 128, 128, highPass.applyFilter(solid(6, 6, Color.rgb(30, 200, 90))).getPixel(3, 3), 1);
	}

	@Test
	public void combineLayersNativeBlendsTheLayerOverThePhoto() {
		// the layer is pure blue; normal mode at 50 % mixes it half in
		Imgcodecs.imwrite(resource("layer.png"), new Mat(4, 4, CvType.CV_8UC3, new Scalar(255, 0, 0)));
		ImageFilterCombineLayers combine = new ImageFilterCombineLayers();
		combine.init(4, 4, new FilterRepresentationCombineLayers("overlay", resource("layer.png"), 0, new FilterParameter(0, 100, 50)), context);
		// The photo is red 200: half of each gives red 100 and blue 255 / 2, close to 128.
		assertPixel(100, 0, 128, combine.applyFilter(solid(4, 4, Color.rgb(200, 0, 0))).getPixel(1, 1), 1);
	}

	@Test
	public void linearBlurNativeSmearsAlongTheAngleAndKeepsColours() {
		Bitmap dot = solid(21, 5, Color.BLACK);
		// A red column in the middle, x = 10, on black, to watch the smear at angle 0.
		for (int y = 0; y < 5; y++)
			dot.setPixel(10, y, Color.RED);
		ImageFilterLinearBlur blur = new ImageFilterLinearBlur(21, 5,
				new FilterRepresentationLinearBlur("Linear", new FilterParameter(0, 100, 100), 9, new FilterParameter(0, 360, 0), 8));
		Bitmap result = blur.applyFilter(dot);
		int spread = result.getPixel(12, 2);
		// Red reaches two columns over, with no blue appearing, so colour is kept while the smear
		// spreads.
		assertTrue(Color.red(spread) > 0);
		assertEquals(0, Color.blue(spread));
		assertTrue(Color.red(result.getPixel(10, 2)) < 255);
	}

	@Test
	public void galaxyNativeScreensTheGalaxyIntoTheFrame() throws Exception {
		int w = 8, h = 4;
		// The galaxy image is pure blue and its alpha mask fully opaque, so the galaxy covers the
		// whole frame.
		Imgcodecs.imwrite(resource("galaxy1.jpg"), new Mat(20, 40, CvType.CV_8UC3, new Scalar(255, 0, 0)));
		Imgcodecs.imwrite(resource("alpha_mask_galaxy.png"), new Mat(20, 40, CvType.CV_8UC1, new Scalar(255)));
		// A one-row table of 256 entries where each level maps to itself, so the brightness and
		// contrast step changes nothing.
		Mat identity = new Mat(1, 256, CvType.CV_8UC3);
		for (int v = 0; v < 256; v++)
			identity.put(0, v, v, v, v);
		Imgcodecs.imwrite(resource("brightness_contrast_bin.png"), identity);
		ImageFilterGalaxy galaxy = new ImageFilterGalaxy();
		FilterRepresentationGalaxy rep = new FilterRepresentationGalaxy("Galaxy", 1);
		galaxy.initLive(w, h, rep, context);
		// An NV21 frame of h * 3 / 2 rows, 6 for a height of 4, all 128: neutral chroma and mid
		// luma, so grey 128.
		Mat nv21 = new Mat(h * 3 / 2, w, CvType.CV_8UC1, new Scalar(128));
		Bitmap result = (Bitmap) galaxy.applyFilterLive(nv21);
		int pixel = result.getPixel(4, 2);
		// Screening blue over grey 128 raises blue to 255 and leaves red and green at 128, within
		// 3.
		assertPixel(128, 128, 255, pixel, 3);
	}
}
