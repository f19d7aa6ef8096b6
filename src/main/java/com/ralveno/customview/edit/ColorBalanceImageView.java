package com.ralveno.customview.edit;

import org.opencv.core.Mat;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterBin;
import com.ralveno.filters.representation.edit.FilterRepresentationBin;

/**
 * Colour balance: the mode icons "Shadows", "Midtones" and "Highlights" pick a tone range, and
 * the sliders "Red", "Green" and "Blue" shift that colour in that range (50 leaves it).
 */
public class ColorBalanceImageView extends FilterToolView {

	private static final String[] TONES = { "Shadows", "Midtones", "Highlights" };
	private static final String[] COLOURS = { "Red", "Green", "Blue" };
	private final int[][] values = { { 50, 50, 50 }, { 50, 50, 50 }, { 50, 50, 50 } };
	private int tone = 1;

	public ColorBalanceImageView(Context context) {
		super(context);
	}

	@Override
	public int[] setModeButton(String tag) {
		for (int t = 0; t < TONES.length; t++)
			if (TONES[t].equalsIgnoreCase(tag))
				tone = t;
		return values[tone].clone();
	}

	@Override
	boolean setSlider(String name, int value) {
		for (int c = 0; c < COLOURS.length; c++)
			if (COLOURS[c].equalsIgnoreCase(name)) {
				values[tone][c] = value;
				return true;
			}
		return false;
	}

	private int shift(int colour, int v) {
		double level = v / 255.0;
		double[] weights = { (1 - level) * (1 - level), 1 - Math.abs(2 * level - 1), level * level };
		double shift = 0;
		for (int t = 0; t < TONES.length; t++)
			shift += (values[t][colour] - 50) * weights[t];
		return (int) Math.round(v + shift);
	}

	private FilterRepresentationBin curves(boolean bgr) {
		return curves(v -> shift(0, v), v -> shift(1, v), v -> shift(2, v), bgr);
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
