/*
 * Records each rotate or flip tap as a step and replays the whole list. preview replays it on a
 * fresh copy of the original bitmap through an android Matrix. save replays it with OpenCV on each
 * cached Mat, so the preview and the saved files get the same turns in the same order.
 */
package com.ralveno.customview.edit;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Transform: the mode icons "RotateLeft", "RotateRight", "FlipX" and "FlipY" turn or mirror the photo. */
public class TransformImageView extends FilterToolView {

	/**
	 * Taps accumulate in order; both preview and save replay every entry from the start.
	 */
	private final List<String> steps = new ArrayList<String>();

	public TransformImageView(Context context) {
		super(context);
	}

	@Override
	public int[] setModeButton(String tag) {
		// Other tags are ignored, and the method returns null in every case.
		if (tag.equalsIgnoreCase("RotateLeft") || tag.equalsIgnoreCase("RotateRight") || tag.equalsIgnoreCase("FlipX")
				|| tag.equalsIgnoreCase("FlipY")) {
			steps.add(tag);
			try {
				refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	boolean setSlider(String name, int value) {
		// With no slider, Execute never triggers a refresh; only the mode buttons do.
		return false;
	}

	@Override
	Bitmap preview(Bitmap copy) {
		Matrix matrix = new Matrix();
		for (String step : steps) {
			// Each post call composes after the earlier steps, keeping tap order. Any entry other
			// than the three named ones is FlipY, since only the four tags are added.
			if (step.equalsIgnoreCase("RotateLeft"))
				matrix.postRotate(-90);
			else if (step.equalsIgnoreCase("RotateRight"))
				matrix.postRotate(90);
			else if (step.equalsIgnoreCase("FlipX"))
				matrix.postScale(-1, 1);
			else
				matrix.postScale(1, -1);
		}
		// createBitmap moves the transformed bounds back to the origin, so turning or mirroring
		// about (0,0) needs no translation.
		return Bitmap.createBitmap(copy, 0, 0, copy.getWidth(), copy.getHeight(), matrix, true);
	}

	@Override
	Mat save(Mat bgr) {
		for (String step : steps) {
			// Core.rotate and Core.flip work in place on bgr. Flip code 1 mirrors left to right,
			// matching postScale(-1, 1); code 0 mirrors top to bottom.
			if (step.equalsIgnoreCase("RotateLeft"))
				Core.rotate(bgr, bgr, Core.ROTATE_90_COUNTERCLOCKWISE);
			else if (step.equalsIgnoreCase("RotateRight"))
				Core.rotate(bgr, bgr, Core.ROTATE_90_CLOCKWISE);
			else
				Core.flip(bgr, bgr, step.equalsIgnoreCase("FlipX") ? 1 : 0);
		}
		// The same Mat that came in is returned, now rotated or flipped.
		return bgr;
	}
}
