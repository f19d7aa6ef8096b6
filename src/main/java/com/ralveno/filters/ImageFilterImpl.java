package com.ralveno.filters;

import org.opencv.core.Mat;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.representation.FilterRepresentation;

/**
 * Base of the filters: a filter that does not override a step leaves the image as it is. The two
 * conversion buffers take a live frame's NV21 to RGB (FilterUtils.inputConversions).
 */
public class ImageFilterImpl implements ImageFilter {

	protected Bitmap inputConversionBitmap;
	protected Mat inputConversionMat = new Mat();

	@Override
	public boolean init(int previewWidth, int previewHeight, FilterRepresentation rep, Context c) {
		return true;
	}

	@Override
	public boolean release() {
		return true;
	}

	@Override
	public boolean initLive(int previewWidth, int previewHeight, FilterRepresentation rep, Context c) {
		return true;
	}

	@Override
	public boolean releaseLive() {
		if (inputConversionBitmap != null) {
			inputConversionBitmap.recycle();
			inputConversionBitmap = null;
		}
		inputConversionMat.release();
		inputConversionMat = new Mat();
		return true;
	}

	@Override
	public Bitmap applyFilter(Bitmap mBitmap) throws HDException {
		return mBitmap;
	}

	@Override
	public Object applyFilterLive(Object mLiveOverlay) throws HDException {
		return mLiveOverlay;
	}

	@Override
	public Mat save(Mat m) throws HDException {
		return m;
	}
}
