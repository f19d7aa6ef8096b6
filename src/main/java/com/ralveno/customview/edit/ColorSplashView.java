/*
 * Builds a colour-splash editing layer: a grayscale copy of the cached input.png is drawn above
 * the lower view through the matrix m, and finger strokes erase it so the lower view shows
 * through. setLowerView must run first, because setBitmap stores m into lower.matrix and both
 * views then pan and zoom through that one Matrix. Each touch-down starts a BrushPath; moves
 * extend its Path, and the callInvalidate runnable stamps a brush bitmap along the new part onto
 * both the gray bitmap and a white mask. undo reloads the gray image and replays the remaining
 * strokes. Apply bakes the result into lower.bitmap and input.png, then rebuilds it at HD size
 * from the mask into input_hd.png.
 */
package com.ralveno.customview.edit;

import static android.graphics.Color.argb;
import static org.opencv.imgproc.Imgproc.COLOR_BGR2GRAY;
import static org.opencv.imgproc.Imgproc.COLOR_BGR2RGBA;
import static org.opencv.imgproc.Imgproc.COLOR_GRAY2RGBA;
import static org.opencv.imgproc.Imgproc.COLOR_RGBA2GRAY;
import static org.opencv.imgproc.Imgproc.cvtColor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.CustomImageForDialog;
import com.ralveno.exceptions.HDException;
import com.ralveno.finalworkspace.BrushPath;
import com.ralveno.finalworkspace.EditActivity;
import com.ralveno.utils.BitmapUtils;

import java.io.File;
import java.util.LinkedList;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * CustomViewEdit for ColorSplash. 
 */

public class ColorSplashView extends CustomViewEdit{
	
	//Coordinates of touch movement
	int x=-1000, y=-1000,radius=50,brushSize;
	/**
	 * bitmap is the gray overlay drawn through m. mask has the same size, starts white and is
	 * erased in step with bitmap, so it records which pixels were revealed; Apply scales it up to
	 * HD size.
	 */
	Bitmap bitmap=null,mask=null;
	RadialGradient gradient=null;
	int alpha=255;
	String LOGHEAP="logheap";
	/**
	 * hardness and alphaGradient are the brush settings copied into each new BrushPath on
	 * touch-down. brushSelected (1 to 5) marks the highlighted preview in the dialog; its default
	 * of 3 matches the constructor's radius of 4% of screen width.
	 */
	int alphaGradient=255,hardness=50,brushSelected=3;
	/**
	 * canvas2 draws into bitmap and localCanvas into mask; every stamp goes to both so the two
	 * stay aligned.
	 */
	Canvas localCanvas=null,canvas2=null;
	CustomImageForDialog brush1,brush2,brush3,brush4,brush5;
	//List to store all the Brush Paths drawn by the user
	LinkedList<BrushPath> pathList;
	PathMeasure pm;
	Paint paint,paintMultiply;
	/**
	 * Index of the newest stroke in pathList, -1 when it is empty; touch-down, undo and the
	 * clearing code keep it equal to pathList.size()-1.
	 */
	int pathCount=-1;
	/**
	 * Arc length of the current stroke already handled; callInvalidate resumes from it so each run
	 * stamps only the newly added segment.
	 */
	float currentPathMeasure=0.0f;
	/**
	 * Gradient stops and colours that setHardness rewrites; the defaults equal what
	 * setHardness(50) produces.
	 */
	int[] radial_color=new int[]{argb(255, 255,255,255),
			argb(190, 255,255,255),
			argb(127, 255,255,255),
			argb(0, 255,255,255)};
	float[] positions=new float[]{0.0f,0.5f,0.75f,1.0f};
	//Lower Edit View
	EditLowerImageView lower=null;
	
	/**
	 * Screen offset of the image's top-left corner, computed in setBitmap; touch coordinates are
	 * made relative to it before they are stored in a path.
	 */
	public int x_=0, y_=0;
	
	//Object to store coordinates
	float[] arr=new float[2];
	
