/*
 * Sharpens by blending a high-pass layer of the photo over the photo itself. The layer travels
 * through a cache file: the high-pass step produces it, and the combine-layers filter reads it
 * from the same path. The slider sets only the overlay's alpha; the high-pass setting stays fixed.
 */
package com.ralveno.customview.edit;

import java.io.File;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterCombineLayers;
import com.ralveno.filters.edit.ImageFilterHighPass;
import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.edit.FilterRepresentationCombineLayers;
import com.ralveno.filters.representation.edit.FilterRepresentationHighPass;

/** Sharpness: the photo's high pass (ImageFilterHighPass) laid over it in overlay mode, as strongly as the slider says. */
public class SharpnessImageView extends FilterToolView {

	/**
	 * Blend mode id handed to FilterRepresentationCombineLayers; the class comment names it
	 * overlay.
	 */
	private static final int OVERLAY = 3;
	private final FilterRepresentationHighPass highPass = new FilterRepresentationHighPass("HighPass", new FilterParameter(1, 31, 9));
	private final FilterRepresentationCombineLayers overlay;

	public SharpnessImageView(Context context) {
		super(context);
		// One path is shared by both representations: highPass is told to output there, and
		// overlay reads its layer from there.
		String layer = context.getCacheDir() + File.separator + "sharpness_layer.png";
		highPass.setOutputImage(layer);
		overlay = new FilterRepresentationCombineLayers("Sharpness", layer, OVERLAY, new FilterParameter(0, 100, 0));
	}

	@Override
	boolean setSlider(String name, int value) {
		// Only the blend strength follows the slider; the high-pass parameter keeps its default.
		overlay.getAlpha().setValueFromSeekBar(value);
		return true;
	}

	@Override
	Bitmap preview(Bitmap copy) {
		// The returned bitmap is not kept; combine gets the layer through the path set on highPass
		// in the constructor.
		new ImageFilterHighPass(copy.getWidth(), copy.getHeight(), highPass).applyFilter(copy);
		ImageFilterCombineLayers combine = new ImageFilterCombineLayers();
		combine.init(copy.getWidth(), copy.getHeight(), overlay, getContext());
		return combine.applyFilter(copy);
	}

	@Override
	Mat save(Mat bgr) {
		// The high pass runs on a clone so bgr stays the unfiltered base that the layer is laid
		// over.
		Mat layer = new ImageFilterHighPass(bgr.cols(), bgr.rows(), highPass).save(bgr.clone());
		// The full-size layer overwrites the preview-sized one at the shared path before the
		// combine filter reads it.
		Imgcodecs.imwrite(overlay.getsBitmap(), layer);
		layer.release();
		return new ImageFilterCombineLayers(bgr.cols(), bgr.rows(), overlay).save(bgr);
	}
}
