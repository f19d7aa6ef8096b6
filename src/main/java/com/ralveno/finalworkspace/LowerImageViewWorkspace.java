/*
 * Draws a bitmap through the transform mat and can reload that bitmap from the cached input.png.
 * The view owns its bitmap: setBitmap, refresh and release each recycle the one held before.
 */
package com.ralveno.finalworkspace;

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

public class LowerImageViewWorkspace extends ImageView {

	Bitmap bitmap=null;
	Matrix mat=null;
	double TOP_MARGIN=0.119;
	double BOTTOM_MARGIN=0.1;
	public int x_=0,y_=0;
	
	public LowerImageViewWorkspace(Context context) {
		super(context);
		setWillNotDraw(false);
	}
	
	public LowerImageViewWorkspace(Context context,AttributeSet atrrs)
	{
		  super(context,atrrs);
		  setWillNotDraw(false);
	}
	
	public LowerImageViewWorkspace(Context context, AttributeSet attrs, int defStyle)
	{
		  super(context, attrs, defStyle);
		  setWillNotDraw(false);
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until both a bitmap and mat are set; release clears both.
		if(bitmap!=null && mat!=null){
			canvas.drawBitmap(bitmap, mat, null);
		}
	}
	
	public void release(){
		if(bitmap!=null)
			bitmap.recycle();
		bitmap=null;
		mat=null;
	}
	
	/**
	 * Takes ownership of the given bitmap and recycles the previous one, so callers must stop
	 * using the old bitmap.
	 */
	public void setBitmap(Bitmap bitmap){
		if(this.bitmap!=null){
			this.bitmap.recycle();
			this.bitmap=null;
		}
		this.bitmap=bitmap;
	}
	
	/**
	 * Reloads input.png as a mutable bitmap at file size; a failed decode throws HDException code
	 * 1005 after the old bitmap was already recycled, leaving bitmap null.
	 */
	public void refresh() throws HDException{
		if(bitmap!=null){
			bitmap.recycle();
			bitmap=null;	
		}
		 BitmapFactory.Options options = new BitmapFactory.Options();
         options.inMutable=true;
         options.inScaled=false;
         bitmap = BitmapFactory.decodeFile(getContext().getCacheDir()+ File.separator+"input.png", options);
         if(bitmap==null){
        	 HDException hde=new HDException();
        	 hde.setCode(1005);
        	 throw hde;
         }
         bitmap.setHasAlpha(true);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(StaticVariables.screenWidth, StaticVariables.screenHeight);
        this.setLayoutParams(params);
        this.setWillNotDraw(false);
        invalidate();
	}
	
	
	
	
}
