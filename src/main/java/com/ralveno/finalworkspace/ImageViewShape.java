/*
 * Renders one PathGenerator shape into a square bitmap and shows it as the view's image; nothing
 * is shown until setType is called.
 */
package com.ralveno.finalworkspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

/** An icon showing one of PathGenerator's shapes. */
public class ImageViewShape extends ImageView {

	public ImageViewShape(Context context) {
		super(context);
	}

	/** Shows shape pathType, size pixels across, centred in a boxSize square. */
	public void setType(int pathType, float size, int boxSize) {
		Path path = new PathGenerator().returnPath(pathType);
		Matrix matrix = new Matrix();
		// Scales the path by size/500, so a size of 250 halves it and 500 leaves it as returned.
		matrix.setScale(size / 500f, size / 500f);
		// Centres the shape: with boxSize 100 and size 80 it moves by 10 on both axes.
		matrix.postTranslate((boxSize - size) / 2f, (boxSize - size) / 2f);
		path.transform(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.argb(255, 100, 110, 110));
		// The side is at least 1 because createBitmap rejects a zero width or height.
		Bitmap icon = Bitmap.createBitmap(Math.max(1, boxSize), Math.max(1, boxSize), Bitmap.Config.ARGB_8888);
		new Canvas(icon).drawPath(path, paint);
		setImageBitmap(icon);
	}
}
