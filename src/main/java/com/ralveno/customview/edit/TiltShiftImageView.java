/*
 * Builds a tilt-shift (radial focus) overlay: a blurred, scaled-down copy of the cached input.png
 * sits above a sharp lower view, and a radial gradient is erased out of it with DST_OUT so the
 * focus circle shows the sharp image. setLowerView must run first; it keeps an untouched copy of
 * the lower bitmap and calls setBitmap, which lays out the view, blurs the preview and sizes the
 * circle. Touch drags move the centre or resize a ring, rebuilding temp each time. Execute handles
 * seekbar changes, and Apply redoes the effect on the calibrated HD image and writes input_hd.png
 * to the cache.
 */
package com.ralveno.customview.edit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.utils.BitmapUtils;

import java.io.File;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class TiltShiftImageView extends CustomViewEdit {

	/**
	 * onDraw and onTouchEvent act only while tag equals this value.
	 */
	String CIRCLE = "circle";
	/**
	 * Blurred preview at full bitmap resolution; temp is redrawn from it before every erase.
	 */
	Bitmap bitmap = null;
	/**
	 * Layer that onDraw shows: the blurred bitmap with the focus gradient erased out. temp_canvas
	 * draws into it.
	 */
	Bitmap temp = null;
	Canvas temp_canvas = null;
	/**
	 * Half-width, in view pixels, of the band around a ring that counts as a grab; init_parameters
	 * replaces it with radius_inner / 3.
	 */
	int tolerance = 25;
	int x = 0, y = 0, prevX = 0, prevY = 0;
	/**
	 * Handle grabbed on ACTION_DOWN: 0 none, 1 centre, 2 inner ring, 3 outer ring.
	 */
	int circle_no = 0;
	/**
	 * The three radii are in view pixels; multiplying by scaleDownFactor gives bitmap pixels.
	 */
	int center_radius = 0;
	int radius_inner = 50;
	int radius_outer = 100;
	/**
	 * matrix shrinks temp for display; m is shared with the lower view and also carries the
	 * on-screen offset.
	 */
	Matrix m, matrix = null;
	/**
	 * Erase strengths for DST_OUT: full at the centre, about half at radius_inner and none at
	 * radius_outer, so the blur fades in between the rings.
	 */
	int radial_color[] = {Color.argb(255, 255, 255, 255),
			Color.argb(127, 255, 255, 255), Color.argb(0, 255, 255, 255)};
	Float scaleDownFactor = (float) 1;
	/**
	 * Hides only the guide circles, not the effect.
	 */
	boolean invisible = false;
	String BLUR_TAG = "Blur";
	String COLOR_BOOST_TAG = "ColorBoost";
	/**
	 * Percent of a third of the shorter image side, used as the Gaussian kernel size.
	 */
	int blurValue = (int) 25;
	/**
	 * Becomes ColorMatrix saturation value / 60 + 1: 0 keeps the colours, 60 gives 2, -60 gives
	 * greyscale.
	 */
	int saturationValue = (int) 0;
	int c_x = 0;
	int c_y = 0;
	String tag = CIRCLE;

	/**
	 * Opaque ARGB (255, 30, 160, 180), the centre dot colour while the circle is being edited.
	 */
	int SEEKBAR_WALA_COLOR = (255 << 24) | (30 << 16) | (160 << 8) | 180;
	Paint paint = null;
	/**
	 * drawPaint carries the gradient shader and the DST_OUT mode; paintCenter fills the centre
	 * dot.
	 */
	Paint drawPaint = null, paintCenter = null;

	Handler handler = new Handler();

	public TiltShiftImageView(Context context) {
		super(context);
		init();
	}

	/**
	 * Sets up the guide and dot paints and the display matrix; scaleDownFactor is captured here,
	 * so StaticVariables.scaleDownFactor must be set before construction.
	 */
	public void init() {
		drawPaint = new Paint();
		scaleDownFactor = (float) StaticVariables.scaleDownFactor;
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
		paintCenter = new Paint();
		paintCenter.setDither(true);
		paintCenter.setStrokeJoin(Paint.Join.ROUND);
		paintCenter.setStrokeCap(Paint.Cap.ROUND);
		paintCenter.setAntiAlias(true);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		options.inScaled = false;
		matrix = new Matrix();// create a matrix for the manipulation
		// With a factor of 2, a 960 px wide temp is drawn 480 px wide.
		matrix.postScale(1 / scaleDownFactor, 1 / scaleDownFactor);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null && tag.equals(CIRCLE)) {
			if (temp != null && matrix != null) {
				canvas.drawBitmap(temp, matrix, null);
			}
			if (!invisible && paint != null) {

				// Dash and gap are each π·r/20 long, so the 2πr outline always holds 20 dash-gap
				// pairs, whatever the radius.
				DashPathEffect dashPath = new DashPathEffect(
						new float[] { radius_outer * 3.14f / 20,
								radius_outer * 3.14f / 20 }, 0);
				paint.setPathEffect(dashPath);

				canvas.drawCircle(c_x, c_y, radius_outer, paint);

				// Clears the dash so the inner circle is drawn solid.
				paint.setPathEffect(null);

				canvas.drawCircle(c_x, c_y, radius_inner, paint);

				// paintCenter keeps the default fill style, so this draws a filled dot.
				canvas.drawCircle(c_x, c_y,
						center_radius, paintCenter);
			}
		}
	}

	@Override
	public boolean Apply() throws HDException {
		if (temp != null && drawPaint != null) {
			// Bakes the preview into lower.bitmap, which already holds the saturation-adjusted
			// sharp image: temp is rebuilt and erased with the current gradient, then drawn over
			// it.
			Canvas tem = new Canvas(lower.bitmap);
			temp_canvas.drawBitmap(bitmap, 0, 0, null);
			temp_canvas.drawCircle(c_x * scaleDownFactor,
					c_y * scaleDownFactor, radius_outer * scaleDownFactor,
					drawPaint);
			tem.drawBitmap(temp, 0, 0, null);

			Mat lowerr_mat = new Mat();
			Utils.bitmapToMat(lower.bitmap, lowerr_mat);
			// bitmapToMat yields RGBA, while imwrite reads channels as BGRA, so R and B are
			// swapped to keep the saved colours.
			Imgproc.cvtColor(lowerr_mat, lowerr_mat, Imgproc.COLOR_BGRA2RGBA);
			Imgcodecs.imwrite(getContext().getCacheDir() + File.separator
					+ "input.png", lowerr_mat);
			lowerr_mat.release();

			// Frees the preview bitmaps and drops lower and activity. Everything below uses only
			// the circle fields, the seekbar values and drawPaint.
			release();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			options.inScaled = false;

			Mat input_hd_mat = BitmapUtils.getCalibratedHDMat(3, getContext());

			// An empty HD mat ends Apply with HDException code 1005.
			if (input_hd_mat.empty()) {
				HDException hde = new HDException();
				hde.setCode(1005);
				throw hde;
			}

			Imgproc.cvtColor(input_hd_mat, input_hd_mat, Imgproc.COLOR_BGR2RGBA);

			Bitmap input_hd = Bitmap.createBitmap(input_hd_mat.width(),
					input_hd_mat.height(), Bitmap.Config.ARGB_8888);

			// newer methods of opencv for converting Mat object into Bitmap
			Utils.matToBitmap(input_hd_mat, input_hd);

			input_hd.setHasAlpha(true);

			input_hd_mat.release();
			// This copy becomes the blurred layer. It is taken before the saturation filter below
			// is applied to input_hd.
			Bitmap input_hd_copy = input_hd.copy(Bitmap.Config.ARGB_8888, true);
			input_hd_copy.setHasAlpha(true);

			Canvas c2 = new Canvas(input_hd);
			ColorMatrix clr = new ColorMatrix();
			clr.setSaturation((float) (saturationValue / 60.0f) + 1);
			Paint p = new Paint();
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(clr);
			p.setColorFilter(filter);
			// Draws input_hd onto its own canvas through the filter, which saturates it in place.
			c2.drawBitmap(input_hd, 0, 0, p);

			SharedPreferences workspacePref = getContext()
					.getSharedPreferences("workspaceSharedPref", Context.MODE_PRIVATE);
			// Saved workspace view size, 480 x 640 when nothing is stored; it maps view-pixel
			// circle values onto the HD image.
			int workspaceImageViewWidth = workspacePref.getInt(
					"workspaceImageViewWidth", 480);
			int workspaceImageViewHeight = workspacePref.getInt(
					"workspaceImageViewHeight", 640);

			// multiplication factors to map view coordinates onto the HD image
			float multiplier_x = ((float) input_hd.getWidth())
					/ ((float) workspaceImageViewWidth);

			float multiplier_y = ((float) input_hd.getHeight())
					/ ((float) workspaceImageViewHeight);
			Log.i("multiplier", multiplier_x + "  " + multiplier_y);
			// The middle stop is the ring ratio, e.g. inner 60 over outer 120 gives 0.5.
			float[] positions = { 0.0f, (float) radius_inner / (float) radius_outer, 1f };

			// The radius uses multiplier_x only. For example, a 1920 px wide HD image over a 480
			// px view gives 4, so c_x 240 and radius 120 become 960 and 480.
			RadialGradient gradient = new RadialGradient(
					c_x * multiplier_x,
					c_y * multiplier_y, 
					radius_outer * multiplier_x,
					radial_color, positions, Shader.TileMode.CLAMP);
			
			drawPaint.reset();
			drawPaint.setShader(gradient);
			drawPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.DST_OUT));

			options.inMutable = true;
			options.inScaled = false;

			// Integer division comes first. For example, 1920 x 2560 gives 640; blurValue 25 gives
			// 160, which is made odd as 159.
			double size = (double) Math.min(input_hd_copy.getWidth() / 3,
					input_hd_copy.getHeight() / 3);

			int val = (int) (blurValue * size / 100.0);
			// GaussianBlur needs an odd kernel; blurValue 0 gives 0, then -1, then the floor of 1.
			if (val % 2 == 0)
				--val;
			if (val < 1)
				val = 1;

			Log.i("gaussian seekbar", "  val  blurvalue  ==   " + val + "  "
					+ blurValue);

			Mat tempMat = new Mat();
			Utils.bitmapToMat(input_hd_copy, tempMat);
			Imgproc.GaussianBlur(tempMat, tempMat, new org.opencv.core.Size(
					val, val), 0);
			Utils.matToBitmap(tempMat, input_hd_copy);
			tempMat.release();
			Canvas c_hd_copy = new Canvas(input_hd_copy);
			// Erases the gradient from the blurred copy, leaving it clear at the centre and opaque
			// beyond the outer ring.
			c_hd_copy.drawCircle(c_x * multiplier_x, c_y * multiplier_y,
					radius_outer * multiplier_x, drawPaint);

			// Laying the erased blur over the saturated image leaves the centre sharp and the
			// outside blurred.
			c2.drawBitmap(input_hd_copy, 0, 0, null);
			input_hd_copy.recycle();

			Mat hd_mat = new Mat();
			Utils.bitmapToMat(input_hd, hd_mat);
			input_hd.recycle();
			// Same R/B swap as above before input_hd.png is written.
			Imgproc.cvtColor(hd_mat, hd_mat, Imgproc.COLOR_BGRA2RGBA);
			Imgcodecs.imwrite(getContext().getCacheDir() + File.separator
					+ "input_hd.png", hd_mat);
			hd_mat.release();

		}
		// Reports success even when the guard skipped all work.
		return true;
	}

	/**
	 * Loads input.png, sizes and centres this view, blurs the preview, places the circle and
	 * builds the first temp. lower must already be set, since its matrix and layout are assigned
	 * here. decodeFile returns null for a missing file, so input.png must exist.
	 */
	public void setBitmap() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		options.inScaled = false;
		String pathName = getContext().getCacheDir() + File.separator
				+ "input.png";
		bitmap = BitmapFactory.decodeFile(pathName, options);// create a bitmap
																// from the
																// image file

		bitmap.setHasAlpha(true);

		// This view is the size of the displayed image.
		RelativeLayout.LayoutParams mainImageParams = new RelativeLayout.LayoutParams(
				(int) (bitmap.getWidth() / scaleDownFactor),
				(int) (bitmap.getHeight() / scaleDownFactor));
		int wid = (int) (bitmap.getWidth() / StaticVariables.scaleDownFactor);
		int ht = (int) (bitmap.getHeight() / StaticVariables.scaleDownFactor);

		float density = getResources().getDisplayMetrics().density;
		// Height left for the image: the screen height minus the top and bottom margins (fractions
		// of the screen width) and the edit text and ad heights, which are dp values scaled by
		// density.
		int reqHeight = (int) ((StaticVariables.screenHeight
				- StaticVariables.screenWidth * BOTTOM_MARGIN
				- TEXT_SIZE_EDIT * density
				- StaticVariables.screenWidth * TOP_MARGIN - StaticVariables.adViewHeight
				* density));
		// Centres horizontally, e.g. a 1080 px screen and a 960 px image give 60.
		int X_ = (StaticVariables.screenWidth - wid) / 2;
		int Y_ = (int) ((reqHeight - ht) / 2 + StaticVariables.screenWidth
				* TOP_MARGIN);

		mainImageParams.setMargins(X_, Y_, 0, 0);
		setLayoutParams(mainImageParams);
		// lower.matrix is this same object, so the scale and translate added after the assignment
		// also make the lower view draw its image at this view's position.
		m = new Matrix();
		lower.matrix = m;
		m.postScale(1 / StaticVariables.scaleDownFactor,
				1 / StaticVariables.scaleDownFactor);
		m.postTranslate(X_, Y_);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				StaticVariables.screenWidth, StaticVariables.screenHeight);

		// The lower view covers the whole screen; only its matrix positions the image.
		lower.setLayoutParams(params);

		double size = (double) Math.min(bitmap.getWidth() / 3,
				bitmap.getHeight() / 3);

		int val = (int) (blurValue * size / 100.0);
		if (val % 2 == 0)
			--val;
		Log.i("gaussian", "  val ==   " + val);
		Mat tempMat = new Mat();
		Utils.bitmapToMat(bitmap, tempMat);
		Imgproc.GaussianBlur(tempMat, tempMat, new org.opencv.core.Size(val,
				val), 0);
		Utils.matToBitmap(tempMat, bitmap);
		tempMat.release();

		// Must follow the decode, since it reads the bitmap size.
		init_parameters();
		temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		temp.setHasAlpha(true);
		temp_canvas = new Canvas(temp);
		paintCenter.setColor(Color.WHITE);

		float[] positions = {0.0f, (float)radius_inner / radius_outer, 1f };
		
		RadialGradient gradient = new RadialGradient(c_x * scaleDownFactor, c_y * scaleDownFactor, radius_outer * scaleDownFactor, radial_color,positions, Shader.TileMode.CLAMP);

		drawPaint.reset();
		drawPaint.setShader(gradient);
		drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		// The erase must come after the redraw: DST_OUT only removes pixels already on the canvas.
		temp_canvas.drawBitmap(bitmap, 0, 0, null);
		temp_canvas.drawCircle(c_x * scaleDownFactor, c_y * scaleDownFactor,
				radius_outer * scaleDownFactor, drawPaint);
		invalidate();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (tag.equals(CIRCLE)) {
				x = (int) event.getX();
				y = (int) event.getY();

				int radius = (int) Math.sqrt((x - c_x) * (x - c_x) + (y - c_y)
						* (y - c_y));
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// A new touch cancels any pending hide of the guides.
					if (handler != null)
						handler.removeCallbacks(runnable_invisible);

					circle_no = 0;
					// Centre first, then the inner band, then the outer band. With centre 15,
					// tolerance 20, inner 60 and outer 120, distances under 35 grab the centre, 41
					// to 79 the inner ring, 101 to 139 the outer ring; the rest grab nothing.
					if (radius < center_radius + tolerance) {
						circle_no = 1;
						prevX = x;
						prevY = y;
						invisible = false;
						paintCenter.setColor(SEEKBAR_WALA_COLOR);
						invalidate();
					} else if (radius < radius_inner + tolerance
							&& radius > radius_inner - tolerance) {
						circle_no = 2;
						prevX = x;
						prevY = y;
						invisible = false;
						paintCenter.setColor(SEEKBAR_WALA_COLOR);
						invalidate();
					} else if (radius < radius_outer + tolerance
							&& radius > radius_outer - tolerance) {
						circle_no = 3;
						prevX = x;
						prevY = y;
						invisible = false;
						paintCenter.setColor(SEEKBAR_WALA_COLOR);
						invalidate();
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					// Delta since the last handled point. Only the centre drag uses it; the rings
					// take the absolute distance.
					int dif_x = x - prevX;
					int dif_y = y - prevY;
					if (circle_no == 1) {
						c_x += dif_x;
						c_y += dif_y;
						prevX = x;
						prevY = y;
						float[] positions = {0.0f, (float)radius_inner / radius_outer, 1f };
						RadialGradient gradient = new RadialGradient(c_x * scaleDownFactor,c_y * scaleDownFactor, radius_outer * scaleDownFactor, radial_color,positions, Shader.TileMode.CLAMP);

						drawPaint.reset();
						drawPaint.setShader(gradient);

						drawPaint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.DST_OUT));

						temp_canvas.drawBitmap(bitmap, 0, 0, null);

						temp_canvas.drawCircle(c_x * scaleDownFactor, c_y
								* scaleDownFactor, radius_outer
								* scaleDownFactor, drawPaint);
						paintCenter.setColor(SEEKBAR_WALA_COLOR);
						invisible = false;
						invalidate();

					} else if (circle_no == 2) {

						// With outer 120 and tolerance 20 the inner radius is capped at 79; with a
						// centre of 15 its floor is 56. The floor is applied second, so it wins if
						// the two cross.
						radius_inner = radius;
						if (radius_inner > radius_outer - tolerance * 2) {
							radius_inner = radius_outer - tolerance * 2 - 1;
						}
						if (radius_inner < center_radius + tolerance * 2) {
							radius_inner = center_radius + tolerance * 2 + 1;
						}
						float[] positions = {0.0f, (float)radius_inner / radius_outer, 1f };
						RadialGradient gradient = new RadialGradient(c_x * scaleDownFactor,c_y * scaleDownFactor, radius_outer * scaleDownFactor, radial_color,positions, Shader.TileMode.CLAMP);

						drawPaint.reset();
						drawPaint.setShader(gradient);
						drawPaint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.DST_OUT));
						temp_canvas.drawBitmap(bitmap, 0, 0, null);

						temp_canvas.drawCircle(c_x * scaleDownFactor, c_y
								* scaleDownFactor, radius_outer
								* scaleDownFactor, drawPaint);
						paintCenter.setColor(SEEKBAR_WALA_COLOR);
						invisible = false;
						invalidate();

					} else if (circle_no == 3) {

						// The outer ring has only a floor, e.g. inner 60 and tolerance 20 keep it
						// at 101 or more.
						radius_outer = radius;
						if (radius_outer < radius_inner + tolerance * 2) {
							radius_outer = radius_inner + tolerance * 2 + 1;
						}
						float[] positions = { 0.0f, (float)radius_inner / radius_outer, 1f };
						RadialGradient gradient = new RadialGradient(c_x * scaleDownFactor,c_y * scaleDownFactor, radius_outer * scaleDownFactor, radial_color,positions, Shader.TileMode.CLAMP);

						drawPaint.reset();
						drawPaint.setShader(gradient);
						drawPaint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.DST_OUT));
						temp_canvas.drawBitmap(bitmap, 0, 0, null);

						temp_canvas.drawCircle(c_x * scaleDownFactor, c_y
								* scaleDownFactor, radius_outer
								* scaleDownFactor, drawPaint);
						paintCenter.setColor(SEEKBAR_WALA_COLOR);
						invisible = false;
						invalidate();
					}

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					// Drops the handle and hides the guides after 1000 ms unless a new touch
					// cancels the hide.
					circle_no = 0;
					invalidate();

					// hide the circle guides after a second
					handler.postDelayed(runnable_invisible, 1000);
				}

			}
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * A 960 x 1280 bitmap at factor 2 gives outer 120, inner 60, centre (240, 320), tolerance 20
	 * and a centre dot of 15.
	 */
	public void init_parameters() {
		radius_outer = (int) (bitmap.getWidth() / (4.0f * scaleDownFactor));
		radius_inner = radius_outer / 2;
		c_x = (int) (bitmap.getWidth() / (2.0f * scaleDownFactor));
		c_y = (int) (bitmap.getHeight() / (2.0f * scaleDownFactor));
		tolerance = radius_inner / 3;
		center_radius = radius_inner / 4;
	}

	@Override
	public boolean release() {
		lower = null;

		temp_canvas = null;
		activity = null;
		
		if (temp != null) {
			temp.recycle();
			temp = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (bitmapLower != null) {
			bitmapLower.recycle();
			bitmapLower = null;
		}

		return true;
	}

	@Override
	public boolean Execute(String seekbarName, int seekbarValue,
			String seekBarActionType) throws HDException {
		// Acts only when tracking stops or no action type is given, so values from the middle of a
		// drag are ignored.
		if (seekBarActionType == null
				|| seekBarActionType.equals("stopTracking")) {
			try {
				if (seekbarName.equals(BLUR_TAG)) {
					blurValue = (int) seekbarValue;

					if (activity != null) {
						// This view doesn't re-blur here; it only stores blurValue and hands off
						// to the activity.
						activity.startTiltShiftBlur();
					}

				} else {
					saturationValue = (int) seekbarValue;
					// Draws from bitmapLower, the untouched copy, so each value replaces the
					// previous saturation instead of stacking on it.
					Canvas c = new Canvas(lower.bitmap);
					ColorMatrix clr = new ColorMatrix();
					clr.setSaturation((float) (saturationValue / 60.0f) + 1);
					Paint p = new Paint();
					ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
							clr);
					p.setColorFilter(filter);
					c.drawBitmap(bitmapLower, 0, 0, p);

					if (lower != null) {
						lower.invalidate();
					}
				}
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Reloads input.png, blurs it with the current blurValue and rebuilds temp with the current
	 * gradient. postInvalidate schedules the redraw from any thread.
	 */
	public void changeBlurValue() {
		
		float[] positions = {0.0f, (float)radius_inner / radius_outer, 1f };
		RadialGradient gradient = new RadialGradient(c_x * scaleDownFactor,c_y * scaleDownFactor, radius_outer * scaleDownFactor, radial_color,positions, Shader.TileMode.CLAMP);
		
		drawPaint.reset();
		drawPaint.setShader(gradient);
		drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		options.inScaled = false;
		String pathName = getContext().getCacheDir() + File.separator
				+ "input.png";
		// Recycles the old preview before the new decode takes its place.
		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
		bitmap = BitmapFactory.decodeFile(pathName, options);
		bitmap.setHasAlpha(true);

		double size = (double) Math.min(bitmap.getWidth() / 3,
				bitmap.getHeight() / 3);
		int val = (int) (blurValue * size / 100.0);
		if (val % 2 == 0)
			--val;
		if (val < 1)
			val = 1;

		Mat tempMat = new Mat();
		Utils.bitmapToMat(bitmap, tempMat);
		Imgproc.GaussianBlur(tempMat, tempMat, new org.opencv.core.Size(val,
				val), 0);
		Utils.matToBitmap(tempMat, bitmap);
		tempMat.release();
		
		temp_canvas.drawBitmap(bitmap, 0, 0, null);
		temp_canvas.drawCircle(c_x * scaleDownFactor, c_y * scaleDownFactor,
				radius_outer * scaleDownFactor, drawPaint);
		// Shows the guides again; no hide is scheduled here.
		paintCenter.setColor(SEEKBAR_WALA_COLOR);
		invisible = false;
		postInvalidate();
	}

	/**
	 * Posted on ACTION_UP to hide the guides while the effect stays visible.
	 */
	Runnable runnable_invisible = new Runnable() {

		@Override
		public void run() {
			invisible = true;
			invalidate();
		}
	};
	/**
	 * Untouched copy of the lower bitmap, the source for every saturation redraw.
	 */
	Bitmap bitmapLower = null;

	@Override
	public void setLowerView(ImageView v) {

		lower = (EditLowerImageView) v;
		if (lower != null) {
			bitmapLower = lower.bitmap.copy(lower.bitmap.getConfig(), true);
			bitmapLower.setHasAlpha(true);
		}
		setBitmap();
	}

}
