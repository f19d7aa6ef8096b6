/*
 * Turns an effect script into a chain of filters and runs a camera frame or a picture through it.
 * executeLive rebuilds the chain only when the script, mode or size changes, freeing the old chain
 * first. It then applies the remembered seek bar values to the parameters registered by name, and
 * hands off to execute or save. A filter is either live, working on Mats, or not, working on
 * Bitmaps. execute converts between the two as it goes, while save stays in Mats and sends
 * live-only filters through saveLive.
 */
package com.ralveno.middlelayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.ImageFilterFrame;
import com.ralveno.filters.artistic.ImageFilterMirror;
import com.ralveno.filters.edit.ImageFilterAWB;
import com.ralveno.filters.edit.ImageFilterBrightness;
import com.ralveno.filters.edit.ImageFilterCombineLayers;
import com.ralveno.filters.edit.ImageFilterContrast;
import com.ralveno.filters.edit.ImageFilterExposure;
import com.ralveno.filters.edit.ImageFilterFade;
import com.ralveno.filters.edit.ImageFilterGalaxy;
import com.ralveno.filters.edit.ImageFilterGaussianBlur;
import com.ralveno.filters.edit.ImageFilterGray;
import com.ralveno.filters.edit.ImageFilterHighPass;
import com.ralveno.filters.edit.ImageFilterHueSaturation;
import com.ralveno.filters.edit.ImageFilterLinearBlur;
import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationFrame;
import com.ralveno.filters.representation.FilterRepresentationGalaxy;
import com.ralveno.filters.representation.FilterRepresentationLinearBlur;
import com.ralveno.filters.representation.FilterRepresentationMirror;
import com.ralveno.filters.representation.edit.FilterRepresentationAWB;
import com.ralveno.filters.representation.edit.FilterRepresentationBrightness;
import com.ralveno.filters.representation.edit.FilterRepresentationCombineLayers;
import com.ralveno.filters.representation.edit.FilterRepresentationContrast;
import com.ralveno.filters.representation.edit.FilterRepresentationExposure;
import com.ralveno.filters.representation.edit.FilterRepresentationFade;
import com.ralveno.filters.representation.edit.FilterRepresentationGaussianBlur;
import com.ralveno.filters.representation.edit.FilterRepresentationGray;
import com.ralveno.filters.representation.edit.FilterRepresentationHighPass;
import com.ralveno.filters.representation.edit.FilterRepresentationHueSaturation;

/**
 * Runs an effect script over a camera frame ("execute": an NV21 Mat of height * 3 / 2 rows) or a
 * picture ("save": a BGR Mat) and returns the result as a bitmap.
 *
 * A script is a text file with one filter a line, run top to bottom; blank lines and lines
 * starting with # are skipped:
 *
 *   Filter setting=value setting=value ...
 *
 * A setting that a slider can move is written min:max:value, and may end in @SeekbarName so that
 * the seek bar of that name moves it (0..100 across the range). The filters and their settings:
 *
 *   Gray | AWB
 *   Contrast | Exposure | Fade | Brightness   amount=
 *   HighPass diameter=                       GaussianBlur diameter= sigma=
 *   HueSaturation saturation= hue=           LinearBlur amount= angle= divisions= maxLength=
 *   Mirror type= position=                   Galaxy type=   (first in a live script only)
 *   CombineLayers image= mode= alpha=        (image under files/Resources/)
 *   Frame portrait= landscape= blend= alpha= (frame images under files/Resources/; blend as ChannelBlend)
 *
 * For example:  Contrast amount=0:100:40@Contrast
 *               HighPass diameter=1:31:9
 */
public class Master {

	/**
	 * These filters run through applyFilterLive on Mats in preview. In save mode, add keeps only
	 * the ones also in LIVE_ONLY_FILTERS live.
	 */
	private static final List<String> LIVE_FILTERS = java.util.Arrays.asList("Gray", "Mirror", "Galaxy");
	/** Live filters with no save step: a picture goes through their live step, as a preview frame does. */
	private static final List<String> LIVE_ONLY_FILTERS = java.util.Arrays.asList("Galaxy");

	/**
	 * filters, representations and live are parallel lists with one entry per script line, in
	 * script order.
	 */
	private final List<ImageFilter> filters = new ArrayList<ImageFilter>();
	private final List<FilterRepresentation> representations = new ArrayList<FilterRepresentation>();
	private final List<Boolean> live = new ArrayList<Boolean>();
	/**
	 * Maps a seek bar name to every parameter tied to it, so one bar can move several settings.
	 */
	private final Map<String, List<FilterParameter>> seekbars = new HashMap<String, List<FilterParameter>>();
	/**
	 * loadedKey is the script, mode and size of the loaded chain. Setting it to null forces a
	 * reload on the next call.
	 */
	private String loadedKey, valuesScript;
	/** The camera that the filters were loaded for, as ImageFilterGalaxy reads it: anything but "back" is the front one. */
	private boolean front;
	/** The slider values given for valuesScript; they outlast reloads for another mode or size. */
	private final Map<String, Integer> seekbarValues = new HashMap<String, Integer>();

