/*
 * Shows an editable two-layer photo effect and writes the result back to the cache. The upper
 * layer is input.png in colour or grey, and the lower layer is a copy blurred by blurValue, with
 * its own colour or grey choice per mode. Shapes numbered 5 and up join the layers through a
 * vector path; lower numbers use an overlay picture and a multiply mask from the Dual assets.
 * Touch gestures change dx, dy, scale and angle, and onDraw rebuilds the shape matrix from them
 * each frame, drawing the result through m. initialize must run before drawing, and apply saves
 * the same result at preview size to input.png and at a calibrated HD size to input_hd.png.
 */
package com.ralveno.finalworkspace;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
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

public class ShapeUpperView extends ImageView{


        /**
         * Upper layer, decoded from input.png by changeMode; its width and height drive the sizing
         * of blur, shapes, strokes and the child canvases.
         */
        Bitmap bitmap;
        /**
         * c draws into c_bitmap, the full composite; c_lower draws into c_lower_bitmap, the lower
         * layer with the shape applied. Both are made once, in initialize, at the size of bitmap.
         */
        Canvas c;
        Canvas c_lower;
        Bitmap c_bitmap;
        Bitmap c_lower_bitmap;
        /**
         * Places the overlay and mask bitmaps (shapes below 5) in bitmap pixel space; onDraw and
         * apply rebuild it from angle, scale, dx and dy.
         */
        Matrix shapeMatrix;
        Paint glowPaint;
        Bitmap mask;
        Paint paintMask,paint,paintOverlay;
        Bitmap shape;
        /**
         * Lower layer from setBlurValue, already blurred and colour-converted; each frame copies
         * it into c_lower before the shape is drawn over it.
         */
        Bitmap lower_bitmap;
         Matrix pathMatrix;
        /**
         * Untransformed shape outline from PathGenerator. generatePath sizes it as a 500-unit
         * square centred at 250,250; copyPath and boundingPath receive transformed copies of it
         * and of pc.Bounding_Path.
         */
        public Path path;
        public Path copyPath;
        Path boundingPath;
        PathGenerator pc;
        float strokeWidth;
        /**
         * Maps preview pixels to the screen: shrink by scaleDownFactor, then shift by x_, y_.
         */
        Matrix m;
        Matrix invert;
        /**
         * Blur strength as a percent of the mean of one fifth of each image side.
         */
        int blurValue = 0;
        /**
         * Below 5, the shape is the asset picture Dual/(shapeNo+1).png; at 5 and up, it is the
         * path type shapeArray[shapeNo-5].
         */
        int shapeNo = 0;
        /**
         * 0 = colour upper and colour lower, 1 = colour upper and grey lower, 2 = grey upper and
         * colour lower, 3 = grey both. Other values leave a layer unset.
         */
        int mode = 1;
        /**
         * Fractions of screen width reserved above and below the image when initialize centres it.
         */
        double TOP_MARGIN = 0;
        double BOTTOM_MARGIN = 0.3;
        int x = -1000;
        int y = -1000;
        /**
         * Screen offset of the preview's top-left corner; onTouchEvent subtracts it from touch
         * coordinates.
         */
        public int x_ = 0;
        public int y_ = 0;
        /**
         * PathGenerator types for shapeNo 5 to 10, so higher shape numbers run past the array.
         */
        int[] shapeArray = {1,220,211,209,212,603};
        int pathType;
        /**
         * When true, boundingPath takes pc's inverse fill type, so pc.Bounding_paint covers the
         * other side of the outline.
         */
        public boolean invertFillType = false;
        /**
         * Rotation pivot in path units, the middle of the 500-unit path square.
         */
        float centre_y = 250 ;
        float centre_x = 250;
        int prevX = 0;
        int prevY = 0;
        /**
         * Pixels a single finger must move before prevX and prevY update in one-finger mode.
         */
        int Tolerence = 3;
        /**
         * When true, one finger drags the shape and two fingers pinch; when false, dragging needs
         * the second-pointer state.
         */
        public boolean zoom = true;
        boolean pointerDown = false;
        int deltaX = 0;
        int deltaY = 0;
        /**
         * The handlers here only ever set this to false; any true value has to come from outside
         * the class.
         */
        public boolean onlyOneFinger = false;

        /**
         * Unscaled size of the overlay and mask bitmaps, with the mask's longer side at 70% of the
         * image's shorter side.
         */
        float defaultWidth;
        float defaultHeight;
        /**
         * Current zoom of the shape, multiplied by each pinch and kept in [MIN_ZOOM, MAX_ZOOM].
         */
        float scale = 1.0f;

        /*  Transformations */
        int transX = 0;
        int transY = 0;
        float angle = 0;
        float MIN_ZOOM = 0.2f;
        float MAX_ZOOM = 2.5f;
        /**
         * Ratio the last onScale really applied after clamping; onTouchEvent resets it to 1 after
         * each event.
         */
        float scaleFactor = 1.0f;
        float SIZE_CONSTANT;

