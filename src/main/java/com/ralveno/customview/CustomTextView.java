package com.ralveno.customview;

import android.content.Context;
import android.widget.TextView;

/** The TextView the icon strips label their icons with. */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}
}
