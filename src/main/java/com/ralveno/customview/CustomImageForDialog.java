/*
 * Draws a round brush preview over the image. Each onDraw fills a circle of the current radius at
 * the view's center with a radial gradient built from the shared radial_color and positions
 * arrays. Hardness moves the gradient stops and the opacity of the second color, alphaGradient
 * sets the paint's overall alpha, and selected switches the palette from gray to the accent tint.
 * Each setter stores its value, clears selected and calls invalidate, so the next draw uses the
 * new values.
 */
package com.ralveno.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageForDialog extends ImageView {

	/* Paint */
	Paint paint;

	/*
	 * Brush with Radius, AlphaGradient, Hardness
	 * <p>
	 * Default Values R - 5 AG - 0 H - 0 and selected is false
	 */
	int radius = 5;
	int alphaGradient = 0;
	/**
	 * Treated as a percentage: it places the second gradient stop at hardness/100 and raises the
	 * second color's alpha from 127 toward 254.
	 */
	int hardness = 0;

	public boolean selected = false;

	int[] radial_color = { Color.argb(255, 255, 255, 255),
			Color.argb(255, 255, 255, 255), Color.argb(127, 255, 255, 255),
			Color.argb(0, 255, 255, 255) };

	/**
	 * Must stay the same length as radial_color and in ascending order, as RadialGradient
	 * requires; onDraw rewrites entries 1 and 2 on every draw.
	 */
	float[] positions = { 0.0f, 0.5f, 0.75f, 1.0f };

	public CustomImageForDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	public CustomImageForDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public CustomImageForDialog(Context context) {
		super(context);
		init();

	}

	public void init() {
		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn first, so the brush circle sits on top of it.
		super.onDraw(canvas);

		/* Calculate middle color */
		positions[1] = (float) hardness / 100;
		/* Calculate position of the third color, capped at 1.0 */
		positions[2] = Math.min(1.0f, ((1.5f * hardness) / 100));

		// Example: hardness 40 puts the stops at 0, 0.4, 0.6 and 1, with the second color at alpha
		// 177 (127 + 50.8, truncated); from hardness 67 upward the third stop is capped at 1.0.
		if (selected) {
			/* Calculate all the colors */
			radial_color[0] = Color.argb(255, 0, 182, 153);
			radial_color[1] = Color.argb((int) (127.0f + 127 * hardness / 100.0f), 0, 182,
					153);
			radial_color[2] = Color.argb(127, 0, 182, 153);
			radial_color[3] = Color.argb(0, 0, 182, 153);

			/* Set colors for RadialGradient */
			Shader shader = new RadialGradient(getWidth() / 2, getHeight() / 2,
					radius, radial_color, positions, Shader.TileMode.CLAMP);
			/* Reset paint */
			paint.reset();
			/* Set Properties */
			paint.setShader(shader);
			// Paint alpha scales the whole gradient, so with the default alphaGradient of 0 the
			// circle is fully transparent until setAlphaGradient gives a value between 0 and 255.
			paint.setAlpha(alphaGradient);
			paint.setDither(true);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setAntiAlias(true);
			/* Draw Brush */
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
		} else {
			/* Calculate all the colors */
			radial_color[0] = Color.argb(255, 110, 110, 110);
			radial_color[1] = Color.argb((int) (127.0f + 127 * hardness / 100.0f), 110,
					110, 110);
			radial_color[2] = Color.argb(127, 110, 110, 110);
			radial_color[3] = Color.argb(0, 110, 110, 110);

			/* Set colors for RadialGradient */
			Shader shader = new RadialGradient(getWidth() / 2, getHeight() / 2,
					radius, radial_color, positions, Shader.TileMode.CLAMP);
			/* Reset paint */
			paint.reset();
			/* Set Properties */
			paint.setShader(shader);
			paint.setAlpha(alphaGradient);
			paint.setDither(true);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setAntiAlias(true);
			/* Draw Brush */
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
		}
	}

	/******************************************************************************************************************************
	 * 
	 * Getters and Setters
	 * 
	 *******************************************************************************************************************************/

	public int getRadius() {
		return radius;
	}

	/**
	 * Clearing selected here means any change to the brush settings redraws in the gray palette
	 * until selected is set true again.
	 */
	public void setRadius(int radius) {
		this.radius = radius;
		selected = false;
		invalidate();
	}

	public int getAlphaGradient() {
		return alphaGradient;
	}

	public void setAlphaGradient(int alphaGradient) {
		this.alphaGradient = alphaGradient;
		selected = false;
		invalidate();
	}

	public int getHardness() {
		return hardness;
	}

	public void setHardness(int hardness) {
		this.hardness = hardness;
		selected = false;
		invalidate();
	}

}
