/*
 * Pixel helpers for filters: clamping a channel value to 0..255, and converting a camera NV21 YUV
 * Mat into the input form a filter representation requests, reusing buffers supplied by the
 * caller.
 */
package com.ralveno.utils;

import android.graphics.Bitmap;

import com.ralveno.filters.representation.FilterRepresentation;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class FilterUtils {

	public static final String INPUT_TYPE_MAT_YUV = "yuvMat";
	
	public static final double PIE = 3.141592653589793;
	public final String TAG = "FilterUtils";
	public final static int MIN_LEVEL = 0;
	public final static int MAX_LEVEL = 255;

	/**
	 * Example: 300 becomes 255, -7 becomes 0 and 128 stays unchanged.
	 */
	public static int clamp(int c){
		if(c > MAX_LEVEL){
			c = MAX_LEVEL;
		}
		else if(c < MIN_LEVEL){
			c = MIN_LEVEL;
		}
		return c;
	}
	
	public static Object inputConversions(FilterRepresentation filterRep, int mImageWidth, int mImageHeight,
			Bitmap mInputImage, Mat mBgrInputMat, Object input) {
		String inputType = filterRep.getInputType();
		boolean inputIsMat =  filterRep.inputIsMat;
		// An NV21 frame holds a full-height Y plane plus half-height chroma, so its Mat has 1.5
		// times the image height in rows; any Mat taller than mImageHeight is treated as YUV. All
		// other input is returned unchanged.
		boolean inputIsYUVMat = (input instanceof Mat && ((Mat)input).height() > mImageHeight);
		if(inputIsYUVMat){
			if(inputType == null){
				if(inputIsMat){
					Imgproc.cvtColor((Mat) input, mBgrInputMat, Imgproc.COLOR_YUV2RGB_NV21);
					input = mBgrInputMat;
				}
				else{
					Imgproc.cvtColor((Mat) input, mBgrInputMat, Imgproc.COLOR_YUV2RGB_NV21);
					// A bitmap created here is only local: it is returned as the input but not
					// stored back in the caller's field.
					if(mInputImage == null){
						mInputImage = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);
					}
					Utils.matToBitmap(mBgrInputMat, mInputImage);					
					input = mInputImage;
				}
			}
			else if(inputType.equals(INPUT_TYPE_MAT_YUV)){
				// no changes
			}
			else if(inputType.equals("rgbMat")){
				Imgproc.cvtColor((Mat) input, mBgrInputMat, Imgproc.COLOR_YUV2RGB_NV21);
				input = mBgrInputMat;
			}
			else if(inputType.equals("bgrMat")){
				Imgproc.cvtColor((Mat) input, mBgrInputMat, Imgproc.COLOR_YUV2BGR_NV21);
				input = mBgrInputMat;
			}
		}
		return input;
	}

	public final String INPUT_TYPE_MAT_RGB = "rgbMat";
	public final String INPUT_TYPE_MAT_BGR = "bgrMat";
}
