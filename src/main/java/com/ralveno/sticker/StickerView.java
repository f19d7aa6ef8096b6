/*
 * Keeps an ordered list of stickers, each a bitmap with its own matrix, alpha and optional tint,
 * and draws them in list order so the last is on top. initialize must run first: it loads the
 * photo into the lower view, sets its matrix and gives both views the same size, so sticker
 * matrices and the photo's display share one coordinate space. apply maps every matrix back
 * through the inverse of the photo's matrix into file pixels and paints the stickers into the
 * cached files.
 */
package com.ralveno.sticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;

/**
 * The stickers placed over the photo. A touch picks the top sticker under the finger (and reports
 * the photo's colour there); dragging moves it, a pinch, or a drag in zoom mode, resizes it.
 * apply() burns the stickers into cache/input.png and cache/input_hd.png.
 */
public class StickerView extends View {

	public interface OnTouchDownListener {
		void onTouchDown(int sampledBgColor);
	}

	/**
	 * color null means no tint; alpha, 0..255, applies to the whole sticker.
	 */
	protected static class Sticker {
		public Bitmap bitmap;
		public Matrix matrix = new Matrix();
		public int alpha = 255;
		public Integer color;
	}

	public List<Sticker> stickerList = new ArrayList<Sticker>();
	protected Sticker selected;
	private StickerLowerImageView lower;
	/**
	 * Toggled by changeZoom; while set, one-finger drags resize the selected sticker instead of
	 * moving it.
	 */
	private boolean zoomMode;
	private float lastX, lastY;
	private final ScaleGestureDetector scaleDetector;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	public StickerView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scaleSelected(detector.getScaleFactor());
				return true;
			}
		});
	}

	/** Loads the photo into lower and fits both views to it, inside the screen and at most at its own size. */
	public void initialize(StickerLowerImageView lower) throws HDException {
		this.lower = lower;
		lower.load();
		// Fits within the full width and 80% of the screen height, never enlarging: a 2000x1000
		// photo on a 1080x1920 screen gets min(1, min(0.54, 1.536)) = 0.54 and shows at 1080x540.
		int width = StaticVariables.screenWidth, height = (int) (StaticVariables.screenHeight * 0.8);
		float scale = Math.min(1f, Math.min((float) width / lower.bitmap.getWidth(), (float) height / lower.bitmap.getHeight()));
		lower.mat = new Matrix();
		lower.mat.setScale(scale, scale);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (lower.bitmap.getWidth() * scale),
				(int) (lower.bitmap.getHeight() * scale));
		lower.setLayoutParams(params);
		// This view gets a copy of the same size so sticker coordinates line up with the displayed
		// photo.
		setLayoutParams(new RelativeLayout.LayoutParams(params));
		lower.invalidate();
	}

	/** Adds the image at path, a third of the view's width wide, centred on (x, y). */
	public void addSticker(String path, int x, int y) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return;
		Sticker sticker = new Sticker();
		sticker.bitmap = bitmap;
		// Falls back to the screen width while no positive layout width is set.
		int viewWidth = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : StaticVariables.screenWidth;
		// A 1080-wide view and a 600-px bitmap give scale 0.6, so the sticker shows 360 px wide,
		// centred on (x, y).
		float scale = viewWidth / 3f / bitmap.getWidth();
		sticker.matrix.setScale(scale, scale);
		sticker.matrix.postTranslate(x - bitmap.getWidth() * scale / 2, y - bitmap.getHeight() * scale / 2);
		stickerList.add(sticker);
		// A new sticker is both selected and on top.
		selected = sticker;
		invalidate();
	}

	public void changeZoom() {
		zoomMode = !zoomMode;
	}

	public void changeAlpha(int alpha) {
		if (selected != null) {
			// Clamped to 0..255: 300 becomes 255.
			selected.alpha = Math.max(0, Math.min(255, alpha));
			invalidate();
		}
	}

	public void onColorSelected(int color) {
		if (selected != null) {
			selected.color = color;
			invalidate();
		}
	}

	/** Deletes the selected sticker, or else the last one added. */
	public void deleteSticker() {
		// Falls back to the last sticker when none is selected; on an empty list only the redraw
		// happens.
		Sticker sticker = selected != null ? selected : stickerList.isEmpty() ? null : stickerList.get(stickerList.size() - 1);
		if (sticker != null) {
			stickerList.remove(sticker);
			// The bitmap is recycled, so this Sticker must not be drawn again.
			sticker.bitmap.recycle();
		}
		// Selection moves to the new top sticker, or null.
		selected = stickerList.isEmpty() ? null : stickerList.get(stickerList.size() - 1);
		invalidate();
	}

	public void deleteAll() {
		for (Sticker sticker : stickerList)
			sticker.bitmap.recycle();
		stickerList.clear();
		selected = null;
		invalidate();
	}

	private void scaleSelected(float factor) {
		if (selected == null)
			return;
		RectF bounds = bounds(selected);
		// Scales around the sticker's current on-screen centre, so it grows in place instead of
		// drifting from the origin.
		selected.matrix.postScale(factor, factor, bounds.centerX(), bounds.centerY());
		invalidate();
	}

	protected static RectF bounds(Sticker sticker) {
		RectF rect = new RectF(0, 0, sticker.bitmap.getWidth(), sticker.bitmap.getHeight());
		// Maps the bitmap's full rectangle through the matrix to its axis-aligned bounds in view
		// coordinates.
		sticker.matrix.mapRect(rect);
		return rect;
	}

	protected void draw(Canvas canvas, Sticker sticker, Matrix matrix) {
		paint.setAlpha(sticker.alpha);
		// SRC_ATOP paints the tint only where the sticker has pixels, keeping its transparent
		// areas.
		paint.setColorFilter(sticker.color == null ? null : new PorterDuffColorFilter(sticker.color, PorterDuff.Mode.SRC_ATOP));
		canvas.drawBitmap(sticker.bitmap, matrix, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Sticker sticker : stickerList)
			draw(canvas, sticker, sticker.matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first, so a pinch scales while the switch below
		// still runs.
		scaleDetector.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Scans from the end so the topmost sticker under the finger wins; a touch on empty
			// space keeps the previous selection.
			for (int i = stickerList.size() - 1; i >= 0; i--)
				if (bounds(stickerList.get(i)).contains(x, y)) {
					selected = stickerList.get(i);
					break;
				}
			// The colour is reported whenever the context implements the listener, whether or not
			// a sticker was hit.
			if (getContext() instanceof OnTouchDownListener)
				((OnTouchDownListener) getContext()).onTouchDown(sampleLower(x, y));
			break;
		case MotionEvent.ACTION_MOVE:
			// Only one-finger moves act here; during a pinch only the detector changes the size.
			if (selected != null && event.getPointerCount() == 1) {
				if (zoomMode)
					scaleSelected(1 + (lastY - y) / Math.max(1, getHeight()));
				else
					selected.matrix.postTranslate(x - lastX, y - lastY);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, tracking continues from pointer 0, or pointer 1 if pointer 0
			// lifted, so the next move does not jump by the gap between fingers.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			x = event.getX(remaining);
			y = event.getY(remaining);
			break;
		}
		// Stored on every event, so each move is a delta from the previous one.
		lastX = x;
		lastY = y;
		// Always claims the touch so the following move events keep arriving here.
		return true;
	}

	/** The photo's colour under a point of this view (transparent outside the photo). */
	private int sampleLower(float x, float y) {
		if (lower == null || lower.bitmap == null || lower.mat == null)
			return 0;
		Matrix inverse = new Matrix();
		// Maps the view point back to photo pixels: at scale 0.54, view point (54, 27) becomes
		// pixel (100, 50).
		lower.mat.invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		int px = (int) point[0], py = (int) point[1];
		// Points beyond the photo's edges give 0, fully transparent.
		if (px < 0 || py < 0 || px >= lower.bitmap.getWidth() || py >= lower.bitmap.getHeight())
			return 0;
		return lower.bitmap.getPixel(px, py);
	}

	/** Burns the stickers into input.png and, scaled up, into input_hd.png. */
	public void apply() throws IOException {
		// Needs initialize to have run, since the lower view and its matrix are used.
		Matrix toImage = new Matrix();
		lower.mat.invert(toImage);
		// input.png needs no extra scale because the lower bitmap is that same file decoded at its
		// stored size.
		burn(new File(getContext().getCacheDir(), "input.png"), toImage, 1f);
		File hd = new File(getContext().getCacheDir(), "input_hd.png");
		if (hd.exists())
			burn(hd, toImage, (float) decodeWidth(hd) / lower.bitmap.getWidth());
	}

	private static int decodeWidth(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the header to get the width, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		return options.outWidth;
	}

	private void burn(File file, Matrix toImage, float scale) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		Bitmap image = BitmapFactory.decodeFile(file.getPath(), options);
		if (image == null)
			throw new IOException("Cannot read " + file);
		Canvas canvas = new Canvas(image);
		for (Sticker sticker : stickerList) {
			// Copies the matrix so on-screen positions are left unchanged, then maps view to file
			// pixels and applies the HD scale, in that order.
			Matrix matrix = new Matrix(sticker.matrix);
			matrix.postConcat(toImage);
			matrix.postScale(scale, scale);
			draw(canvas, sticker, matrix);
		}
		// Overwrites the file in place with lossless PNG; PNG ignores the quality value.
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		image.recycle();
	}
}
