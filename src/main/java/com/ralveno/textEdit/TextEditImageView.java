/*
 * A custom ImageView that shows a screen-sized, optionally blurred copy of a picture and overlays
 * multi-line text that the user can drag, rotate with two fingers and resize by pinching.
 * setBitmap decodes the picture into bitmap and the displayed copy bitmap_blur, and computes the
 * image position and base text size. init builds textPaint, so it must run before any setter or
 * draw that uses the paint, and it takes whatever textSize holds at that moment. Touch handling
 * changes text_x/text_y, angleNone and scale, and onDraw renders from those fields. apply then
 * replays the same blur and text onto the cached input.png and, through saveHD, onto input_hd.png,
 * optionally exporting a JPEG.
 */
package com.ralveno.textEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.ralveno.constants.StaticVariables;
import com.ralveno.utils.BitmapUtils;
import com.ralveno.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class TextEditImageView extends ImageView {
	/**
	 * Unblurred source for every blur pass: setBlurValue reads this bitmap and writes into
	 * bitmap_blur, so lowering the blur restores sharpness instead of blurring already blurred
	 * pixels.
	 */
	public Bitmap					bitmap	= null;		// This image will contain small image for the mobile screen.
    /**
     * The bitmap onDraw shows; a mutable ARGB_8888 copy with the same size as bitmap, so
     * matToBitmap can write blurred pixels straight into it.
     */
    public Bitmap                   bitmap_blur;
	
	/**
	 * Path of the source picture; when null, the cached input.png is decoded instead.
	 */
	String							adress	= null;
	
	public int						screenWidth = 0;
	public int						screenHeight = 0;
	
	String finalText = null;
	Paint textPaint;
	Typeface textTf;
	float textSize;
	/**
	 * text_x and text_y are screen coordinates of the first line's baseline start; apply and
	 * saveHD subtract x_ and y_ to turn them into image coordinates.
	 */
	int color, opacity, text_x, text_y;
	/**
	 * When true, onDraw draws the image, then floods the whole canvas with colorBackground (white
	 * at alpha 175) and draws no text.
	 */
	boolean whiteBackground = false;
	int colorBackground = Color.argb( 175, 255, 255, 255);
    /**
     * Screen position of the image's top-left corner.
     */
    public int x_, y_;
    /**
     * Text rotation in degrees about the text block's centre, accumulated from two-finger twists.
     */
    float angleNone;

    /**
     * Blur strength as used by the kernel formula: a percentage of one fifth of the image's
     * shorter side; zero makes apply and saveHD skip blurring.
     */
    int blurValue = 0;
	
	/**
	 * Fractions of screen width, not height, reserved above and below the image when centring it.
	 */
	double TOP_MARGIN = 0.15;
    double BOTTOM_MARGIN = 0.15;

	int prevX = 0, prevY = 0;
	int Tolerence = 3;
	/**
	 * Set when a second finger goes down and cleared only on ACTION_UP, so single-finger dragging
	 * is blocked for the rest of a multi-touch gesture.
	 */
	boolean pointerDown = false;
	int deltaX = 0, deltaY = 0;
	
	// ZOOM VARIABLES
	float prevX_zoom = 0, prevY_zoom = 0, transX = 0, transY = 0, MIN_ZOOM = 0.5f, MAX_ZOOM = 5.0f;
	/**
	 * scale is the cumulative pinch zoom, clamped between MIN_ZOOM and MAX_ZOOM; scaleFactor is
	 * the per-event ratio that survives the clamp.
	 */
	float scale = 1.0f, scaleFactor = 1.0f;

    // ANGLE CALCULATION
    float angle_prev = -1000, angle_current = -1000;

	private ScaleGestureDetector detector = new ScaleGestureDetector(getContext(), new ScaleListener());
	/**
	 * Text size at scale 1, set in setBitmap from the screen bitmap's dimensions.
	 */
	float TEXT_SIZE_CONSTANT;
	
	public TextEditImageView(Context context) {
		super(context);
	}
	
	public void init(int x, int y){

        x_ = x;
        y_ = y;

		color = Color.argb(255, 255, 255, 255);
		opacity = 255;
        angleNone = 0;

        textPaint = new Paint();

		textTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
		textPaint.setTypeface(textTf);
		textPaint.setAlpha(opacity);
		textPaint.setColor(color);
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setLinearText(true);
		textPaint.setTextSize(textSize);
	}
	
	void setFont(Typeface tf){
		textTf = tf;
		textPaint.setTypeface(textTf);
		this.invalidate();
	}
	
	void setOpacity(int val){
		// Maps a 0 to 100 value onto paint alpha 0 to 255, e.g. 100 gives 255 and 50 gives 127.
		opacity = (int) (val*2.55);
		textPaint.setAlpha(opacity);
		this.invalidate();
	}
	
	void setColor(int val){
		color = val;
		textPaint.setColor(color);
		// Paint.setColor also replaces the alpha with the colour's own, so the chosen opacity is
		// applied again afterwards.
		textPaint.setAlpha(opacity);
		this.invalidate();
	}
	
	void setText(String val){
		finalText = val;
		this.invalidate();
	}
	
	void setTextSizeViaScale(){
		// Size follows the cumulative zoom, e.g. base 94 at scale 1.5 gives 141.
		textSize = TEXT_SIZE_CONSTANT*scale;
		textPaint.setTextSize(textSize);
		this.invalidate();
	}
	
	void setTextSize(float val){
		textSize = val;
		textPaint.setTextSize(textSize);
		this.invalidate();
	}

	void setBlurValue(int seekbarVal){

		if(bitmap_blur != null) {

            blurValue = seekbarVal;
            // Integer division happens before min: for 1000x800, min(200,160)=160. Blur 50 gives
            // 80, which is even, so it becomes 79. Blur 0 gives 0 and then -1, which is reset to 0
            // and skips the blur. GaussianBlur needs an odd positive kernel size.
            double size = Math.min(bitmap.getWidth()/5, bitmap.getHeight()/5);
            int val = (int) (blurValue * size / 100.0);
            if (val % 2 == 0) val--;
            if (val < 1) val = 0;

            Mat tempMat = new Mat();
            Utils.bitmapToMat(bitmap, tempMat);

            if (val != 0)
                Imgproc.GaussianBlur(tempMat, tempMat, new Size(val, val), 0);


            Utils.matToBitmap(tempMat, bitmap_blur);
            tempMat.release();

            // postInvalidate, unlike invalidate, may also be called off the UI thread.
            postInvalidate();

        }
	}

    /*
     *              UI Part
     * ******************************************
     */

    public void setBitmap(String adr, int w, int h){

        adress = adr;
        screenWidth = w;
        screenHeight = h;

        // Height of the bottom controls estimated from screen width, e.g. 1080 wide gives
        // 244.08+90+38 ≈ 372; the image area is what remains after this and the ad height.
        double iconHeight = screenWidth * 0.226 + screenWidth/12 + screenWidth/28;
        int width = screenWidth;
        int height = (screenHeight - (int) iconHeight) - StaticVariables.adViewHeight;

        int[] widthHeight = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First decode reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;

        if(adress != null) {
            BitmapFactory.decodeFile(adress, options);
        }else {
            BitmapFactory.decodeFile(getContext().getCacheDir() + File.separator + "input.png", options);
        }

        widthHeight[0] = options.outWidth;
        widthHeight[1] = options.outHeight;
        // Overwrites widthHeight with the target size that fits the available area.
        calibrateInputJPG(width, height, widthHeight);

        // Sample size is chosen against that target size, so the real decode stays at least as
        // large as the target before the exact resize below.
        int sampleSize = calculateInSampleSize(options, widthHeight[0], widthHeight[1]);

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        options.inScaled=false;

        if(adress != null){
            bitmap = BitmapFactory.decodeFile(adress, options);
        }else {
            bitmap = BitmapFactory.decodeFile(getContext().getCacheDir() + File.separator + "input.png", options);
        }

        bitmap = Bitmap.createScaledBitmap(bitmap, widthHeight[0], widthHeight[1], true);
        // The scaled bitmap's pixels are copied into a separate bitmap, so blurring the copy
        // leaves bitmap itself unchanged.
        bitmap_blur = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Placement uses the dimensions divided by scaleDownFactor, undoing the multiplication
        // done in calibrateInputJPG.
        int wid = (int) (bitmap.getWidth()/StaticVariables.scaleDownFactor);
        int ht = (int) (bitmap.getHeight()/StaticVariables.scaleDownFactor);

        // Height of the band between the top and bottom margins; the image is centred horizontally
        // on screen and vertically in this band, then y_ is clamped at 0.
        int reqHeight= (int) (screenHeight - screenWidth * BOTTOM_MARGIN - screenWidth * TOP_MARGIN - StaticVariables.adViewHeight);
        x_ = (screenWidth - wid)/2;
        y_ = (int) ((reqHeight - ht)/2 + screenWidth * TOP_MARGIN);
        if(y_ < 0) y_ = 0;

        // Text starts one third of the bitmap's width and height in from the image corner.
        text_x = x_ + bitmap.getWidth()/3;
        text_y = y_ + bitmap.getHeight()/3;

        // Integer sum divided before the float conversion, e.g. 1080x810 gives 1890/20 = 94.
        TEXT_SIZE_CONSTANT = (bitmap.getWidth()+bitmap.getHeight())/20;
        textSize = TEXT_SIZE_CONSTANT;
    }

    /*
     *                  Function to calibrate input jpg to less than screen size
     * ------------------------------------------------------------------------------------------
     */
    public void calibrateInputJPG(int width, int height, int[] widthHeight){

        // Fits to the width first, then to the height if the result is too tall. For example,
        // 3000x4000 with a 1080x1200 area: the ratio is 1.333, giving 1080x1440, which is taller
        // than 1200, so the result becomes 900x1200. Both sides are then multiplied by
        // scaleDownFactor.
        double ratio = (double)widthHeight[1]/widthHeight[0];
        widthHeight[0] = width;
        widthHeight[1] = (int) (width * ratio);

        if(widthHeight[1] > height){
            widthHeight[1] = height;
            widthHeight[0] = (int) (height / ratio);
        }

        widthHeight[0] = (int)(widthHeight[0]*StaticVariables.scaleDownFactor);
        widthHeight[1] = (int)(widthHeight[1]*StaticVariables.scaleDownFactor);
    }

    /*
     *                  Function to calculate inSampleSize according to Required Height and Width
     * ------------------------------------------------------------------------------------------
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            Log.i("IN SAMLE SIZE", "height, width  " + height + "  " + width + " reqheight, width    " + reqHeight+ "  " + reqWidth);

            // Doubles the sample size while half of the raw size still meets both targets. For
            // example, 4000x3000 with a 1080x810 target: 2000≥1080 and 1500≥810 gives 2; next,
            // 1000<1080 stops the loop, so the decode is 2000x1500.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

        if(whiteBackground){

            if (bitmap_blur != null)
                canvas.drawBitmap (bitmap_blur, x_, y_, null);

            canvas.drawColor(colorBackground);

        }else{

            if (bitmap_blur != null)
                canvas.drawBitmap(bitmap_blur, x_, y_, null);

            if(finalText != null){

                Rect r = new Rect();
                // String.split drops trailing empty strings, so text made only of newlines yields
                // no lines, and desiredLine keeps "k".
                String[] linesOfText = finalText.split("\n");
                String desiredLine = "k";
                int largest = 0;

                float val = textPaint.getFontSpacing();

                for(int i = 0;i < linesOfText.length;i++){
                    // Using >= makes the last of several equally long lines win; length counts
                    // characters, not rendered width.
                    if(linesOfText[i].length() >= largest){
                        desiredLine = linesOfText[i];
                        largest = linesOfText[i].length();
                    }
                }

                // Width comes from the longest line's bounds, while bottom is replaced by the
                // total block height. Because top lies above the baseline, exactCenter then
                // approximates the block centre used as the rotation pivot.
                textPaint.getTextBounds(desiredLine, 0, desiredLine.length(), r);
                r.bottom = (int) (linesOfText.length * val);

                // The rotation is applied before save, so restore undoes only the half scale.
                // Coordinates and size are doubled so the text lands in the same place under the
                // 0.5 scale.
                if(android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1){

                    canvas.rotate(angleNone, text_x + r.exactCenterX(), text_y + r.exactCenterY());

                    setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                    // On API 17, draw the text at double size on a half-scaled canvas
                    canvas.save();
                    canvas.scale(0.5f, 0.5f);
                    textPaint.setTextSize(textSize*2);

                    for(int i = 0;i < linesOfText.length;i++){
                        // Line i's baseline sits i font-spacings below text_y.
                        canvas.drawText (linesOfText[i] , text_x*2.0f, (text_y + i*val)*2, textPaint);
                    }

                    canvas.restore ();
                    // Puts back the normal size, so later measurements do not use the doubled one.
                    textPaint.setTextSize(textSize);

                }else{

                    canvas.rotate(angleNone, text_x + r.exactCenterX(), text_y + r.exactCenterY());

                    for(int i = 0;i < linesOfText.length;i++){
                        canvas.drawText (linesOfText[i] , text_x, text_y + i*val, textPaint);
                    }

                }
            }
        }
	}

    /*
     *           Main FUNCTION  -- APPLY
     * ************************************************
    */

    public void apply(String action) {
        // Without text, nothing is written, and saveHD is not reached either.
        if (finalText != null) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            options.inScaled = false;

            // The full cached image is blurred relative to its own size so it matches the preview,
            // e.g. 2000x1500 at blur 50 gives min(400,300)=300, then 150, then 149.
            Bitmap bmp = BitmapFactory.decodeFile(getContext().getCacheDir() + File.separator + "input.png", options);

            if(blurValue != 0) {
                double size = Math.min(bmp.getWidth() / 5, bmp.getHeight() / 5);
                int val = (int) (blurValue * size / 100.0);
                if (val % 2 == 0) val--;
                if (val < 1) val = 0;

                Mat tempMat = new Mat();
                Utils.bitmapToMat(bmp, tempMat);

                if (val != 0)
                    Imgproc.GaussianBlur(tempMat, tempMat, new Size(val, val), 0);

                Utils.matToBitmap(tempMat, bmp);
                tempMat.release();
            }

            // Ratio from screen bitmap to file pixels, e.g. 2000/1080 ≈ 1.85, so a text offset of
            // 300 on screen becomes 555 in the file.
            float factor = ((float) bmp.getWidth())/((float) bitmap.getWidth())*1.0f;

            float textSize_local = textSize*factor;

            int text_x_local = (int) ((text_x - x_)*factor);
            int text_y_local = (int) ((text_y - y_)*factor);

            // The shared paint is resized here and keeps this size after apply returns.
            textPaint.setTextSize(textSize_local);
            Canvas canvas = new Canvas(bmp);

            Rect r = new Rect();
            String[] linesOfText = finalText.split("\n");
            String desiredLine = "k";
            int largest = 0;

            // Spacing is measured after resizing, so the line gap scales with the text.
            float val = textPaint.getFontSpacing();

            for(int i = 0;i < linesOfText.length;i++){
                if(linesOfText[i].length() >= largest){
                    desiredLine = linesOfText[i];
                    largest = linesOfText[i].length();
                }
            }

            textPaint.getTextBounds(desiredLine, 0, desiredLine.length(), r);
            r.bottom = (int) (linesOfText.length * val);

            if(android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1){

                canvas.rotate(angleNone, text_x_local + r.exactCenterX(), text_y_local + r.exactCenterY());

                // On API 17, draw the text at double size on a half-scaled canvas
                canvas.save();
                canvas.scale(0.5f, 0.5f);
                textPaint.setTextSize(textSize_local*2);

                for(int i = 0;i < linesOfText.length;i++){
                    canvas.drawText (linesOfText[i] , text_x_local*2.0f, (text_y_local + i*val)*2, textPaint);
                }

                canvas.restore ();
                textPaint.setTextSize(textSize_local);

            }else{
                canvas.rotate(angleNone, text_x_local + r.exactCenterX(), text_y_local + r.exactCenterY());

                for(int i = 0;i < linesOfText.length;i++){
                    canvas.drawText (linesOfText[i] , text_x_local, text_y_local + i*val, textPaint);
                }
            }

            // The text is drawn into bmp before bmp is recycled. imwrite expects BGR channel
            // order, hence the conversion. Overwriting input.png makes later edits build on this
            // result.
            Mat mat = new Mat();
            Utils.bitmapToMat(bmp, mat);
            bmp.recycle();
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGRA);
            Imgcodecs.imwrite(getContext().getCacheDir() + File.separator + "input.png", mat);
            mat.release();
            // The HD file gets the same edit, scaled by its own width.
            saveHD(action);
        }
    }

    /**
     * Same blur, mapping and drawing as apply, but on input_hd.png, with factor taken from the HD
     * width.
     */
    public void saveHD(String action) {
        if (finalText != null) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            options.inScaled = false;

            Bitmap bmp = BitmapFactory.decodeFile(getContext().getCacheDir() + File.separator + "input_hd.png", options);

            if(blurValue != 0) {
                double size = Math.min(bmp.getWidth() / 5, bmp.getHeight() / 5);
                int val = (int) (blurValue * size / 100.0);
                if (val % 2 == 0) val--;
                if (val < 1) val = 0;

                Mat tempMat = new Mat();
                Utils.bitmapToMat(bmp, tempMat);

                if (val != 0)
                    Imgproc.GaussianBlur(tempMat, tempMat, new Size(val, val), 0);

                Utils.matToBitmap(tempMat, bmp);
                tempMat.release();
            }

            float factor = ((float) bmp.getWidth())/((float) bitmap.getWidth())*1.0f;

            float textSize_local = textSize*factor;

            int text_x_local = (int) ((text_x - x_)*factor);
            int text_y_local = (int) ((text_y - y_)*factor);

            textPaint.setTextSize(textSize_local);
            Canvas canvas = new Canvas(bmp);

            Rect r = new Rect();
            String[] linesOfText = finalText.split("\n");
            String desiredLine = "k";
            int largest = 0;

            float val = textPaint.getFontSpacing();

            for(int i = 0;i < linesOfText.length;i++){
                if(linesOfText[i].length() >= largest){
                    desiredLine = linesOfText[i];
                    largest = linesOfText[i].length();
                }
            }

            textPaint.getTextBounds(desiredLine, 0, desiredLine.length(), r);
            r.bottom = (int) (linesOfText.length * val);

            if(android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1){

                canvas.rotate(angleNone, text_x_local + r.exactCenterX(), text_y_local + r.exactCenterY());

                // On API 17, draw the text at double size on a half-scaled canvas
                canvas.save();
                canvas.scale(0.5f, 0.5f);
                textPaint.setTextSize(textSize_local*2);

                for(int i = 0;i < linesOfText.length;i++){
                    canvas.drawText (linesOfText[i] , text_x_local*2.0f, (text_y_local + i*val)*2, textPaint);
                }

                canvas.restore ();
                textPaint.setTextSize(textSize_local);

            }else{
                canvas.rotate(angleNone, text_x_local + r.exactCenterX(), text_y_local + r.exactCenterY());

                for(int i = 0;i < linesOfText.length;i++){
                    canvas.drawText (linesOfText[i] , text_x_local, text_y_local + i*val, textPaint);
                }
            }

            // Only the action "save", in any letter case, exports a timestamped JPEG; other
            // actions just rewrite the cache.
            if (action.equalsIgnoreCase("save")) {

                File photoDirectory = new File(Environment.getExternalStorageDirectory(), "RalveNo");
                String imageAddress ;

                if(!photoDirectory.exists()){
                    // If the folder cannot be created, nothing is exported, but input_hd.png is
                    // still rewritten below.
                    if(!photoDirectory.mkdirs()){
                        Log.i("EDIT SAVE", "failed to create directory");
                    }else {
                        // Names are unique to the second, so two saves within the same second
                        // share a name.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        imageAddress = photoDirectory.getPath() + File.separator + "RalveNo" + "_" + timeStamp + ".jpg";
                        BitmapUtils.SaveBitmap (bmp, imageAddress, getContext (), true);
                        FileUtils.addImageToGallery (imageAddress, getContext ());
                    }
                }else{
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    imageAddress = photoDirectory.getPath() + File.separator + "RalveNo" + "_" + timeStamp + ".jpg";
                    BitmapUtils.SaveBitmap (bmp, imageAddress, getContext (), true);
                    FileUtils.addImageToGallery (imageAddress, getContext ());
                }

            }

            // Writes the edited HD image back so it becomes the source for the next edit.
            Mat mat = new Mat();
            Utils.bitmapToMat(bmp, mat);
            bmp.recycle();
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGRA);
            Imgcodecs.imwrite(getContext().getCacheDir() + "/input_hd.png", mat);
            mat.release();
        }
    }

    /*
     * 	                      Release Functions
     * ********************************************************************************
     */
    public void release() {
        // Both bitmaps are recycled and nulled, so setBitmap has to run again before this view
        // shows or edits an image.
        finalText = null;
        textTf = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (bitmap_blur != null) {
            bitmap_blur.recycle();
            bitmap_blur = null;
        }
    }

    /*
     *              Touch handling: drag moves the text, two fingers rotate it
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){

        deltaX = 0; deltaY = 0;

        // Each event goes to the pinch detector first, so zooming and the drag/rotate switch below
        // both see it.
        if(detector != null) detector.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK){

            case MotionEvent.ACTION_DOWN:

                if(!pointerDown){
                    // Stores the finger position relative to the image; only differences between
                    // positions are used later.
                    prevX_zoom = event.getX() - x_;
                    prevY_zoom = event.getY() - y_;
                }
                break;

            case MotionEvent.ACTION_UP:

                // Sent only when the last finger lifts, so lifting just the second finger leaves
                // dragging blocked.
                pointerDown = false;
                break;

            case MotionEvent.ACTION_MOVE:

                if(!pointerDown){

                    // Pixel movement since the previous event, e.g. 100 to 112 moves the text 12
                    // pixels right.
                    deltaX	= (int) ((event.getX() - x_) - prevX_zoom);
                    deltaY	= (int) ((event.getY() - y_) - prevY_zoom);

                    transX += deltaX; transY += deltaY;
                    prevX_zoom = event.getX() - x_;
                    prevY_zoom = event.getY() - y_;

                    text_x += deltaX;
                    text_y += deltaY;
                }

                // Adds the change in the finger-line angle since the last event. atan2 wraps at
                // ±180, which gives a roughly 360-degree step that looks the same on screen.
                if(event.getPointerCount () == 2){
                    angle_current = calculateAngle(event);
                    float angle = angleNone + (angle_current - angle_prev);
                    angleNone = angle;
                    angle_prev = angle_current;
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                pointerDown = true;
                // Takes a baseline angle, so the first move adds only the twist made since the
                // second finger touched.
                angle_prev = calculateAngle(event);
                break;

            default:
                break;

        }

        scaleFactor = 1;
        this.invalidate();
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    /*
     *          Angle between 2 fingers calculation
     *          ----------------------------------------------------------------------------
     */
    float calculateAngle(MotionEvent event){

        // Angle of the line from pointer 1 to pointer 0, in degrees between -180 and 180.
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);

        double radians = Math.atan2(delta_y, delta_x);

        return (float) Math.toDegrees(radians);
    }

    /*
     *          Pinch Zoom Functions
     *          ----------------------------------------------------------------------------
     */

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            scaleFactor = detector.getScaleFactor();
            float temp = scale;

            scale *= scaleFactor;
            // Clamped zoom, e.g. scale 4.8 with factor 1.1 gives 5.28, cut to 5.0, and scaleFactor
            // becomes 5/4.8 ≈ 1.042.
            scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));

            scaleFactor = scale/temp;
            setTextSizeViaScale();
            return true;
        }
    }

}
