/*
 * Confirm dialog with fixed text sizes, literal English button labels and optional drawables
 * around the title. Callers set the screen width, texts, background, drawables and callback
 * through the setters before show(). onCreate inflates the alert layout, sizes the window to 85%
 * of screenWidth with wrapped height, and builds either one full-width OK button or an OK/Cancel
 * pair with a divider. onClick maps the button tags to the AlertInterface callback, and release
 * then dismisses the dialog.
 */
package com.ralveno.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.R;

public class CustomAlertDialogNew extends Dialog implements View.OnClickListener
{
	RelativeLayout alertDialogContainer;
	TextView okAlert,cancelAlert;
	String alertTitle,message,cancelString = "",okString = "";
	int bgResId,screenWidth,screenHeight;
	RelativeLayout.LayoutParams okParams,cancelParams,dividerParams;
	boolean cancelButtonVisibility,isCancellable,isCancelledOnTouchOutside;
	View divider;
	/**
	 * Drawables placed around the title; any left null leaves that side empty.
	 * setCompoundDrawables uses each drawable's existing bounds, so callers need to set the bounds
	 * first.
	 */
	private Drawable titleLeftDrawable,titleRightDrawable,titleTopDrawable,titleBottomDrawable;
	Context context;
	
	/**
	 * Only setmCallback assigns this, and onClick calls it without a null check, so it has to be
	 * set before either button is tapped.
	 */
	private AlertInterface mCallback;
	
	public interface AlertInterface
	{
		void onOKPressed();
		void onCancelPressed();
	}
	
	public CustomAlertDialogNew(Context context) {
		super(context);
		this.context = context;
	}

	public CustomAlertDialogNew(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected CustomAlertDialogNew(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		
		// screenWidth must be set before show; for example, 720 gives a 612 px wide window.
		getWindow().getAttributes().width = (int) (screenWidth*0.85);
		getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
	
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
		
		alertDialogContainer = (RelativeLayout) findViewById(R.id.alertDialogContainer);
		alertDialogContainer.setBackgroundResource(bgResId);
		
		TextView title = (TextView) findViewById(R.id.alertTitle);
		title.setTypeface(tf);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP,26.5f);
		title.setCompoundDrawables(titleLeftDrawable, titleTopDrawable, titleRightDrawable, titleBottomDrawable);
		title.setText(getAlertTitle());
		
		TextView message = (TextView) findViewById(R.id.alertMessage);
		
		message.setTypeface(tf);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
		message.setText(getMessage());
		
		
		RelativeLayout.LayoutParams bottomContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomContainerParams.addRule(RelativeLayout.BELOW,message.getId());
		// Integer division: 720/45 gives a 16 px gap below the message.
		bottomContainerParams.topMargin = (int) (screenWidth/45);
		
		RelativeLayout bottomContainer = (RelativeLayout) findViewById(R.id.bottomAlert);
		bottomContainer.setLayoutParams(bottomContainerParams);
		
		
	
		// Two buttons split the 85% width, so 720 gives 612/2 = 306 px each, while a lone OK spans
		// all 612 px. Height is screenWidth/9, which is 80 px at 720.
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
			cancelAlert.setTypeface(tf);
			cancelAlert.setTextSize(TypedValue.COMPLEX_UNIT_SP,18.5f);
			cancelAlert.setVisibility(View.VISIBLE);
			cancelAlert.setLayoutParams(cancelParams);
			cancelAlert.setTag(CANCEL_TAG);
			
			// An empty label, the initial value, shows the literal Cancel; the OK button below
			// does the same with OK.
			if(cancelString.isEmpty())
			{
				cancelAlert.setText("Cancel");
			}
			else
			{
				cancelAlert.setText(getCancelString());
			}
			
			cancelAlert.setOnClickListener(this);
			
			
			// The divider is 3 px wide and screenWidth/15 tall (48 px at 720), centred between the
			// buttons.
			dividerParams = new RelativeLayout.LayoutParams(3, screenWidth/15);
			dividerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			divider = findViewById(R.id.divider1);
			divider.setVisibility(View.VISIBLE);
			divider.setLayoutParams(dividerParams);
		}
		
		okAlert = (TextView) findViewById(R.id.alertOK);
		okAlert.setTextSize(TypedValue.COMPLEX_UNIT_SP,18.5f);
		okAlert.setTypeface(tf);
		okAlert.setTag(OK_TAG);
		okAlert.setLayoutParams(okParams);
		if(okString.isEmpty())
		{
			okAlert.setText("OK");
		}
		else
		{
			okAlert.setText(getOkString());
		}
		okAlert.setOnClickListener(this);
	}
	/**
	 * Declared after onCreate but initialised at construction like any instance field, so onCreate
	 * already sees these values.
	 */
	String OK_TAG="ok",CANCEL_TAG="cancel";
	
	@Override
	public void onClick(View v)
	{
		// Only the OK path empties the container before the callback; both paths end in release.
		if(v.getTag().toString().equals(OK_TAG))
		{
			alertDialogContainer.removeAllViews();
			mCallback.onOKPressed();
			release();
		}
		
		if(v.getTag().toString().equals(CANCEL_TAG))
		{
			mCallback.onCancelPressed();
			release();
		}
	}
	/**
	 * Drops the context, empties the container and dismisses, swallowing any exception. The
	 * container reference is kept, so a second call just empties it again.
	 */
	public void release()
	{
		try
		{
			if(context != null)
				context = null;
			if(alertDialogContainer != null)
				alertDialogContainer.removeAllViews();
			dismiss();
		}
		catch(Exception e){}
	}
	
	public AlertInterface getmCallback() {
		return mCallback;
	}
	public void setmCallback(AlertInterface mCallback) {
		this.mCallback = mCallback;
	}
	
	public boolean getCancelButtonVisibility()
	{
		return cancelButtonVisibility;
	}
	public void setCancelButtonVisibility(boolean cancelButtonVisibility) {
		this.cancelButtonVisibility = cancelButtonVisibility;
	}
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

	/**
	 * Layout background resource applied in onCreate; 0, the default, sets no background.
	 */
	public void setBgResource(int z)
	{
		bgResId = z;
	}
	public Drawable getTitleLeftDrawable() {
		return titleLeftDrawable;
	}
	public void setTitleLeftDrawable(Drawable titleLeftDrawable) {
		this.titleLeftDrawable = titleLeftDrawable;
	}
	public Drawable getTitleRightDrawable() {
		return titleRightDrawable;
	}
	public void setTitleRightDrawable(Drawable titleRightDrawable) {
		this.titleRightDrawable = titleRightDrawable;
	}
	public Drawable getTitleTopDrawable() {
		return titleTopDrawable;
	}
	public void setTitleTopDrawable(Drawable titleTopDrawable) {
		this.titleTopDrawable = titleTopDrawable;
	}
	public Drawable getTitleBottomDrawable() {
		return titleBottomDrawable;
	}
	public void setTitleBottomDrawable(Drawable titleBottomDrawable) {
		this.titleBottomDrawable = titleBottomDrawable;
	}
}
