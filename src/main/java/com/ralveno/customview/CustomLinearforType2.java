/*
 * Horizontal layout that pairs an image view with a text view stored as dropDowntext, plus the
 * bitmap for that image. init creates both views without adding them as children.
 */
package com.ralveno.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinearforType2 extends LinearLayout {

	/* CustomImageView for holding images */
	CustomImageView image;
	/* CustomTextView holding text */
	CustomTextView dropDowntext;
	/* Bitmap for Image */
	Bitmap bitmap;
	Context context;

	public CustomLinearforType2(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CustomLinearforType2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CustomLinearforType2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public void init() {

		// Called from each constructor after context is stored, since both child views are built
		// with it.
		setOrientation(HORIZONTAL);
		/* Initiliaze Bitmap to null */
		bitmap = null;
		/* Initiliaze image */
		image = new CustomImageView(context);
		/* Initiliaze dropDowntext */
		dropDowntext = new CustomTextView(context);

	}

	/******************************************************************************************************************************
	 * 
	 * Getters and Setters
	 * 
	 *******************************************************************************************************************************/

	public CustomImageView getImage() {
		return image;
	}

	/**
	 * Shows the bitmap stored at this moment, so setBitmap must come first. A null bitmap leaves
	 * the view empty, and later setBitmap calls do not update the view.
	 */
	public void setImage(CustomImageView image) {
		this.image = image;
		this.image.setImageBitmap(getBitmap());
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public CustomTextView getDropDowntext() {
		return dropDowntext;
	}

	public void setDropDowntext(CustomTextView dropDowntext) {
		this.dropDowntext = dropDowntext;
	}

}
