package com.ralveno.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container that owns an upper container and a seekbar row; neither is added as a child
 * here.
 */
public class CustomLinearLayoutforOverlay extends LinearLayout {

	Context context;

	/*
	 * LinearLayout so that you can put Seekbar Icon and text vertical like this
	 * icon text seekbar
	 */
	LinearLayout upperContainer;
	/*
	 * LinearLayout that will hold Seekbar Image,Seekbar and Seekbar Image large
	 */
	CustomLinearLayoutforSeekbar seekbarContainer;

	public CustomLinearLayoutforOverlay(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// context must be set before init, which builds both containers with it.
		this.context = context;
		init();
	}

	public CustomLinearLayoutforOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CustomLinearLayoutforOverlay(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void init() {

		setOrientation(VERTICAL);
		/*
		 * LinearLayout so that you can put Seekbar Icon and text vertical like
		 * this icon text seekbar
		 */
		upperContainer = new CustomLinearLayout(context);
		/*
		 * LinearLayout that will hold Seekbar Image,Seekbar and Seekbar Image large
		 */
		seekbarContainer = new CustomLinearLayoutforSeekbar(context);

	}

	/******************************************************************************************************************************
	 * 
	 * Getters and Setters
	 * 
	 *******************************************************************************************************************************/

	public LinearLayout getUpperContainer() {
		return upperContainer;
	}

	/**
	 * Any LinearLayout is accepted here, although init creates a CustomLinearLayout.
	 */
	public void setUpperContainer(LinearLayout upperContainer) {
		this.upperContainer = upperContainer;
	}

	public CustomLinearLayoutforSeekbar getSeekbarContainer() {
		return seekbarContainer;
	}

	public void setSeekbarContainer(CustomLinearLayoutforSeekbar seekbarContainer) {
		this.seekbarContainer = seekbarContainer;
	}

}
