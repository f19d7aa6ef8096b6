/*
 * Shows a grayscale-adjusted preview of a bitmap whose strength follows a seekbar, then applies
 * the same adjustment to the small and HD cache images. The filter's amount is always the seekbar
 * value minus 50, so the default of 60 gives 10. Each refresh copies the original mBitmap into a
 * mutable ARGB_8888 bitmap and filters that copy, so adjustments do not stack. init relies on the
 * bitmap that SetBitmap stored.
 */
package com.ralveno.customview.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.edit.ImageFilterGrayLevelAdjust;

import java.io.File;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class BlackAndWhiteImageView extends CustomViewEdit {

	private int mWidth;

	private int mHeight;

	private Bitmap mBitmap;

	private Bitmap mBitmapCopy;

	ImageFilterGrayLevelAdjust grayFilter;

	private final String SEEKBAR_AMOUNT = "Amount";

	/**
	 * Seekbar position, starting at 60 and set back to 60 by Revert.
	 */
	int seekbarValue = 60;

	@Override
	public void Revert() {

		if (mBitmapCopy != null) {
			mBitmapCopy.recycle();
			mBitmapCopy = null;
		}


		// Revert restores the default strength and shows that preview, not the unfiltered image.
		seekbarValue = 60;

		grayFilter.amount = (seekbarValue - 50);

		mBitmapCopy = mBitmap.copy(Bitmap.Config.ARGB_8888, true);

		mBitmapCopy = grayFilter.applyFilter(mBitmapCopy);

		setImageBitmap(mBitmapCopy);
	}

	public BlackAndWhiteImageView(Context context) {
		super(context);
	}

	@Override
	public int[] setModeButton(String modeName) {
		return null;
	}

	@Override
	public boolean init(String scriptFileName) {
		superINIT();
		grayFilter = new ImageFilterGrayLevelAdjust();

		grayFilter.amount = (seekbarValue - 50);


		if (mBitmapCopy != null) {
			mBitmapCopy.recycle();
			mBitmapCopy = null;
		}
		// The copy is mutable so the filter can change its pixels; the original stays untouched
		// for later refreshes.
		mBitmapCopy = mBitmap.copy(Bitmap.Config.ARGB_8888, true);

		mBitmapCopy = grayFilter.applyFilter(mBitmapCopy);

		setImageBitmap(mBitmapCopy);

		return true;
	}

	@Override
	public boolean release() {

		super.release();

		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}

		if (mBitmapCopy != null) {
			mBitmapCopy.recycle();
			mBitmapCopy = null;
		}
		return true;
	}

	@Override
	public void SetBitmap(Bitmap mBitmap) {
		setmBitmap(mBitmap);
		setImageBitmap(this.mBitmap);

		this.mWidth = mBitmap.getWidth();
		this.mHeight = mBitmap.getHeight();

		setScaleListener();
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
		// This first copy is recycled and replaced by init or by the next Execute.
		mBitmapCopy = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	@Override
	public boolean Execute(String seekBarName, int seekBarProgress, String seekbarActionType) throws HDException {

		// Refilters only on a null action or when the drag ends, so intermediate drag events leave
		// the preview unchanged.
		if (seekbarActionType==null||seekbarActionType.equals("stopTracking")) {

			seekbarValue = seekBarProgress;

			grayFilter.amount = (seekbarValue - 50);

			if (mBitmapCopy != null) {
				mBitmapCopy.recycle();
				mBitmapCopy = null;
			}

			mBitmapCopy = mBitmap.copy(Bitmap.Config.ARGB_8888, true);

			mBitmapCopy = grayFilter.applyFilter(mBitmapCopy);

			setImageBitmap(mBitmapCopy);

		}

		return true;
	}

	@Override
	public boolean Apply() throws HDException {
		Mat mat_small = Imgcodecs.imread(this.getContext().getCacheDir() + "/input.png",1);
		if(mat_small.empty())
		{
			HDException hde = new HDException();
			hde.setCode(1005);
			hde.setMessage("Restart the Application as one or more Cache Files are missing");
			throw hde;
		}

		Bitmap b = Bitmap.createBitmap(mat_small.width(),mat_small.height(), Bitmap.Config.ARGB_8888);

		// imread returns BGR order while matToBitmap expects RGB, so the channels are swapped
		// first.
		Imgproc.cvtColor(mat_small, mat_small, Imgproc.COLOR_BGR2RGB);

		Utils.matToBitmap(mat_small, b);

		b = grayFilter.applyFilter(b);

		// bitmapToMat yields RGBA, which is why the conversion below goes from RGBA back to BGR
		// before imwrite.
		Utils.bitmapToMat(b,mat_small);

		b.recycle();

		Imgproc.cvtColor(mat_small, mat_small, Imgproc.COLOR_RGBA2BGR);

		Imgcodecs.imwrite(this.getContext().getCacheDir() + File.separator + "input.png", mat_small);

		mat_small.release();

		mat_small = Imgcodecs.imread(this.getContext().getCacheDir() + "/input_hd.png",1);

		if(mat_small.empty())
		{
			HDException hde = new HDException();
			hde.setCode(1005);
			hde.setMessage("Restart the Application as one or more Cache Files are missing");
			throw hde;
		}

		// The HD image is filtered as a Mat through save, without a bitmap round trip.
		mat_small = grayFilter.save(mat_small);

		Imgcodecs.imwrite(this.getContext().getCacheDir() + File.separator + "input_hd.png", mat_small);

		mat_small.release();
		return true;
	}


}