	public Bitmap executeLive(Mat input, int seekbarVal, String seekbarName, String scriptPath, Context context,
			String progressTag, String mode, int width, int height) throws HDException {
		boolean save = "save".equals(mode);
		// For example, "/files/s.txt|save|1920x1080". A change in any of the three parts rebuilds
		// the chain.
		String key = scriptPath + "|" + mode + "|" + width + "x" + height;
		if (!key.equals(loadedKey)) {
			releaseLive();
			load(scriptPath, context, save, width, height);
			// The camera facing is read on each rebuild. saveLive uses it to choose the flips.
			front = !"back".equals(context.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE).getString("Camera_Facing", ""));
			loadedKey = key;
		}
		// The values are cleared only when the script itself changes, so switching mode or size
		// keeps the slider positions.
		if (!scriptPath.equals(valuesScript))
			seekbarValues.clear();
		valuesScript = scriptPath;
		if (seekbarName != null)
			seekbarValues.put(seekbarName, seekbarVal);
		// The values are applied again on every call, because a rebuild makes new parameters that
		// start at the script's defaults.
		for (Map.Entry<String, Integer> value : seekbarValues.entrySet())
			if (seekbars.containsKey(value.getKey()))
				for (FilterParameter parameter : seekbars.get(value.getKey()))
					parameter.setValueFromSeekBar(value.getValue());
		return save ? save(input) : execute(input, width, height);
	}

	public void releaseLive() {
		// Each filter frees both its live resources and its normal resources before the lists and
		// the key are reset.
		for (ImageFilter filter : filters) {
			filter.releaseLive();
			filter.release();
		}
		filters.clear();
		representations.clear();
		live.clear();
		seekbars.clear();
		loadedKey = null;
	}

	private Bitmap execute(Mat nv21, int width, int height) throws HDException {
		// current holds a Mat or a Bitmap, depending on which kind of filter produced it last.
		Object current = nv21;
		for (int i = 0; i < filters.size(); i++) {
			Object input = current;
			if (live.get(i)) {
				if (current instanceof Bitmap)
					current = toRgbMat((Bitmap) current);
				// rgb marks a Mat made here from a bitmap. It is freed after the filter unless the
				// filter returned that same Mat.
				Mat rgb = current != input ? (Mat) current : null;
				// Every live filter except the last is told to output a Mat, which keeps a run of
				// live filters in Mats. The last one may hand back a bitmap, which toBitmap passes
				// through.
				representations.get(i).outputIsMat = i < filters.size() - 1;
				current = filters.get(i).applyFilterLive(current);
				if (rgb != null && rgb != current)
					rgb.release();
			} else {
				// A non-live filter takes a bitmap, so an NV21 or RGB Mat is converted first.
				current = filters.get(i).applyFilter(toBitmap(current, height));
			}
			// Frees this step's input Mat unless it is the caller's frame or the filter passed it
			// through unchanged.
			if (input instanceof Mat && input != nv21 && input != current)
				((Mat) input).release();
		}
		return toBitmap(current, height);
	}

	private Bitmap save(Mat bgr) throws HDException {
		Mat current = bgr;
		for (int i = 0; i < filters.size(); i++)
			current = live.get(i) ? saveLive(i, current) : filters.get(i).save(current);
		Mat rgba = new Mat();
		// The number of channels chooses the conversion: 1 for gray, 4 for BGRA, anything else for
		// BGR.
		int code = current.channels() == 1 ? Imgproc.COLOR_GRAY2RGBA
				: current.channels() == 4 ? Imgproc.COLOR_BGRA2RGBA : Imgproc.COLOR_BGR2RGBA;
		Imgproc.cvtColor(current, rgba, code);
		Bitmap bitmap = Bitmap.createBitmap(rgba.cols(), rgba.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(rgba, bitmap);
		rgba.release();
		return bitmap;
	}

	/**
	 * A live-only filter over a picture: a portrait picture is turned into the landscape frame that
	 * the preview shows turned clockwise (and, for the front camera, mirrored top to bottom), and
	 * goes in as NV21 like a frame.
	 */
	private Mat saveLive(int i, Mat bgr) throws HDException {
		// A picture counts as portrait when it has more rows than columns. Only a portrait picture
		// is turned, and it is turned back at the end.
		boolean portrait = bgr.rows() > bgr.cols();
		Mat frame = bgr, yuv = new Mat();
		if (portrait) {
			frame = new Mat();
			// t() swaps rows and columns. The flip code then mirrors across the horizontal axis
			// (0) or, for the front camera, across both axes (-1).
			Core.flip(bgr.t(), frame, front ? -1 : 0);
		}
		// The I420 layout has h rows of Y, then U and V packed as rows of width w. For a 640 x 480
		// frame, Y takes rows 0 to 479, U rows 480 to 599 and V rows 600 to 719.
		Imgproc.cvtColor(frame, yuv, Imgproc.COLOR_BGR2YUV_I420);
		int w = frame.cols(), h = frame.rows();
		// The reshape turns each quarter-size plane into h/2 rows of w/2 values, for example 240 x
		// 320 for a 640 x 480 frame.
		Mat u = yuv.submat(h, h + h / 4, 0, w).clone().reshape(1, h / 2);
		Mat v = yuv.submat(h + h / 4, h * 3 / 2, 0, w).clone().reshape(1, h / 2);
		Mat vu = new Mat(), nv21 = new Mat();
		// Merging V then U interleaves them pixel by pixel in the VU order that NV21 uses. Stacked
		// under Y, this gives the h * 3 / 2 rows a preview frame has.
		Core.merge(java.util.Arrays.asList(v, u), vu);
		Core.vconcat(java.util.Arrays.asList(yuv.submat(0, h, 0, w), vu.reshape(1, h / 2)), nv21);
		// The output is forced to a Mat because the rest of the save chain works in Mats.
		representations.get(i).outputIsMat = true;
		Mat rgb = (Mat) filters.get(i).applyFilterLive(nv21);
		for (Mat used : java.util.Arrays.asList(yuv, u, v, vu, nv21))
			used.release();
		if (portrait)
			frame.release();
		// The live filter returns RGB, which is converted in place to the BGR the save chain
		// expects.
		Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_RGB2BGR);
		if (portrait)
			Core.flip(rgb.t(), rgb, front ? -1 : 1);
		return rgb;
	}

	/** A frame as a bitmap: an NV21 Mat (taller than height) or an RGB Mat is converted. */
	private static Bitmap toBitmap(Object frame, int height) {
		if (frame instanceof Bitmap)
			return (Bitmap) frame;
		Mat mat = (Mat) frame, rgb = mat;
		// An NV21 frame has height * 3 / 2 rows, so more rows than height marks it as NV21. An RGB
		// Mat has exactly height rows and is used as it is.
		if (mat.rows() > height) {
			rgb = new Mat();
			Imgproc.cvtColor(mat, rgb, Imgproc.COLOR_YUV2RGB_NV21);
		}
		Bitmap bitmap = Bitmap.createBitmap(rgb.cols(), rgb.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(rgb, bitmap);
		if (rgb != mat)
			rgb.release();
		return bitmap;
	}

	private static Mat toRgbMat(Bitmap bitmap) {
		Mat rgb = new Mat();
		Utils.bitmapToMat(bitmap, rgb, true);
		// The alpha channel is dropped because live filters take three-channel RGB.
		Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_RGBA2RGB);
		return rgb;
	}

	/**
	 * Each line is split on whitespace into a filter name and key=value words. For example,
	 * "HighPass diameter=1:31:9" gives HighPass with diameter set to "1:31:9". A word without =
	 * maps its key to an empty value. A read failure becomes an HDException naming the script.
	 */
	private void load(String scriptPath, Context context, boolean save, int width, int height) throws HDException {
		try (BufferedReader reader = new BufferedReader(new FileReader(scriptPath))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] words = line.split("\\s+");
				Map<String, String> settings = new HashMap<String, String>();
				for (int i = 1; i < words.length; i++) {
					String[] pair = words[i].split("=", 2);
					settings.put(pair[0], pair.length > 1 ? pair[1] : "");
				}
				add(words[0], settings, context, save, width, height);
			}
		} catch (IOException e) {
			throw new HDException("Could not read the effect script " + scriptPath);
		}
	}

	private void add(String name, Map<String, String> s, Context context, boolean save, int width, int height) throws HDException {
		ImageFilter filter;
		FilterRepresentation rep;
		switch (name) {
		case "Gray":
			filter = new ImageFilterGray();
			rep = new FilterRepresentationGray(name);
			break;
		case "AWB":
			filter = new ImageFilterAWB();
			rep = new FilterRepresentationAWB(name);
			break;
		case "Contrast":
			filter = new ImageFilterContrast();
			rep = new FilterRepresentationContrast(name, parameter(s, "amount", "0:100:0"));
			break;
		case "Exposure":
			filter = new ImageFilterExposure();
			rep = new FilterRepresentationExposure(name, parameter(s, "amount", "-100:100:0"));
			break;
		case "Fade":
			filter = new ImageFilterFade();
			rep = new FilterRepresentationFade(name, parameter(s, "amount", "0:100:0"));
			break;
		case "Brightness":
			filter = new ImageFilterBrightness();
			rep = new FilterRepresentationBrightness(name, parameter(s, "amount", "-100:100:0"));
			break;
		case "HighPass":
			filter = new ImageFilterHighPass();
			rep = new FilterRepresentationHighPass(name, parameter(s, "diameter", "1:31:9"));
			break;
		case "GaussianBlur":
			filter = new ImageFilterGaussianBlur();
			rep = new FilterRepresentationGaussianBlur(name, parameter(s, "diameter", "1:51:9"), Float.parseFloat(value(s, "sigma", "0")));
			break;
		case "HueSaturation":
			filter = new ImageFilterHueSaturation();
			rep = new FilterRepresentationHueSaturation(name, parameter(s, "saturation", "-100:100:0"),
					s.containsKey("hue") ? parameter(s, "hue", "-180:180:0") : null);
			break;
		case "LinearBlur":
			filter = new ImageFilterLinearBlur();
			rep = new FilterRepresentationLinearBlur(name, parameter(s, "amount", "0:100:30"), Integer.parseInt(value(s, "divisions", "8")),
					parameter(s, "angle", "0:360:0"), Double.parseDouble(value(s, "maxLength", "40")));
			break;
		case "Mirror":
			filter = new ImageFilterMirror();
			rep = new FilterRepresentationMirror(name, Integer.parseInt(value(s, "type", "1")), Float.parseFloat(value(s, "position", "0.5")));
			break;
		case "Galaxy":
			filter = new ImageFilterGalaxy();
			rep = new FilterRepresentationGalaxy(name, Integer.parseInt(value(s, "type", "1")));
			break;
		case "CombineLayers":
			filter = new ImageFilterCombineLayers();
			rep = new FilterRepresentationCombineLayers(name, context.getFilesDir() + "/Resources/" + value(s, "image", ""),
					Integer.parseInt(value(s, "mode", "0")), parameter(s, "alpha", "0:100:100"));
			break;
		case "Frame":
			// landscape falls back to the portrait image when it is missing or empty.
			rep = new FilterRepresentationFrame(name, value(s, "portrait", ""), value(s, "landscape", value(s, "portrait", "")),
					value(s, "blend", "normal"), parameter(s, "alpha", "0:100:100"));
			// The frame filter is built from the representation, so the representation has to be
			// made first.
			filter = new ImageFilterFrame(width, height, (FilterRepresentationFrame) rep, context);
			break;
		default:
			throw new HDException("Unknown filter in effect script: " + name);
		}
		// For example, Mirror is live in preview but goes through save() when saving, while Galaxy
		// stays live in both modes.
		boolean isLive = LIVE_FILTERS.contains(name) && (!save || LIVE_ONLY_FILTERS.contains(name));
		rep.inputIsMat = isLive;
		filter.init(width, height, rep, context);
		if (isLive)
			filter.initLive(save ? Math.max(width, height) : width, save ? Math.min(width, height) : height, rep, context);
		filters.add(filter);
		representations.add(rep);
		live.add(isLive);
	}

	private static String value(Map<String, String> settings, String key, String fallback) {
		String v = settings.get(key);
		// A missing key and an empty value such as "amount=" both fall back to the default.
		return v == null || v.isEmpty() ? fallback : v;
	}

	/** min:max:value[@SeekbarName] */
	private FilterParameter parameter(Map<String, String> settings, String key, String fallback) {
		// For example, "0:100:40@Contrast" gives min 0, max 100 and value 40, and registers the
		// parameter under the seek bar Contrast. A range without three integers throws from
		// Integer.parseInt or from the array access.
		String[] spec = value(settings, key, fallback).split("@", 2);
		String[] range = spec[0].split(":");
		FilterParameter parameter = new FilterParameter(Integer.parseInt(range[0]), Integer.parseInt(range[1]), Integer.parseInt(range[2]));
		if (spec.length > 1) {
			if (!seekbars.containsKey(spec[1]))
				seekbars.put(spec[1], new ArrayList<FilterParameter>());
			seekbars.get(spec[1]).add(parameter);
		}
		return parameter;
	}
}
