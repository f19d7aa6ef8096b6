/*
 * Blends a cached mask image over a BGR picture in float 0..1. blend reads the mask file once and
 * resizes it to the picture. It then picks a per-pixel weight from the mask's alpha, or full
 * weight when there is none, and computes the mode's result. Finally it interpolates between the
 * picture and that result by weight times the caller's alpha. The mask stays cached until the size
 * changes or releaseMask is called.
 */
package com.ralveno.filters.edit.channelblend;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * One blend mode (normal, multiply, screen, overlay, softlight, darken, lighten) of a mask image
 * over a BGR picture. The mask is read once from its file and kept, resized to the picture, until
 * releaseMask().
 */
public class ChannelBlend {

	private final String mode;
	private final String maskPath;
	/**
	 * Kept between calls so the file is read once per picture size.
	 */
	private Mat mask;

	public ChannelBlend(String mode, String maskPath) {
		// Lowercasing lets the switch match any case; an unknown name falls to the default branch,
		// where the mask colour simply replaces the picture.
		this.mode = mode == null ? "normal" : mode.toLowerCase();
		this.maskPath = maskPath;
	}

	public String getName() {
		return mode;
	}

	public void releaseMask() {
		// Safe to call again, because the field is cleared.
		if (mask != null) {
			mask.release();
			mask = null;
		}
	}

	/** Blends the mask over bgr (3 channels) at alpha 0..1; the mask's own alpha weighs it too. */
	public void blend(Mat bgr, double alpha) {
		// A new size, such as preview then HD, drops the cached mask and reloads it.
		if (mask == null || !mask.size().equals(bgr.size())) {
			releaseMask();
			Mat read = Imgcodecs.imread(maskPath, Imgcodecs.IMREAD_UNCHANGED);
			// An unreadable mask leaves bgr untouched, and mask stays null, so the next call tries
			// again.
			if (read.empty())
				return;
			mask = new Mat();
			// The mask is stretched to the picture's exact size, with no regard for aspect ratio.
			Imgproc.resize(read, mask, new Size(bgr.cols(), bgr.rows()));
			read.release();
		}
		Mat base = new Mat(), top = new Mat(), weight = new Mat();
		bgr.convertTo(base, CvType.CV_32FC3, 1 / 255.0);
		Mat maskBgr = new Mat();
		if (mask.channels() == 4) {
			Imgproc.cvtColor(mask, maskBgr, Imgproc.COLOR_BGRA2BGR);
			// A BGRA mask gives its colour to the blend and its alpha to the weight.
			Core.extractChannel(mask, weight, 3);
		} else if (mask.channels() == 1) {
			Imgproc.cvtColor(mask, maskBgr, Imgproc.COLOR_GRAY2BGR);
		} else {
			mask.copyTo(maskBgr);
		}
		if (weight.empty())
			weight = new Mat(bgr.size(), CvType.CV_8UC1, new Scalar(255));
		maskBgr.convertTo(top, CvType.CV_32FC3, 1 / 255.0);
		Mat blended = blended(base, top);
		Mat w = new Mat();
		// The weight becomes mask alpha times caller alpha: mask alpha 255 at alpha 0.5 gives 0.5.
		weight.convertTo(w, CvType.CV_32FC1, alpha / 255.0);
		// Spread to three channels for the element-wise multiply with the 3-channel images.
		Imgproc.cvtColor(w, w, Imgproc.COLOR_GRAY2BGR);
		// base + (blended - base) * w
		Core.subtract(blended, base, blended);
		Core.multiply(blended, w, blended);
		Core.add(base, blended, base);
		// Scaling by 255 back to 8-bit saturates anything outside 0..255.
		base.convertTo(bgr, CvType.CV_8UC3, 255.0);
		for (Mat m : new Mat[] { base, top, weight, maskBgr, blended, w })
			m.release();
	}

	/**
	 * b is the picture and a is the mask, both CV_32FC3 in 0..1.
	 */
	private Mat blended(Mat b, Mat a) {
		Mat out = new Mat();
		// A Mat of ones of the same type, used for the 1 - x terms.
		Mat ones = new Mat(b.size(), b.type(), new Scalar(1, 1, 1));
		switch (mode) {
		case "multiply":
			Core.multiply(b, a, out);
			break;
		case "screen":
			out = screen(b, a, ones);
			break;
		case "darken":
			Core.min(b, a, out);
			break;
		case "lighten":
			Core.max(b, a, out);
			break;
		case "overlay": {
			// b < 0.5 ? 2ab : 1 - 2(1-a)(1-b)
			Mat low = new Mat();
			// The scale argument 2 gives 2ab directly.
			Core.multiply(b, a, low, 2);
			Mat high = screen(b, a, ones);
			Core.multiply(high, new Scalar(2, 2, 2), high);
			// Twice the screen value minus 1 equals 1 - 2(1-a)(1-b); b 0.75 with a 0.6 gives 0.8.
			Core.subtract(high, ones, high);
			Mat dark = new Mat();
			Core.compare(b, new Scalar(0.5, 0.5, 0.5), dark, Core.CMP_LT);
			high.copyTo(out);
			// Where b is below 0.5 the low branch wins; b 0.25 with a 0.6 gives 0.3.
			low.copyTo(out, dark);
			low.release();
			high.release();
			dark.release();
			break;
		}
		case "softlight": {
			// (1 - 2a) b^2 + 2ab
			Mat b2 = new Mat(), ab = new Mat(), k = new Mat();
			Core.multiply(b, b, b2);
			Core.multiply(a, b, ab, 2);
			// k = 1 - 2a, so a of 0.5 returns b unchanged and a of 0 gives b squared.
			Core.multiply(a, new Scalar(-2, -2, -2), k);
			Core.add(k, ones, k);
			Core.multiply(k, b2, out);
			Core.add(out, ab, out);
			b2.release();
			ab.release();
			k.release();
			break;
		}
		default:
			a.copyTo(out);
		}
		ones.release();
		return out;
	}

	/**
	 * Computes 1 - (1-a)(1-b), which never darkens; a and b of 0.5 give 0.75.
	 */
	private static Mat screen(Mat b, Mat a, Mat ones) {
		Mat ib = new Mat(), ia = new Mat(), out = new Mat();
		Core.subtract(ones, b, ib);
		Core.subtract(ones, a, ia);
		Core.multiply(ib, ia, out);
		Core.subtract(ones, out, out);
		ib.release();
		ia.release();
		return out;
	}
}
