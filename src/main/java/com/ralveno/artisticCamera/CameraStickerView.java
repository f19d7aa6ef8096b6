package com.ralveno.artisticCamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.ralveno.sticker.StickerView;

/**
 * The camera screen's touch layer and its stickers. A touch on a sticker moves it; elsewhere a
 * tap focuses there (x, y), a pinch zooms the camera (scale, MIN_ZOOM..MAX_ZOOM), a sideways fling
 * changes the frame and an upward or downward one removes it. apply(Bitmap) draws the stickers
 * onto the picture taken.
 */
public class CameraStickerView extends StickerView {

	public float x, y;
	public float scale = 1f;
	public final float MIN_ZOOM = 1f, MAX_ZOOM = 4f;
	private CameraInterface activity;
	private boolean onSticker;
	private final ScaleGestureDetector zoomDetector;
	private final GestureDetector gestures;

	public CameraStickerView(Context context) {
		super(context);
		zoomDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale * detector.getScaleFactor()));
				if (activity != null)
					activity.setZoom();
				return true;
			}
		});
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (activity != null)
					activity.applyTouchFocus();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
				if (activity == null || down == null)
					return false;
				float dx = up.getX() - down.getX(), dy = up.getY() - down.getY();
				if (Math.abs(dx) > activity.tolerance_flingX && Math.abs(dx) > Math.abs(dy))
					activity.changeFrame(dx < 0 ? "minus" : "plus");
				else if (Math.abs(dy) > activity.tolerance_flingY)
					activity.removeFrame();
				return true;
			}
		});
	}

	public void setActivity(CameraInterface activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			x = event.getX();
			y = event.getY();
			onSticker = false;
			for (Sticker sticker : stickerList)
				onSticker |= bounds(sticker).contains(x, y);
		}
		if (onSticker)
			return super.onTouchEvent(event);
		zoomDetector.onTouchEvent(event);
		gestures.onTouchEvent(event);
		return true;
	}

	/**
	 * Draws the stickers onto a picture, mapped from the camera surface (at x_cv, y_cv on this
	 * full-screen view) to the picture.
	 */
	public void apply(Bitmap picture) {
		if (activity == null || activity.surfaceWidth == 0 || activity.surfaceHeight == 0)
			return;
		Canvas canvas = new Canvas(picture);
		for (Sticker sticker : stickerList) {
			Matrix matrix = new Matrix(sticker.matrix);
			matrix.postTranslate(-activity.x_cv, -activity.y_cv);
			matrix.postScale((float) picture.getWidth() / activity.surfaceWidth, (float) picture.getHeight() / activity.surfaceHeight);
			draw(canvas, sticker, matrix);
		}
	}
}
