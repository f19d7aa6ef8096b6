/*
 * Overlays the screen with a dimmed layer of six gesture hint images, placed by fractions of the
 * screen width and height. Nothing is added until setScreenDimens supplies the size and calls
 * init. Each call to init adds another six child views.
 */
package com.ralveno.artisticCamera;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.camera.photoeditor.R;

public class DemoLayout extends RelativeLayout {

	ImageView tapToFocusCapture, exposure, fx, shuffle, pinchZoom, flingShuffle;
	LayoutParams shuffleParams,expParams, fxParams, pinchZoomParams, tapToFocusCaptureParams, flingShuffleParams;
	/**
	 * Near-white tint applied as a color filter to exposure, tapToFocusCapture, fx and pinchZoom;
	 * shuffle and flingShuffle keep their own colors.
	 */
	int iconColor = Color.argb(255, 245, 245, 245);
	int screenWidth, screenHeight;
	public DemoLayout(Context context) {
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Alpha 100 of 255 gives a translucent dark backdrop behind the hints.
		setBackgroundColor(Color.argb(100, 25, 25, 25));
	}
	
	public void setScreenDimens(int width, int height) {
		screenWidth= width;
		screenHeight = height;
		init();
	}
	
	public void init() {
		// Example for a width of 1080: a 270 px square, with a left margin of 788, a top margin of
		// 77 and a right margin of 21.
		expParams = new LayoutParams(screenWidth/4,screenWidth/4);
		expParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		expParams.setMargins((int)(screenWidth*0.73),(int)(screenWidth/14), (int)(screenWidth/50), 0);
		expParams.rightMargin = screenWidth/50;
		exposure = new ImageView(getContext());
		exposure.setColorFilter(iconColor);
		exposure.setId(1234560);
		exposure.setImageResource(R.drawable.exposure_demo);
		exposure.setLayoutParams(expParams);
		
		// Taller than it is wide, 270 x 360 px at a width of 1080, with a left margin of 496 and a
		// top margin of 135.
		tapToFocusCaptureParams = new LayoutParams(screenWidth/4, (int) (screenWidth/3));
		tapToFocusCaptureParams.setMargins((int) (screenWidth*0.46), screenWidth/8, (int)(screenWidth/50), 0);
		tapToFocusCaptureParams.rightMargin = screenWidth/50;
		tapToFocusCapture = new ImageView(getContext());
		tapToFocusCapture.setColorFilter(iconColor);
		tapToFocusCapture.setId(1234561);
		tapToFocusCapture.setImageResource(R.drawable.focus_capture_demo);
		tapToFocusCapture.setLayoutParams(tapToFocusCaptureParams);
		
		// Pinned to the bottom-right corner and raised by a ninth of the width, 120 px at a width
		// of 1080.
		shuffleParams = new LayoutParams(screenWidth/4, screenWidth/4);
		shuffleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		shuffleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		shuffleParams.setMargins(0, 0, 0, screenWidth/9 );
		shuffleParams.bottomMargin = screenWidth/9;
		shuffle = new ImageView(getContext());
		shuffle.setId(123562);
		shuffle.setImageResource(R.drawable.change_frame_gesture);
		shuffle.setLayoutParams(shuffleParams);
		
		// Mirrors shuffle in the bottom-left corner.
		fxParams = new LayoutParams(screenWidth/4, screenWidth/4);
		fxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		fxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		fxParams.setMargins(0, 0, 0, screenWidth/9 );
		fxParams.bottomMargin = (int) (screenWidth/9);
		fx = new ImageView(getContext());
		fx.setColorFilter(iconColor);
		fx.setId(1234567);
		fx.setImageResource(R.drawable.effect_demo);
		fx.setLayoutParams(fxParams);
		
		flingShuffleParams = new LayoutParams(screenWidth/4, screenWidth/4);
		// Example: 1080 x 1920 gives left 675 and top 825, so the 270 px image is vertically
		// centred and ends 135 px from the right edge.
		flingShuffleParams.setMargins((screenWidth/2+screenWidth/8), (screenHeight/2-(screenWidth/8)), 0, 0);
		flingShuffle = new ImageView(getContext());
		flingShuffle.setImageResource(R.drawable.delete_frame_gesture);
		flingShuffle.setLayoutParams(flingShuffleParams);
		flingShuffle.setId(1234569);
		
		pinchZoomParams = new LayoutParams(screenWidth/4, screenWidth/4);
		// Starts 135 px from the left at the same height, mirroring flingShuffle across the
		// centre.
		pinchZoomParams.setMargins((screenWidth/8), (screenHeight/2-(screenWidth/8)), 0, 0);
		pinchZoom = new ImageView(getContext());
		pinchZoom.setColorFilter(iconColor);
		pinchZoom.setId(1234568);
		pinchZoom.setImageResource(R.drawable.pinch_zoom_demo);
		pinchZoom.setLayoutParams(pinchZoomParams);
		
		// Children added later draw on top, so pinchZoom is drawn last.
		addView(exposure);
		addView(tapToFocusCapture);
		addView(flingShuffle);
		addView(fx);
		addView(shuffle);
		addView(pinchZoom);
		
	}
}