        //rotation
        float dx,dy;
        /**
         * Finger-pair angle in degrees, as given by calculateAngle, at the last rotation step.
         */
        float angle_prev = -1000;
        float angle_current = -1000;
        private ScaleGestureDetector detector;

        /**
         * Sets up the paints and the pinch detector; bitmaps and matrices wait for initialize.
         */
        public ShapeUpperView(Context context) {
        super(context);  // must be first line
        // ImageView subclasses must allow drawing or onDraw is skipped.
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);
        //Create Global Scale Gesture Detector
        detector = new ScaleGestureDetector(getContext(), new ScaleListener());
        //Initialize paints for Overlay Effect
        paintOverlay = new Paint();
        paintMask = new Paint();
        // MULTIPLY gives alpha Sa*Da and colour Sc*Dc, so wherever the mask is drawn the lower
        // layer keeps only as much as the mask allows, and goes transparent where the mask is
        // clear.
        paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paintOverlay.setAlpha(255);

        paintOverlay.setDither(true); // set the dither to true
        paintOverlay.setAntiAlias(true); // set anti alias so it smooths the seams
        paintOverlay.setFilterBitmap(true); // set the filter bitmap to true

        paintOverlay.setStrokeJoin(Paint.Join.ROUND); // set the join to round you want
        paintOverlay.setStrokeCap(Paint.Cap.ROUND); // set the cap to round you want

        paintMask.setStrokeJoin(Paint.Join.ROUND); // set the join to round you want
        paintMask.setStrokeCap(Paint.Cap.ROUND); // set the cap to round you want

        paintMask.setDither(true); // set the dither to true
        paintMask.setAntiAlias(true); // set anti alias so it smooths the seams
        paintMask.setFilterBitmap(true); // set the filter bitmap to true

