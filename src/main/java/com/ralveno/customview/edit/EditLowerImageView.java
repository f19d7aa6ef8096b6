package com.ralveno.customview.edit;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.camera.photoeditor.R;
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

	/**
	 * The photo's place (placeOverPhoto) assumes a fixed space under it. After each layout the
	 * image container, with the tool view over the photo, is scaled and moved so that the photo
	 * fits between the top bar and whatever stands above the strip: the panel, the cross and
	 * revert icons. Only the display changes; touches follow the container's transform.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener fit = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			View root = getRootView(), container = (View) getParent(), strip = root.findViewById(R.id.workspaceFragmentEdit);
			if (bitmap == null || matrix == null || container == null || strip == null)
				return;
			int top = root.findViewById(R.id.topContainerEditViews).getBottom(), bottom = strip.getTop();
			for (int id : new int[] { R.id.settingsFragmentEdit, R.id.crossIconEdit, R.id.revertIconEdit }) {
				View above = root.findViewById(id);
				if (above.getVisibility() == View.VISIBLE && above.getHeight() > 0)
					bottom = Math.min(bottom, above.getTop());
			}
			RectF photo = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(photo);
			if (bottom <= top)
				return;
			float scale = Math.min(1f, (bottom - top) / photo.height());
			container.setPivotX(container.getWidth() / 2f);
			container.setPivotY(0);
			container.setScaleX(scale);
			container.setScaleY(scale);
			container.setTranslationY(top + (bottom - top - scale * photo.height()) / 2 - scale * photo.top);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(fit);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalLayoutListener(fit);
		super.onDetachedFromWindow();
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
