/*
 * Previews an automatic white balance filter on a bitmap, then writes the filtered result to the
 * small and full-resolution cache images. SetBitmap must run first, because init builds the filter
 * from the stored width and height and then calls Execute once to show the preview. Apply commits
 * the edit: it frees the preview bitmaps, loads the small cache Mat and then the calibrated HD
 * Mat, runs the filter's save step on each and writes them back. Revert and release drop the
 * preview, and after Revert, Apply finds no copy and writes nothing.
 */
package com.ralveno.customview.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.edit.ImageFilterAWB;
import com.ralveno.filters.representation.edit.FilterRepresentationAWB;
import com.ralveno.middlelayer.script.edit.AWBScriptObject;
import com.ralveno.utils.BitmapUtils;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class AWBImageView extends CustomViewEdit {

	private ImageFilterAWB filter;

	private int mWidth;

	private int mHeight;

	private Bitmap mBitmap;

	/**
	 * Filtered preview shown in the view; while it is null nothing is pending, so Apply returns
	 * true without touching the cache files.
	 */
	private Bitmap mBitmapCopy;

	private AWBScriptObject scriptObject;

	private FilterRepresentationAWB filterRep;

	/**
	 * Loop flag for the two retry loops in Apply; it is reset between them so the second loop
	 * runs.
	 */
	private boolean applySuccess = false;

	private boolean executeSuccess = false;


	public AWBImageView(Context context) {
		super(context);
	}

	@Override
	public void SetBitmap(Bitmap Mbitmap) {
		setmBitmap(Mbitmap);
		setImageBitmap(mBitmap);

		this.mWidth = Mbitmap.getWidth();
		this.mHeight = Mbitmap.getHeight();

		setScaleListener();
	}

	@Override
	public boolean init(String scriptFileName) {

		superINIT();

		setFilter(new ImageFilterAWB());

		filterRep=new FilterRepresentationAWB("AWB");

		// Uses mWidth and mHeight, which stay 0 unless SetBitmap ran before init.
		filter.init(mWidth, mHeight, filterRep,getContext());
		try {
			// Filters once with no seekbar input so the preview appears at once; a failure is only
			// printed and init still returns true.
			this.Execute(null, 0, null);
		} catch (HDException e) {
			e.printStackTrace();
		}



		return true;
	}

	@Override
	public boolean Execute(String seekBarName, int seekBarProgress, String seekbarActionType) throws HDException {
		this.executeSuccess = false;
		// The filter runs on a new bitmap made from the source, so mBitmap stays the unfiltered
		// original that Revert shows again.
		mBitmapCopy = Bitmap.createBitmap(mBitmap);
		// Retry while the filter reports code 1004; any other error is rethrown
		while(!executeSuccess) {
			try {
				mBitmapCopy = filter.applyFilter(mBitmapCopy);
				executeSuccess = true;
				setImageBitmap(mBitmapCopy);
			} catch (HDException hde) {
				switch (hde.getCode()) {
					case 1004:
						break;
					default:
						throw new HDException(hde.getMessage());
				}
			}
		}
		return true;
	}

	@Override
	public boolean Apply() throws HDException {
		// Both bitmaps are recycled before the cache images are loaded, which frees memory for the
		// full-resolution pass; the view must not draw them afterward.
		if (mBitmapCopy!= null) {
			this.localBitmap = null;
			mBitmapCopy.recycle();
			mBitmapCopy = null;
			if (mBitmap != null){
				mBitmap.recycle();
				mBitmap = null;
			}
		} else {
			return true;
		}

		/*
			Saving Mat of resized and compressed bitmap
		 */
		Mat mat = Imgcodecs.imread(this.getContext().getCacheDir()+"/input.png",1);

		if(mat.empty())
		{
			HDException hde = new HDException();
			hde.setCode(1005);
			hde.setMessage("Restart the Application as one or more Cache Files are missing");
			throw hde;
		}
		/*
			Apply Filter pipeline
		 */

		applySuccess = false;
		while (!applySuccess) {
			try {
				mat = filter.save(mat);
				// Save our bitmap into cache directory.
				if (!BitmapUtils.saveSmallMat(mat, this.getContext())) {
					return false;
				}
				applySuccess = true;
			} catch (HDException hde) {
				switch (hde.getCode()) {
					case 1004:
						break;
					default:
						throw new HDException(hde.getMessage());
				}
			}
		}
		applySuccess = false;
		mat.release();

		/*
			Saving Mat of original Full Resolution bitmap
		 */

		mat = BitmapUtils.getCalibratedHDMat(filterRep.requiredBitmapsSave,getContext());
		if(mat.empty())
		{
			HDException hde = new HDException();
			hde.setCode(1005);
			hde.setMessage("Restart the Application as one or more Cache Files are missing");
			throw hde;
		}

		/*
			Apply Filter pipeline
		 */

		while (!applySuccess) {
			try {
				mat = filter.save(mat);
				if (!BitmapUtils.saveHDMat(mat, this.getContext())) {
					mat.release();
					return false;
				}
				applySuccess = true;
			} catch (HDException hde) {
				switch (hde.getCode()) {
					case 1004:
						break;
					default:
						throw new HDException(hde.getMessage());
				}
			}
		}
		mat.release();

		return true;
	}

	@Override
	public void Revert() {
		// Shows the original again before the preview is freed, so the view never draws a recycled
		// bitmap.
		setImageBitmap(mBitmap);

		if (mBitmapCopy != null) {
			mBitmapCopy.recycle();
			mBitmapCopy = null;
		}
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

	public void setFilter(ImageFilterAWB filter) {
		this.filter = filter;
	}

	@Override
	public int[] setModeButton(String toolNameString) {
		return null;
	}

	public void setmBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}


}
