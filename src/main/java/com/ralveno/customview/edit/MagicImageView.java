/*
 * Chains two filters as one tool: grey-world white balance first, then contrast on the balanced
 * result. preview and save keep the same order, so the saved file matches what was shown. Only the
 * contrast amount comes from the slider.
 */
package com.ralveno.customview.edit;

import org.opencv.core.Mat;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.edit.ImageFilterAWB;
import com.ralveno.filters.edit.ImageFilterContrast;
import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.edit.FilterRepresentationContrast;

/**
 * HD-Boost: one-tap enhancement, white balance (ImageFilterAWB) then added contrast
 * (ImageFilterContrast); it shows at once, and the slider sets how much contrast.
 */
public class MagicImageView extends FilterToolView {

	/**
	 * Its starting amount is the parameter's default, which is what init previews before the
	 * slider is touched.
	 */
	private final FilterRepresentationContrast contrast = new FilterRepresentationContrast("HD-Boost", new FilterParameter(0, 30, 15));

	public MagicImageView(Context context) {
		super(context);
	}

	@Override
	public boolean init(String scriptPath) {
		superINIT();
		try {
			// The boost is previewed as soon as the tool opens; a failure is only printed, and
			// init still reports true.
			refresh();
		} catch (HDException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	boolean setSlider(String name, int value) {
		contrast.getAmount().setValueFromSeekBar(value);
		return true;
	}

	@Override
	Bitmap preview(Bitmap copy) throws HDException {
		// ImageFilterAWB returns a new bitmap, so contrast runs on the balanced image rather than
		// on copy.
		Bitmap balanced = new ImageFilterAWB().applyFilter(copy);
		return new ImageFilterContrast(balanced.getWidth(), balanced.getHeight(), contrast).applyFilter(balanced);
	}

	@Override
	Mat save(Mat bgr) throws HDException {
		// AWB's save balances bgr in place and returns it, and contrast then works on that same
		// Mat.
		return new ImageFilterContrast(bgr.cols(), bgr.rows(), contrast).save(new ImageFilterAWB().save(bgr));
	}
}
