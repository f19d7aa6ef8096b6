/*
 * Builds a pannable, zoomable overlay above NoiseRemoverLowerView, and both views share one
 * transformation matrix. initialize must run first. It stores the screen size, calls saveInputName
 * to shrink input_hd.png into input.png, and decodes that file into the lower view. It then
 * centres the image and hands its matrix to the lower view. After that, onTouchEvent turns
 * one-finger drags into translations and pinches, via ScaleListener, into clamped scaling on the
 * same matrix, then redraws both views.
 */
package com.ralveno.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;

import java.io.File;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class NoiseRemoverUpperView extends ImageView{

	public Bitmap bitmap=null;
	/**
	 * Last touch point relative to the image offset. It starts far off-screen so no point is taken
	 * before a touch arrives.
	 */
	int x=-1000,y=-1000;
	Matrix m,invert;
	int screenWidth,screenHeight;
	NoiseRemoverLowerView lower=null;
	/**
	 * Screen offset of the image's top-left corner, set in initialize and subtracted from every
	 * touch coordinate.
	 */
	public int x_=0,y_=0;;
	double TOP_MARGIN=0.0;
	double BOTTOM_MARGIN=0.3;

	int prevX=0,prevY=0;
	/**
	 * In pixels, how far a one-finger move in non-zoom mode must go before the previous point is
	 * updated.
	 */
	int Tolerence=3;
	public boolean zoom = true;
	boolean pointerDown=false;
	int deltaX=0;
	int deltaY=0;
	public boolean  onlyOneFinger=false;
	
	/**
	 * Cumulative zoom level, kept between MIN_ZOOM and MAX_ZOOM by ScaleListener.
	 */
	float scale=1;
	int transX=0,transY=0;

	private ScaleGestureDetector detector;
	float MIN_ZOOM=0.5f; 
	float MAX_ZOOM=5;
	float scaleFactor=1;



	public NoiseRemoverUpperView(Context context) {
		super(context);
		setWillNotDraw(false);
		detector=new ScaleGestureDetector( getContext(), new ScaleListener() );
		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Order matters here. The screen size is stored before saveInputName because that method uses
	 * it to size input.png, and input.png must exist before it is decoded below.
	 */
	public void initialize(NoiseRemoverLowerView lower,int screenWidth,int screenHeight)throws HDException{

		this.screenWidth=screenWidth;
		this.screenHeight=screenHeight;

		saveInputName();
		this.lower=lower;
		if(m==null){
			m=new Matrix();
			invert = new Matrix();
		}
		m.reset();

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inMutable=true;
		op.inScaled=false;
		lower.bitmap=BitmapFactory.decodeFile(getContext().getCacheDir()+File.separator+"input.png", op);

		if(lower.bitmap==null)
		{
			HDException hde = new HDException();
			hde.setCode(1005);
			throw hde;

		}
		lower.bitmap.setHasAlpha(true);

		int wid=(int) (lower.bitmap.getWidth()/StaticVariables.scaleDownFactor);
		int ht=(int) (lower.bitmap.getHeight()/StaticVariables.scaleDownFactor);

		// Usable height is the screen height minus both margins, each measured as a fraction of
		// screen width.
		int reqHeight=(int) (this.screenHeight-(this.screenWidth*BOTTOM_MARGIN)-(this.screenWidth*TOP_MARGIN));

		x_=(this.screenWidth-wid)/2;
		// With a 1080x1920 screen, a 1080x1200 image and a scale-down factor of 1: reqHeight is
		// 1596, x_ is 0, and y_ is (1596-1200)/2.5, which gives 158. A negative result is clamped
		// to 0.
		y_=(int) (((reqHeight-ht)/2.5)+(this.screenWidth*TOP_MARGIN));
		if(y_<0){
			y_=0;
		}
		// The lower view receives the same Matrix object, not a copy. Later postTranslate and
		// postScale calls therefore move both images together.
		lower.mat=m;

		// Scales first, then translates, so the offset is in screen pixels and is not itself
		// shrunk.
		m.postScale(1.0f/StaticVariables.scaleDownFactor, 1.0f/StaticVariables.scaleDownFactor);
		m.postTranslate(x_, y_);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.screenWidth, this.screenHeight);
		lower.setLayoutParams(params);
		setLayoutParams(params);


		lower.invalidate();



	}

	// Scales input_hd.png to fit the available screen area and saves it as input.png
	public void saveInputName(){


		// Flag 1 loads the image as three-channel colour.
		Mat hd=Imgcodecs.imread(getContext().getCacheDir().getAbsolutePath()+File.separator+"input_hd.png",1);
		Mat hd2=new Mat();

		try{

			float width=hd.width();
			float height=hd.height();

			float r=height/width;

			int maxHeight=(int) (screenHeight-(screenWidth*BOTTOM_MARGIN)-(screenWidth*TOP_MARGIN));
			int maxWidth=screenWidth;

			int reqWidth=maxWidth;
			int reqHeight=(int) (reqWidth*r);

			// The image first fills the screen width. If that makes it too tall, height is capped
			// and width follows the ratio. For example, a 2000x4000 image on 1080x1920 gives
			// 1080x2160, which exceeds 1596 and so becomes 798x1596.
			if(reqHeight>maxHeight){
				reqHeight=maxHeight;
				reqWidth=(int)(reqHeight/r);
			}
			Size size=new Size(reqWidth, reqHeight);
			Imgproc.resize(hd, hd2, size);
			hd.release();
			Imgcodecs.imwrite(getContext().getCacheDir()+File.separator+"input.png", hd2);
			hd2.release();

		}catch(Exception e){
			hd.release();
			hd2.release();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;

			Bitmap bitmap=BitmapFactory.decodeFile(getContext().getCacheDir().getAbsolutePath()+File.separator+"input_hd.png", options);
			if(bitmap==null){
				return;
			}


			int width=bitmap.getWidth();
			int height=bitmap.getHeight();

			float r=(float)height/width;

			int maxHeight=(int) (screenHeight-(screenWidth*BOTTOM_MARGIN)-(screenWidth*TOP_MARGIN));
			int maxWidth=screenWidth;

			int reqWidth=maxWidth;
			int reqHeight=(int) (reqWidth*r);

			if(reqHeight>maxHeight){
				reqHeight=maxHeight;
				reqWidth=(int)(reqHeight/r);
			}


			bitmap=Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
			Mat lowerr_mat=new Mat();
			Utils.bitmapToMat(bitmap, lowerr_mat);
			bitmap.recycle();
			// bitmapToMat produces RGBA, while imwrite expects BGRA order, so channels are swapped
			// before saving.
			Imgproc.cvtColor(lowerr_mat, lowerr_mat, Imgproc.COLOR_RGBA2BGRA);
			Imgcodecs.imwrite(getContext().getCacheDir()+File.separator+"input.png", lowerr_mat);
			lowerr_mat.release();
		}

	}






	/**
	 * Finds the largest power-of-two sample size that keeps both halved dimensions above the
	 * request. For a 4000x3000 source with a 1000x750 request, the result is 2, since 2000/2 is no
	 * longer greater than 1000.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;


			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Does not recycle the previous bitmap. postInvalidate lets this be called from a non-UI
	 * thread.
	 */
	public void setBitmap(Bitmap bitmap){
		this.bitmap=bitmap;
		postInvalidate();

	}

	/**
	 * Releases the lower view as well and clears the matrices, so both views stop drawing.
	 */
	public void release(){
		if(lower!=null){
			lower.release();
			lower=null;
		}
		if(bitmap!=null){
			bitmap.recycle();
			bitmap=null;
		}
		m=null;
		invert=null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(bitmap!=null){
			canvas.drawBitmap(bitmap, m, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Deltas are reset on every event, so only a move that computes them translates the matrix
		// below.
		deltaX=0;
		deltaY=0;
		x=(int)event.getX()-x_;
		y=(int)event.getY()-y_;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			if(!zoom){
				prevX=x;
				prevY=y;
			}else if(zoom && !pointerDown){			
				prevX=x;
				prevY=y;
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			pointerDown=true;
			onlyOneFinger=false;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			if(!zoom){
				pointerDown=false;
			}
			break;

		// Lifting the last finger parks the point far away and clears the pointer flags, so the
		// next gesture starts fresh.
		case MotionEvent.ACTION_UP:
			pointerDown=false;
			onlyOneFinger=false;
			x=-10000;
			y=-10000;
			prevX=x;
			prevY=y;
			break;

		case MotionEvent.ACTION_MOVE:
			// In non-zoom one-finger mode, a move only updates the last point, once past the
			// tolerance. Panning happens with one finger in zoom mode, or with a second pointer
			// down outside zoom mode.
			if(onlyOneFinger && !zoom &&((Math.abs(x-prevX)>Tolerence || Math.abs(y-prevY)>Tolerence))){
				prevX=x;
				prevY=y;
			}else if(zoom && !pointerDown){
				deltaX=x-prevX;
				deltaY=y-prevY;
				transX+=deltaX;
				transY+=deltaY;	
				prevX=x;
				prevY=y;
			}else if(!onlyOneFinger && pointerDown && !zoom){
				deltaX=x-prevX;
				deltaY=y-prevY;
				transX+=deltaX;
				transY+=deltaY;	
				prevX=x;
				prevY=y;
			}
			break;
		}

		// Touches reach the scale detector only in zoom mode or during a multi-finger gesture.
		// scaleFactor is reset afterwards so a stale ratio is not reused.
		if(zoom || (!onlyOneFinger && pointerDown)){
			if(detector!=null)
				detector.onTouchEvent(event);
			if((zoom && !pointerDown && m!=null) || (!onlyOneFinger && pointerDown && !zoom && m!=null)){
				m.postTranslate(deltaX, deltaY);
			}

			scaleFactor=1;
			invalidate();
			if (lower!=null) {
				lower.invalidate();	
			}

		}
		return true;
	}


	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if(detector!=null)
				scaleFactor=detector.getScaleFactor();

			float temp=scale;
			scale *= scaleFactor;        
			scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
			scaleFactor = scale/temp;
			if(m!=null){
				m.postScale(scaleFactor,scaleFactor,detector.getFocusX() ,detector.getFocusY());
			}
			return true;
		}
	}
}
