package com.ralveno.customview.edit;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;

/**
 * The edit screen's base image: input.png, drawn through matrix where the tool views sit
 * (CustomViewEdit.placeOverPhoto). bitmap is mutable, so tools may draw on it.
 */
public class EditLowerImageView extends ImageView {

	public Bitmap bitmap;
	public Matrix matrix;
	public boolean colorSplash;

	public EditLowerImageView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null && matrix != null)
			canvas.drawBitmap(bitmap, matrix, null);
	}

	/** Reloads input.png and stores its size as the workspace's; code 1005 when it can't be decoded. */
	public void refreshBitmap() throws HDException {
		release();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		options.inScaled = false;
		bitmap = BitmapFactory.decodeFile(getContext().getCacheDir() + File.separator + "input.png", options);
		if (bitmap == null) {
			HDException hde = new HDException("Restart the Application as one or more Cache Files are missing");
			hde.setCode(1005);
			throw hde;
		}
		bitmap.setHasAlpha(true);
		// Crop and Transform change input.png's size; the sticker screen and Focal read it here.
		getContext().getSharedPreferences("workspaceSharedPref", Context.MODE_PRIVATE).edit()
				.putInt("workspaceImageViewWidth", bitmap.getWidth()).putInt("workspaceImageViewHeight", bitmap.getHeight()).apply();
		int[] place = CustomViewEdit.placeOverPhoto(bitmap, getResources().getDisplayMetrics().density);
		matrix = new Matrix();
		matrix.postTranslate(place[0], place[1]);
		matrix.postScale(1 / StaticVariables.scaleDownFactor, 1 / StaticVariables.scaleDownFactor);
		setLayoutParams(new RelativeLayout.LayoutParams(StaticVariables.screenWidth, StaticVariables.screenHeight));
		invalidate();
	}

	public void release() {
		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
		matrix = null;
	}
}
