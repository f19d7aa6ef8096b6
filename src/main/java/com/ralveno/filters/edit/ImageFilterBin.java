/*
 * Turns a flat table of 1024 entries into an OpenCV LUT Mat whose channel count matches the image,
 * then runs Core.LUT. The bitmap path converts to RGBA, can also write a BGR file when the
 * representation names one, and writes the pixels back into the same bitmap. The Mat path changes
 * its input in place.
 */
package com.ralveno.filters.edit;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import android.graphics.Bitmap;

import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.edit.FilterRepresentationBin;

/**
 * Runs the lookup table of a FilterRepresentationBin over the colour channels (channel c maps v to
 * bins[c * 256 + v]); alpha stays. applyFilter changes the given bitmap itself.
 */
public class ImageFilterBin extends ImageFilterImpl {

	private final FilterRepresentationBin filterRep;
	int mWidth, mHeight;

	public ImageFilterBin(int width, int height, FilterRepresentationBin filterRep) {
		this.mWidth = width;
		this.mHeight = height;
		this.filterRep = filterRep;
	}

	@Override
	public Bitmap applyFilter(Bitmap bitmap) {
		Mat rgba = new Mat();
		Utils.bitmapToMat(bitmap, rgba, true);
		// A bitmap converted to a Mat always has four channels.
		Mat lut = lookupTable(4);
		Core.LUT(rgba, lut, rgba);
		lut.release();
		// imwrite expects BGR, so the file copy is converted first.
		if (filterRep.getOutputImage() != null) {
			Mat bgr = new Mat();
			Imgproc.cvtColor(rgba, bgr, Imgproc.COLOR_RGBA2BGR);
			Imgcodecs.imwrite(filterRep.getOutputImage(), bgr);
			bgr.release();
		}
		Utils.matToBitmap(rgba, bitmap);
		rgba.release();
		return bitmap;
	}

	@Override
	public Mat save(Mat input) {
		// A 3-channel BGR Mat uses only the colour bins; a 4-channel one also gets the alpha
		// identity.
		Mat lut = lookupTable(input.channels());
		Core.LUT(input, lut, input);
		lut.release();
		return input;
	}

	private Mat lookupTable(int channels) {
		int[] bins = filterRep.getBins();
		byte[] table = new byte[256 * channels];
		for (int v = 0; v < 256; v++)
			for (int c = 0; c < channels; c++)
				table[v * channels + c] = (byte) (c < 3 ? bins[c * 256 + v] : v);
		// One row of 256 entries with the image's channel count is the shape Core.LUT takes.
		Mat lut = new Mat(1, 256, CvType.CV_8UC(channels));
		lut.put(0, 0, table);
		return lut;
	}
}
