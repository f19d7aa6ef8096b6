/*
 * Builds a themed confirm dialog from values set through its setters before show(). onCreate
 * inflates the alert layout, sizes the window, and applies the font, colours and text sizes. It
 * then lays out either one full-width OK button or an OK/Cancel pair split by a divider. Zero in
 * any size field selects a built-in default, and empty button strings fall back to string
 * resources. Taps are routed through onClick by view tag to the AlertInterface callback, which is
 * taken from the context if setmCallback was not called; release then tears the dialog down.
 */
package com.ralveno.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.R;

public class AlertDialogCustomView extends Dialog implements View.OnClickListener
{
	RelativeLayout alertDialogContainer;
	TextView okAlert,cancelAlert;
	String alertTitle,message,cancelString = "",okString = "";
	/**
	 * Pixel values. screenWidth must be set before show, since the window width, button sizes,
	 * padding and margins all derive from it; a zero dialogHeight or dialogWidth selects the
	 * default size.
	 */
	int bgResId,screenWidth,screenHeight,dialogHeight,dialogWidth,textColor,headerColor;
	RelativeLayout.LayoutParams okParams,cancelParams,dividerParams;
	boolean cancelButtonVisibility,isCancellable,isCancelledOnTouchOutside;
	View divider;
	Context context;
	
	/**
	 * Receives button presses. If it is still null when onCreate runs, it is cast from the
	 * context, which then has to implement AlertInterface or the cast throws.
	 */
	AlertDialogCustomView.AlertInterface mCallback = null;
	
	public interface AlertInterface
	{
		void onOKPressed();
		void onCancelPressed();
	}
	
	public AlertDialogCustomView(Context context) {
		super(context);
		this.context = context;
	}

	public AlertDialogCustomView(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected AlertDialogCustomView(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	public boolean getCancelButtonVisibility()
	{
		return cancelButtonVisibility;
	}
	public void setCancelButtonVisibility(boolean cancelButtonVisibility) {
		this.cancelButtonVisibility = cancelButtonVisibility;
	}
	/**
	 * Header size in sp; zero keeps the 26.5 sp default.
	 */
	float headerTextSize=0.0f;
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

	public void setBgResource(int z)
	{
		bgResId = z;
	}
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public int getHeaderColor() {
		return headerColor;
	}
	public void setHeaderColor(int headerColor) {
		this.headerColor = headerColor;
	}
	public float getHeaderTextSize() {
		return headerTextSize;
	}
	public void setHeaderTextSize(float headerTextSize) {
		this.headerTextSize = headerTextSize;
	}
	public float getMessageTextSize() {
		return messageTextSize;
	}
	public void setMessageTextSize(float messageTextSize) {
		this.messageTextSize = messageTextSize;
	}
	public int getDialogHeight() {
		return dialogHeight;
	}
	public void setDialogHeight(int dialogHeight) {
		this.dialogHeight = dialogHeight;
	}
	public int getDialogWidth() {
		return dialogWidth;
	}
	public void setDialogWidth(int dialogWidth) {
		this.dialogWidth = dialogWidth;
	}
	
	/**
	 * Sizes in sp; zero, the initial value, selects the defaults in onCreate: 18 for the message
	 * and 15.5 for each button.
	 */
	float messageTextSize=0.0f,okTextSize=0.0f,cancelTextSize=0.0f;
	public float getOkTextSize() {
		return okTextSize;
	}
	public void setOkTextSize(float okTextSize) {
		this.okTextSize = okTextSize;
	}
	public float getCancelTextSize() {
		return cancelTextSize;
	}
	public void setCancelTextSize(float cancelTextSize) {
		this.cancelTextSize = cancelTextSize;
	}
	/**
	 * Set as view tags on the buttons so that onClick can tell them apart by tag.
	 */
	String OK_TAG="ok",CANCEL_TAG="cancel";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		
		// Zero height wraps the content; any other value is taken as pixels.
		if (getDialogHeight() == 0) 
		{
			getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		else 
		{
			getWindow().getAttributes().height = getDialogHeight();
		}

		// The default width is 85% of screenWidth; for example, 1080 gives (int) 918.0 = 918 px.
		if (getDialogWidth() == 0) 
		{
			getWindow().getAttributes().width = (int) (screenWidth*0.85);
		}
		else 
		{
			getWindow().getAttributes().width = getDialogWidth();
		}
		
		if(mCallback == null)
			mCallback = (AlertInterface) context;
		
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf"); 
		
		alertDialogContainer = (RelativeLayout) findViewById(R.id.alertDialogContainer);
		alertDialogContainer.setBackgroundResource(bgResId);
		
		TextView title = (TextView) findViewById(R.id.alertTitle);
		title.setTextColor(getHeaderColor());
		title.setTypeface(tf);
		
		if(getHeaderTextSize() == 0f)
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP,26.5f);
		else
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP,getHeaderTextSize());
		
		
		title.setText(getAlertTitle());
		
		TextView message = (TextView) findViewById(R.id.alertMessage);
		
		message.setTypeface(tf);
		// Horizontal message padding is 2% of the screen width; for example, 1080 gives 21.6,
		// truncated to 21 px.
		int horPaddings= (int) (screenWidth*0.02f);
		message.setPadding(horPaddings, 0, horPaddings, 0);
		message.setTextColor(getTextColor());
		if(getMessageTextSize() == 0f)
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
		else
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP,getMessageTextSize());
		
