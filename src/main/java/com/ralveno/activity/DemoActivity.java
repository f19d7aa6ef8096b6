/*
 * Shows a screen of gesture hint icons. It reads the display size once, then sizes each icon it
 * sets up to a square a quarter of the screen width, tints it near-white and places it in a
 * RelativeLayout. Most icons come from the layout and are placed by rules relative to the parent
 * or to another icon, one is built in code and added to the same parent, and one is placed by
 * margins alone. A rule that names another icon's id needs that icon looked up first, so the order
 * of the blocks matters.
 */
package com.ralveno.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.camera.photoeditor.R;

/**
 * Demo Explainations for user
 */

public class DemoActivity extends Activity {
    DisplayMetrics displayMetrics;
    int screenWidth, screenHeight;
    RelativeLayout.LayoutParams expParams, tapToFocusCaptureParams, swipeTochangeFramesParams, pinchZoomParams, deleteFrameParams, fxParams, switchCamParams, captureParams, flashParams, flingShuffleParams;
    ImageView exposure, flingShuffle, swipeTochangeFrames, tapToFocusCapture, pinchZoom, deleteFrame, fx, switchCam, capture, flash;
    /**
     * Opaque near-white, 245 in each channel; it is applied as a color filter so the hint
     * drawables show in this one tint whatever their own colors.
     */
    int iconColor = Color.argb(255, 245, 245, 245);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_screen);

        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Every size and margin below is derived from these pixel counts rather than fixed values,
        // so the icons scale with the screen. For example, a width of 1080 gives 270-pixel icons
        // and 120-pixel margins.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        //exposure
        expParams = new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 4);
        expParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Integer division: 1080 / 9 gives a top margin of 120. The same value is reused for the
        // icon to its left, so the two sit on one row.
        expParams.setMargins(0, screenWidth / 9, 0, 0);
        exposure = (ImageView) findViewById(R.id.exposureDemo);
        exposure.setColorFilter(iconColor);
        exposure.setImageResource(R.drawable.exposure_demo);
        exposure.setLayoutParams(expParams);

        //focus and capture
        tapToFocusCaptureParams = new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 4);
        // Depends on exposure's id, which is why exposure is found and configured first.
        tapToFocusCaptureParams.addRule(RelativeLayout.LEFT_OF, exposure.getId());
        tapToFocusCaptureParams.setMargins(0, screenWidth / 9, 0, 0);
        tapToFocusCapture = (ImageView) findViewById(R.id.tapFocusCaptureDemo);
        tapToFocusCapture.setColorFilter(iconColor);
        tapToFocusCapture.setImageResource(R.drawable.focus_capture_demo);
        tapToFocusCapture.setLayoutParams(tapToFocusCaptureParams);

        //frame change
        swipeTochangeFramesParams = new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 4);
        swipeTochangeFramesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        swipeTochangeFramesParams.setMargins(0, 0, 0, screenWidth / 9);
        swipeTochangeFrames = (ImageView) findViewById(R.id.swipeTochangeFrames);
        swipeTochangeFrames.setColorFilter(iconColor);
        swipeTochangeFrames.setImageResource(R.drawable.change_frame_gesture);
        swipeTochangeFrames.setLayoutParams(swipeTochangeFramesParams);

        //fx
        fxParams = new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 4);
        fxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        fxParams.setMargins(0, 0, 0, screenWidth / 9);
        // This icon is not in the layout, so it is created here and attached to exposure's parent.
        // The cast throws ClassCastException if that parent is not a RelativeLayout.
        fx = new ImageView(this);
        fx.setColorFilter(iconColor);
        fx.setImageResource(R.drawable.effect_demo);
        fx.setLayoutParams(fxParams);
        ((RelativeLayout) exposure.getParent()).addView(fx);

        // pinch to zoom
        pinchZoomParams = new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 4);
        // Placed by margins alone, its own height and an eighth of the width above the bottom; on
        // 1080x1920 the top margin is 1920 - 270 - 135 = 1515 and the left margin 120.
        pinchZoomParams.topMargin = (screenHeight) - (screenWidth / 4) - (screenWidth / 8);
        pinchZoomParams.leftMargin = (screenWidth / 9);
        pinchZoom = (ImageView) findViewById(R.id.pinchZoom);
        pinchZoom.setColorFilter(iconColor);
        pinchZoom.setImageResource(R.drawable.pinch_zoom_demo);
        pinchZoom.setLayoutParams(pinchZoomParams);

        // delete frame
        deleteFrameParams = new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 4);
        // Its horizontal place follows pinchZoom's id, so pinchZoom must be looked up before this
        // rule is added.
        deleteFrameParams.addRule(RelativeLayout.RIGHT_OF, pinchZoom.getId());
        deleteFrame = (ImageView) findViewById(R.id.swipeToDeleteFrame);
        deleteFrame.setColorFilter(iconColor);
        deleteFrame.setImageResource(R.drawable.delete_frame_gesture);
        deleteFrame.setLayoutParams(deleteFrameParams);
    }
}
