/*
 * Dialog that shows the share layout with a styled title. The caller sets the screen width and the
 * title through the setters before the dialog is first shown, because onCreate reads them at that
 * point. onCreate does not read the other stored strings or the background id.
 */
package com.ralveno.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.R;

public class ShareAlertDialog extends Dialog {

	private final String SHARE_TYPE_FACEBOOK = "facebook";

	String alertTitle, message, cancelString = "", okString = "";

	int bgResId;
	TextView okAlert, cancelAlert;
	RelativeLayout alertDialogContainer;
	RelativeLayout.LayoutParams okParams, cancelParams;
	RelativeLayout.LayoutParams dividerParams;
	String OK_TAG = "ok", CANCEL_TAG = "cancel";

	/* Screen Metrics of the device */
	int screenHeight, screenWidth;
	/* Common seperator */
	View divider;

	Context context;

	protected ShareAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public ShareAlertDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public ShareAlertDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share);

		// Sizes the window to 85% of the width given to setScreenWidth, truncated, so 1080 gives
		// 918 pixels; screenWidth is 0 if it was never set.
		getWindow().getAttributes().width = (int) (screenWidth * 0.85);
		getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Loads the font from the app's assets each time the dialog is created, so the file must
		// be present under fonts in the assets.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");

		TextView title = (TextView) findViewById(R.id.alertTitle);
		title.setTypeface(tf);
		// COMPLEX_UNIT_DIP makes the size density-independent, so 26.5 scales with the screen
		// density.
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.5f);
		title.setText(getAlertTitle());

	}

	/**
	 * shareType must be non-null, because equals is called on it rather than on the constant.
	 */
	private void handleShare(String shareType) {

		if (shareType.equals(SHARE_TYPE_FACEBOOK)) {
			/* facebook type: no action is taken */
		}

	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ------------------------------------------Getters and Setters---------------------------------------------
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public String getAlertTitle() {
		return alertTitle;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCancelString() {
		return cancelString;
	}

	public void setCancelString(String cancelString) {
		this.cancelString = cancelString;
	}

	public String getOkString() {
		return okString;
	}

	public void setOkString(String okString) {
		this.okString = okString;
	}

	public void setBgResource(int id) {
		bgResId = id;

	}
}
