/*
 * A saturation-only variant of the colour tool. One representation holds a narrowed saturation
 * amount and no hue parameter, and ImageFilterHueSaturation is built from it for both preview and
 * save.
 */
package com.ralveno.customview.edit;

import org.opencv.core.Mat;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.edit.ImageFilterHueSaturation;
import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.edit.FilterRepresentationHueSaturation;

/** Vibrance: a gentler saturation change (ImageFilterHueSaturation), muted below 50, livelier above. */
public class VibranceImageView extends FilterToolView {

	/**
	 * The saturation range is half that of the colour tool's, and the hue parameter is null.
	 */
	private final FilterRepresentationHueSaturation filterRep = new FilterRepresentationHueSaturation("Vibrance",
			new FilterParameter(-50, 50, 0), null);

	public VibranceImageView(Context context) {
		super(context);
	}

	@Override
	boolean setSlider(String name, int value) {
		// Every slider name sets saturation, so this always returns true.
		filterRep.getSaturationAmount().setValueFromSeekBar(value);
		return true;
	}

	@Override
	Bitmap preview(Bitmap copy) throws HDException {
		return new ImageFilterHueSaturation(filterRep).applyFilter(copy);
	}

	@Override
	Mat save(Mat bgr) throws HDException {
		return new ImageFilterHueSaturation(filterRep).save(bgr);
	}
}
