package com.ralveno.testing;

import java.io.File;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.core.Size;

import android.content.Context;

/**
 * The working photos the editors read: a colour gradient with a dark square (for edges) as
 * cache/input.png and, twice the size, input_hd.png.
 */
public class Photos {

	public static void writeWorkingPhotos(Context context) {
		OpenCVLoader.initDebug();
		System.loadLibrary("EditFilters");
		Mat photo = new Mat(150, 200, CvType.CV_8UC3);
		for (int y = 0; y < photo.rows(); y++)
			for (int x = 0; x < photo.cols(); x++)
				photo.put(y, x, 40 + x / 2, 60 + y, 200 - x / 2);
		photo.submat(20, 60, 20, 60).setTo(new org.opencv.core.Scalar(30, 30, 30));
		Imgcodecs.imwrite(file(context, "input.png"), photo);
		Mat hd = new Mat();
		Imgproc.resize(photo, hd, new Size(400, 300));
		Imgcodecs.imwrite(file(context, "input_hd.png"), hd);
	}

	public static String file(Context context, String name) {
		return new File(context.getCacheDir(), name).getPath();
	}

	public static Mat read(Context context, String name) {
		return Imgcodecs.imread(file(context, name), Imgcodecs.IMREAD_COLOR);
	}

	/** How many pixels of two same-sized images differ by more than a little. */
	public static int changedPixels(Mat a, Mat b) {
		int changed = 0;
		for (int y = 0; y < a.rows(); y++)
			for (int x = 0; x < a.cols(); x++) {
				double[] p = a.get(y, x), q = b.get(y, x);
				if (Math.abs(p[0] - q[0]) + Math.abs(p[1] - q[1]) + Math.abs(p[2] - q[2]) > 12)
					changed++;
			}
		return changed;
	}
}
