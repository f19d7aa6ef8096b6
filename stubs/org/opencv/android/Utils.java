/*
 * Stand-in for OpenCV's Android Utils (bitmap <-> Mat), which is not served for desktop Java.
 * An ARGB_8888 bitmap's premultiplied pixel bytes are copied to and from a CV_8UC4 RGBA Mat; the
 * host's byte order (RGBA on a device, BGRA where the graphics library is built for a desktop)
 * is found once and swapped as needed.
 */
package org.opencv.android;

import java.nio.ByteBuffer;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import android.graphics.Bitmap;

public class Utils {

	private static final boolean BGRA_PIXELS = bitmapBytesAreBgra();

	private static boolean bitmapBytesAreBgra() {
		Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		probe.eraseColor(0xFF010203);
		ByteBuffer bytes = ByteBuffer.allocate(4);
		probe.copyPixelsToBuffer(bytes);
		return bytes.get(0) == 3;
	}

	public static void bitmapToMat(Bitmap bitmap, Mat mat) {
		bitmapToMat(bitmap, mat, false);
	}

	/** Fills mat with the bitmap as RGBA 8UC4, unpremultiplied if asked. */
	public static void bitmapToMat(Bitmap bitmap, Mat mat, boolean unPremultiplyAlpha) {
		Bitmap source = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
		int width = source.getWidth(), height = source.getHeight();
		ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
		source.copyPixelsToBuffer(buffer);
		mat.create(height, width, CvType.CV_8UC4);
		mat.put(0, 0, buffer.array());
		if (BGRA_PIXELS)
			Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGRA2RGBA);
		if (unPremultiplyAlpha)
			Imgproc.cvtColor(mat, mat, Imgproc.COLOR_mRGBA2RGBA);
	}

	public static void matToBitmap(Mat mat, Bitmap bitmap) {
		matToBitmap(mat, bitmap, false);
	}

	/** Writes an 8UC1 (grey), 8UC3 (RGB) or 8UC4 (RGBA) mat of the bitmap's size into the bitmap, premultiplied if asked. */
	public static void matToBitmap(Mat mat, Bitmap bitmap, boolean premultiplyAlpha) {
		if (mat.rows() != bitmap.getHeight() || mat.cols() != bitmap.getWidth())
			throw new IllegalArgumentException("mat and bitmap differ in size");
		Mat rgba = new Mat();
		switch (mat.channels()) {
		case 1:
			Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
			break;
		case 3:
			Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
			break;
		case 4:
			mat.copyTo(rgba);
			break;
		default:
			throw new IllegalArgumentException("mat must have 1, 3 or 4 channels");
		}
		if (premultiplyAlpha)
			Imgproc.cvtColor(rgba, rgba, Imgproc.COLOR_RGBA2mRGBA);
		if (BGRA_PIXELS)
			Imgproc.cvtColor(rgba, rgba, Imgproc.COLOR_RGBA2BGRA);
		byte[] bytes = new byte[(int) (rgba.total() * 4)];
		rgba.get(0, 0, bytes);
		rgba.release();
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
	}
}
