package com.ralveno.filters.artistic;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import com.ralveno.filters.ImageFilterImpl;

/** The pencil sketch the camera times itself with. */
public class ImageFilterBasicArtistic extends ImageFilterImpl {

	/**
	 * Draws a pencil sketch of gray into sketch (all 8UC1, sketch pre-filled white): a colour dodge
	 * of the image with its blurred negative, scaled by brightness percent, levels above
	 * levelAdjust turned white, and the strokes darker than threshold shaded with one of the four
	 * pencil textures (picked by quality) at alpha/255 and thickness/255.
	 */
	public void sketch(Mat gray, Mat sketch, Mat pencil1, Mat pencil2, Mat pencil3, Mat pencil4, int alpha, int brightness,
			int levelAdjust, int threshold, int thickness, int quality, int gaussianR, int sigma) {
		int kernel = Math.max(1, gaussianR) | 1;
		Mat negative = new Mat(), blurred = new Mat(), dodge = new Mat(), strokes = new Mat();
		Core.bitwise_not(gray, negative);
		Imgproc.GaussianBlur(negative, blurred, new Size(kernel, kernel), Math.max(0, sigma));
		Core.bitwise_not(blurred, blurred);
		Core.divide(gray, blurred, dodge, 255);
		dodge.convertTo(dodge, -1, brightness / 100.0, 0);
		Mat white = new Mat();
		Core.compare(dodge, new Scalar(levelAdjust), white, Core.CMP_GT);
		Imgproc.threshold(dodge, dodge, levelAdjust, 255, Imgproc.THRESH_TOZERO_INV);
		dodge.setTo(new Scalar(255), white);
		Mat pencil = new Mat[] { pencil1, pencil2, pencil3, pencil4 }[Math.abs(quality) % 4];
		Core.compare(dodge, new Scalar(threshold), strokes, Core.CMP_LT);
		if (pencil.size().equals(dodge.size())) {
			Mat shaded = new Mat();
			Core.addWeighted(dodge, 1 - alpha / 255.0, pencil, alpha / 255.0, 0, shaded);
			shaded.convertTo(shaded, -1, 1 - thickness / 510.0, 0);
			shaded.copyTo(dodge, strokes);
			shaded.release();
		}
		Core.min(sketch, dodge, sketch);
		for (Mat m : new Mat[] { negative, blurred, dodge, strokes, white })
			m.release();
	}
}
