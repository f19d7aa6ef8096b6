/*
 * SeekBar that also carries a name and an integer value, both reset by init during construction.
 */
package com.ralveno.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekbar extends SeekBar {

	String seekbarName;
	/**
	 * Stored apart from the SeekBar's own progress: setSeekbarValue does not move the thumb, and
	 * setProgress does not change this field.
	 */
	int seekbarValue;
	Context context;

	public CustomSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public CustomSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CustomSeekbar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void init() {
		seekbarName = null;
		seekbarValue = 0;
	}

	/******************************************************************************************************************************
	 * 
	 * Getters and Setters
	 * 
	 *******************************************************************************************************************************/

	public String getSeekbarName() {
		return seekbarName;
	}

	public void setSeekbarName(String seekbarName) {
		this.seekbarName = seekbarName;
	}

	public int getSeekbarValue() {
		return seekbarValue;
	}

	public void setSeekbarValue(int seekbarValue) {
		this.seekbarValue = seekbarValue;
	}

}
