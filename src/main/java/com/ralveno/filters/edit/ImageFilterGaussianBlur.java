/*
 * Blurs an image with a Gaussian kernel whose diameter and sigma come from the representation. The
 * input is either the given bitmap or Mat or an image file read from the representation's input
 * path. The result is either written to the representation's output path or returned. applyFilter
 * uses the diameter as given, while save scales it by BitmapUtils.getBigToSmallRatio with the
 * stored context, so init or the four-argument constructor must supply that context first. mInput
 * is shared scratch space that save sets to null, which is why applyFilter and release check it
 * before use.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationGaussianBlur;
import com.ralveno.utils.BitmapUtils;
import com.ralveno.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class ImageFilterGaussianBlur extends ImageFilterImpl {

	private String mName;
	private Mat mInput = new Mat();
	private int mWidth, mHeight;
	private FilterRepresentationGaussianBlur filterRep;
	Context mContext;

	private static final String TAG =  "ImageFilterGaussianBlur";

	public ImageFilterGaussianBlur() {
		this.setmName("Gaussuan Blur");
	}
	
	public ImageFilterGaussianBlur(int mWidth, int mHeight, FilterRepresentationGaussianBlur filterRep, Context context) {
		this.setmName("Gaussian Blur");
		this.mWidth = mWidth;
		this.mHeight = mHeight;
		this.filterRep = filterRep;
		this.mContext = context;
	}
	
	@Override
	public Bitmap applyFilter(Bitmap bmp) {
		// Input
		if(filterRep.getInputImage() == null) {
			try {
				if (mInput == null)
					mInput = new Mat();
				// With unPremultiplyAlpha true the Mat gets straight-alpha RGBA, and it is then
				// turned into BGR so it matches what imread gives in the file branch.
				Utils.bitmapToMat(bmp, mInput, true);
				Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_RGBA2BGR);		//imread() function call assumes BGR order of input and imwrite() function call assumes BGR order of output images by default.
			}
			catch (Exception e) {
				Log.e("ImageFilterGaussianBlur", "Unable to convert bitmap to Mat");
				return null;
			}
		} else {
			// The file is read as BGR colour and may differ in size from bmp, so the output bitmap
			// below is sized from this Mat.
			mInput = Imgcodecs.imread(filterRep.getInputImage(), Imgcodecs.IMREAD_COLOR);
		}

		float diameter = filterRep.getDiameter().getValue();
		float sigma = filterRep.getSigma();
		// kernel size must be odd, as in save
		diameter = diameter % 2 == 0 ? diameter + 1 : diameter;
		Log.i("TAG", "Diameter = " + diameter);
		Imgproc.GaussianBlur(mInput, mInput, new Size(diameter, diameter), sigma);

		Bitmap bmpTo = bmp;
		// Output
		if (filterRep.getOutputImage() != null) {
			// With an output path, the blurred image goes only to the file and the input bitmap is
			// returned as it was.
			Imgcodecs.imwrite(filterRep.getOutputImage(), mInput);
			mInput.release();
		} else {
			Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_BGR2RGBA);		//imread() function call assumes BGR order of input and imwrite() function call assumes BGR order of output images by default.

			// A new ARGB_8888 bitmap is created rather than writing into bmp, so its size follows
			// mInput and not the input bitmap.
			bmpTo = Bitmap.createBitmap(mInput.width(), mInput.height(),
					Bitmap.Config.ARGB_8888);

			Utils.matToBitmap(mInput, bmpTo);
			mInput.release();
		}

		return bmpTo;
	}
	
	@Override
	public boolean release() {
		if (mInput != null)
			mInput.release();
		return true;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	@Override
	public Mat save(Mat imageMat) {
		Mat output;
		if(filterRep.getInputImage() != null) {
			mInput = Imgcodecs.imread(filterRep.getInputImage(), Imgcodecs.IMREAD_COLOR);
		} else {
			// The clone keeps the caller's Mat from being blurred in place, and its channel order
			// is kept as given, with no colour conversion.
			mInput = imageMat.clone();
		}

		// kernel size must be odd
		int diameter = (int)(filterRep.getDiameter().getValue() * BitmapUtils.getBigToSmallRatio(mContext));
		diameter = diameter % 2 == 0 ? diameter + 1 : diameter;
		float sigma = filterRep.getSigma();

		Log.i("TAG", "Diameter = " + diameter);
		Imgproc.GaussianBlur(mInput, mInput, new Size(diameter, diameter),
				sigma);

		// With an output path the caller gets back its own unchanged imageMat; otherwise it gets a
		// clone of the blurred Mat, which it then owns.
		if (filterRep.getOutputImage() != null) {
			Imgcodecs.imwrite(filterRep.getOutputImage(), mInput);
			mInput.release();
			// Because mInput is left null here, applyFilter and release test for null before they
			// touch it.
			mInput = null;
			output = imageMat;
		} else {
			output = mInput.clone();
			mInput.release();
			mInput = null;
		}
		return output;
	}

	@Override
	public boolean releaseLive() {
		return super.releaseLive();
	}

	@Override
	public boolean init(int mWidth, int mHeight, FilterRepresentation filterRep, Context context) {
		this.setmName("Gaussian Blur");
		this.mWidth = mWidth;
		this.mHeight = mHeight;
		this.filterRep = (FilterRepresentationGaussianBlur) filterRep;
		this.mContext = context;

		return true;
	}
	
	public FilterRepresentationGaussianBlur getFilterRep() {
		return filterRep;
	}

	public void setFilterRep(FilterRepresentationGaussianBlur filterRep) {
		this.filterRep = filterRep;
	}

	@Override
	public Object applyFilterLive(Object imageMat) throws HDException {
		FilterUtils.inputConversions(filterRep, mWidth, mHeight, inputConversionBitmap, inputConversionMat, imageMat);
		//TODO: applyFilterLive() implementation to be done
		return null;
	}

	@Override
	public boolean initLive(int mWidth, int mHeight, FilterRepresentation filterRep, Context context) {
		return false;
	}
}
