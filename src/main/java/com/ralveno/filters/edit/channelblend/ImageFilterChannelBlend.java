/*
 * Adapts ChannelBlend to the filter interface. init reads the blend mode and mask path from the
 * representation into one ChannelBlend, which caches the mask across calls. save blends into a BGR
 * or BGRA Mat at the representation's alpha. applyFilter converts a bitmap to BGR, runs save and
 * returns a new bitmap.
 */
package com.ralveno.filters.edit.channelblend;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationChannelBlend;

/** Blends the representation's mask image over the picture in its blend mode, at its alpha (0..100). */
public class ImageFilterChannelBlend extends ImageFilterImpl {

	private FilterRepresentationChannelBlend filterRep;
	private ChannelBlend mode;
	int mWidth, mHeight;

	public ImageFilterChannelBlend() {
	}

	public ImageFilterChannelBlend(int width, int height, FilterRepresentationChannelBlend filterRep, Context context) {
		// Calling init here makes the instance ready without a separate init call.
		init(width, height, filterRep, context);
	}

	@Override
	public boolean init(int width, int height, FilterRepresentation filterRep, Context context) {
		this.filterRep = (FilterRepresentationChannelBlend) filterRep;
		this.mWidth = width;
		this.mHeight = height;
		// One ChannelBlend is kept, so its cached mask is reused across previews.
		this.mode = new ChannelBlend(this.filterRep.getBlendMode(), this.filterRep.getMaskPath());
		return true;
	}

	public void changeMode(int width, int height, String modeName) {
		this.mWidth = width;
		this.mHeight = height;
		// The old mask is freed before the new mode replaces it; the new one reads the file again
		// on its first blend.
		mode.releaseMask();
		mode = new ChannelBlend(modeName, filterRep.getMaskPath());
	}

	/**
	 * Returns the ChannelBlend as a plain Object.
	 */
	public Object getMode() {
		return mode;
	}

	@Override
	public Bitmap applyFilter(Bitmap bitmap) throws HDException {
		Mat bgr = new Mat();
		Utils.bitmapToMat(bitmap, bgr, true);
		// ChannelBlend works on BGR, so the bitmap's alpha is dropped here, and the result comes
		// back fully opaque.
		Imgproc.cvtColor(bgr, bgr, Imgproc.COLOR_RGBA2BGR);
		save(bgr);
		Imgproc.cvtColor(bgr, bgr, Imgproc.COLOR_BGR2RGBA);
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(bgr, result);
		bgr.release();
		return result;
	}

	/** Blends into the given BGR or BGRA Mat and returns it. */
	@Override
	public Mat save(Mat input) throws HDException {
		// The representation's alpha is 0..100; for example, 40 becomes 0.4.
		double alpha = filterRep.getAlpha().getValue() / 100.0;
		if (input.channels() == 4) {
			Mat bgr = new Mat();
			Imgproc.cvtColor(input, bgr, Imgproc.COLOR_BGRA2BGR);
			mode.blend(bgr, alpha);
			// The BGRA input gets the blended colours back, with alpha set to 255.
			Imgproc.cvtColor(bgr, input, Imgproc.COLOR_BGR2BGRA);
			bgr.release();
		} else {
			mode.blend(input, alpha);
		}
		return input;
	}

	@Override
	public boolean release() {
		// Frees the cached mask; a later blend reloads it from the file.
		mode.releaseMask();
		return true;
	}
}
