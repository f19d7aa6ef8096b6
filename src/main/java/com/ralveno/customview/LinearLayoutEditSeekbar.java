package com.ralveno.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Horizontal row with a seekbar, a caption, a default string for icon clicks and the script path
 * for the seekbar.
 */
public class LinearLayoutEditSeekbar extends LinearLayout {

	/* CustomSeekbar */
	CustomSeekbar seekbar;
	/* iconName */
	CustomTextView iconName;
	/* Set Icon click default value */
	String iconClickedDefault;
	/*
	 * It will hold path of the script that will be executed seekbar value
	 * changes
	 */
	String scriptPath;

	Context context;

	public LinearLayoutEditSeekbar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// context must be set before init, which builds the child views with it.
		this.context = context;
		init();
	}

	public LinearLayoutEditSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public LinearLayoutEditSeekbar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * The weight sum is 100, so child weights read as percentages; the seekbar and caption are
	 * created but not attached.
	 */
	public void init() {
		/* CustomSeekbar */
		seekbar = new CustomSeekbar(context);
		/* iconName */
		iconName = new CustomTextView(context);
		/* Set Icon click default value */
		iconClickedDefault = null;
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

	/**
	 * Replacing the seekbar does not add it to the layout or remove the old one.
	 */
	public void setSeekbar(CustomSeekbar seekbar) {
		this.seekbar = seekbar;
	}

	public CustomTextView getIconName() {
		return iconName;
	}

	public void setIconName(CustomTextView iconName) {
		this.iconName = iconName;
	}

	public String getIconClickedDefault() {
		return iconClickedDefault;
	}

	public void setIconClickedDefault(String iconClickedDefault) {
		this.iconClickedDefault = iconClickedDefault;
	}

	public String getScriptPath() {
		return scriptPath;
	}

	public void setScriptPath(String scriptPath) {
		this.scriptPath = scriptPath;
	}

}
