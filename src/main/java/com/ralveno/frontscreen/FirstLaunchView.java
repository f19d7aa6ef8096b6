/*
 * Provides an ImageView that holds one downsampled bitmap of the front images and can cycle
 * through four of them. init has to run first: it reads the bounds of front_1, picks a
 * power-of-two sample size for the target width and height, decodes the image, and sets the matrix
 * and the view's own scale to target divided by decoded size. On out-of-memory it retries at
 * double the sample size, at most twice. setbitmap then recycles the current bitmap and decodes
 * the next one at the same sample size, and release frees it.
 */
package com.ralveno.frontscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.os.Debug;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.ralveno.camera.photoeditor.R;

import java.text.DecimalFormat;

public class FirstLaunchView extends ImageView {

	public Bitmap bitmap = null;
	public Matrix matrix = null;
	/**
	 * This is a power of two from calculateInSampleSize. It doubles on each out-of-memory retry
	 * and is reused by setbitmap.
	 */
	public int sampleSize = 1;
	int	num_i = 0;
	int width = 0;
	int height = 0;

	public FirstLaunchView(Context context) {
		super(context);
	}

	public FirstLaunchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FirstLaunchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(int width, int height) {
		matrix = new Matrix();
		this.width = width;
		this.height = height;
		Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getContext().getResources(), R.drawable.front_1, options);
		sampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		try {
			bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.front_1, options);
			// The matrix and the view scale use the same factors. For example, a target width of
			// 540 over a decoded width of 1000 gives 0.54.
			matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			setScaleX((float) width / bitmap.getWidth());
			setScaleY((float) height / bitmap.getHeight());
		} catch (OutOfMemoryError e) {
			try {
				e.printStackTrace();
				// The first retry doubles the sample size, for example from 2 to 4, and the nested
				// retry doubles it again to 8. A third out-of-memory error propagates out of init.
				sampleSize *= 2;
				if (bitmap != null)
					try {
						bitmap.recycle();
					} catch (Exception e1) {

					} catch (Error e1) {

					}
				bitmap = null;
				options.inSampleSize = sampleSize;
				bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.front_1, options);
				matrix.reset();

				matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
				setScaleX((float) width / bitmap.getWidth());
				setScaleY((float) height / bitmap.getHeight());

			} catch (OutOfMemoryError e2) {
				e2.printStackTrace();
				sampleSize *= 2;
				if (bitmap != null)
					try {
						bitmap.recycle();
					} catch (Exception e1) {

					} catch (Error e3) {

					}

				bitmap = null;
				options.inSampleSize = sampleSize;
				bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.front_1, options);

				matrix.reset();
				matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
				setScaleX((float) width / bitmap.getWidth());
				setScaleY((float) height / bitmap.getHeight());

			}
		}
	}

	public void setbitmap() {
		try {
			if (bitmap == null) return;
			// Cycles modulo 4 through front_1 to front_4, so 3 becomes 0 and shows front_1. If a
			// decode fails, bitmap stays null and later calls return early.
			num_i++;
			num_i%=4;
			Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			// The view is cleared before the old bitmap is recycled, so it is never left
			// displaying a recycled bitmap.
			setImageBitmap(null);
			logHeap("FLactivity view ");
			bitmap.recycle();
			bitmap=null;
			if(num_i==0)
				bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.front_1, options);
			if (num_i == 1)
				bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.front_2, options);
			if (num_i == 2)
				bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.front_3, options);
			if (num_i == 3)
				bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.front_4, options);
			setImageBitmap(bitmap);
			postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the largest power of two that keeps both halved dimensions above the request. For a
	 * 2000x3000 image with a 500x800 request, the halves are 1000 and 1500. A size of 1 passes the
	 * loop test, giving 2. A size of 2 gives 1000/2=500, which is not above 500, so the result is
	 * 2.
	 */
	public static int calculateInSampleSize(final BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
	String LOGHEAP = "first launch activity";
 /**
  * Logs the same heap figures as the activity's logHeap, under this view's own tag.
  */
 public void logHeap(String string) {
		        Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/new Double((1048576));
		        Double available = new Double(Debug.getNativeHeapSize())/1048576.0;
		        Double free = new Double(Debug.getNativeHeapFreeSize())/1048576.0;
		        DecimalFormat df = new DecimalFormat();
		        df.setMaximumFractionDigits(2);
		        df.setMinimumFractionDigits(2);

		        Log.d(LOGHEAP, string+"   debug. =================================");
		        Log.d(LOGHEAP, string+"   debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
		        Log.d(LOGHEAP, string+"   debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) +"MB free)");
		    }
 
 /**
  * Clears the image before recycling and ignores any Exception. With bitmap set to null, later
  * setbitmap calls return immediately.
  */
 public void release(){
	 try {
		 setImageBitmap(null);
		 if(bitmap!=null){
		 bitmap.recycle();		
		 }
		 bitmap = null;
	} catch (Exception e) {
	}
 }
}
