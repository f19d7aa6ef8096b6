package com.ralveno.customview;

import android.content.Context;
import android.widget.ImageView;

/** The ImageView the icon strips are built from. */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
	}
}
