/*
 * Sizes a full-width image and a small close button from the measured display, and publishes the
 * screen size to StaticVariables for other screens to use. The layout comes from
 * activity_overam_ad.
 */
package com.ralveno.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;

public class OveramAdActivity extends Activity {

	DisplayMetrics displayMetrics;
	public  int screenWidth,screenHeight;
	
	
	
	int margin;
	
	ImageView overamAd,closeOveramAd;
	
	RelativeLayout.LayoutParams closeOveramAdParams,overamAdParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overam_ad);
		
		
		// Reads the default display's pixel size through the WindowManager.
		displayMetrics=new DisplayMetrics();
		WindowManager wm = (WindowManager) this	.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		
		// Other code, such as NoiseRemoverLowerView.refresh and the dialogs in
		// PackDownloadActivity, reads these shared values.
		StaticVariables.screenWidth=screenWidth;
		StaticVariables.screenHeight=screenHeight;
		
		
		
		// The close button is a square one tenth of the screen width, pinned to the top-left
		// corner.
		closeOveramAdParams =new RelativeLayout.LayoutParams(screenWidth/10, screenWidth/10);
		closeOveramAdParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeOveramAdParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		closeOveramAd=(ImageView)findViewById(R.id.closeOveramAd);
		closeOveramAd.setLayoutParams(closeOveramAdParams);
		
		
		
		// Width equals the screen width, and height follows the image. Margins of one twentieth of
		// the width are added on the left, top and right.
		overamAdParams=new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		overamAdParams.leftMargin=screenWidth/20;
		overamAdParams.topMargin=screenWidth/20;
		overamAdParams.rightMargin=screenWidth/20;
		
		overamAd=(ImageView)findViewById(R.id.overamAd);
		overamAd.setLayoutParams(overamAdParams);
	}
	/**
	 * Writes the values again on each resume, so the shared fields hold this activity's measured
	 * size when it returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StaticVariables.screenWidth=screenWidth;
		StaticVariables.screenHeight=screenHeight;
	}

}