		message.setText(getMessage());
		
		
		RelativeLayout.LayoutParams bottomContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomContainerParams.addRule(RelativeLayout.BELOW,message.getId());
		// screenWidth/45 is integer division, so 1080 gives a 24 px gap below the message.
		bottomContainerParams.topMargin = (int) (screenWidth/45);
		
		RelativeLayout bottomContainer = (RelativeLayout) findViewById(R.id.bottomAlert);
		bottomContainer.setLayoutParams(bottomContainerParams);
		
		
	
		// With two buttons, each takes half of the 85% width (1080 gives 918/2 = 459 px); a lone
		// OK takes the full 918 px. Height is screenWidth/9, which is 120 px at 1080.
		if(getCancelButtonVisibility())
		{
			okParams = new RelativeLayout.LayoutParams((int) ((int) (screenWidth*0.85)/2), screenWidth/9);
			okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		else
		{
			okParams = new RelativeLayout.LayoutParams((int) (screenWidth*0.85), screenWidth/9);
			okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		
		if(getCancelButtonVisibility())
		{
			cancelParams = new RelativeLayout.LayoutParams((int) ((int) (screenWidth*0.85)/2), screenWidth/9);
			cancelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			cancelAlert = (TextView) findViewById(R.id.alertCancel);
			cancelAlert.setTextColor(getTextColor());
			cancelAlert.setTypeface(tf);
			if(getCancelTextSize() == 0f)
				cancelAlert.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.5f);
			else
				cancelAlert.setTextSize(TypedValue.COMPLEX_UNIT_SP,getCancelTextSize());
			
			cancelAlert.setVisibility(View.VISIBLE);
			cancelAlert.setLayoutParams(cancelParams);
			cancelAlert.setTag(CANCEL_TAG);

			// An empty string, the field's initial value, falls back to the cancel string
			// resource; the OK label below follows the same rule.
			if(cancelString.isEmpty())
			{
				cancelAlert.setText(context.getResources().getString(R.string.cancelDialog));
			}
			else
			{
				cancelAlert.setText(getCancelString());
			}
			
			cancelAlert.setOnClickListener(this);
			
			
			// The divider is 3 px wide and screenWidth/15 tall (72 px at 1080), centred between
			// the two half-width buttons.
			dividerParams = new RelativeLayout.LayoutParams(3, screenWidth/15);
			dividerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			divider = findViewById(R.id.divider1);
			divider.setVisibility(View.VISIBLE);
			divider.setLayoutParams(dividerParams);
		}
		
		okAlert = (TextView) findViewById(R.id.alertOK);
		if(getOkTextSize() == 0f)
			okAlert.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.5f);
		else
			okAlert.setTextSize(TypedValue.COMPLEX_UNIT_SP,getOkTextSize());
		okAlert.setTextColor(getTextColor());
		okAlert.setTypeface(tf);
		okAlert.setTag(OK_TAG);
		okAlert.setLayoutParams(okParams);
		if(okString.isEmpty())
		{
			okAlert.setText(context.getResources().getString(R.string.okDialog));
		}
		else
		{
			okAlert.setText(getOkString());
		}
		okAlert.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Views are matched by tag, so only the OK and Cancel views registered in onCreate reach
		// the callback. The container is emptied and its background cleared before the callback
		// runs.
		if(v.getTag().toString().equals(OK_TAG))
		{
			if(alertDialogContainer != null)
			{
				alertDialogContainer.removeAllViews();
				alertDialogContainer.setBackgroundResource(0);
			}
			mCallback.onOKPressed();
			// Clears the stored context and container, then dismisses.
			release();
		}

		if(v.getTag().toString().equals(CANCEL_TAG))
		{
			if(alertDialogContainer != null)
			{
				alertDialogContainer.removeAllViews();
				alertDialogContainer.setBackgroundResource(0);
			}
			mCallback.onCancelPressed();
			release();
		}
	}
	/**
	 * Nulls the context, empties and nulls the container, then dismisses. Any exception, including
	 * one from dismiss, is swallowed so that callers never see a failure here.
	 */
	public void release()
	{
		try
		{
			if(context != null)
				context = null;
			if(alertDialogContainer != null)
			{
				alertDialogContainer.removeAllViews();
				alertDialogContainer = null;
			}
			dismiss();
		}
		catch(Exception e){}
	}
	/**
	 * Setting this before show stops onCreate from casting the context; setting it later still
	 * replaces the callback used by onClick.
	 */
	public void setmCallback(AlertInterface mCallback) {
		this.mCallback = mCallback;
	}
}
