/*
 * Shows the cached input image with a picture from the app's assets blended over it, lets the user
 * drag, pinch and twist that picture, and bakes the result into new cached images. changeMode
 * loads a colour or grey upper copy and lower copy of input.png. setShape loads the picture and
 * its mask and centres them. onDraw repaints the upper copy with the picture in OVERLAY mode and
 * the lower copy multiplied by the mask, then lays the lower copy over it. Touch handling and the
 * scale listener only change dx, dy, angle and scale, which onDraw and apply turn into
 * shapeMatrix; initialize must run before drawing or touch, and again after release.
 */
package com.ralveno.finalworkspace;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class LidoUpperView extends ImageView {
	Bitmap bitmap;
	Bitmap shape;
	/**
	 * Opacity of the blended picture in percent; 100 maps to alpha 255 through the 2.55 factor.
	 */
	int opacity_mask=100;
	Canvas c;
    Bitmap c_bitmap;

    int shapeNo = 1;
	
	/**
	 * Selects which of the two copies are grey, as set out above changeMode; the default 3 makes
	 * both grey.
	 */
	int mode=3;
	/**
	 * Margins are fractions of the screen width, taken off the screen height when initialize
	 * places the image.
	 */
	double TOP_MARGIN=0.0;
	double BOTTOM_MARGIN=0.3;
    public int x_=0,y_=0;
	
	/**
	 * Top-left of the scaled picture in the image's own pixels, not screen pixels; touch drags add
	 * to them.
	 */
	int dx;
    int dy;

	public LidoUpperView(Context context) {
		super(context);
		setWillNotDraw(false);
		setBackgroundColor(Color.TRANSPARENT);
		detector = new ScaleGestureDetector(getContext(), new ScaleListener());
		paintOverlay=new Paint();
		paintMask=new Paint();
		paintOverlay.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
		paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		paintOverlay.setAlpha((int) (opacity_mask*2.55));
		paintOverlay.setDither(true);
		paintOverlay.setAntiAlias(true);
		paintOverlay.setFilterBitmap(true);
		paintMask.setStrokeJoin(Paint.Join.ROUND);
		paintMask.setStrokeCap(Paint.Cap.ROUND);
		paintMask.setAntiAlias(true);
	}

	/**
	 * Takes a percentage; 50 gives alpha 127 once 127.5 is truncated.
	 */
	public void setOpacity_mask(int opacity_mask) {
		this.opacity_mask = opacity_mask;
		paintOverlay.setAlpha((int) (opacity_mask*2.55));
		invalidate();
	}


	/**
	 * Loads the image through changeMode first because every size below is read from bitmap, and
	 * creates shapeMatrix before setShape, which resets it. m is kept if it exists and then reset,
	 * so calling this again does not stack transforms.
	 */
	public void initialize(){
		changeMode(mode);
		if(m==null){
			m=new Matrix();
			invert=new Matrix();
		}
		shapeMatrix=new Matrix();
		m.reset();
		int wid=(int)(bitmap.getWidth()/StaticVariables.scaleDownFactor);
		int ht=(int)(bitmap.getHeight()/StaticVariables.scaleDownFactor);
		// Example: a 1080 by 1920 screen with a 2160-pixel square image and scale-down factor 2
		// gives wid = ht = 1080, reqHeight = 1920 - 324 = 1596, x_ = 0 and y_ = (1596 - 1080) /
		// 2.5 = 206.
		int reqHeight=(int)(StaticVariables.screenHeight-(StaticVariables.screenWidth*BOTTOM_MARGIN)-(StaticVariables.screenWidth*TOP_MARGIN));
		x_=(int)((StaticVariables.screenWidth-wid)/2);
		// Dividing by 2.5 rather than 2 sets the image above the middle of the free area; a
		// negative result, from an image taller than that area, is clamped to the top.
		y_=(int)((reqHeight-ht)/2.5+(StaticVariables.screenWidth*TOP_MARGIN));
		if(y_<0)
			y_=0;
		// The scale is applied before the translation, so x_ and y_ stay in screen pixels.
		m.postScale(1f/StaticVariables.scaleDownFactor, 1f/StaticVariables.scaleDownFactor);
		m.postTranslate(x_, y_);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(StaticVariables.screenWidth, StaticVariables.screenHeight);
		this.setLayoutParams(params);

        setShape(1);


		// Both work surfaces match the full-size image, so all compositing happens in image pixels
		// and only m maps the result to the screen.
		c_bitmap=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		c_lower_bitmap=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		c_bitmap.setHasAlpha(true);
		c_lower_bitmap.setHasAlpha(true);
		c=new Canvas(c_bitmap);

        c_lower = new Canvas(c_lower_bitmap);
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		// Rebuilds shapeMatrix each frame: rotate about the unscaled picture's centre, scale about
		// the origin, then move, so dx and dy end up as the top-left of the scaled picture.
		if(bitmap!=null && m!=null && c_bitmap!=null){

            if(shape!=null && shapeMatrix!=null && paintOverlay!=null && mask!=null && paintMask!=null) {
                shapeMatrix.reset();
                shapeMatrix.postRotate(angle, defaultWidth/2, defaultHeight/2);
                shapeMatrix.postScale(scale, scale);
                shapeMatrix.postTranslate(dx, dy);

                if (c != null) {
                    // Redrawing the plain upper copy first wipes the previous frame's picture
                    // before it is blended again at its new place.
                    c.drawBitmap(bitmap, 0, 0, null);
                    c.drawBitmap(shape, shapeMatrix, paintOverlay);
                }

                // PorterDuff MULTIPLY multiplies alpha as well as colour, so where the mask is
                // transparent the lower copy becomes see-through.
                if (c_lower != null && lower_bitmap != null) {
                    c_lower.drawBitmap(lower_bitmap, 0, 0, null);
                    c_lower.drawBitmap(mask, shapeMatrix, paintMask);
                }

                // Laying the masked lower copy over the whole upper surface lets the blended
                // picture show only where the mask cleared the lower copy.
                if(c!=null && c_lower_bitmap!=null){
                    c.drawBitmap(c_lower_bitmap, 0, 0, null);
                }
            }

            // m scales the image down and moves it to (x_, y_) on the screen.
            canvas.drawBitmap(c_bitmap, m, null);
		}
	}


    /**
     * Returns null when the asset cannot be opened, since the IOException is swallowed; setShape
     * and apply read the result without a check.
     */
    public Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }

        return bitmap;
    }
	
	
	//Shape
	Bitmap mask;
	Paint paintOverlay,paintMask;
	
	Matrix shapeMatrix;
	
	Canvas c_lower;
    Bitmap c_lower_bitmap, lower_bitmap;

    /**
     * Resets rotation and zoom and loads picture number no + 1, so setShape(1), which initialize
     * uses, loads Splash/2.png and its mask. Needs bitmap and shapeMatrix to be set first.
     */
    public void setShape(int no){

        shapeNo = no;

        shapeMatrix.reset();
        scale=1;
        scaleFactor=1;
        angle=0;

        if(shape!=null) {
            shape.recycle();
            shape=null;
        }
        if(mask!=null){
            mask.recycle();
            mask=null;
        }
        shape = getBitmapFromAsset(getContext(), "Splash/"+(shapeNo+1) + ".png");
        mask = getBitmapFromAsset(getContext(), "Splash/masks/"+(shapeNo+1) + "_mask.png");

        int width = shape.getWidth();
        int height = shape.getHeight();

        int max = Math.max(width, height);

        // The picture's longer side is fitted to 90% of the image's shorter side and the other
        // side keeps the aspect ratio. Example: a 1000 by 800 image and a 400 by 200 picture give
        // SIZE_CONSTANT 720, defaultWidth 720 and defaultHeight 360.
        SIZE_CONSTANT = Math.min(bitmap.getWidth(), bitmap.getHeight())*0.9f;

        if(max==width){
            defaultWidth = SIZE_CONSTANT;

            float ratio = ((float)height)/width;
            defaultHeight = defaultWidth*ratio;
        }
        else{
            defaultHeight = SIZE_CONSTANT;

            float ratio = ((float)width)/height;
            defaultWidth = defaultHeight*ratio;
        }

        shape = Bitmap.createScaledBitmap(shape, (int)defaultWidth, (int)defaultHeight, true);
        mask = Bitmap.createScaledBitmap(mask, (int)defaultWidth, (int)defaultHeight, true);

        // Centres the picture: with the numbers above, dx = (1000 - 720) / 2 = 140 and dy = (800 -
        // 360) / 2 = 220.
        dx = (int)((bitmap.getWidth()-defaultWidth)/2f);
        dy = (int)((bitmap.getHeight()-defaultHeight)/2f);
        invalidate();

    }

    // Modes 0 and 1 keep the upper layer in colour, 2 and 3 turn it grey;
    // modes 0 and 2 keep the lower layer in colour, 1 and 3 turn it grey.
    public void changeMode(int mode){
        this.mode = mode;
        Log.i("CHANGe MODE", Integer.toString(mode));
        // Both copies are decoded again from the cached input.png, so after apply overwrites that
        // file a mode change starts from the composited result. Only modes 0 to 3 load a bitmap.
        if(bitmap!=null){
            bitmap.recycle();
            bitmap=null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inMutable gives a bitmap that can be drawn into; inScaled off keeps the pixel size equal
        // to the file's whatever the screen density.
        opts.inMutable=true;
        opts.inScaled=false;
        if(mode==0 || mode==1){
            bitmap = BitmapFactory.decodeFile(getContext().getCacheDir()+ File.separator+"input.png", opts);
        }
        else if(mode==2 || mode==3){
            Mat t=Imgcodecs.imread(getContext().getCacheDir()+ File.separator+"input.png");

            // Going to grey and back to three channels gives matToBitmap a grey image it can write
            // into an ARGB bitmap.
            Imgproc.cvtColor(t, t, Imgproc.COLOR_BGR2GRAY);
            Imgproc.cvtColor(t, t, Imgproc.COLOR_GRAY2RGB);

            bitmap = Bitmap.createBitmap(t.width(), t.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(t, bitmap);
            t.release();

        }
        bitmap.setHasAlpha(true);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(StaticVariables.screenWidth, StaticVariables.screenHeight);
        this.setLayoutParams(params);
        this.setWillNotDraw(false);
        if(lower_bitmap!=null){
            lower_bitmap.recycle();
            lower_bitmap=null;
        }
        if(mode==0 || mode==2){
            lower_bitmap = BitmapFactory.decodeFile(getContext().getCacheDir()+ File.separator+"input.png", opts);
        }
        else if(mode==1 || mode==3){
            Mat t=Imgcodecs.imread(getContext().getCacheDir()+ File.separator+"input.png");

            Imgproc.cvtColor(t, t, Imgproc.COLOR_BGR2GRAY);
            Imgproc.cvtColor(t, t, Imgproc.COLOR_GRAY2RGB);

            lower_bitmap = Bitmap.createBitmap(t.width(), t.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(t, lower_bitmap);
            t.release();
        }
        lower_bitmap.setHasAlpha(true);
        invalidate();
    }


    /**
     * Recycles every bitmap and drops the canvases and matrices; onDraw then draws nothing because
     * m is null, and initialize must run again before the view is used.
     */
    public void release(){
        if(bitmap!=null){
            bitmap.recycle();
            bitmap=null;
        }
        if(shape!=null){
            shape.recycle();
            shape=null;
        }
        if(mask!=null){
            mask.recycle();
            mask=null;
        }
        if(lower_bitmap!=null){
            lower_bitmap.recycle();
            lower_bitmap=null;
        }
        c=null;
        if(c_bitmap!=null){
            c_bitmap.recycle();
            c_bitmap=null;
        }
        c_lower=null;
        if(c_lower_bitmap!=null){
            c_lower_bitmap.recycle();
            c_lower_bitmap=null;
        }
        m=null;
        invert=null;
        shapeMatrix=null;


    }

	
	//Zoom and rotate
	float SIZE_CONSTANT;
    float defaultWidth;
    float defaultHeight;

 	public boolean zoom=true;
 	boolean pointerDown=false;
 	/**
 	 * Touch positions relative to the image's screen offset; -1000 and the later -10000 mark that
 	 * no finger is on the image.
 	 */
 	int x=-1000,y=-1000,prevX=0,prevY=0,deltaX=0,deltaY=0;
 	/**
 	 * Pixel distance a finger must move before the one-finger branch takes the new position.
 	 */
 	int Tolerence=3;
 	public boolean onlyOneFinger=false;
 	float scale=1,scaleFactor=1;
 	int transX=0,transY=0;
 	float MAX_ZOOM=2.5f,MIN_ZOOM=0.2f;
 	
 	float angle=0;
 	
 	private ScaleGestureDetector detector;
 	
 	//Transform matrix
 	Matrix m;
 	Matrix invert;
 
 	/**
 	 * Turns finger motion into changes of dx, dy, angle and scale for onDraw to apply. deltaX and
 	 * deltaY start at zero so any event other than a qualifying move adds nothing to dx and dy;
 	 * screen-pixel deltas are added to dx and dy unchanged.
 	 */
 	public boolean onTouchEvent(MotionEvent e) {
 		deltaX=0;
        deltaY=0;
 		
 		x=(int) e.getX()-x_;
 		y=(int) e.getY()-y_;
 
 	    switch (e.getAction() & MotionEvent.ACTION_MASK) {
 
 	        case MotionEvent.ACTION_DOWN:
 	        	 if(zoom==false){
 	        		 prevX = x;
 	                 prevY = y;
 	        	 }
 	        	 else if(zoom==true&& !pointerDown){
 	        		 prevX = x;
 	                 prevY = y;
 	        	 }
 	        	 break;
 
 	        // A second finger records the starting angle between the two fingers and clears
 	        // one-finger mode.
 	        case MotionEvent.ACTION_POINTER_DOWN:
                 angle_prev=calculateAngle(e);
 	        	 pointerDown=true;
	        	 onlyOneFinger=false;
 	             break;
 	        // With zoom on, pointerDown stays set after one finger lifts, so the picture does not
 	        // jump to the remaining finger; dragging resumes only after ACTION_UP and a new touch.
 	        case MotionEvent.ACTION_POINTER_UP:
 	        	 if(zoom==false)
 	        		 pointerDown=false;
		         break;
 	        case MotionEvent.ACTION_UP:
 	        	pointerDown=false;
	        	onlyOneFinger=false;

 	        	// Parks the previous point far off the image so no stale position feeds a later
 	        	// delta.
 	        	x=-10000;y=-10000;
 	        	 prevX = x;
                 prevY = y;
 	             break;
 	        
 	        case MotionEvent.ACTION_MOVE:
 	        		if(onlyOneFinger==true && zoom==false && (Math.abs(x-prevX)>Tolerence || Math.abs(y-prevY)>Tolerence) ){
                        prevX=x;prevY=y;
 	        		}
 		        	 else if(this.zoom==true && !this.pointerDown){
 		            	 deltaX = x - prevX;
 		                 deltaY = y - prevY;

                         transX+=deltaX;
                         transY+=deltaY;

 		                 prevX = x;
 		                 prevY = y;
 		            }
 	        		 else if(!this.onlyOneFinger && this.pointerDown && this.zoom==false){
 	        			 deltaX = x - prevX;
 			             deltaY = y - prevY;

                         transX+=deltaX;
                         transY+=deltaY;

 			             prevX = x;
 			             prevY = y;
 	        		 }
                    // Two fingers rotate the shape by the change of the angle between them
                    if(e.getPointerCount()==2){
                     angle_current = calculateAngle(e);

                     // Adds the change in the fingers' angle since the last move. atan2 wraps at
                     // ±180°, so a crossing adds a full 360° turn, which draws the same.
                     angle = angle+angle_current-angle_prev;

                        float cx = dx+defaultWidth*scale/2f;
                        float cy = dy+defaultHeight*scale/2f;

                        angle_prev = angle_current;
                    }

 	        	 break;
 	        }

 	        // Call the method in the ScaleGestureDetector.SimpleOnScaleGestureListener
 	        if(this.zoom==true || (this.onlyOneFinger==false && this.pointerDown==true)){
 	        	if(detector!=null)
 	        	detector.onTouchEvent(e);
 	        	// dx and dy change only in the same states that computed deltaX and deltaY, and
 	        	// only while shapeMatrix exists, between initialize and release.
 	        	if((this.zoom==true && this.pointerDown==false ) && shapeMatrix!=null || (this.onlyOneFinger==false && this.pointerDown==true && this.zoom==false) && shapeMatrix!=null){
                    dx+=deltaX;
                    dy+=deltaY;
 	        	}
 	        	// scale itself holds the running zoom, so the step is dropped after each event.
 	        	scaleFactor=1;
 	        	invalidate();
 	        }
 	return true;
 }

    float angle_current=-1000,angle_prev=-1000;

    /**
     * Angle in degrees, from -180 to 180, of the line from the second pointer to the first; the
     * event must carry at least two pointers.
     */
    float calculateAngle(MotionEvent e_also){
        double del_x = e_also.getX(0) - e_also.getX(1);
        double del_y = e_also.getY(0) - e_also.getY(1);
        double radians = Math.atan2(del_y, del_x);

        return (float) Math.toDegrees(radians);
    }



    /**
     * Multiplies scale by the detector's step and clamps it. Example: scale 2.4 and step 1.1 give
     * 2.64, clamped to 2.5, so scaleFactor becomes 2.5 / 2.4, about 1.04.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
         @Override
         public boolean onScale(ScaleGestureDetector detector) {
         
         	if(detector!=null)
             	scaleFactor = detector.getScaleFactor();

             float temp = scale;

             scale *= scaleFactor;
             scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));

             scaleFactor = scale/temp;

             return true;
         }
     }


    /**
     * Bakes the current edit: repeats onDraw's compositing at preview size and writes it to
     * input.png, then rebuilds it at HD size and writes input_hd.png. input.png is written before
     * the HD image is fetched, so an HDException leaves it updated but input_hd.png untouched.
     */
    public void apply(){
        if(bitmap!=null && c_bitmap!=null){
            Bitmap input = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            input.setHasAlpha(true);

            Canvas canvas=new Canvas(input);

            if(shape!=null && shapeMatrix!=null && paintOverlay!=null) {
                shapeMatrix.reset();
                shapeMatrix.postRotate(angle, defaultWidth/2, defaultHeight/2);
                shapeMatrix.postScale(scale, scale);
                shapeMatrix.postTranslate(dx, dy);

                c.drawBitmap(bitmap, 0, 0, null);
                c.drawBitmap(shape, shapeMatrix, paintOverlay);

                c_lower.drawBitmap(lower_bitmap, 0, 0, null);
                c_lower.drawBitmap(mask, shapeMatrix, paintMask);
                c.drawBitmap(c_lower_bitmap, 0, 0, null);
            }


            // input is a copy of the composited surface, so it can be recycled after conversion
            // while the working surface stays in use.
            canvas.drawBitmap(c_bitmap, 0, 0, null);

            final Mat lowerr_mat=new Mat();
            Utils.bitmapToMat(input, lowerr_mat);

            input.recycle();

            // Android bitmaps hold RGBA while imwrite expects BGRA, so channels are swapped before
            // saving.
            Imgproc.cvtColor(lowerr_mat, lowerr_mat, Imgproc.COLOR_RGBA2BGRA);
            Imgcodecs.imwrite(getContext().getCacheDir()+File.separator+"input.png", lowerr_mat);
            lowerr_mat.release();

            Mat input_hd_mat=null;
            try {
                input_hd_mat = BitmapUtils.getCalibratedHDMat(3, getContext());
            }
            catch(HDException h){
                h.printStackTrace();
                return;
            }

            Bitmap bitmap_hd = Bitmap.createBitmap(input_hd_mat.width(), input_hd_mat.height(), Bitmap.Config.ARGB_8888);

            bitmap_hd.setHasAlpha(true);

            Mat input_hd_mat_copy = input_hd_mat.clone();
            // The HD upper copy gets colour or grey by the same mode rule as changeMode; the clone
            // is kept for the lower copy.
            if(mode==0 || mode==1){
                Imgproc.cvtColor(input_hd_mat, input_hd_mat, Imgproc.COLOR_BGR2RGB);
                Utils.matToBitmap(input_hd_mat, bitmap_hd);

                input_hd_mat.release();
            }
            else if(mode==2 || mode==3){
                Imgproc.cvtColor(input_hd_mat, input_hd_mat, Imgproc.COLOR_BGR2GRAY);
                Imgproc.cvtColor(input_hd_mat, input_hd_mat, Imgproc.COLOR_GRAY2RGB);
                Utils.matToBitmap(input_hd_mat, bitmap_hd);

                input_hd_mat.release();
            }

            // HD-to-preview width ratio; positions and picture size are multiplied by it while
            // scale and angle carry over. Example: a 1000-pixel preview and a 3000-pixel HD image
            // give factor 3, so dx 140 becomes 420 and defaultWidth 720 becomes 2160.
            float factor = bitmap_hd.getWidth()*1f/(bitmap.getWidth()*1f);

            // The HD size is kept apart, so the preview keeps its own size after apply.
            float defaultWidth_hd = defaultWidth*factor;
            float defaultHeight_hd = defaultHeight*factor;

            Canvas c_hd=new Canvas(bitmap_hd);

            if(shape!=null && shapeMatrix!=null && paintOverlay!=null) {
                shapeMatrix.reset();
                shapeMatrix.postRotate(angle, defaultWidth_hd/2f, defaultHeight_hd/2f);
                shapeMatrix.postScale(scale, scale);
                shapeMatrix.postTranslate(dx*factor, dy*factor);


                // The picture is reloaded from the asset and scaled straight to HD size rather
                // than enlarging the preview copy.
                Bitmap shape_hd = getBitmapFromAsset(getContext(), "Splash/"+(shapeNo+1) + ".png");

                shape_hd = Bitmap.createScaledBitmap(shape_hd, (int)defaultWidth_hd, (int)defaultHeight_hd, true);

                c_hd.drawBitmap(shape_hd, shapeMatrix, paintOverlay);

                shape_hd.recycle();

                Bitmap bitmap_hd_lower = Bitmap.createBitmap(input_hd_mat_copy.width(), input_hd_mat_copy.height(), Bitmap.Config.ARGB_8888);
                bitmap_hd_lower.setHasAlpha(true);

                Canvas c_hd_lower = new Canvas(bitmap_hd_lower);


                if(mode==0 || mode==2){
                    Imgproc.cvtColor(input_hd_mat_copy, input_hd_mat_copy, Imgproc.COLOR_BGR2RGB);
                    Utils.matToBitmap(input_hd_mat_copy, bitmap_hd_lower);

                    input_hd_mat_copy.release();
                }
                else if(mode==1 || mode==3){
                    Imgproc.cvtColor(input_hd_mat_copy, input_hd_mat_copy, Imgproc.COLOR_BGR2GRAY);
                    Imgproc.cvtColor(input_hd_mat_copy, input_hd_mat_copy, Imgproc.COLOR_GRAY2RGB);
                    Utils.matToBitmap(input_hd_mat_copy, bitmap_hd_lower);

                    input_hd_mat_copy.release();
                }

                Bitmap mask_hd = getBitmapFromAsset(getContext(), "Splash/masks/"+(shapeNo+1) + "_mask.png");

                mask_hd = Bitmap.createScaledBitmap(mask_hd, (int)defaultWidth_hd, (int)defaultHeight_hd, true);



                // As in onDraw, the mask cuts the lower HD copy and the result then covers the
                // blended upper copy.
                c_hd_lower.drawBitmap(mask_hd, shapeMatrix, paintMask);

                mask_hd.recycle();

                c_hd.drawBitmap(bitmap_hd_lower, 0, 0, null);

                bitmap_hd_lower.recycle();
            }





            final Mat hd_mat=new Mat();
            Utils.bitmapToMat(bitmap_hd, hd_mat);

            bitmap_hd.recycle();

            Imgproc.cvtColor(hd_mat, hd_mat, Imgproc.COLOR_RGBA2BGRA);
            Imgcodecs.imwrite(getContext().getCacheDir()+File.separator+"input_hd.png", hd_mat);
            hd_mat.release();
        }
    }
}
