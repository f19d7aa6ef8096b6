/*
 * ImageView that keeps a MainActivity reference supplied through setActivity; each constructor
 * calls init, whose body is empty.
 */
package com.ralveno.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralveno.finalworkspace.MainActivity;

public class ShuffleCustomView extends ImageView {

	MainActivity activity;

	public ShuffleCustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();

	}

	public ShuffleCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();

	}

	public ShuffleCustomView(Context context) {
		super(context);

		init();

	}

	/**
	 * The reference stays null until this is called.
	 */
	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}

	public void init() {

	}

}
