package com.ralveno.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Horizontal row holding a small icon, a seekbar and a large icon, plus the script path tied to
 * the seekbar.
 */
public class CustomLinearLayoutforSeekbar extends LinearLayout {

	Context context;

	/* ImageView that hold small image of Seekbar */
	CustomImageView iconSmall;
	/* CustomSeekbar */
	CustomSeekbar seekbar;
	/* ImageView that hold large image of Seekbar */
	CustomImageView iconLarge;

	/*
	 * Bitmaps with small image of Seekbar and large images of Seekbar
	 */
	Bitmap bitmapSmall, bitmapLarge;

	/*
	 * It will hold path of the script that will be executed seekbar value
	 * changes
	 */
	String scriptPath;

	public CustomLinearLayoutforSeekbar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// context must be set before init, which builds the child views with it.
		this.context = context;
		init();
	}

	public CustomLinearLayoutforSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CustomLinearLayoutforSeekbar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * The weight sum is 100, so child weights read as percentages of the row; the children are
	 * created but not attached.
	 */
	public void init() {

		/* ImageView that hold small image of Seekbar */
		iconSmall = new CustomImageView(context);
		/* CustomSeekbar */
		seekbar = new CustomSeekbar(context);
		/* ImageView that hold large image of Seekbar */
		iconLarge = new CustomImageView(context);
		/*
		 * Bitmaps with small image of Seekbar and large images of Seekbar
		 */
		bitmapSmall = null;
		bitmapLarge = null;
		/*
		 * It will hold path of the script that will be executed seekbar value
		 * changes
		 */
		scriptPath = null;
		/* Set The Weightsum of the LinearLayout */
		this.setWeightSum(100);
		/* set Orientation is Horizontal */
		setOrientation(HORIZONTAL);

	}

	/******************************************************************************************************************************
	 * 
	 * Getters and Setters
	 * 
	 *******************************************************************************************************************************/
	public CustomSeekbar getSeekbar() {
		return seekbar;
	}

	public void setSeekbar(CustomSeekbar seekbar) {
		this.seekbar = seekbar;
	}

	public Bitmap getBitmapSmall() {
		return bitmapSmall;
	}

	/**
	 * Storing a bitmap does not update iconSmall; it is applied only when setIconSmall is called.
	 */
	public void setBitmapSmall(Bitmap bitmapSmall) {
		this.bitmapSmall = bitmapSmall;
	}

	public Bitmap getBitmapLarge() {
		return bitmapLarge;
	}

	public void setBitmapLarge(Bitmap bitmapLarge) {
		this.bitmapLarge = bitmapLarge;
	}

	public CustomImageView getIconSmall() {
		return iconSmall;
	}

	/**
	 * Copies the current small bitmap into the new view, so set the bitmap first; otherwise null
	 * is passed.
	 */
	public void setIconSmall(CustomImageView iconSmall) {
		this.iconSmall = iconSmall;
		this.iconSmall.setImageBitmap(getBitmapSmall());
	}

	public CustomImageView getIconLarge() {
		return iconLarge;
	}

	/**
	 * Same rule as setIconSmall, using the large bitmap.
	 */
	public void setIconLarge(CustomImageView iconLarge) {
		this.iconLarge = iconLarge;
		this.iconLarge.setImageBitmap(getBitmapLarge());
	}

	public String getScriptPath() {
		return scriptPath;
	}

	public void setScriptPath(String scriptPath) {
		this.scriptPath = scriptPath;
	}

}
