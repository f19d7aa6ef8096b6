package com.ralveno.customview.edit;

import java.io.File;
import java.util.function.IntUnaryOperator;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.representation.edit.FilterRepresentationBin;
import com.ralveno.utils.BitmapUtils;
import com.ralveno.utils.FilterUtils;

/**
 * The slider tools: each change previews on a copy of the photo; Apply makes the same change to
 * input.png and input_hd.png.
 */
abstract class FilterToolView extends CustomViewEdit {

	private Bitmap mBitmap, mBitmapCopy;

	FilterToolView(Context context) {
		super(context);
	}

	/** Takes a slider's value (0..100); false when the tool has no slider of that name. */
	abstract boolean setSlider(String name, int value);

	/** The tool's change on a mutable RGBA copy of the photo. */
	abstract Bitmap preview(Bitmap copy) throws HDException;

	/** The same change on a BGR Mat. */
	abstract Mat save(Mat bgr) throws HDException;

	@Override
	public void SetBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		localBitmap = bitmap;
		setImageBitmap(bitmap);
		setScaleListener();
	}

	@Override
	public boolean Execute(String seekbarName, int value, String action) throws HDException {
		if ((action == null || action.equals("stopTracking")) && setSlider(seekbarName, value))
			refresh();
		return true;
	}

	void refresh() throws HDException {
		Bitmap copy = preview(mBitmap.copy(Bitmap.Config.ARGB_8888, true));
		setImageBitmap(copy);
		setScaleListener();
		if (mBitmapCopy != null && mBitmapCopy != copy)
			mBitmapCopy.recycle();
		mBitmapCopy = copy;
	}

	@Override
	public boolean Apply() throws HDException {
		if (mBitmapCopy == null)
			return true;
		if (!saveFiltered(Imgcodecs.imread(getContext().getCacheDir() + File.separator + "input.png", Imgcodecs.IMREAD_COLOR), false))
			return false;
		return saveFiltered(BitmapUtils.getCalibratedHDMat(2, getContext()), true);
	}

	/** Runs the tool on a cached photo and saves it as the small or the HD file; both Mats are freed. */
	private boolean saveFiltered(Mat photo, boolean hd) throws HDException {
		Mat out = null;
		try {
			if (photo.empty())
				throw cacheMissing();
			out = save(photo);
			return hd ? BitmapUtils.saveHDMat(out, getContext()) : BitmapUtils.saveSmallMat(out, getContext());
		} finally {
			photo.release();
			if (out != null)
				out.release();
		}
	}

	/**
	 * A table for ImageFilterBin with one curve per colour, in the channel order of an RGBA bitmap
	 * or of a BGR Mat; alpha is kept.
	 */
	static FilterRepresentationBin curves(IntUnaryOperator red, IntUnaryOperator green, IntUnaryOperator blue, boolean bgr) {
		IntUnaryOperator[] order = bgr ? new IntUnaryOperator[] { blue, green, red } : new IntUnaryOperator[] { red, green, blue };
		int[] bins = new int[1024];
		for (int v = 0; v < 256; v++) {
			for (int c = 0; c < 3; c++)
				bins[c * 256 + v] = FilterUtils.clamp(order[c].applyAsInt(v));
			bins[768 + v] = v;
		}
		return new FilterRepresentationBin("bin", bins);
	}

	private static HDException cacheMissing() {
		HDException hde = new HDException("Restart the Application as one or more Cache Files are missing");
		hde.setCode(1005);
		return hde;
	}

	@Override
	public void Revert() {
		setImageBitmap(mBitmap);
		if (mBitmapCopy != null)
			mBitmapCopy.recycle();
		mBitmapCopy = null;
	}

	@Override
	public boolean release() {
		super.release();
		if (mBitmapCopy != null)
			mBitmapCopy.recycle();
		mBitmapCopy = null;
		mBitmap = null;
		return true;
	}
}
