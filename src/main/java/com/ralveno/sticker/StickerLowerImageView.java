/*
 * Holds the decoded photo and the matrix StickerView assigns, and draws the bitmap through that
 * matrix after ImageView's own drawing. Both fields are package-visible so StickerView reads and
 * sets them directly.
 */
package com.ralveno.sticker;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.ralveno.exceptions.HDException;

/** Shows input.png under the stickers, through the matrix StickerView gives it. */
public class StickerLowerImageView extends ImageView {

	Bitmap bitmap;
	Matrix mat;

	public StickerLowerImageView(Context context) {
		super(context);
		// A view with willNotDraw set skips onDraw; this keeps the drawing path on.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until both load and StickerView.initialize have run.
		if (bitmap != null && mat != null)
			canvas.drawBitmap(bitmap, mat, null);
	}

	/** Loads input.png; code 1005 when it is missing. */
	void load() throws HDException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoded mutable and at its stored pixel size, without density scaling, so the matrix
		// maps file pixels directly.
		options.inMutable = true;
		options.inScaled = false;
		bitmap = BitmapFactory.decodeFile(getContext().getCacheDir() + File.separator + "input.png", options);
		if (bitmap == null) {
			HDException hde = new HDException("Restart the Application as one or more Cache Files are missing");
			hde.setCode(1005);
			throw hde;
		}
	}
}
