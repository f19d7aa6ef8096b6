/*
 * Draws the effect layer over the photo held by a LowerImageViewWorkspace, sharing that view's
 * bitmap and its matrix mat. Each onDraw builds a fresh composite through compose: the effect with
 * the recorded brush strokes cleared out, blended onto the photo with the current mode and alpha,
 * then drawn through mat. onTouchEvent either records strokes in photo pixels or, when zoom is
 * set, scales and pans mat and redraws both views. setEffect resets the strokes and sizes the
 * brush.
 */
package com.ralveno.finalworkspace;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The artistic editor's effect layer over the photo (LowerImageViewWorkspace): the photo with the
 * effect blended on it (blend mode, opacity alpha 0..255). With zoom off the finger brushes the
 * effect away; with zoom on it pinches and moves the picture.
 */
public class WorkspaceUpperView extends View {

	public boolean zoom;
	/**
	 * compose reads this alpha. onDraw swaps in shownAlpha only for the on-screen preview, so this
	 * value is what an export call gets.
	 */
	public int alpha = 255;
	/**
	 * Set through setOpacity. At 0, onDraw draws nothing at all.
	 */
	private int shownAlpha = 255;
	private final LowerImageViewWorkspace lower;
	private Bitmap effect;
	private PorterDuff.Mode mode = PorterDuff.Mode.SRC_OVER;
	/**
	 * Strokes kept in effect-bitmap pixels, so they stay in place under any zoom or pan. compose
	 * draws them as erasing lines, and undo drops the newest one.
	 */
	private final List<Path> strokes = new ArrayList<Path>();
	private Path stroke;
	/**
	 * Set by setEffect to a 25th of the effect's longer side. For example, a 1000 x 750 effect
	 * gives a radius of 40 and an 80 px wide stroke.
	 */
	private float brushRadius = 1;
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public WorkspaceUpperView(Context context, LowerImageViewWorkspace lower) {
		super(context);
		this.lower = lower;
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling about the pinch focus keeps the point between the fingers fixed. mat
				// also places the lower view, so both views must redraw.
				lower.mat.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				refreshBoth();
				return true;
			}
		});
	}

	/** A new effect result (photo-sized); earlier brush strokes are dropped. */
	public void setEffect(Bitmap effect) {
		this.effect = effect;
		strokes.clear();
		if (effect != null)
			brushRadius = Math.max(effect.getWidth(), effect.getHeight()) / 25f;
		invalidate();
	}

	public Bitmap getEffect() {
		return effect;
	}

	public void setOpacity(int opacity) {
		shownAlpha = opacity;
		invalidate();
	}

	/** "Normal", "Multiply", "Screen", "Overlay", "Darken" or "Lighten". */
	public void setBlendMode(String name) {
		mode = "Normal".equalsIgnoreCase(name) ? PorterDuff.Mode.SRC_OVER : PorterDuff.Mode.valueOf(name.toUpperCase(Locale.ROOT));
		invalidate();
	}

	/** Takes back the last brush stroke. */
	public void undo() {
		if (!strokes.isEmpty())
			strokes.remove(strokes.size() - 1);
		invalidate();
	}

	/** The photo with the effect on it, at scale times the effect's size (for the full-size photo). */
	public Bitmap compose(Bitmap photo, Bitmap layer, float scale) {
		// Both inputs are copied into mutable ARGB_8888 bitmaps, so the photo and the layer are
		// left unchanged and can be drawn on.
		Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap brushed = layer.copy(Bitmap.Config.ARGB_8888, true);
		Canvas erase = new Canvas(brushed);
		Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraser.setStyle(Paint.Style.STROKE);
		eraser.setStrokeCap(Paint.Cap.ROUND);
		eraser.setStrokeJoin(Paint.Join.ROUND);
		// Strokes were recorded at effect size, so the width and every path are multiplied by
		// scale. For example, scale 2 turns a 40 px radius into a 160 px wide line.
		eraser.setStrokeWidth(2 * brushRadius * scale);
		Matrix scaled = new Matrix();
		scaled.setScale(scale, scale);
		for (Path path : strokes) {
			Path copy = new Path(path);
			copy.transform(scaled);
			erase.drawPath(copy, eraser);
		}
		Paint blend = new Paint(Paint.FILTER_BITMAP_FLAG);
		blend.setAlpha(alpha);
		blend.setXfermode(new PorterDuffXfermode(mode));
		// The destination rectangle stretches the brushed layer to the result's size, so the layer
		// lines up with a photo larger than the effect.
		new Canvas(result).drawBitmap(brushed, null, new android.graphics.Rect(0, 0, result.getWidth(), result.getHeight()), blend);
		brushed.recycle();
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (effect == null || lower.bitmap == null || lower.mat == null || shownAlpha == 0)
			return;
		// alpha is swapped for shownAlpha only around compose and then restored, so the preview
		// opacity never replaces the export opacity.
		int keep = alpha;
		alpha = shownAlpha;
		Bitmap shown = compose(lower.bitmap, effect, 1f);
		alpha = keep;
		// Drawing through lower.mat puts the composite at the same position and zoom as the photo
		// below it.
		canvas.drawBitmap(shown, lower.mat, null);
		shown.recycle();
	}

	private void refreshBoth() {
		lower.invalidate();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (effect == null || lower.mat == null)
			return false;
		if (zoom) {
			scaleDetector.onTouchEvent(event);
			// A one-finger move pans by the distance from the last recorded position.
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
				lower.mat.postTranslate(event.getX() - lastX, event.getY() - lastY);
				refreshBoth();
			}
			// When the first finger (index 0) lifts, the remaining finger is at index 1. Tracking
			// that finger stops the next pan from jumping.
			int kept = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(kept);
			lastY = event.getY(kept);
			return true;
		}
		Matrix toImage = new Matrix();
		// Inverting the matrix that maps image to screen turns the touch point into photo pixels.
		lower.mat.invert(toImage);
		float[] point = { event.getX(), event.getY() };
		toImage.mapPoints(point);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stroke = new Path();
			stroke.moveTo(point[0], point[1]);
			// The tiny second segment means a tap with no movement still leaves a visible dot.
			stroke.lineTo(point[0] + 0.1f, point[1]);
			strokes.add(stroke);
			break;
		case MotionEvent.ACTION_MOVE:
			if (stroke != null)
				stroke.lineTo(point[0], point[1]);
			break;
		}
		invalidate();
		return true;
	}
}
