package com.ralveno.customview.edit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.finalworkspace.EditActivity;
import com.ralveno.utils.FileUtils;

/**
 * Base of the edit tools. A tool shows its preview over the photo (the EditLowerImageView
 * lower), adjusts it in Execute, and writes input.png and input_hd.png in Apply. What a tool
 * doesn't override leaves the photo as it is.
 */
public class CustomViewEdit extends ImageView {

	public EditActivity activity;
	EditLowerImageView lower;
	Bitmap localBitmap;
	/** The space kept free above and below the photo, as parts of the screen width. */
	static final double TOP_MARGIN = 0.119, BOTTOM_MARGIN = 0.3;
	/** The height of the text row under the photo, in dp. */
	static final int TEXT_SIZE_EDIT = 20;

	public CustomViewEdit(Context context) {
		super(context);
	}

	/**
	 * Where the photo goes on screen: its left and top offset, centred in the width and in the
	 * height left by the margins, the text row and the ad view.
	 */
	static int[] placeOverPhoto(Bitmap bitmap, float density) {
		int width = (int) (bitmap.getWidth() / StaticVariables.scaleDownFactor);
		int height = (int) (bitmap.getHeight() / StaticVariables.scaleDownFactor);
		int free = (int) (StaticVariables.screenHeight - StaticVariables.screenWidth * BOTTOM_MARGIN - TEXT_SIZE_EDIT * density
				- StaticVariables.screenWidth * TOP_MARGIN - StaticVariables.adViewHeight * density);
		return new int[] { (StaticVariables.screenWidth - width) / 2, (int) ((free - height) / 2 + StaticVariables.screenWidth * TOP_MARGIN),
				width, height };
	}

	public void SetBitmap(Bitmap bitmap) {
		localBitmap = bitmap;
		setImageBitmap(bitmap);
		setScaleListener();
	}

	public void setLowerView(ImageView view) {
		lower = (EditLowerImageView) view;
	}

	public boolean init(String scriptPath) {
		superINIT();
		return true;
	}

	public boolean Execute(String seekbarName, int value, String action) throws HDException {
		return true;
	}

	public boolean Apply() throws HDException {
		return true;
	}

	/** Writes the full-size photo as a JPEG in the RalveNo folder and adds it to the gallery. */
	public void SaveToGallery() throws HDException {
		Bitmap photo = BitmapFactory.decodeFile(getContext().getCacheDir() + File.separator + "input_hd.png");
		File folder = new File(Environment.getExternalStorageDirectory(), "RalveNo");
		folder.mkdirs();
		String path = folder.getPath() + File.separator + "RalveNo_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
		if (photo == null)
			throw new HDException("Restart the Application as one or more Cache Files are missing");
		try (FileOutputStream out = new FileOutputStream(path)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			throw new HDException("Could not save the image: " + e.getMessage());
		} finally {
			photo.recycle();
		}
		FileUtils.addImageToGallery(path, getContext());
	}

	public void Revert() {
		setImageBitmap(localBitmap);
	}

	public boolean release() {
		setImageBitmap(null);
		localBitmap = null;
		return true;
	}

	/** A mode icon was tapped; the tools with modes give back the slider values to show. */
	public int[] setModeButton(String tag) {
		return null;
	}

	/** While the A/B icon is held, the photo shows without the tool. */
	public void DoAB() {
		setVisibility(View.INVISIBLE);
	}

	public void undoAB() {
		setVisibility(View.VISIBLE);
	}

	void superINIT() {
		setVisibility(View.VISIBLE);
	}

	/** Lays the view exactly over the photo. */
	void setScaleListener() {
		if (!(getDrawable() instanceof BitmapDrawable))
			return;
		Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		int[] place = placeOverPhoto(bitmap, getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(place[2], place[3]);
		params.setMargins(place[0], place[1], 0, 0);
		setLayoutParams(params);
		setScaleType(ScaleType.FIT_XY);
	}
}
