package com.ralveno.finalworkspace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * One brush stroke of the colour-splash tool: its path, the brush (a soft round stamp of the
 * given size, hardness and opacity), the spacing of the stamps along the path (tolerance) and the
 * view matrix and zoom it was drawn under, so that undo can replay it.
 */
public class BrushPath {

	public float lastDrawnLength;

	private Path path;
	private int hardness, opacity, size, tolerance;
	private PorterDuffXfermode porterDuffMode;
	private Matrix matrix;
	private float scale;
	private Bitmap brush;

	/** Draws the stamp: opaque in the middle, fading to nothing at the edge, harder with hardness (0..100). */
	public void createGhissaiBrush() {
		int side = Math.max(1, size);
		brush = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		int[] colors = { Color.argb(255, 0, 0, 0), Color.argb((int) (127 + 127 * hardness / 100f), 0, 0, 0),
				Color.argb(127, 0, 0, 0), Color.argb(0, 0, 0, 0) };
		float[] positions = { 0f, hardness / 100f, Math.min(1f, 1.5f * hardness / 100f), 1f };
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setShader(new RadialGradient(side / 2f, side / 2f, side / 2f, colors, positions, Shader.TileMode.CLAMP));
		paint.setAlpha(opacity);
		new Canvas(brush).drawCircle(side / 2f, side / 2f, side / 2f, paint);
	}

	public void release() {
		if (brush != null)
			brush.recycle();
		brush = null;
		path = null;
	}

	public Bitmap getBrush() {
		return brush;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public void setHardness(int hardness) {
		this.hardness = hardness;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getTolerance() {
		return tolerance;
	}

	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	}

	public void setPorterDuffMode(PorterDuffXfermode porterDuffMode) {
		this.porterDuffMode = porterDuffMode;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
}