	/**
	 * Handler to run Brush Path measurer
	 */
	Handler callInvalidateHandler = new Handler();
	/**
	 * Stamps the brush along the newest stroke from currentPathMeasure to its current length,
	 * every tolerance units. With tolerance 3, a length of 10 stamps at 0, 3, 6 and 9 and stores
	 * 10; once the path grows to 16, the next run stamps at 10, 13 and 16. lastDrawnLength keeps
	 * the last stamped position so undo can replay exactly that far.
	 */
	Runnable callInvalidate = new Runnable(){
		public void run() {
			if(bitmap!=null && pathList!=null){
				if(!pathList.get(pathCount).getPath().isEmpty()){
					pm=new PathMeasure(pathList.get(pathCount).getPath(), false);
					float length = pm.getLength();
					Matrix matrix = new Matrix();
					int tolerance=pathList.get(pathCount).getTolerance();
					boolean temp=false;
					// The inverse of m maps view points back into bitmap space. If m cannot be
					// inverted, temp stays false and nothing is stamped, but lastDrawnLength and
					// currentPathMeasure still advance.
					if(m!=null&& invert!=null)
						temp=m.invert(invert);

					if(currentPathMeasure<=length && length > 0){
						float i = currentPathMeasure;
						while(i <= length){

							pm.getPosTan(i, arr, null);
							pathList.get(pathCount).lastDrawnLength=i;
							float pt_x=0.0f,pt_y=0.0f;
							if(temp && bitmap!=null && mask != null && paint != null){
								invert.mapPoints(arr);
								pt_x=arr[0]+(x_/scale);
								pt_y=arr[1]+(y_/scale);
								matrix.reset();
								// Shifts by half the brush size so the brush bitmap is centred on
								// the path point.
								matrix.postTranslate(pt_x-(pathList.get(pathCount).getSize()/2), pt_y-(pathList.get(pathCount).getSize()/2));
								// The paint carries the DST_OUT mode set on touch-down, so the
								// brush clears pixels of the gray bitmap, which reveals the lower
								// view, and clears the same pixels of the white mask.
								canvas2.drawBitmap(pathList.get(pathCount).getBrush(), matrix,  paint);
								localCanvas.drawBitmap(pathList.get(pathCount).getBrush(),matrix,paint);
							}
							i+= tolerance;
						}	
						// The view is redrawn only when this run stamped something.
						postInvalidate();
					}
					currentPathMeasure=length;
				}
			}
		}
	};
	
	/**
	 * m maps bitmap pixels to the screen and is the same object as lower.matrix, so panning and
	 * zooming move both views. invert is recomputed from it on each stamping run.
	 */
	Matrix m=null,invert;
	/**
	 * Cumulative pinch zoom, clamped by ScaleListener to MIN_ZOOM..MAX_ZOOM and saved on each new
	 * stroke for undo's replay.
	 */
	float scale=1.0f;
	int transX=0,transY=0,prevX=0,prevY=0;
	/**
	 * Serves both as the movement in pixels a finger must exceed before a move extends the path
	 * and as the spacing between stamps along it.
	 */
	int Tolerence=3;
	public boolean zoom=false;
	public boolean pointerDown=false;
	int deltaX=0;
	int deltaY=0;
	float MIN_ZOOM= 0.5f;
	float MAX_ZOOM = 5.0f;
	private ScaleGestureDetector detector;
	float scaleFactor=1.0f;
	/**
	 * True only between a drawing touch-down and either a second pointer or the final lift;
	 * ACTION_MOVE extends the path only while it holds.
	 */
	public boolean onlyOneFinger=false;
	EditActivity activity;
	RelativeLayout dialogContainer;
	Dialog dialog;

	int width,height;

	/**
	 * radius and brushSize start at 4% of screen width, the same size as the third preview brush
	 * in the dialog. paintMultiply is kept for folding the mask into a gray image.
	 */
	public ColorSplashView(Context context){
		super(context);
		setWillNotDraw(false);
		paint = new Paint();
		paint.setAlpha(alphaGradient);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
		paintMultiply=new Paint();
		paintMultiply.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		detector = new ScaleGestureDetector(getContext(), new ScaleListener());
		setBackgroundColor(Color.TRANSPARENT);
		radius=StaticVariables.screenWidth*4/100;	
		brushSize=StaticVariables.screenWidth*4/100;
		pathList = new LinkedList<BrushPath>();
	}
	
