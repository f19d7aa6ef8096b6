/*
 * Drives ImageFilterHueSaturation from two sliders. Both amounts sit in one shared representation,
 * so each preview or save applies hue and saturation together in a single pass, built fresh from
 * the current values.
 */
package com.ralveno.customview.edit;

import org.opencv.core.Mat;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.edit.ImageFilterHueSaturation;
import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.edit.FilterRepresentationHueSaturation;

/** Colour: ImageFilterHueSaturation; the slider "Hue" turns the hues, any other the saturation (50 leaves both). */
public class HueSaturationImageView extends FilterToolView {

	/**
	 * The single representation carries both amounts, so moving one slider keeps the other's last
	 * value.
	 */
	private final FilterRepresentationHueSaturation filterRep = new FilterRepresentationHueSaturation("Color",
			new FilterParameter(-100, 100, 0), new FilterParameter(-180, 180, 0));

	public HueSaturationImageView(Context context) {
		super(context);
	}

	@Override
	boolean setSlider(String name, int value) {
		("Hue".equalsIgnoreCase(name) ? filterRep.getHueAmount() : filterRep.getSaturationAmount()).setValueFromSeekBar(value);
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
