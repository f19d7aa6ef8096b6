/*
 * Holds the full-size image that sits under the editing overlay and paints it through a matrix it
 * is given. The matrix comes from another view, which also fills the bitmap directly, so this view
 * only draws once both are set. refresh reloads the picture from the cache file, and release frees
 * it.
 */
package com.ralveno.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;

import java.io.File;

public class NoiseRemoverLowerView extends ImageView{

	/**
	 * Mutable, alpha-enabled bitmap decoded from the cached input.png. It is either loaded here in
	 * refresh or assigned by the upper view's initialize.
	 */
	Bitmap bitmap=null;
	/**
	 * Shared with the upper view, so pan and zoom applied there move this image too. Until it is
	 * set, onDraw paints nothing.
	 */
	Matrix mat=null;
	double TOP_MARGIN=0.119;
	double BOTTOM_MARGIN=0.1;
	public int x_=0,y_=0;
	public NoiseRemoverLowerView(Context context) {
		super(context);
		setWillNotDraw(false);
	}
	public NoiseRemoverLowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public NoiseRemoverLowerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(bitmap!=null){
			if(mat!=null)
				canvas.drawBitmap(bitmap, mat, null);
		}
	}

	/**
	 * Recycles the pixels and drops both references, so a later onDraw skips drawing instead of
	 * touching a recycled bitmap.
	 */
	public void release(){
		if(bitmap!=null){
			bitmap.recycle();
		}
		bitmap=null;
		mat=null;
	}

	/**
	 * Recycles whatever bitmap was held before storing the new one. It does not invalidate, so the
	 * new image appears on the next redraw.
	 */
	public void setBitmap(Bitmap bitmap){
		if(this.bitmap!=null){
			this.bitmap.recycle();
			this.bitmap=null;
		}
		this.bitmap=bitmap;

	}
	public void refresh()throws HDException{

		try{
			
			
			if(bitmap!=null){
				bitmap.recycle();
				bitmap=null;
			}

			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inMutable=true;
			op.inScaled=false;

			// inScaled=false keeps the file's pixel size rather than density-scaling it, so the
			// shared matrix maps pixels as the upper view computed them.
			bitmap=BitmapFactory.decodeFile(getContext().getCacheDir()+File.separator+"input.png", op);

			// A missing or undecodable file yields null, which is reported as an HDException with
			// code 1005.
			if(bitmap==null)
			{
				HDException hde = new HDException();
				hde.setCode(1005);
				throw hde;

			}

			bitmap.setHasAlpha(true);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StaticVariables.screenWidth, StaticVariables.screenHeight);
			setLayoutParams(params);

			setWillNotDraw(false);
			invalidate();
		}
		catch(Exception e)
		{
			throw e;
		}

	}

}
