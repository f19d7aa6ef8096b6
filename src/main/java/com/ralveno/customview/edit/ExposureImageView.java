/*
 * Wires the exposure filter into the slider tool. setSlider stores the seek bar value in one
 * shared representation. preview and save then each build a fresh ImageFilterExposure from it, for
 * the bitmap copy and for the BGR Mat.
 */
package com.ralveno.customview.edit;

import org.opencv.core.Mat;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.edit.ImageFilterExposure;
import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.edit.FilterRepresentationExposure;

/** Exposure: ImageFilterExposure, the slider from darker (0) through none (50) to brighter (100). */
public class ExposureImageView extends FilterToolView {

	/**
	 * One representation lives as long as the view, so the value Apply writes is the one last
	 * previewed.
	 */
	private final FilterRepresentationExposure filterRep = new FilterRepresentationExposure("Exposure", new FilterParameter(-100, 100, 0));

	public ExposureImageView(Context context) {
		super(context);
	}

	@Override
	boolean setSlider(String name, int value) {
		filterRep.getAmount().setValueFromSeekBar(value);
		return true;
	}

	@Override
	Bitmap preview(Bitmap copy) throws HDException {
		return new ImageFilterExposure(copy.getWidth(), copy.getHeight(), filterRep).applyFilter(copy);
	}

	@Override
	Mat save(Mat bgr) throws HDException {
		// A Mat gives its width as cols and its height as rows.
		return new ImageFilterExposure(bgr.cols(), bgr.rows(), filterRep).save(bgr);
	}
}
