/*
 * Previews a brightness filter whose settings come from a JSON script and follow the "Brightness"
 * seekbar, then writes the result to the small and full-resolution cache images. SetBitmap must
 * run before init, which deserializes the script, builds the filter representation at the stored
 * width and height, and initializes the filter with it. Execute puts the seekbar value into the
 * representation's amount and reruns the filter on a new bitmap made from the original, retrying
 * while code 1004 is reported. Apply frees the preview bitmaps, then runs the filter's save step
 * on the small cache Mat and then on the calibrated HD Mat.
 */
package com.ralveno.customview.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.edit.ImageFilterBrightness;
import com.ralveno.filters.representation.edit.FilterRepresentationBrightness;
import com.ralveno.middlelayer.script.edit.BrightnessScriptObject;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.utils.BitmapUtils;
import com.ralveno.utils.FileUtils;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class BrightnessImageView extends CustomViewEdit {

	private ImageFilterBrightness filter;

	private int mWidth;

	private int mHeight;

	private Bitmap mBitmap;

	private Bitmap mBitmapCopy;

	private BrightnessScriptObject scriptObject;

	/**
	 * Set by init from the script; Execute skips the amount update while it is null, and Apply
	 * reads its required bitmaps for the HD pass.
	 */
	private FilterRepresentationBrightness filterRep;

	private final String SEEKBAR_AMOUNT = "Brightness";

	private boolean applySuccess = false;

	private boolean executeSuccess = false;

	public BrightnessImageView(Context context) {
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

		setFilter(new ImageFilterBrightness());
		try {
			// The script path is the resource directory joined with scriptFileName; any parse
			// HDException ends init with false.
			scriptObject = (BrightnessScriptObject) new JsonParser<BrightnessScriptObject>().DeSerialize(FileUtils.GetResourceDir(this.getContext()) + scriptFileName, BrightnessScriptObject.class);
		} catch (HDException hde){
			hde.printStackTrace();
			return false;
		}
		if (scriptObject != null) {
			filterRep = (FilterRepresentationBrightness) scriptObject.getFilterRepresentation(getContext(), mWidth, mHeight);
			filter.init(mWidth, mHeight, filterRep,getContext());
		} else {
			return false;
		}

		return true;
	}

	@Override
	public boolean Execute(String seekBarName, int seekBarProgress, String seekbarActionType) throws HDException {

		// Acts only on a null action or when the drag ends; other actions return true without
		// refiltering.
		if (seekbarActionType == null || seekbarActionType.equals("stopTracking")) {
			this.executeSuccess = false;

			if (seekBarName != null) {
				// Any other seekbar name is ignored and the preview is left as it is.
				if (seekBarName.equalsIgnoreCase(SEEKBAR_AMOUNT)) {

						if (filterRep != null) {
							filterRep.getAmount().setValueFromSeekBar(seekBarProgress);
						}

					// The old preview is kept so it can be recycled only after the new one is on
					// screen.
					Bitmap previousCopy = mBitmapCopy;
					mBitmapCopy = Bitmap.createBitmap(mBitmap);
					// Retry while the filter reports code 1004; any other error is rethrown
					while (!executeSuccess) {
						try {
							mBitmapCopy = filter.applyFilter(mBitmapCopy);
							executeSuccess = true;
							setImageBitmap(mBitmapCopy);
							// Skips recycling when the old reference is the original or the new
							// result, so a bitmap still in use is not freed.
							if (previousCopy != null && previousCopy != mBitmap && previousCopy != mBitmapCopy) {
								previousCopy.recycle();
							}
						} catch (HDException hde) {
							switch (hde.getCode()) {
								case 1004:
									break;
								default:
									throw new HDException(hde.getMessage());
							}
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean Apply() throws HDException {
		// With no pending preview nothing was changed, so the cache files are left as they are.
		if (mBitmapCopy != null) {
			localBitmap = null;
			mBitmapCopy.recycle();
			mBitmapCopy = null;
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		} else {
			return true;
		}


		Mat mat = Imgcodecs.imread(this.getContext().getCacheDir() + "/input.png", 1);

		if (mat.empty()) {
			HDException hde = new HDException();
			hde.setCode(1005);
			hde.setMessage("Restart the Application as one or more Cache Files are missing");
			throw hde;
		}

		applySuccess = false;
		// Retries the save while the filter reports code 1004; any other code is rethrown, and a
		// failed write returns false after releasing the Mat.
		while (!applySuccess) {
			try {
				mat = filter.save(mat);

				if (!BitmapUtils.saveSmallMat(mat, this.getContext())) {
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
		// Reset so the HD loop below runs.
		applySuccess = false;
		mat.release();
		// The HD pass rebuilds the full-resolution image from the bitmaps listed in filterRep,
		// which init must already have set.
		mat = BitmapUtils.getCalibratedHDMat(filterRep.requiredBitmapsSave, getContext());
		if (mat.empty()) {
			HDException hde = new HDException();
			hde.setCode(1005);
			hde.setMessage("Restart the Application as one or more Cache Files are missing");
			throw hde;
		}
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

		return true;
	}

	@Override
	public void Revert() {
		// Shows the original before the preview is freed, and the null copy then makes a later
		// Apply write nothing.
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

	public void setFilter(ImageFilterBrightness filter) {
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
