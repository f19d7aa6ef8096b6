/*
 * Grey-world balance shared by bitmaps and Mats. Both paths call one helper that splits the
 * channels, scales each colour channel and merges the result. The bitmap path works on an RGBA
 * copy and returns a new bitmap. The Mat path changes its input in place.
 */
package com.ralveno.filters.edit;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;

/**
 * Auto white balance (grey world): each colour channel is scaled so that its mean matches the mean
 * of the three.
 */
public class ImageFilterAWB extends ImageFilterImpl {

	@Override
	public boolean init(int width, int height, FilterRepresentation filterRep, Context context) {
		// Keeps no state, so there is nothing to set up.
		return true;
	}

	@Override
	public Bitmap applyFilter(Bitmap bitmap) throws HDException {
		Mat rgba = new Mat();
		// The third argument unpremultiplies alpha, so the RGBA values are the plain colours.
		Utils.bitmapToMat(bitmap, rgba, true);
		balance(rgba);
		// The result is a new bitmap, so the caller's bitmap keeps its pixels.
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(rgba, result);
		rgba.release();
		return result;
	}

	@Override
	public Mat save(Mat input) throws HDException {
		balance(input);
		return input;
	}

	private static void balance(Mat image) {
		List<Mat> channels = new ArrayList<Mat>();
		Core.split(image, channels);
		// Core.mean returns up to four channel means; only the first three are used, so alpha is
		// merged back unscaled. Example: means 100, 120, 140 give grey 120 and scale factors 1.2,
		// 1 and about 0.857.
		double[] means = Core.mean(image).val;
		double grey = (means[0] + means[1] + means[2]) / 3;
		for (int c = 0; c < 3; c++)
			if (means[c] > 0)
				channels.get(c).convertTo(channels.get(c), -1, grey / means[c], 0);
		Core.merge(channels, image);
		for (Mat channel : channels)
			channel.release();
	}
}