        // BlurMaskFilter, used by glowPaint, is not supported in hardware-accelerated drawing, so
        // the view renders in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
  }
        /**
         * Rebuilds lower_bitmap from input.png with the new blur. It reads bitmap's size, so
         * changeMode must have loaded bitmap first, and mode must be 0 to 3 or lower_bitmap stays
         * null at the end.
         */
        public void setBlurValue(int blur_val){
            blurValue = blur_val;
            if(lower_bitmap != null){
                lower_bitmap.recycle();
                lower_bitmap = null;
            }
            if (mode == 0 || mode == 2) {
                Mat mat = Imgcodecs.imread(getContext().getCacheDir() + File.separator + "input.png");
                //blur bitmap
                double size = (bitmap.getWidth()/5+bitmap.getHeight()/5)/2;
                int val = (int)((blurValue*size)/100);
                // OpenCV Gaussian kernels must be odd. An even val drops by one, so blurValue 0
                // gives -1, which the next check turns to 0, and no blur is done.
                if(val%2 == 0){
                    val -=1;
                }
                if(val<1)
                    val = 0;
                if(val > 0)
                    Imgproc.GaussianBlur(mat,mat, new org.opencv.core.Size(val,val),0);
                // imread returns BGR channel order; matToBitmap expects RGB.
                Imgproc.cvtColor(mat,mat,Imgproc.COLOR_BGR2RGB);
                lower_bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(mat, lower_bitmap);
                mat.release();
            }
            else if(mode == 1 || mode == 3){
                Mat mat = Imgcodecs.imread(getContext().getCacheDir() + File.separator + "input.png");
                // Greyscale is taken before the blur and expanded back to three channels
                // afterwards, so matToBitmap gets the same layout as in the colour branch.
                Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2GRAY);
                //blur bitmap
                double size = (bitmap.getWidth()/5+bitmap.getHeight()/5)/2;
                int val = (int)((blurValue*size)/100);
                if(val%2 == 0){
                    val -=1;
                }
                if(val<1)
                    val = 0;
                if(val > 0)
                    Imgproc.GaussianBlur(mat,mat, new org.opencv.core.Size(val,val),0);
                Imgproc.cvtColor(mat,mat,Imgproc.COLOR_GRAY2RGB);
                lower_bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(mat, lower_bitmap);
                mat.release();
            }

            lower_bitmap.setHasAlpha(true);
            postInvalidate();
        }
        /**
         * Loads the layers, places the preview on screen, picks shape 1 and creates the child
         * canvases; call it before any drawing or setShape.
         */
        public void initialize() {

            // Runs first because everything below reads bitmap's dimensions.
            changeMode(mode);
            //initialize matrix
            if(m == null) {
                m = new Matrix();
                invert = new Matrix();
            }
            // Must exist before setShape(1), whose non-path branch resets it.
            shapeMatrix = new Matrix();
            m.reset();
            int wid = (int) (bitmap.getWidth() / StaticVariables.scaleDownFactor);
            int ht = (int) (bitmap.getHeight() / StaticVariables.scaleDownFactor);
            // Screen height left over after the top and bottom margins, both taken as fractions of
            // screen width.
            int reqHeight = (int) ((StaticVariables.screenHeight - StaticVariables.screenWidth * BOTTOM_MARGIN - StaticVariables.screenWidth * TOP_MARGIN));

            x_ = (StaticVariables.screenWidth - wid) / 2;
            // Vertical placement sits above centre by dividing by 2.5. With reqHeight 1596 and ht
            // 1000, y_ = 596 / 2.5 = 238.
            y_ = (int) ((reqHeight - ht) / 2.5 + StaticVariables.screenWidth * TOP_MARGIN);
            if (y_ < 0)
                y_ = 0;
            m.postTranslate(x_, y_);
            // preScale is applied before the earlier postTranslate, so preview pixels shrink first
            // and only then move to x_, y_.
            m.preScale(1.0f / StaticVariables.scaleDownFactor, 1.0f / StaticVariables.scaleDownFactor);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StaticVariables.screenWidth, StaticVariables.screenHeight);
            this.setLayoutParams(params);
            //set Shape
            setShape(1);
            //initialize ChildCanvas and Child Bitmap

                c_bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                c_lower_bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                c_bitmap.setHasAlpha(true);
                c_lower_bitmap.setHasAlpha(true);
                c = new Canvas(c_bitmap);
                c_lower = new Canvas(c_lower_bitmap);

    }

    /**
     * Composites each frame into c_bitmap in bitmap pixel space, then draws it to the screen
     * through m.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (bitmap != null) {
            if (m != null) {
                if (c_bitmap != null) {
                    // Path shapes: the lower layer is drawn, the bounding area is painted and the
                    // outline stroked and given a glow, then the result goes over the upper layer.
                    if(shapeNo>=5){
                        if(path!=null)
                            generateCopyPath();
                        if(lower_bitmap!=null && c_lower!=null)
                            c_lower.drawBitmap(lower_bitmap,0,0,null);
                        if(boundingPath!=null && pc!=null && c_lower!=null)
                            c_lower.drawPath(boundingPath,pc.Bounding_paint);
                        if(copyPath!=null && paint!=null && c_lower!=null)
                            c_lower.drawPath(copyPath,paint);
                        // OUTER blur paints only a halo outside the outline; drawing it twice
                        // stacks the halo's alpha to make it stronger.
                        if(copyPath!=null && c_lower!=null && glowPaint!=null) {
                            c_lower.drawPath(copyPath, glowPaint);
                            c_lower.drawPath(copyPath, glowPaint);
                        }
                        if (c != null){
                            // Upper layer first; wherever c_lower_bitmap is transparent, the upper
                            // layer stays visible.
                            c.drawBitmap(bitmap, 0, 0, null);
                }
                        if (c_lower_bitmap != null && c != null)
                            c.drawBitmap(c_lower_bitmap, 0, 0, null);
                        canvas.drawBitmap(c_bitmap,m,null);
                    }else {
                        if (mask != null) {
                            if (shapeMatrix != null && paintOverlay != null) {
                                if (c != null) {
                                    // Rotate about the shape's own centre, then scale about its
                                    // top-left, then move that corner to dx, dy. Pinching
                                    // therefore grows the shape toward the lower right.
                                    shapeMatrix.reset();
                                    shapeMatrix.postRotate(angle, defaultWidth / 2, defaultHeight / 2);
                                    shapeMatrix.postScale(scale, scale);
                                    shapeMatrix.postTranslate(dx, dy);

                                    c.drawBitmap(bitmap, 0, 0, null);
                                    if (shape != null) {
                                        c.drawBitmap(shape, shapeMatrix, paintOverlay);
                                    }
                                    if (c_lower != null && lower_bitmap != null && paintMask != null) {
                                        c_lower.drawBitmap(lower_bitmap, 0, 0, null);
                                        // The mask is multiplied into the lower layer at the same
                                        // place as the overlay picture.
                                        c_lower.drawBitmap(mask, shapeMatrix, paintMask);
                                    }
                                    if (c_lower_bitmap != null)
                                        c.drawBitmap(c_lower_bitmap, 0, 0, null);

                                }
                            }
                        }
                        if (m != null) {
                            canvas.drawBitmap(c_bitmap, m, null);
                        }
                    }
                        }

           }
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded.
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
    /**
     * Needs path, copyPath, boundingPath, pathMatrix and pc, which setShape and generatePath
     * create. Rotation is about (250,250) in path units, then scale, then offset, e.g. scale 0.9
     * and dx 275 put path x 0 at pixel 275.
     */
    public void generateCopyPath(){
        pathMatrix.reset();
        pathMatrix.postRotate(angle,centre_x,centre_y);
        pathMatrix.postScale(scale,scale);
        pathMatrix.postTranslate(dx,dy);
        path.transform(pathMatrix, copyPath);
        pc.Bounding_Path.transform(pathMatrix, boundingPath);
        if (!invertFillType) {
            boundingPath.setFillType(pc.pathFillType);
        }
        else {
            boundingPath.setFillType(pc.inversePathFillType);
        }
    }
    /**
     * Builds a fresh path of the given type and fits it to the image; a type of 0 or less leaves
     * all three paths null, and drawing then skips them.
     */
    public void generatePath(int type){
        path = null;
        copyPath = null;
        boundingPath = null;
        if(type>0) {
            if (pc == null)
                pc = new PathGenerator();

            path = pc.returnPath(type);
            angle = 0;
            centre_x = 250;
            centre_y = 250;

            // The 500-unit path spans half the mean image side, e.g. for 1000x800: 900/500*0.5 =
            // 0.9, which is 450 px.
            scale = (float) ((bitmap.getWidth()+bitmap.getHeight())/2.0/500.0*0.5);
            // Centres the scaled path: (1000-450)/2 = 275 and (800-450)/2 = 175.
            dx = (float) ((bitmap.getWidth() - scale * 500.0) / 2.0);
            dy = (float) ((bitmap.getHeight() - scale * 500.0) / 2.0);

            copyPath = new Path();
            boundingPath = new Path();
        }
    }

    /**
     * Switches between a path shape (no 5 and up) and an asset shape (below 5), resets rotation
     * and zoom, and centres the new shape. The asset branch needs shapeMatrix from initialize.
     */
    public void setShape(int no){
        shapeNo = no;
        if(shapeNo>=5){
            if (pathMatrix == null) {
                pathMatrix = new Matrix();
            }
            // Overwritten by generatePath below; rotation and pinch state start fresh.
            scale = 1.0f;
            scaleFactor = 1.0f;
            angle = 0;


            if (paint == null) {
                paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
            }
            if(glowPaint == null) {
                glowPaint = new Paint();
                glowPaint.setStyle(Paint.Style.FILL);
                glowPaint.setAntiAlias(true);
                glowPaint.setStrokeJoin(Paint.Join.ROUND);
                glowPaint.setStrokeCap(Paint.Cap.ROUND);
            }
            // shapeNo 5 maps to index 0; valid values run to 10.
            generatePath(shapeArray[shapeNo-5]);
            // Stroke grows with image size, e.g. 1000x800: 900/800*2 = 2.25 px.
            strokeWidth = (bitmap.getWidth()+bitmap.getHeight())/2f/800f*2f;
            paint.setStrokeWidth(strokeWidth);

            paint.setColor(Color.BLACK);
            glowPaint.setColor(Color.BLACK);
            // Glow radius for 1000x800: dist = 10*1.125*2 = 22.5, radius 22.5*1.5+1 = 34.75.
            float dist = 10f * ((bitmap.getWidth()+bitmap.getHeight())/2f/800f) * 2f;
            glowPaint.setMaskFilter(new BlurMaskFilter(dist * 1.5f+ 1, BlurMaskFilter.Blur.OUTER));
        }
        else{
            // Pictures are numbered from 1, so shapeNo 0 loads Dual/1.png and
            // Dual/masks/1_mask.png. Both must exist, since mask's size is read at once.
            shapeMatrix.reset();
            scale = 1.0f;
            scaleFactor = 1.0f;
            angle = 0;

            if(shape!=null) {
                shape.recycle();
                shape = null;
            }
            if(mask!=null) {
                mask.recycle();
                mask = null;
            }
             shape = getBitmapFromAsset(getContext(), "Dual/"+(shapeNo+1)+".png");
            mask = getBitmapFromAsset(getContext(), "Dual/masks/" + (shapeNo + 1)+"_mask" + ".png");
            int width = mask.getWidth();
            int height = mask.getHeight();
            int max = Math.max(width, height);

            // Longer mask side becomes 70% of the shorter image side, with aspect kept: on
            // 1000x800, 560; a 400x200 mask becomes 560x280.
            SIZE_CONSTANT = (Math.min(bitmap.getWidth(), bitmap.getHeight())*0.7f);
            if (max == width) {
                defaultWidth = SIZE_CONSTANT;
                float ratio = ((float) height / width);
                defaultHeight = defaultWidth * ratio;

            } else {
                defaultHeight = SIZE_CONSTANT;
                float ratio = ((float) width / height);
                defaultWidth = defaultHeight * ratio;

            }
            // Replaces the references with copies at the working size that the shape matrix
            // expects.
            shape = Bitmap.createScaledBitmap(shape,(int)defaultWidth,(int)defaultHeight,true);
            mask = Bitmap.createScaledBitmap(mask,(int)defaultWidth,(int)defaultHeight,true);
            // Centres the shape: (1000-560)/2 = 220 and (800-280)/2 = 260.
            dx = (int)((bitmap.getWidth() - defaultWidth) / 2);
            dy = (int)((bitmap.getHeight() - defaultHeight) / 2);

        }
        postInvalidate();
    }
    /**
     * Reloads the upper layer for the new mode from input.png, then rebuilds the lower layer with
     * the current blur. Modes other than 0 to 3 leave bitmap null.
     */
    public void changeMode(int mode){
            this.mode = mode;
            Log.i("CHANGe MODE",mode+"");
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Mutable so the bitmap can be worked on after decoding.
            options.inMutable = true;
            // Keeps the file's pixel size with no density scaling, so it matches the OpenCV-loaded
            // layers.
            options.inScaled = false;
            if (mode == 0 || mode == 1) {
                bitmap = BitmapFactory.decodeFile(getContext().getCacheDir() + File.separator + "input.png", options);
            } else if (mode == 2 || mode == 3) {
                Mat mat = Imgcodecs.imread(getContext().getCacheDir() + File.separator + "input.png");
                // To grey and back to three channels, so matToBitmap gets an RGB Mat.
                Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2GRAY);
                Imgproc.cvtColor(mat, mat, Imgproc.COLOR_GRAY2RGB);
                bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(mat, bitmap);
                mat.release();
            }
            bitmap.setHasAlpha(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StaticVariables.screenWidth, StaticVariables.screenHeight);
            this.setLayoutParams(params);
            this.setWillNotDraw(false);
            // The lower layer's colour also depends on mode, so it is rebuilt here.
            setBlurValue(blurValue);
            postInvalidate();

    }
    /**
     * Frees every bitmap. onDraw then draws nothing because bitmap is null, and initialize must
     * run again before reuse.
     */
    public void release(){
        if(bitmap!=null) {
            bitmap.recycle();
            bitmap = null;
        }

        if(shape!=null){
            shape.recycle();
            shape = null;
        }
        if(mask!=null){
            mask.recycle();
            mask = null;
        }
        if(lower_bitmap!=null){
            lower_bitmap.recycle();
            lower_bitmap = null;
        }

         c = null;
        if(c_bitmap!=null) {
            c_bitmap.recycle();
            c_bitmap = null;
        }

         c_lower = null;
        if(c_lower_bitmap!=null) {
            c_lower_bitmap.recycle();
            c_lower_bitmap = null;
        }
        invert = null;

    }



        /**
         * Turns touches into offset (dx, dy), rotation (angle) and pinch (scale) changes, then
         * asks for a redraw. It always consumes the event.
         */
        @Override
        public boolean onTouchEvent(MotionEvent e) {

            // Only the MOVE branches set a delta, so other events never move the shape.
            deltaX = 0;
            deltaY = 0;

            x = (int) e.getX();
            y = (int) e.getY();
            // Touch points become relative to the preview's corner on screen.
            x  -= x_;
            y  -= y_;
            final int action = e.getAction();

            switch (action & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    // Between the two branches, the drag start is stored unless zoom mode is on
                    // while a second finger is down.
                    if(!zoom){
                    prevX = x;
                    prevY = y;}
                    else if(zoom && !pointerDown){
                        prevX = x;
                        prevY = y;
                    }
                break;

                case MotionEvent.ACTION_POINTER_UP:
                    if(!zoom){pointerDown = false;}

                break;
                case MotionEvent.ACTION_UP:
                    pointerDown = false;
                    onlyOneFinger = false;
                    // Far-off marker so the next gesture never reads a stale position.
                    x = -10000;
                    y = -10000;
                    prevX = x;
                    prevY = y;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Baseline for the two-finger rotation.
                    angle_prev = calculateAngle(e);
                    pointerDown = true;
                    onlyOneFinger = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //one finger touch
                    if(onlyOneFinger && !zoom && (Math.abs(x-prevX) > Tolerence || Math.abs(y-prevY)>Tolerence)){
                        prevX = x;
                        prevY = y;

                    }

                    else if(zoom && !pointerDown ){//while zoom and pointer not down
                          deltaX = x-prevX;
                        deltaY = y-prevY;
                        transX += deltaX;
                        transY += deltaY;
                        prevX = x;
                        prevY = y;
                    }
                    else if(!onlyOneFinger && pointerDown && !zoom){
                        deltaX = x-prevX;
                        deltaY = y-prevY;
                        transX += deltaX;
                        transY += deltaY;
                        prevX = x;
                        prevY = y;
                    }
                    //rotation
                    if(e.getPointerCount() == 2){
                        //get rotation

                        angle_current = calculateAngle(e);
                        // Adds the change in finger-pair angle, e.g. from 30 to 45 degrees turns
                        // the shape 15 degrees more.
                        angle = angle + angle_current - angle_prev;
                        float relativeCenter_x = (float) (dx+(defaultWidth*scale/2));
                        float relativeCenter_y = (float) (dy+(defaultHeight*scale/2));
                        angle_prev = angle_current;
                    }

                    break;

        }
            // && binds tighter than ||, so this is zoom OR (second pointer down without one-finger
            // mode).
            if(zoom || !onlyOneFinger && pointerDown){

            if (detector != null)
                detector.onTouchEvent(e);

            // Same conditions as the two drag branches above, so the delta reaches dx, dy only
            // when one of them set it.
            if((zoom && !pointerDown && shapeMatrix!=null) || (!onlyOneFinger && pointerDown && !zoom && shapeMatrix!=null))
            {
                dx += deltaX;
                dy += deltaY;
    }
            // Back to 1 for the next event; onScale has already put its change into scale.
            scaleFactor = 1.0f;
            postInvalidate();
            }




        return true;
    }
     /**
      * Degrees of the vector from pointer 1 to pointer 0, from -180 to 180; the event must hold at
      * least two pointers.
      */
     float calculateAngle(MotionEvent event)
        {
            double delta_x = (event.getX(0) - event.getX(1));
            double delta_y = (event.getY(0) - event.getY(1));
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Multiplies scale by the gesture ratio and clamps it, keeping the ratio actually applied.
         * From 2.4 with ratio 1.1: 2.64 clamps to 2.5, so scaleFactor is 2.5/2.4 ≈ 1.042.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (detector != null)
                scaleFactor = detector.getScaleFactor();

            float temp = scale;
            scale *= scaleFactor;
            scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
            scaleFactor = scale/temp;
            return true;
        }

    }
    /**
     * Renders the current effect at preview size and overwrites input.png. Then redraws it from
     * the calibrated HD image and writes input_hd.png, scaling offsets by the HD-to-preview width
     * ratio.
     */
    public void apply(){
        if(bitmap!=null && c_bitmap!=null) {
            //render and write
        Bitmap input = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        input.setHasAlpha(true);
        Canvas canvas = new Canvas(input);

            if(shapeNo>=5){

                //render and write
                if(path!=null)
                    generateCopyPath();
                if(bitmap!=null && c!=null)
                    c_lower.drawBitmap(lower_bitmap,0,0,null);
                if(boundingPath!=null && pc != null)
                    c_lower.drawPath(boundingPath,pc.Bounding_paint);
                if(copyPath!=null && paint!=null)
                    c_lower.drawPath(copyPath,paint);
                if(copyPath!=null) {
                    c_lower.drawPath(copyPath, glowPaint);
                    c_lower.drawPath(copyPath, glowPaint);
                }

                    c.drawBitmap(bitmap, 0, 0, null);

                c.drawBitmap(c_lower_bitmap,0,0,null);
                // Copies the finished composite into the output bitmap.
                canvas.drawBitmap(c_bitmap, 0, 0, null);

            }else{
                if (mask != null) {
                    if (shapeMatrix != null && paintOverlay != null) {
                            shapeMatrix.reset();
                            shapeMatrix.postRotate(angle, defaultWidth / 2, defaultHeight / 2);
                            shapeMatrix.postScale(scale, scale);
                            shapeMatrix.postTranslate(dx, dy);

                        c.drawBitmap(bitmap, 0, 0, null);
                        if (shape != null) {
                            c.drawBitmap(shape, shapeMatrix, paintOverlay);
                        }

                            c_lower.drawBitmap(lower_bitmap, 0, 0, null);
                            c_lower.drawBitmap(mask, shapeMatrix, paintMask);


                        c.drawBitmap(c_lower_bitmap,0,0,null);
                        }

                    }
                canvas.drawBitmap(c_bitmap, 0, 0, null);
                }
            //write
            Mat lowerr_mat = new Mat();
            // Android bitmaps hold RGBA; imwrite expects BGR(A) order.
            Utils.bitmapToMat(input,lowerr_mat);
            input.recycle();
            Imgproc.cvtColor(lowerr_mat,lowerr_mat,Imgproc.COLOR_RGBA2BGRA);
            // Overwrites the source file, so later changeMode or setBlurValue calls start from
            // this applied result.
            Imgcodecs.imwrite(getContext().getCacheDir() + File.separator + "input.png", lowerr_mat);
            lowerr_mat.release();



        // HD pass; the calibrated image is requested with argument 2 for path shapes and 3 for
        // asset shapes.
        if(shapeNo>=5){

            Mat input_hd_mat = null;
            try {
                input_hd_mat = BitmapUtils.getCalibratedHDMat(2, this.getContext());
            } catch (HDException e) {
                e.printStackTrace();
                // Gives up on the HD output only; input.png has already been rewritten above.
                return;
            }
            //set one
           Bitmap bitmap_hd = Bitmap.createBitmap(input_hd_mat.width(), input_hd_mat.height(), Bitmap.Config.ARGB_8888);
            bitmap_hd.setHasAlpha(true);
            // The clone becomes the HD lower layer; the original becomes the HD upper layer and is
            // released.
            Mat input_hd_mat_copy = input_hd_mat.clone();
            //two

                if (mode == 0 || mode == 1) {
                    Imgproc.cvtColor(input_hd_mat,input_hd_mat,Imgproc.COLOR_BGR2RGB);
                    Utils.matToBitmap(input_hd_mat, bitmap_hd);
                    input_hd_mat.release();
                }else if(mode == 2 || mode == 3){
                    Imgproc.cvtColor(input_hd_mat,input_hd_mat,Imgproc.COLOR_BGR2GRAY);
                    Imgproc.cvtColor(input_hd_mat,input_hd_mat, Imgproc.COLOR_GRAY2RGB);
                    Utils.matToBitmap(input_hd_mat, bitmap_hd);
                    input_hd_mat.release();
                }

                // HD-to-preview ratio, e.g. 4000/1000 = 4, applied to every pixel-space value
                // below.
                float factor = bitmap_hd.getWidth()*1.0f/(bitmap.getWidth()*1.0f);
                defaultWidth *= factor;
                defaultHeight *= factor;

            Canvas c_hd = new Canvas(bitmap_hd);


            //setupLower
            Bitmap bitmap_hd_lower = Bitmap.createBitmap(input_hd_mat_copy.width(), input_hd_mat_copy.height(), Bitmap.Config.ARGB_8888);
            bitmap_hd_lower.setHasAlpha(true);
            Canvas c_hd_lower = new Canvas(bitmap_hd_lower);
            if (mode == 0 || mode == 2) {
                Imgproc.cvtColor(input_hd_mat_copy,input_hd_mat_copy,Imgproc.COLOR_BGR2RGB);
                //blur bitmap
                double size = (input_hd_mat_copy.width()/5+input_hd_mat_copy.height()/5)/2;
                int val = (int)((blurValue*size)/100);
                if(val%2 == 0){
                    val -=1;
                }
                if(val<1)
                    val = 0;
                if(val > 0)
                    Imgproc.GaussianBlur(input_hd_mat_copy,input_hd_mat_copy, new org.opencv.core.Size(val,val),0);
                Utils.matToBitmap(input_hd_mat_copy, bitmap_hd_lower);
                input_hd_mat_copy.release();
            }
            else if(mode == 1 || mode == 3){
                Imgproc.cvtColor(input_hd_mat_copy, input_hd_mat_copy, Imgproc.COLOR_BGR2GRAY);
                //blur bitmap
                double size = (input_hd_mat_copy.width()/5+input_hd_mat_copy.height()/5)/2;
                int val = (int)((blurValue*size)/100);
                if(val%2 == 0){
                    val -=1;
                }
                if(val<1)
                    val = 0;
                if(val > 0)
                    Imgproc.GaussianBlur(input_hd_mat_copy,input_hd_mat_copy, new org.opencv.core.Size(val,val),0);
                Imgproc.cvtColor(input_hd_mat_copy,input_hd_mat_copy,Imgproc.COLOR_GRAY2RGB);
                Utils.matToBitmap(input_hd_mat_copy, bitmap_hd_lower);
                input_hd_mat_copy.release();
            }

                // Glow radius recomputed from HD size. glowPaint keeps this radius until the next
                // setShape for a path shape.
                float dist = 10f * ((bitmap_hd.getWidth()+bitmap_hd.getHeight())/2f/800f) * 2f;
                glowPaint.setMaskFilter(new BlurMaskFilter(dist * 1.5f+ 1, BlurMaskFilter.Blur.OUTER));

            //end
            //render and write
            if(path!=null) {
                pathMatrix.reset();
                // The pivot stays in path units, so only scale and offset take the factor: scale
                // 0.9 becomes 3.6 and dx 275 becomes 1100 at factor 4.
                pathMatrix.postRotate(angle, centre_x, centre_y);
                pathMatrix.postScale(scale * factor, scale * factor);
                pathMatrix.postTranslate(dx * factor, dy * factor);
                path.transform(pathMatrix, copyPath);
                pc.Bounding_Path.transform(pathMatrix, boundingPath);
                if (!invertFillType) {
                    boundingPath.setFillType(pc.pathFillType);
                }
                else {
                    boundingPath.setFillType(pc.inversePathFillType);
                }
            }
            // Same drawing order as onDraw, onto the HD lower layer.
            if(boundingPath!=null && pc != null)
                c_hd_lower.drawPath(boundingPath,pc.Bounding_paint);
            if(copyPath!=null && paint!=null)
                c_hd_lower.drawPath(copyPath,paint);
            if(copyPath!=null) {
                c_hd_lower.drawPath(copyPath, glowPaint);
                c_hd_lower.drawPath(copyPath, glowPaint);
            }

            // HD lower composite over the HD upper layer.
            c_hd.drawBitmap(bitmap_hd_lower,0, 0, null);
            bitmap_hd_lower.recycle();



            //write
            Mat hd_mat = new Mat();
            Utils.bitmapToMat(bitmap_hd,hd_mat);
            bitmap_hd.recycle();
            Imgproc.cvtColor(hd_mat,hd_mat,Imgproc.COLOR_RGBA2BGRA);
            // Same BGRA conversion as for input.png.
            Imgcodecs.imwrite(getContext().getCacheDir() + File.separator + "input_hd.png", hd_mat);
            hd_mat.release();

            }else {
            //initialize HD mode

            Mat input_hd_mat = null;
            try {
                input_hd_mat = BitmapUtils.getCalibratedHDMat(3, getContext());
            } catch (HDException e) {
                e.printStackTrace();
                return;
            }
            //set one
            Bitmap bitmap_hd = Bitmap.createBitmap(input_hd_mat.width(), input_hd_mat.height(), Bitmap.Config.ARGB_8888);
            bitmap_hd.setHasAlpha(true);
              Mat input_hd_mat_copy = input_hd_mat.clone();
            //two
            if (mode == 0 || mode == 1) {
                Imgproc.cvtColor(input_hd_mat,input_hd_mat,Imgproc.COLOR_BGR2RGB);
                Utils.matToBitmap(input_hd_mat, bitmap_hd);
                input_hd_mat.release();
            }else if(mode == 2 || mode == 3){
                Imgproc.cvtColor(input_hd_mat,input_hd_mat,Imgproc.COLOR_BGR2GRAY);
                Imgproc.cvtColor(input_hd_mat,input_hd_mat, Imgproc.COLOR_GRAY2RGB);
                Utils.matToBitmap(input_hd_mat, bitmap_hd);
                input_hd_mat.release();
            }
            // Kept in locals, so the preview-size defaultWidth and defaultHeight are unchanged.
            float factor = bitmap_hd.getWidth()*1.0f/(bitmap.getWidth()*1.0f);
            float defaultWidth_hd = defaultWidth * factor;
            float defaultHeight_hd = defaultHeight * factor;

            Canvas c_hd = new Canvas(bitmap_hd);
            if (shape != null) {
                if (shapeMatrix != null && paintOverlay != null) {
                    shapeMatrix.reset();
                    shapeMatrix.postRotate(angle, defaultWidth_hd / 2, defaultHeight_hd / 2);
                    shapeMatrix.postScale(scale, scale);
                    // Only the offset is multiplied here; the size already holds the factor
                    // through defaultWidth_hd/defaultHeight_hd. A 560x280 shape at dx 220 becomes
                    // 2240x1120 at 880 with factor 4.
                    shapeMatrix.postTranslate(dx * factor, dy * factor);
                    // Loaded again from the assets and scaled straight to HD size instead of
                    // enlarging the preview copies.
                    Bitmap shape_hd = getBitmapFromAsset(getContext(), "Dual/"+(shapeNo+1)+".png");
                    shape_hd = Bitmap.createScaledBitmap(shape_hd,(int)defaultWidth_hd,(int)defaultHeight_hd,true);
                    c_hd.drawBitmap(shape_hd, shapeMatrix, paintOverlay);
                    shape_hd.recycle();

                    //setupLower
                    Bitmap bitmap_hd_lower = Bitmap.createBitmap(input_hd_mat_copy.width(), input_hd_mat_copy.height(), Bitmap.Config.ARGB_8888);
                    bitmap_hd_lower.setHasAlpha(true);
                    Canvas c_hd_lower = new Canvas(bitmap_hd_lower);
                    if (mode == 0 || mode == 2) {
                        Imgproc.cvtColor(input_hd_mat_copy, input_hd_mat_copy, Imgproc.COLOR_BGR2RGB);
                        //blur bitmap
                        double size = (input_hd_mat_copy.width() / 5 + input_hd_mat_copy.height() / 5) / 2;
                        int val = (int) ((blurValue * size) / 100);
                        if (val % 2 == 0) {
                            val -= 1;
                        }
                        if (val < 1)
                            val = 0;
                        if (val > 0)
                            Imgproc.GaussianBlur(input_hd_mat_copy, input_hd_mat_copy, new org.opencv.core.Size(val, val), 0);
                        Utils.matToBitmap(input_hd_mat_copy, bitmap_hd_lower);
                        input_hd_mat_copy.release();
                    } else if (mode == 1 || mode == 3) {
                        Imgproc.cvtColor(input_hd_mat_copy, input_hd_mat_copy, Imgproc.COLOR_BGR2GRAY);
                        //blur bitmap
                        double size = (input_hd_mat_copy.width() / 5 + input_hd_mat_copy.height() / 5) / 2;
                        int val = (int) ((blurValue * size) / 100);
                        if (val % 2 == 0) {
                            val -= 1;
                        }
                        if (val < 1)
                            val = 0;
                        if (val > 0)
                            Imgproc.GaussianBlur(input_hd_mat_copy, input_hd_mat_copy, new org.opencv.core.Size(val, val), 0);
                        Imgproc.cvtColor(input_hd_mat_copy, input_hd_mat_copy, Imgproc.COLOR_GRAY2RGB);
                        Utils.matToBitmap(input_hd_mat_copy, bitmap_hd_lower);
                        input_hd_mat_copy.release();
                    }

                    Bitmap mask_hd = getBitmapFromAsset(getContext(), "Dual/masks/" + (shapeNo + 1) +"_mask"+ ".png");
                    mask_hd = Bitmap.createScaledBitmap(mask_hd,(int)defaultWidth_hd,(int)defaultHeight_hd,true);
                    // Multiply mask placed with the same HD matrix as the overlay picture.
                    c_hd_lower.drawBitmap(mask_hd, shapeMatrix, paintMask);
                    mask_hd.recycle();
                    c_hd.drawBitmap(bitmap_hd_lower,0, 0, null);
                    bitmap_hd_lower.recycle();
                }
            }


            // Written even when no shape was drawn, in which case it holds only the HD upper
            // layer.
            Mat hd_mat = new Mat();
            Utils.bitmapToMat(bitmap_hd,hd_mat);
            bitmap_hd.recycle();
            Imgproc.cvtColor(hd_mat,hd_mat,Imgproc.COLOR_RGBA2BGRA);
            Imgcodecs.imwrite(getContext().getCacheDir() + File.separator + "input_hd.png", hd_mat);
            hd_mat.release();

        }
    }
    }
}
