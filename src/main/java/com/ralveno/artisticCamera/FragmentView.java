/*
 * Turns camera frames into effect images. makeFragment converts each NV21 preview frame to RGB,
 * wraps it in a mirror-tiled BitmapShader and has the Fragment paint onto a copy of the frame,
 * while save does the same for a full BGR Mat. Touch gestures add to the Fragment's per-path
 * arrays of offsets, angles and scales, for the shaders or for the paths depending on shader_move.
 * The Fragment is then asked to rebuild the matching matrices, so later frames are drawn with the
 * new transform. The orientation matrices built in the constructor are handed to the Fragment
 * once.
 */
package com.ralveno.artisticCamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class FragmentView extends ImageView {

    /**
     * The -1000 start values only matter until a second finger lands, because ACTION_POINTER_DOWN
     * overwrites angle_prev before any rotation delta is taken.
     */
    float x, y, prevX, prevY, angle_prev = -1000, angle_current = -1000, deltaX, deltaY, scaleFactor;
    /**
     * pointerDown stays true from the second finger's landing until the final ACTION_UP, because
     * ACTION_POINTER_UP is not handled, so one-finger dragging is paused for the rest of that
     * gesture.
     */
    boolean shader_move = true, pointerDown = false;
    float MIN_ZOOM = 0.2f;
    float MAX_ZOOM = 5.0f;
    private ScaleGestureDetector detector;
    Bitmap bitmap;
    Bitmap bmp;
    Mat mat;

    Shader.TileMode tileMode;
    Matrix appendMatrix, appendMatrix_shader;
    Fragment fragment;
    int width, height;

    Paint paint;


    public FragmentView(Context context, int width, int height) {
        super(context);

        scaleFactor = 1.0f;
        this.mat = new Mat();
        this.paint = new Paint();

        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);

        this.tileMode = Shader.TileMode.MIRROR;
        this.appendMatrix = new Matrix();
        this.appendMatrix_shader = new Matrix();

        SharedPreferences settings = context.getSharedPreferences("ArtisticCameraPrefFile", 0);
        String cameraFacing = settings.getString("Camera_Facing", "");
        // Back camera: rotating by -90 and then shifting down maps a point (x, y) to (y, height -
        // x), e.g. (0, 0) to (0, height); the shader matrix gets the opposite +90 turn.
        if(cameraFacing.equalsIgnoreCase("back")){
            appendMatrix.postRotate(-90);
            appendMatrix.postTranslate(0, height);
            appendMatrix_shader.postRotate(90);
        }
        else{
            // Front camera: the same rotation plus a horizontal flip maps (x, y) to (width - y,
            // height - x), mirroring the image; the shader matrix is left as identity.
            appendMatrix.postRotate(-90);
            appendMatrix.postScale(-1, 1);
            appendMatrix.postTranslate(width, height);
        }
        // The Fragment keeps both matrices; note that height is passed before width.
        this.fragment = new Fragment(1, height, width, appendMatrix, appendMatrix_shader);
        this.width = width;
        this.height = height;
        this.init();
        detector = new ScaleGestureDetector(getContext(), new ScaleListener());

    }

    /**
     * Converts img from BGR to RGB in place, so the caller's Mat is changed. The untouched copy b
     * feeds the shader while the Fragment draws onto the mutable copy bitmap1, with w and h passed
     * on to Fragment.save; b is recycled afterwards, so only bitmap1 is returned.
     */
    public Bitmap save(int w, int h, Mat img) {

        Imgproc.cvtColor(img, img, Imgproc.COLOR_BGR2RGB);

        Bitmap b = Bitmap.createBitmap(img.width(), img.height(), Bitmap.Config.ARGB_8888);
        Bitmap bitmap1 = Bitmap.createBitmap(img.width(), img.height(), Bitmap.Config.ARGB_8888);

        Utils.matToBitmap(img, b);

        // bitmap1 must be mutable for the Canvas below, which copy with true provides.
        bitmap1 = b.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap1);

        BitmapShader shader = new BitmapShader(b, tileMode, tileMode);

        fragment.save(w, h, canvas, shader, paint);

        b.recycle();
        b = null;

        return bitmap1;
    }

    public void init() {
    }


    /**
     * Precondition: every frame has the same size, because bmp is allocated only on the first call
     * and matToBitmap needs a bitmap matching mat. bitmap is replaced by a fresh copy on each
     * call, so a Bitmap returned earlier is not overwritten by the next frame.
     */
    public Bitmap makeFragment(Mat mYuv) {

        long startTime, endTime;
        startTime = System.currentTimeMillis();

        Imgproc.cvtColor(mYuv, mat, Imgproc.COLOR_YUV2RGB_NV21);
        if(this.bmp == null) {
            this.bmp = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
            this.bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
        }
        Utils.matToBitmap(mat, bmp);
        startTime = System.currentTimeMillis();
        this.bitmap = this.bmp.copy(Bitmap.Config.ARGB_8888, true);
        endTime = System.currentTimeMillis();

        Canvas canvas = new Canvas(bitmap);

        // The shader samples the unmodified frame in bmp while drawing goes to its copy, so
        // painted areas read clean pixels; MIRROR tiling fills any area the shader matrix moves
        // past the frame edge.
        BitmapShader shader = new BitmapShader(bmp, tileMode, tileMode);

        fragment.drawFragment(canvas, shader, paint);
        endTime = System.currentTimeMillis();

        return bitmap;

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (detector != null) {
            detector.onTouchEvent(e);
        }
        // Masking strips the pointer-index bits, so ACTION_POINTER_DOWN matches for any finger.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!pointerDown) {
                    prevX = e.getX();
                    prevY = e.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Two-finger rotation adds the change in the angle between the fingers since the
                // last event to every entry; e.g. going from 30 to 35 degrees adds 5.
                if (e.getPointerCount() == 2) {
                    angle_current = calculateAngle(e);
                    if (shader_move) {
                        // These loops take pathMatrices.size() as the count, so the angle, offset
                        // and scale arrays must be at least that long.
                        for (int i = 0; i < fragment.pathMatrices.size(); i++) {
                            fragment.shaderangle[i] += angle_current - angle_prev;
                        }
                        fragment.setShaderMatrices();
                    } else {
                        for (int i = 0; i < fragment.pathMatrices.size(); i++) {
                            fragment.pathangle[i] += angle_current - angle_prev;
                        }
                        fragment.setPathMatrices();
                    }
                    angle_prev = angle_current;
                }
                // One-finger drag adds the movement since the last event to every offset; e.g.
                // moving from (100, 200) to (110, 195) adds (10, -5).
                if (!pointerDown) {
                    x = e.getX();
                    y = e.getY();
                    deltaX = x - prevX;
                    deltaY = y - prevY;
                    if (shader_move) {
                        for (int i = 0; i < fragment.pathMatrices.size(); i++) {
                            fragment.shaderdx[i] += deltaX;
                            fragment.shaderdy[i] += deltaY;
                        }
                        fragment.setShaderMatrices();
                    } else {
                        for (int i = 0; i < fragment.pathMatrices.size(); i++) {
                            fragment.pathdx[i] += deltaX;
                            fragment.pathdy[i] += deltaY;
                        }
                        fragment.setPathMatrices();
                    }
                    prevX = x;
                    prevY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDown = true;
                angle_prev = calculateAngle(e);
                break;
            case MotionEvent.ACTION_UP:
                pointerDown = false;
                break;
        }
        return true;
    }

    /**
     * Returns the angle of the vector from pointer 1 to pointer 0 in degrees, between -180 and
     * 180, via atan2. For example, pointer 0 at (0, 100) and pointer 1 at (0, 0) give 90. The
     * event needs at least two pointers.
     */
    float calculateAngle(MotionEvent event) {

        double delta_x = (event.getX(0) - event.getX(1));

        double delta_y = (event.getY(0) - event.getY(1));

        double radians = Math.atan2(delta_y, delta_x);

        return (float) Math.toDegrees(radians);

    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is the ratio since the previous scale event, so multiplying
            // accumulates: two events of 1.1 give 1.21.
            scaleFactor = detector.getScaleFactor();
            if (shader_move) {
                for (int i = 0; i < fragment.pathMatrices.size(); i++) {
                    fragment.shaderScales[i] *= scaleFactor;
                }
                fragment.setShaderMatrices();
            } else {
                for (int i = 0; i < fragment.pathMatrices.size(); i++) {
                    fragment.pathScales[i] *= scaleFactor;
                }
                fragment.setPathMatrices();
            }
            return true;
        }
    }

}
