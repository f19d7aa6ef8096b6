package com.ralveno.artisticCamera;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The camera's exposure bar: a SeekBar turned upright (bottom is 0). prog follows the finger;
 * when it lifts, the camera screen applies it (verticalSeekbarUP).
 */
public class VerticalSeekBar extends SeekBar {

	public int prog;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getHeight() == 0)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			prog = Math.max(0, Math.min(getMax(), getMax() - (int) (getMax() * event.getY() / getHeight())));
			setProgress(prog);
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (event.getActionMasked() == MotionEvent.ACTION_UP)
				((CameraInterface) getContext()).verticalSeekbarUP();
			break;
		}
		return true;
	}
}