	/**
	 * Loads input.png as gray RGBA into bitmap, centres it on screen, creates the shared matrix
	 * and makes sure a mask exists. It reads lower, so it runs only after lower is set.
	 */
	public void setBitmap(){
		Mat mInput = Imgcodecs.imread(getContext().getCacheDir()+ File.separator+"input.png",Imgcodecs.IMREAD_COLOR);
		cvtColor(mInput, mInput, COLOR_BGR2GRAY);
		cvtColor(mInput, mInput, COLOR_GRAY2RGBA);

		bitmap=Bitmap.createBitmap(mInput.width(), mInput.height(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(mInput, bitmap);

		mInput.release();

		bitmap.setHasAlpha(true);
		// On-screen size after scaleDownFactor, used only for centring; for example a screenWidth
		// of 1080 and a wid of 900 give an x_ of 90.
		int wid=(int)((bitmap.getWidth()/StaticVariables.scaleDownFactor));
		int ht=(int)((bitmap.getHeight()/StaticVariables.scaleDownFactor));

		float density=getResources().getDisplayMetrics().density;
		// Height left for the image once the top and bottom margins, the text row and the ad
		// height are removed; density converts the dp values to pixels.
		int reqHeight=(int) (StaticVariables.screenHeight-(StaticVariables.screenWidth*BOTTOM_MARGIN) - density*TEXT_SIZE_EDIT - (StaticVariables.screenWidth*TOP_MARGIN) - (StaticVariables.adViewHeight*density));
		x_=(StaticVariables.screenWidth-wid)/2;
		y_=(int) (((reqHeight-ht)/2)+(StaticVariables.screenWidth*TOP_MARGIN));

		m=new Matrix();
		invert=new Matrix();
		// Sharing the Matrix object before transforming it means every later change to m also
		// moves the lower view.
		lower.matrix=m;
		m.postTranslate(x_,y_);
		m.postScale(1.0f/(StaticVariables.scaleDownFactor),1.0f/(StaticVariables.scaleDownFactor));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StaticVariables.screenWidth, StaticVariables.screenHeight);
		lower.setLayoutParams(params);
		setLayoutParams(params);

		if(pathList==null){
			pathList = new LinkedList<BrushPath>();
		}
		
		canvas2=new Canvas(bitmap);
		// A mask that survives from an earlier call is multiplied onto the fresh gray image. A
		// transparent source multiplies to a transparent result, so the areas already erased are
		// transparent again.
		if(mask!=null){
			canvas2.drawBitmap(mask, 0, 0,paintMultiply);
			invalidate();
		}
		else{
			localCanvas = null;
			mask=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			mask.setHasAlpha(true);
			localCanvas=null;
			localCanvas=new Canvas(mask);
			// A new mask starts opaque white, so multiplying with it leaves the image unchanged
			// until strokes clear parts of it.
			localCanvas.drawColor(Color.WHITE);
			invalidate();
		}
	}
	
	/**
	 * Undoes by rebuilding rather than reversing: it reloads the gray image, whitens the mask,
	 * drops the newest visible stroke and replays all strokes that remain.
	 */
	public void undo(){
		if(pathCount >= 0 && bitmap != null && pathList != null){
			canvas2 = null;
			if(bitmap!=null){
				bitmap.recycle();
				bitmap=null;
			}
			String pathName=getContext().getCacheDir()+ File.separator+"input.png";
			Mat mInput = Imgcodecs.imread(pathName,Imgcodecs.IMREAD_COLOR);
			cvtColor(mInput, mInput, COLOR_BGR2GRAY); 
			cvtColor(mInput, mInput, COLOR_GRAY2RGBA);
			bitmap=Bitmap.createBitmap(mInput.width(), mInput.height(), Bitmap.Config.ARGB_8888);

			Utils.matToBitmap(mInput, bitmap);

			mInput.release();

			bitmap.setHasAlpha(true);
			canvas2=new Canvas(bitmap);

			// An existing mask is reused and repainted white; localCanvas still draws into it.
			if(mask!=null){
				localCanvas.drawColor(Color.WHITE);
			}
			else{
				mask=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				mask.setHasAlpha(true);
				localCanvas=null;
				localCanvas=new Canvas(mask);
				localCanvas.drawColor(Color.WHITE);
			}
			
			// Removes the newest stroke, then any trailing strokes that are empty or have zero
			// length. Every touch-down adds a BrushPath even for a tap, and the first move only
			// calls moveTo, so this loop makes one undo remove one visible stroke.
			pathList.get(pathCount).release();
			pathList.remove(pathCount);
			pathCount--;

			while(pathCount >= 0){
				if(pathList.get(pathCount).getPath().isEmpty()){
					pathList.get(pathCount).release();
					pathList.remove(pathCount);
					pathCount--;
				}else{
					PathMeasure m = new PathMeasure(pathList.get(pathCount).getPath(),false);
					if(m.getLength() > 0)
						break;
					else{
						pathList.get(pathCount).release();
						pathList.remove(pathCount);
						pathCount--;
					}
				}
			}
			if(pathCount >= 0){
				// Replays each remaining stroke using the matrix and scale saved on it at
				// touch-down, not the current m, so strokes land where they were first drawn even
				// after later panning or zooming.
				for(int pc = 0; pc <= pathCount; pc++){
					if(!pathList.get(pc).getPath().isEmpty()){
						pm=new PathMeasure(pathList.get(pc).getPath(), false);
						float length = pm.getLength();
						Matrix matrix = new Matrix();
						int tolerance=pathList.get(pc).getTolerance();
						currentPathMeasure=0.0f;
						float scale=pathList.get(pc).getScale();
						Matrix m=pathList.get(pc).getMatrix();
						Matrix invert=new Matrix();
						boolean temp=false;
						if(m!=null && invert!=null)
							temp=m.invert(invert);

						if(currentPathMeasure<=length){
							float i = currentPathMeasure;
							float lastDrawnLength=0.0f;
							while(i <= length){
								// Stamps only up to lastDrawnLength, the point live drawing
								// actually reached, not the full path length.
								if(i <= pathList.get(pc).lastDrawnLength){
									pm.getPosTan(i, arr, null);
									lastDrawnLength=i;
									float pt_x=0.0f,pt_y=0.0f;
									if(temp && bitmap!=null && mask != null && paint != null){
										invert.mapPoints(arr);
										pt_x=arr[0]+(x_/scale);
										pt_y=arr[1]+(y_/scale);
										matrix.reset();
										matrix.postTranslate(pt_x-(pathList.get(pc).getSize()/2), pt_y-(pathList.get(pc).getSize()/2));
										canvas2.drawBitmap(pathList.get(pc).getBrush(), matrix, paint);
										localCanvas.drawBitmap(pathList.get(pc).getBrush(),matrix,paint);
									}
								}
								i+= tolerance;
							}
							// Replay stamps on a grid of 0, tol, 2·tol and so on, while live
							// drawing restarted from each run's previous length, so the last live
							// stamp can fall between grid points. With lastDrawnLength 16 and
							// tolerance 3, the loop stops at 15 and this block adds the stamp at
							// 16.
							if(lastDrawnLength<pathList.get(pc).lastDrawnLength){
								pm.getPosTan(pathList.get(pc).lastDrawnLength, arr, null);
								float pt_x=0.0f,pt_y=0.0f;
								if(temp && bitmap!=null && mask != null && paint != null){
									invert.mapPoints(arr);
									pt_x=arr[0]+(x_/scale);
									pt_y=arr[1]+(y_/scale);
									matrix.reset();
									matrix.postTranslate(pt_x-(pathList.get(pc).getSize()/2), pt_y-(pathList.get(pc).getSize()/2));
									canvas2.drawBitmap(pathList.get(pc).getBrush(), matrix,  paint);
									localCanvas.drawBitmap(pathList.get(pc).getBrush(),matrix,paint);
								}
							}
						}

						currentPathMeasure=length;
					}
				}
			}
			postInvalidate();
		}
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Only the gray overlay is drawn here, through m; the lower view paints the image beneath
		// it.
		if(bitmap!=null){
			canvas.drawBitmap(bitmap,m,null);
		}
		
	}
	
	/**
	 * Switches one-finger gestures between drawing strokes and panning.
	 */
	public void changeZoom(){
		zoom=!zoom;
	}
	
	/**
	 * Resets everything: reloads input.png into the existing bitmap, which matToBitmap requires to
	 * match the image size, whitens the mask, drops all strokes and restores full opacity. Any
	 * exception is caught and ignored.
	 */
	public void refresh(){
        try{
            Mat mInput = Imgcodecs.imread(getContext().getCacheDir()+ File.separator+"input.png",Imgcodecs.IMREAD_COLOR);
            cvtColor(mInput, mInput, COLOR_BGR2GRAY);
        cvtColor(mInput, mInput, COLOR_GRAY2RGBA);
        Utils.matToBitmap(mInput, bitmap);

        mInput.release();

            bitmap.setHasAlpha(true);
            canvas2=null;
            canvas2=new Canvas(bitmap);

            if(mask!=null){
                localCanvas.drawColor(Color.WHITE);
                invalidate();
            }
            else{
                mask=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                mask.setHasAlpha(true);
                localCanvas=null;
                localCanvas=new Canvas(mask);
                localCanvas.drawColor(Color.WHITE);
                invalidate();
            }
            if(pathCount>=0 && pathList!=null){
                for(int i = 0; i <= pathCount; i++){
                    pathList.get(i).release();
                }
                pathList.clear();
                pathCount = -1;
            }
            pathList.clear();
            pathCount=-1;
            alpha=255;
            setAlpha(alpha/255.0f);
        }catch(Exception e){}
	}

	/**
	 * Any failure here is swallowed and leaves bitmap null; onDraw then draws nothing and the
	 * stamping code skips its work.
	 */
	@Override
	public void setLowerView(ImageView v) {
		try{
			lower=(EditLowerImageView)v;
			lower.colorSplash=true;
			setBitmap();
		}catch(Exception e){
			
		}
	}


	@Override
	public boolean release() {
		if(lower!=null)
			lower.colorSplash=false;
		canvas2 = null;
		localCanvas = null;
		m = null;
		lower = null;
		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
		if(mask!=null){
			mask.recycle();
			mask = null;
		}

		arr = null;
		activity = null;
		detector = null;
		// dialog and dialogContainer are set only by displayDialog, so these calls sit in try
		// blocks.
		try{
			dialogContainer.removeAllViews();
		}catch(Exception e){}
		try{
			dialog.dismiss();
		}catch(Exception e){}
		dialogContainer = null;

		dialog = null;
        
		if(pathCount >= 0 && pathList != null){
            for(int i = 0; i <= pathCount; i++){
                pathList.get(i).release();
            }
            pathList.clear();
            pathCount = -1;
        }
        pathList = null;
        
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The deltas are reset on every event so m moves only by this event's motion.
		deltaX=0;
		deltaY=0;
		// Paths store points in this view-relative space; undo and callInvalidate add x_ and y_
		// back, divided by scale.
		x=(int) event.getX()-x_;
		y=(int) event.getY()-y_;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if(!(zoom)){	
				prevX=x;
				prevY=y;
				if(pathList!=null){
					// Every touch-down in drawing mode starts a new stroke with the current
					// settings. The shared paint also gets the alpha and DST_OUT mode here,
					// because both callInvalidate and undo stamp with it.
					BrushPath p=new BrushPath();
					Path path=new Path();
					p.setHardness(hardness);
					p.setOpacity(alphaGradient);
					paint.setAlpha(alphaGradient);
					p.setPath(path);
					p.setPorterDuffMode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
					// radius is doubled to a diameter; a radius of 43 gives an 86-pixel brush.
					p.setSize(radius*2);
					p.setTolerance(Tolerence);
					p.createGhissaiBrush();
					p.setMatrix(m);
					p.setScale(scale);
					pathCount++;
					currentPathMeasure=0.0f;
					pathList.add(p);
					onlyOneFinger=true;
				}
			}
			else if(zoom && !pointerDown){

				prevX=x;
				prevY=y;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pointerDown=true;
			onlyOneFinger=false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if(!(zoom)){
				pointerDown=false;

			}
			break;
		case MotionEvent.ACTION_UP:
			pointerDown=false;
			onlyOneFinger=false;
			// Moves the stored position far off screen so the next gesture is not measured against
			// the old finger position.
			x=-10000;
			y=-10000;
			prevX=x;
			prevY=y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The first qualifying move only calls moveTo. Later moves add line segments and post
			// callInvalidate to the handler, which stamps them on the main thread.
			if(onlyOneFinger && !(zoom) && (Math.abs(x - prevX) > Tolerence || Math.abs(y - prevY) > Tolerence) ) {
				prevX=x;
				prevY=y;
				if(pathList!=null){
					if(pathList.get(pathCount).getPath().isEmpty()){
						pathList.get(pathCount).getPath().moveTo(x, y);
					}
					else{
						pathList.get(pathCount).getPath().lineTo(x, y); 
						callInvalidateHandler.post(callInvalidate);
					}	
				}

			}
			else if(zoom && !pointerDown){
				// One finger pans while zoom mode is on; the next branch pans with two fingers in
				// drawing mode.
				deltaX=x-prevX;
				deltaY=y-prevY;
				transX+=(x-prevX);
				transY+=(y-prevY);
				prevX=x;
				prevY=y;
			}
			else if(!onlyOneFinger && pointerDown && !zoom){
				deltaX=x-prevX;
				deltaY=y-prevY;
				transX+=(x-prevX);
				transY+=(y-prevY);
				prevX=x;
				prevY=y;
			}
			else{
				break;
			}
			break;
		}
		// The scale detector is fed only during these pan gestures, so a one-finger drawing stroke
		// never zooms the image.
		if(zoom || (!onlyOneFinger && pointerDown)){
			if(detector!=null){
				detector.onTouchEvent(event);
			}

			if((zoom && !pointerDown && m!=null) || (!onlyOneFinger && pointerDown && !zoom && m!=null)){
				m.postTranslate(deltaX, deltaY);
			}
			// Reset so a stale factor from an earlier pinch is not reused.
			scaleFactor=1.0f;
			invalidate();
			if(lower!=null)
				lower.invalidate();
		}
		return true;
	}
	
	/**
	 * Sets the alpha of the whole overlay view on a 0 to 255 scale; Apply draws with the same
	 * alpha so the saved result matches the preview.
	 */
	public void setOpacity(int alpha){
		this.alpha = alpha;
		setAlpha(alpha/255.0f);
	}

	@Override
	public void Revert() {
		refresh();
	}
	
	/**
	 * Example: hardness 80 sets positions[1] to 0.8, positions[2] to min(1, 1.2) = 1, and the
	 * second colour's alpha to (int)(127 + 101.6) = 228. Hardness 50 reproduces the default
	 * arrays.
	 */
	public void setHardness(int hardness){
		this.hardness = hardness;
		positions[1]=hardness/100.0f;
		positions[2]=Math.min(1, (hardness*1.5f)/100.0f);
		radial_color[1]=argb((int)(127+(hardness)*127/100.0f), 255,255,255);
	}
	
	public void setBrushOpacity(int alphaGradient){
		this.alphaGradient = alphaGradient;
	}
	public void setBrushSize(int radius){
		this.radius = radius;
	}
	
	
	@Override
	public boolean Apply() throws HDException{
		if(bitmap != null){
			// Draws the gray overlay onto lower.bitmap at the overlay's opacity; this needs
			// lower.bitmap to be mutable.
			Canvas temp=new Canvas(lower.bitmap);
			Paint p=new Paint();
			p.setAlpha(alpha);
			temp.drawBitmap(bitmap, 0, 0, p);
			Mat lower=new Mat();
			Utils.bitmapToMat(this.lower.bitmap, lower);
			// bitmapToMat produces RGBA, and swapping R and B gives the BGR order that imwrite
			// writes.
			cvtColor(lower, lower, Imgproc.COLOR_BGRA2RGBA);
			Imgcodecs.imwrite(getContext().getCacheDir()+ File.separator+"input.png", lower);
			lower.release();
			canvas2=null;
			localCanvas=null;
			m=null;
			this.lower=null;
		
			new Mat();
			Mat mat_hd = BitmapUtils.getCalibratedHDMat(3, getContext());
			
			if(bitmap!=null){
				bitmap.recycle();
				bitmap=null;
			}
			
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inMutable=true;
			options.inScaled=false;
				
			Bitmap input_hd = Bitmap.createBitmap(mat_hd.width(), mat_hd.height(), Bitmap.Config.ARGB_8888);
			// The colour HD image goes into input_hd; the same Mat is then turned gray to build
			// res.
			cvtColor(mat_hd, mat_hd, COLOR_BGR2RGBA);
			Utils.matToBitmap(mat_hd, input_hd);
			
			input_hd.setHasAlpha(true);
				
			cvtColor(mat_hd, mat_hd, COLOR_RGBA2GRAY);
			cvtColor(mat_hd, mat_hd, COLOR_GRAY2RGBA);
			
			Bitmap res=Bitmap.createBitmap(mat_hd.width(), mat_hd.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(mat_hd, res);
			res.setHasAlpha(true);
			
			mat_hd.release();

			Canvas c=new Canvas(res);

			// The mask is resized from preview size to HD size, then multiplied onto the gray HD
			// image so the erased areas become transparent.
			mask=Bitmap.createScaledBitmap(mask, res.getWidth(), res.getHeight(), true);
			c.drawBitmap(mask,0,0,paintMultiply);
			mask.recycle();
			mask = null;
			Canvas temp2=new Canvas(input_hd);
			// Drawn with the same opacity paint p, so the colour shows through the erased areas
			// exactly as in the preview.
			temp2.drawBitmap(res, 0, 0, p);
			res.recycle();
			if(pathCount >= 0 && pathList != null){
				for(int i = 0; i <= pathCount; i++){
					pathList.get(i).release();
				}
				pathList.clear();
				pathCount = -1;
			}
			Mat hd = new Mat();
			Utils.bitmapToMat(input_hd, hd);
			input_hd.recycle();
			cvtColor(hd, hd, Imgproc.COLOR_BGRA2RGBA);
			Imgcodecs.imwrite(getContext().getCacheDir()+ File.separator+"input_hd.png", hd);
			hd.release();
		
			return true;
		}
		return true;
	}

	@Override
	public boolean Execute(String seekbarName, int seekbarValue,
			String seekbarActionType) throws HDException {
		// Maps a 0 to 100 seekbar value to 0 to 255: 100 gives 255 and 50 gives 127 after
		// truncation.
		this.setOpacity((int)((seekbarValue)*2.55));
		return true;
	}
	
	@Override
	public int[] setModeButton(String modeName){
		// The "refresh" button calls undo, not refresh(); Revert is what resets everything.
		if(modeName.equalsIgnoreCase("refresh")){
			undo();
		}
		else if(modeName.equalsIgnoreCase("brush")){
			// Opening the brush dialog also leaves zoom mode, so the next touch draws.
			displayDialog();
			zoom=false;
		}
		else if(modeName.equalsIgnoreCase("zoom")){
			changeZoom();
		}

		return null;
	}
	
	public void setActivity(EditActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Builds the brush dialog with five size previews and opacity and hardness seekbars. Only the
	 * OK button copies the chosen values into this view.
	 */
	public void displayDialog(){
		dialog=new Dialog(activity, R.style.Theme_Custom_Dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.brush_dialog);
		//Container of the dialog layout
		dialogContainer = (RelativeLayout)dialog.findViewById(R.id.dialogContainer);

		//Setting Dialog Box width and height
		dialog.getWindow().getAttributes().width = (int)(StaticVariables.screenWidth*0.95);
		dialog.getWindow().getAttributes().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		
		Typeface tf=Typeface.createFromAsset(activity.getAssets(),"fonts/Roboto-Regular.ttf");

		TextView title=(TextView)dialog.findViewById(R.id.titleBrush);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31f);
		title.setTypeface(tf);
		
		LinearLayout brushSizesContainer=(LinearLayout)dialog.findViewById(R.id.imageContainerDialog);
		
		RelativeLayout.LayoutParams opacityContainerParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		opacityContainerParams.leftMargin=StaticVariables.screenWidth/50;
		opacityContainerParams.addRule(RelativeLayout.BELOW,brushSizesContainer.getId());
		LinearLayout opacityContainer=(LinearLayout)dialog.findViewById(R.id.opacityContainer);
		opacityContainer.setLayoutParams(opacityContainerParams);
		
		
		RelativeLayout.LayoutParams hardnessContainerParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		hardnessContainerParams.leftMargin=StaticVariables.screenWidth/50;
		hardnessContainerParams.addRule(RelativeLayout.BELOW,opacityContainer.getId());
		LinearLayout harndnessContainer=(LinearLayout)dialog.findViewById(R.id.hardnessContainer);
		harndnessContainer.setLayoutParams(hardnessContainerParams);

		final SeekBar opacity=(SeekBar)dialog.findViewById(R.id.opacitySeekbar);
		final SeekBar hardnessSeek=(SeekBar)dialog.findViewById(R.id.hardnessSeekbar);
		final TextView OpacityName=(TextView)dialog.findViewById(R.id.opacityText);
		final TextView HardnessName=(TextView)dialog.findViewById(R.id.hardnessText);
		OpacityName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.75f);
		HardnessName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.75f);
		OpacityName.setTypeface(tf);
		OpacityName.setText("Opacity");
		HardnessName.setTypeface(tf);
		HardnessName.setText("Hardness");
		final TextView opacityValue=(TextView)dialog.findViewById(R.id.opacityValue);
		final TextView hardnessValue=(TextView)dialog.findViewById(R.id.hardnessValue);
		opacityValue.setTypeface(tf);
		hardnessValue.setTypeface(tf);
		opacityValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.75f);
		hardnessValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.75f);
		opacityValue.setText(" : "+this.alphaGradient);
		hardnessValue.setText(" : "+hardness);
		opacity.setThumb(getResources().getDrawable(R.drawable.seek_thumb2));
		opacity.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
		opacity.setThumbOffset(1);
		hardnessSeek.setThumb(getResources().getDrawable(R.drawable.seek_thumb2));
		hardnessSeek.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
		hardnessSeek.setThumbOffset(1);
		opacity.setProgress(this.alphaGradient);
		hardnessSeek.setProgress(hardness);
		
		// Each preview tile is a square 16% of the screen width wide.
		LinearLayout.LayoutParams brushImageParams=new LinearLayout.LayoutParams(StaticVariables.screenWidth*4/25, StaticVariables.screenWidth*4/25);
		brushImageParams.leftMargin=StaticVariables.screenWidth/50;
		
		brush1=new CustomImageForDialog(getContext());
		brush1.setLayoutParams(brushImageParams);
		brush1.setId(1001);
		brush1.setTag("Brush1");
		brush1.setHardness(hardness);
		brush1.setAlphaGradient(alphaGradient);
		// The preview radii are screenWidth·4 divided by 50, 75, 100, 125 and 150; at a width of
		// 1080 these are 86, 57, 43, 34 and 28.
		brush1.setRadius(StaticVariables.screenWidth*4/50);
		brush1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click only records brushSize and moves the highlight; radius changes only when
				// OK is pressed.
				brushSize=StaticVariables.screenWidth*4/50;
				if(brushSelected==2){
					brush2.selected=false;
					brush2.invalidate();
				}
				else if(brushSelected==3){
					brush3.selected=false;
					brush3.invalidate();
				}
				else if(brushSelected==4){
					brush4.selected=false;
					brush4.invalidate();
				}
				else if(brushSelected==5){
					brush5.selected=false;
					brush5.invalidate();
				}
				brushSelected=1;
				brush1.selected=true;
				brush1.invalidate();
			}
		});
		brushSizesContainer.addView(brush1);
		
		brush2=new CustomImageForDialog(getContext());
		brush2.setLayoutParams(brushImageParams);
		brush2.setTag("Brush2");
		brush2.setId(2001);
		brush2.setHardness(hardness);
		brush2.setAlphaGradient(alphaGradient);
		brush2.setRadius(StaticVariables.screenWidth*4/75);
		brush2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				brushSize=StaticVariables.screenWidth*4/75;
				if(brushSelected==1){
					brush1.selected=false;
					brush1.invalidate();
				}
				else if(brushSelected==3){
					brush3.selected=false;
					brush3.invalidate();

				}
				else if(brushSelected==4){
					brush4.selected=false;
					brush4.invalidate();
				}
				else if(brushSelected==5){
					brush5.selected=false;
					brush5.invalidate();
				}
				brushSelected=2;
				brush2.selected=true;
				brush2.invalidate();
			}
		});
		brushSizesContainer.addView(brush2);
		
		brush3=new CustomImageForDialog(getContext());
		brush3.setLayoutParams(brushImageParams);
		brush3.setTag("Brush3");
		brush3.setId(3001);
		brush3.setHardness(hardness);
		brush3.setAlphaGradient(alphaGradient);
		brush3.setRadius(StaticVariables.screenWidth*4/100);
		brush3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				brushSize=StaticVariables.screenWidth*4/100;
				if(brushSelected==1){
					brush1.selected=false;
					brush1.invalidate();
				}
				else if(brushSelected==2){
					brush2.selected=false;
					brush2.invalidate();
				}
				else if(brushSelected==4){
					brush4.selected=false;
					brush4.invalidate();
				}
				else if(brushSelected==5){
					brush5.selected=false;
					brush5.invalidate();
				}
				brushSelected=3;
				brush3.selected=true;
				brush3.invalidate();
			}
		});
		brushSizesContainer.addView(brush3);
		
		brush4=new CustomImageForDialog(getContext());
		brush4.setLayoutParams(brushImageParams);
		brush4.setTag("Brush4");
		brush4.setId(4001);
		brush4.setHardness(hardness);
		brush4.setAlphaGradient(alphaGradient);
		brush4.setRadius(StaticVariables.screenWidth*4/125);
		brush4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				brushSize=StaticVariables.screenWidth*4/125;
				if(brushSelected==1){
					brush1.selected=false;
					brush1.invalidate();
				}
				else if(brushSelected==2){
					brush2.selected=false;
					brush2.invalidate();
				}
				else if(brushSelected==3){
					brush3.selected=false;
					brush3.invalidate();
				}
				else if(brushSelected==5){
					brush5.selected=false;
					brush5.invalidate();
				}
				brushSelected=4;
				brush4.selected=true;
				brush4.invalidate();

			}
		});
		brushSizesContainer.addView(brush4);
		
		brush5=new CustomImageForDialog(getContext());
		brush5.setLayoutParams(brushImageParams);
		brush5.setTag("Brush5");
		brush5.setId(5001);
		brush5.setHardness(hardness);
		brush5.setAlphaGradient(alphaGradient);
		brush5.setRadius(StaticVariables.screenWidth*4/150);
		brush5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				brushSize=StaticVariables.screenWidth*4/150;
				if(brushSelected==1){
					brush1.selected=false;
					brush1.invalidate();
				}
				else if(brushSelected==2){
					brush2.selected=false;
					brush2.invalidate();
				}
				else if(brushSelected==3){
					brush3.selected=false;
					brush3.invalidate();
				}
				else if(brushSelected==4){
					brush4.selected=false;
					brush4.invalidate();
				}
				brushSelected=5;
				brush5.selected=true;
				brush5.invalidate();
			}
		});
		brushSizesContainer.addView(brush5);
		
		// Highlights the preview matching the current selection.
		if(brushSelected==1){
			brush1.selected=true;
			brush1.invalidate();
		}
		else if(brushSelected==2){
			brush2.selected=true;
			brush2.invalidate();
		}
		else if(brushSelected==3){
			brush3.selected=true;
			brush3.invalidate();
		}
		else if(brushSelected==4){
			brush4.selected=true;
			brush4.invalidate();
		}
		else if(brushSelected==5){
			brush5.selected=true;
			brush5.invalidate();
		}
		
		opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Seekbar changes update only the preview brushes; the view's own values change on
				// OK.
				opacityValue.setText(" : "+((progress)));
				
				brush1.setAlphaGradient(progress);
				brush2.setAlphaGradient(progress);
				brush3.setAlphaGradient(progress);
				brush4.setAlphaGradient(progress);
				brush5.setAlphaGradient(progress);
				
				if(brushSelected==1){
					brush1.selected=true;
					brush1.invalidate();
				}
				else if(brushSelected==2){
					brush2.selected=true;
					brush2.invalidate();
				}
				else if(brushSelected==3){
					brush3.selected=true;
					brush3.invalidate();
				}
				else if(brushSelected==4){
					brush4.selected=true;
					brush4.invalidate();
				}
				else if(brushSelected==5){
					brush5.selected=true;
					brush5.invalidate();
				}
				
			}
		});
		
		hardnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				hardnessValue.setText(" : "+(progress));
				
				brush1.setHardness(progress);
				brush2.setHardness(progress);
				brush3.setHardness(progress);
				brush4.setHardness(progress);
				brush5.setHardness(progress);
				
				if(brushSelected==1){
					brush1.selected=true;
					brush1.invalidate();
				}
				else if(brushSelected==2){
					brush2.selected=true;
					brush2.invalidate();
				}
				else if(brushSelected==3){
					brush3.selected=true;
					brush3.invalidate();
				}
				else if(brushSelected==4){
					brush4.selected=true;
					brush4.invalidate();
				}
				else if(brushSelected==5){
					brush5.selected=true;
					brush5.invalidate();
				}
				
			}
		});
		
		TextView ok=(TextView)dialog.findViewById(R.id.okDialog);
		ok.setTypeface(tf);
		ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31f);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Commits the size, opacity and hardness. Closing the dialog by touching outside
				// it dismisses it without these calls.
				setBrushSize(brushSize);
				setBrushOpacity(opacity.getProgress());
				setHardness(hardnessSeek.getProgress());
				dialogContainer.removeAllViews();
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	

	/**
	 * Zooms m around the pinch focus. Example: with scale 4.5 and a detector factor of 1.2, scale
	 * would be 5.4 but is clamped to 5, so m is scaled by 5/4.5 ≈ 1.11, the factor actually
	 * applied.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scaleFactor=detector.getScaleFactor();
			float temp=scale;
			scale*=scaleFactor;
			scale= Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
			scaleFactor=scale/temp;
			if(m!=null){
				m.postScale(scaleFactor, scaleFactor,detector.getFocusX(),detector.getFocusY());
			}
			return true;
		}
	}
}
