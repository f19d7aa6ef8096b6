/*
 * Builds one tone curve from two signed amounts and applies it through ImageFilterBin. Each amount
 * is the slider value minus 50. The same curve goes on all three colour channels, so light and
 * dark change without shifting the hue.
 */
package com.ralveno.customview.edit;

import org.opencv.core.Mat;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterBin;
import com.ralveno.filters.representation.edit.FilterRepresentationBin;

/**
 * Tones: the slider "Shadows" lifts or deepens the dark levels, "Highlights" the bright ones
 * (50 leaves them).
 */
public class TonalAdjustImageView extends FilterToolView {

	private int shadows, highlights;

	public TonalAdjustImageView(Context context) {
		super(context);
	}

	@Override
	boolean setSlider(String name, int value) {
		// An unknown name returns false, so Execute skips the refresh.
		if ("Shadows".equalsIgnoreCase(name))
			shadows = value - 50;
		else if ("Highlights".equalsIgnoreCase(name))
			highlights = value - 50;
		else
			return false;
		return true;
	}

	private FilterRepresentationBin curves(boolean bgr) {
		// Using an identical curve per channel keeps neutral greys neutral.
		return curves(this::tone, this::tone, this::tone, bgr);
	}

	private int tone(int v) {
		double dark = 1 - v / 255.0, bright = v / 255.0;
		// The shadow term fades as v rises and the highlight term grows. With shadows 50, v 0
		// becomes 100, and v 128 becomes about 153 (128 + 50 × 0.248 × 2). With highlights 50, v
		// 255 gives 355, which the curves helper clamps to 255.
		return (int) Math.round(v + shadows * dark * dark * 2 + highlights * bright * bright * 2);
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
