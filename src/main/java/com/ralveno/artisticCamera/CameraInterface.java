/*
 * Abstract base activity holding camera and screen state shared with its fragments;
 * CameraEffectsFragment reads screenWidth, screenHeight and preferenceFile from it through a cast
 * of getActivity(). Subclasses supply frame, focus, zoom and seekbar behaviour through the
 * abstract methods. Preview, picture and surface sizes and formats start at fixed defaults.
 */
package com.ralveno.artisticCamera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.OrientationEventListener;
import android.widget.ImageView;

public abstract class CameraInterface extends Activity
{
	public float x_cv,y_cv;
	public ArtisticCameraPreview mPreview;
	Camera mCamera;
	public int screenWidth,screenHeight;
	ImageView capture;
	/**
	 * CameraEffectsFragment reads TypeToTraverse, CameraEffectName and CameraEffectId from here,
	 * so it must be set before that fragment's onActivityCreated runs.
	 */
	SharedPreferences preferenceFile;
        Bitmap smiley_bitmap;
	int activity_type=0;
	Camera.PictureCallback photoCallback;
	Camera.ShutterCallback shutterCallback;
	int smiley_number=-1;
	
	
	
	/*Camera Constants*/
	 /*constants for fling detection*/
        int tolerance_flingY=10;
        int tolerance_flingX=20;
   
	
	 public int  surfaceWidth=720,surfaceHeight=960,pictureFormat=ImageFormat.JPEG;
	  String Camera_Facing=null;
	  public int previewFormat=ImageFormat.NV21;
	  /*we fit our preview into the following dimensions*/
	  public int previewWidth=640,previewHeight=480;
	  /*we fit our image saving into the following dimensions*/
	  public int pictureWidth=800,pictureHeight=600;
	  public int camIdx=0;
	  OrientationEventListener orientation_listener;
	
	abstract void changeFrame(String frame);
	abstract void removeFrame();
	abstract void applyTouchFocus();
	abstract void setZoom();
	public abstract void verticalSeekbarUP();
	
	
	
	/*all the constants used in cameraWorkspace*/

	 String FLASH_TAG="flash";
	 String EXP_TAG="exp";
	 String SWITCH_CAM_TAG="switchCam";
	
	 String AD_TAG="extras";
	 String CAPTURE_TAG="capture";
	 String EFFECTS_TAG="effects";
	 
	 String SEEK_TAG="seekIcon";
	 /**
	  * Must equal the fragment's own SHUFFLE_TAG, which is also "shuffle".
	  */
	 String SHUFFLE_TAG="shuffle";

	 String TOUCH_FOCUS_TAG="tocuhFocus";
	 
	 String SWITCH_CAMERA_CALL_RELEASE="SWITCH_CAMERA_CALL_RElease";
	 
	 String STICKER_TAG="Stickercamerra";
	 
	 String DELETE_TAG="camera delete";
	
	
}
