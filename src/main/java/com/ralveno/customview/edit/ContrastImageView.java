package com.ralveno.customview.edit;

import org.opencv.core.Mat;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.edit.ImageFilterContrast;
import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.edit.FilterRepresentationContrast;

/** Contrast: ImageFilterContrast, the slider from less (0) through none (50) to more (100). */
public class ContrastImageView extends FilterToolView {

	private final FilterRepresentationContrast filterRep = new FilterRepresentationContrast("Contrast", new FilterParameter(-50, 50, 0));

	public ContrastImageView(Context context) {
		super(context);
	}

	@Override
	boolean setSlider(String name, int value) {
		filterRep.getAmount().setValueFromSeekBar(value);
		return true;
	}

	@Override
	Bitmap preview(Bitmap copy) throws HDException {
		return new ImageFilterContrast(copy.getWidth(), copy.getHeight(), filterRep).applyFilter(copy);
	}

	@Override
	Mat save(Mat bgr) throws HDException {
		return new ImageFilterContrast(bgr.cols(), bgr.rows(), filterRep).save(bgr);
	}
}
