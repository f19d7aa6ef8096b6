package com.ralveno.customview.edit;

import java.io.File;

import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.imgcodecs.Imgcodecs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ralveno.exceptions.HDException;

/**
 * Crop: a frame over the photo whose nearest corner follows the finger; outside it the photo is
 * dimmed. Apply cuts input.png and input_hd.png to the frame.
 */
public class CropImageView extends CustomViewEdit {

	/** The frame, as parts of the photo's width and height. */
	private final RectF frame = new RectF(0, 0, 1, 1);
	private boolean moved;
	private int corner;
	private final Paint shade = new Paint(), edge = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImageView(Context context) {
		super(context);
		shade.setColor(Color.argb(150, 0, 0, 0));
		edge.setColor(Color.WHITE);
		edge.setStyle(Paint.Style.STROKE);
		edge.setStrokeWidth(3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth(), h = getHeight();
		RectF box = new RectF(frame.left * w, frame.top * h, frame.right * w, frame.bottom * h);
		canvas.drawRect(0, 0, w, box.top, shade);
		canvas.drawRect(0, box.bottom, w, h, shade);
		canvas.drawRect(0, box.top, box.left, box.bottom, shade);
		canvas.drawRect(box.right, box.top, w, box.bottom, shade);
		canvas.drawRect(box, edge);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getWidth() == 0 || getHeight() == 0)
			return false;
		float x = Math.max(0, Math.min(1, event.getX() / getWidth())), y = Math.max(0, Math.min(1, event.getY() / getHeight()));
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			float[][] corners = { { frame.left, frame.top }, { frame.right, frame.top }, { frame.left, frame.bottom }, { frame.right, frame.bottom } };
			double best = Double.MAX_VALUE;
			for (int i = 0; i < 4; i++) {
				double d = Math.hypot(corners[i][0] - x, corners[i][1] - y);
				if (d < best) {
					best = d;
					corner = i;
				}
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float min = 0.1f;
			if (corner % 2 == 0)
				frame.left = Math.min(x, frame.right - min);
			else
				frame.right = Math.max(x, frame.left + min);
			if (corner < 2)
				frame.top = Math.min(y, frame.bottom - min);
			else
				frame.bottom = Math.max(y, frame.top + min);
			moved = true;
			invalidate();
		}
		return true;
	}

	@Override
	public boolean Apply() throws HDException {
		if (!moved)
			return true;
		return crop("input.png") && crop("input_hd.png");
	}

	private boolean crop(String name) throws HDException {
		String path = getContext().getCacheDir() + File.separator + name;
		Mat image = Imgcodecs.imread(path, Imgcodecs.IMREAD_UNCHANGED);
		if (image.empty()) {
			HDException hde = new HDException("Restart the Application as one or more Cache Files are missing");
			hde.setCode(1005);
			throw hde;
		}
		Rect rect = new Rect((int) (frame.left * image.cols()), (int) (frame.top * image.rows()),
				Math.max(1, (int) (frame.width() * image.cols())), Math.max(1, (int) (frame.height() * image.rows())));
		boolean written = Imgcodecs.imwrite(path, new Mat(image, rect));
		image.release();
		return written;
	}

	@Override
	public void Revert() {
		frame.set(0, 0, 1, 1);
		moved = false;
		invalidate();
	}
}
