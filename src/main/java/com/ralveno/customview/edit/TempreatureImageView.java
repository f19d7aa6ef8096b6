/*
 * Makes a warmth tool out of a lookup table. The slider value becomes one signed offset, and each
 * preview or save builds a curve table from it for ImageFilterBin, in RGBA or BGR order as needed.
 */
package com.ralveno.customview.edit;

import org.opencv.core.Mat;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterBin;
import com.ralveno.filters.representation.edit.FilterRepresentationBin;

/** Warmth: red raised and blue lowered (warmer, slider above 50) or the other way (cooler). */
public class TempreatureImageView extends FilterToolView {

	private int warmth;

	public TempreatureImageView(Context context) {
		super(context);
	}

	@Override
	boolean setSlider(String name, int value) {
		// Maps 0..100 to -30..30 with truncating division: 100 gives 30, 0 gives -30, 75 gives 15,
		// and 51 gives 0.
		warmth = (value - 50) * 3 / 5;
		return true;
	}

	private FilterRepresentationBin curves(boolean bgr) {
		// Red and blue move in opposite directions and green stays; the curves helper clamps
		// results such as 250 + 30 to 255.
		return curves(v -> v + warmth, v -> v, v -> v - warmth, bgr);
	}

	@Override
	Bitmap preview(Bitmap copy) {
		return new ImageFilterBin(copy.getWidth(), copy.getHeight(), curves(false)).applyFilter(copy);
	}

	@Override
	Mat save(Mat bgr) {
		return new ImageFilterBin(bgr.cols(), bgr.rows(), curves(true)).save(bgr);
	}
}
