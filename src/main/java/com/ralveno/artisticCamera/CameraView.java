/*
 * Draws a camera frame bitmap through a matrix that turns it upright for a portrait screen, scaled
 * by width/height and rotated 90 degrees. The "back" camera path only rotates and shifts, while
 * any other value also mirrors vertically. setMatrix must run before drawing shows anything, and
 * release clears both the bitmap and the matrix so onDraw draws nothing until they are set again.
 */
package com.ralveno.artisticCamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

public class CameraView extends ImageView {

	public Bitmap bitmap;
	public Matrix matrix_cv;
	float factor;
	
	public CameraView(Context context) {
		super(context);
		// Lets onDraw run even though no drawable is set on this ImageView.
		setWillNotDraw(false);	
	}

	public void setMatrix(int screenWidth, int height, int width, int screenHeight, String flip) {
		
		// Example: width 1080 and height 1920 give factor 0.5625. A bitmap that is height px tall
		// then scales to exactly width px.
		factor = (width*1.0f)/(height*1.0f);
		if(flip.equalsIgnoreCase("back")) {
			if(matrix_cv==null) {
				matrix_cv = new Matrix();
			}
			matrix_cv.reset();
			matrix_cv.postScale(factor, factor);
			// Rotating 90 degrees about the origin maps (x, y) to (-y, x), which puts the image at
			// negative x, so translating by width brings it back into 0..width.
			matrix_cv.postRotate(90);
			matrix_cv.postTranslate(width, 0);
		} else {
			if(matrix_cv==null) {
				matrix_cv = new Matrix();
			}
			matrix_cv.reset();
			matrix_cv.postScale(factor, factor);
			matrix_cv.postRotate(90);
			// Flipping y sends the rotated image to negative y; translating by screenHeight moves
			// it back on screen, mirrored.
			matrix_cv.postScale(1, -1);
			matrix_cv.postTranslate(width, screenHeight);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(bitmap!=null && matrix_cv!=null) {
			canvas.drawBitmap(bitmap, matrix_cv, null);
		}
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Schedules onDraw so the new frame is shown.
		invalidate();
	}
	
	public void release() {
		bitmap = null;
		matrix_cv = null;
	}
}
