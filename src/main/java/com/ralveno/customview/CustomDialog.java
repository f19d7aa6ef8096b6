/*
 * Progress dialog with its own layout. The caller sets an optional message, screen dimensions and
 * spinner visibility before show(). onCreate applies them, sizing the spinner square to a fifth of
 * the screen width and styling the loading text. release later empties the container and drops the
 * view and context references.
 */
package com.ralveno.customview;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;

public class CustomDialog extends ProgressDialog
{
	TextView textLoading;
	String message=null;
	LinearLayout phool_pattiContainer;
	LinearLayout.LayoutParams progressParams;
	int screenWidth,screenHeight;
	boolean phoolVisible=true;
	ImageView loadingImage;
	ProgressBar progressbar;
	Context context;
	
	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public void messageString(String message)
	{
		this.message = message;
	}
	
	public void setScreenDimens(int width, int height)
	{
		screenWidth = width;
		screenHeight = height;
	}
	
	public void setPhoolVisible(boolean visibility)
	{
		phoolVisible = visibility;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_progress_dialog);
		// Any failure while finding or styling views is logged, and the dialog still shows with
		// whatever had been applied.
		try
		{
			phool_pattiContainer = (LinearLayout) findViewById(R.id.phool_pattiContainer);
			setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
			// The shared StaticVariables width wins when nonzero; otherwise the value from
			// setScreenDimens is used. For example, 1000 px gives a 200 px square spinner.
			if(StaticVariables.screenWidth != 0)
				progressParams = new LinearLayout.LayoutParams(StaticVariables.screenWidth/5, StaticVariables.screenWidth/5);
			else
				progressParams = new LinearLayout.LayoutParams(screenWidth/5, screenWidth/5);
			
			progressParams.gravity=Gravity.CENTER;
			
			Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf"); 
			
			textLoading = (TextView) findViewById(R.id.textLoading);
			textLoading.setTypeface(tf);
			if(StaticVariables.screenWidth != 0)
				textLoading.setTextSize(TypedValue.COMPLEX_UNIT_SP,28.f);
			else
				textLoading.setTextSize(TypedValue.COMPLEX_UNIT_SP,28.f);
			
			progressbar = (ProgressBar) findViewById(R.id.progressBar);
			// GONE removes the spinner from the layout entirely, whereas INVISIBLE would keep its
			// space.
			if(phoolVisible)
				progressbar.setVisibility(View.VISIBLE);
			else
				progressbar.setVisibility(View.GONE);
			
			progressbar.setLayoutParams(progressParams);
			// A null message keeps the layout's own text.
			if(message!=null)
				textLoading.setText(message);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Only empties the container and clears references; it does not dismiss the dialog.
	 */
	public void release()
	{
		try
		{
			if(phool_pattiContainer != null)
			{
				phool_pattiContainer.removeAllViews();
				phool_pattiContainer = null;
			}
			if(loadingImage != null)
			{
				loadingImage = null;
			}
			if(progressbar != null)
				progressbar = null;
			
				
			context = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
