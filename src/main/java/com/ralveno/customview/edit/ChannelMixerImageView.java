package com.ralveno.customview.edit;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Channel mixer: the mode icons "Red", "Green" and "Blue" pick an output channel, and the sliders
 * "Red", "Green" and "Blue" set how much of each input goes into it (0 is -100 %, 50 none,
 * 100 all of it). It starts as the photo itself.
 */
public class ChannelMixerImageView extends FilterToolView {

	private static final String[] CHANNELS = { "Red", "Green", "Blue" };
	private final int[][] values = { { 100, 50, 50 }, { 50, 100, 50 }, { 50, 50, 100 } };
	private int output;

	public ChannelMixerImageView(Context context) {
		super(context);
	}

	@Override
	public int[] setModeButton(String tag) {
		for (int c = 0; c < CHANNELS.length; c++)
			if (CHANNELS[c].equalsIgnoreCase(tag))
				output = c;
		return values[output].clone();
	}

	@Override
	boolean setSlider(String name, int value) {
		for (int c = 0; c < CHANNELS.length; c++)
			if (CHANNELS[c].equalsIgnoreCase(name)) {
				values[output][c] = value;
				return true;
			}
		return false;
	}

	/** The mixing matrix for channels in RGB(A) order or in BGR order. */
	private Mat mix(int channels, boolean bgr) {
		Mat matrix = Mat.zeros(channels, channels, CvType.CV_32F);
		for (int out = 0; out < 3; out++)
			for (int in = 0; in < 3; in++)
				matrix.put(bgr ? 2 - out : out, bgr ? 2 - in : in, (values[out][in] - 50) / 50.0);
		if (channels == 4)
			matrix.put(3, 3, 1);
		return matrix;
	}

	@Override
	Bitmap preview(Bitmap copy) {
		Mat rgba = new Mat();
		Utils.bitmapToMat(copy, rgba, true);
		Core.transform(rgba, rgba, mix(4, false));
		Utils.matToBitmap(rgba, copy);
		rgba.release();
		return copy;
	}

	@Override
	Mat save(Mat bgr) {
		Core.transform(bgr, bgr, mix(bgr.channels(), true));
		return bgr;
	}
}
