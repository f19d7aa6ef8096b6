/*
 * Runs a live-filter camera screen. It opens the front or back camera and passes YUV preview
 * frames through a Master object, which renders the chosen effect script into a CameraView.
 * Captured photos are cropped, rotated, run through the same script in "save" mode, and overlaid
 * with the chosen frame and stickers before being written to disk. On the first run a timed sketch
 * benchmark measures processing speed, and calibrateTheOtherHalf turns that speed into preview,
 * picture and surface sizes; calibrateSizes reuses these sizes, stored per camera facing in shared
 * preferences, on later starts. onResume builds the camera and view stack, and onPause and the
 * switch-camera button tear it down in the same order. Effect choices arrive through fragment
 * callbacks that store a script path and swap in a fresh Master; the old Master is released from
 * the frame-processing runnable, and canShuffle blocks further pack selections until that happens.
 */
package com.ralveno.artisticCamera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralveno.activity.PackDownloadActivity;
import com.ralveno.camera.photoeditor.MyApplication;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.AlertDialogCustomView;
import com.ralveno.customview.CustomDialog;
import com.ralveno.exceptions.HDException;
import com.ralveno.filters.artistic.ImageFilterBasicArtistic;
import com.ralveno.finalworkspace.FilePathIcons;
import com.ralveno.middlelayer.Master;
import com.ralveno.shop.activity.DynamicPackActivity;
import com.ralveno.xmlParser.Pack;
import com.ralveno.xmlParser.Seekbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class CameraWorkspace extends CameraInterface implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ArtisticPacks.OnEffectsIconSelectedListener , Camera.PreviewCallback , ArtisticSeekBarFragment.onProgressChangedSeekBarType1Listener , Camera.AutoFocusCallback,
																AlertDialogCustomView.AlertInterface , CameraTypeFragment.CameraTypeClickListener , CameraEffectsFragment.onCameraEffectClickedListener
{
	DisplayMetrics displayMetrics;

	RelativeLayout mainContainer;
	Handler focusHandler;
	LinearLayout effectsContainer;
	RelativeLayout.LayoutParams effectsParams;
	RelativeLayout.LayoutParams expParams;
	/**
	 * Click handling compares view tags as strings, so this tag string is what routes a tap on the
	 * frame icon to changeFrame("plus").
	 */
	private final String FRAME_TAG = "Camera Frame";

	RelativeLayout upperContainer;

	ImageView touchFocus;
	RelativeLayout.LayoutParams touchFocusParams;
	ImageView focusView = null;

	ImageView exposure;
	VerticalSeekBar verticalSeekbar;

	RelativeLayout lowerContainer;
	RelativeLayout.LayoutParams captureParams;
	ImageView shuffleIcon;
	RelativeLayout.LayoutParams shuffleParams;

	ImageView effects;
	ImageView seekbarIcon;
	RelativeLayout.LayoutParams seekIconParams;
	/**
	 * Set after a pack item applies an effect through callChotu. onBackPressed tests it before
	 * myLevel, so the first back press after applying an effect moves the pack browser up one
	 * folder instead of closing it.
	 */
	boolean callChotu = false;
	/**
	 * Level read from the pack XML in getWhereToPlace and reset to 0 by callChotu. onBackPressed
	 * treats 2 as a nested pack, 1 as the top pack list to slide away, and 0 as leave the
	 * activity.
	 */
	int myLevel = 0;
	boolean onBackPress = false;

	LinearLayout seekbarContainer;
	RelativeLayout.LayoutParams seekbarContainerParams;
	RelativeLayout.LayoutParams switchCameraParams;

	DemoLayout demoLayout = null;

	ImageView delete;
	TextView effectName;
	String effectNameTag;
	RelativeLayout.LayoutParams flashParams;
	ImageView flash;
	ImageView switchCamera;
	ImageView sticker;
	ImageView frame;
	RelativeLayout.LayoutParams frameParams;

	ObjectAnimator fadeIn;
	ObjectAnimator fadeOut;

	CameraView cameraView;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	/**
	 * Pending slider change handed to executeLive on the next processed frame. Null, -1000 and
	 * null are the reset state written after every processed frame and on resume and pause, so
	 * each change reaches at most one frame.
	 */
	String seekbarName = null;
	int seekbarVal = -1000;
	String progressTag = null;


	/**
	 * papa is the layout's surface container. It receives preview and then the sticker view in
	 * onResume, and FrameLayout draws later children on top, so stickers sit above everything in
	 * preview.
	 */
	public FrameLayout preview = null, papa = null;
	CameraStickerView cameraStickerView = null;

	/**
	 * Overlay state: the ImageView that shows the frame, the file path of the chosen frame (null
	 * means no frame), its position from 1 to TOTAL_NUMBER_OF_CAMERA_FRAMES, its opacity in
	 * percent, and the decoded bitmap scaled to the surface size.
	 */
	ImageView cameraFrame = null;
	String cameraFrameAddress = null;
	int cameraFrameNumber = 1;
	int cameraFrameAlpha = 100;
	Bitmap cameraFrameBitmap = null;

	FrameLayout.LayoutParams focusViewParams;

	int[] seekValuesMain = new int[] {-10000 , -10000 , -10000 , -10000 , -10000 , -10000};
	boolean firstTimeLaunchMain = true;
	boolean is_settingsClicked = false;

	SharedPreferences.Editor editPreference;
	String SHARED_PREF_NAME = "ArtisticCameraPrefFile";

	/**
	 * callingObj is the pipeline that renders live frames and saved photos. callingObj_prev holds
	 * a replaced pipeline until CallingObjRelease releases it.
	 */
	Master callingObj = null, callingObj_prev = null;

	/**
	 * Values for the what_to_do argument of onArticleSelectedinEffects: 1 applies the script, 2
	 * opens the folder's packs, 3 does both, and 4 only clears the effectsFragmentVisible flag.
	 */
	int CALL_CHOTU = 1;
	int ONLY_DISPLAY = 2;
	int DISPLAY_CALL = 3;
	int CALL_ANOTHER_ACTIVITY = 4;

	String scriptAddress = null;


	/**
	 * current_Orientation holds the device tilt rounded to 0, 90, 180 or 270 by the orientation
	 * listener. rotation is the sensor-relative angle computed from it. prev_Orientation lets the
	 * listener detect a change between callbacks.
	 */
	boolean isOrientationChanged = false;
	int current_Orientation = 0, prev_Orientation = 0, rotation = 0;
	int prev_Rotation = 1000;
	boolean firstTimeLaunch = true;

	int iconColor = Color.argb(255, 245, 245, 245);
	
	/**
	 * Used by calibrateTheOtherHalf. The measured milliseconds per 400x400 benchmark frame are
	 * multiplied by each ratio, and the first pair of neighbouring products that encloses 49 fixes
	 * a 100-pixel band for the largest preview dimension.
	 */
	double timeRatios[] = {0.62f, 1.f, 1.61f, 2.33f,3.23f, 4.15f, 5.45f, 6.7f, 8.35f, 10.f};
	double TimeCompareConstant = 49;

	/**
	 * With this many stickers on screen, the sticker icon shows a toast instead of opening the
	 * picker.
	 */
	int MAX_STICKERS_ALLOWED = 4;

	String CAMERA_ARROW = "cameraArrow";
	LinearLayout  cameraArrowContainer;
	public ImageView cameraArrow;
	public boolean is_SeekClicked = false;
	boolean isexposureClicked = false;
	/**
	 * Only REQUEST_CODE_RESULT is handled in onActivityResult; it carries the path of a picked
	 * sticker.
	 */
	int REQUEST_CODE_RESULT = 1;
	int REQUEST_CODE_OVERLAY = 2;

	/**
	 * True from the start of a camera switch until onResume finishes building the new views.
	 * DoImageProcessing skips its work while it is set, so no frame is pushed into a view that is
	 * being torn down.
	 */
	boolean switchCameraBool = false;
	boolean canTakePicture = false;

	int max_Value = -1;
	public String packTag = null;
	public String tagBeforePause = null;

	/**
	 * Set whenever callingObj is replaced. The next DoImageProcessing run clears it and posts
	 * CallingObjRelease, which releases the previous pipeline.
	 */
	boolean releasing = false;

	AlertDialogCustomView alertDialog = null;

	int numberOfCameras = 1;

	String TAG = "cameraWorkspace";

	/**
	 * Fractions of screen width reserved for the bottom and top bars when onResume centres the
	 * camera view vertically. On a 1080-pixel-wide screen they come to about 119.9 and 108 pixels.
	 */
	float CAMERA_BOTTOM_MARGIN = 0.111f , CAMERA_TOP_MARGIN = 0.1f;

	public LinearLayout cameraTypeContainerMain;
	public LinearLayout cameraEffectsContainerMain;

	/**
	 * The 26 total is 15 frames from the local folder plus the 11 names in
	 * outsideLocalFolderAdresses. changeFrame recomputes both the local count and the total from
	 * the actual directory listing.
	 */
	String[] cameraFrameFileArray=  null;
	int TOTAL_NUMBER_OF_CAMERA_FRAMES = 26;
	int NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER = 15;
	int NUMBER_OF_CAMERA_FRAMES_OUTSIDE_LOCAL_FOLDER = 11;
	/**
	 * Frame numbers above the local count index this array at number minus (local count + 1). With
	 * 15 local frames, number 16 maps to the first entry and 26 to the eleventh.
	 */
	String[] outsideLocalFolderAdresses = new String[] {"frame_4_1.png", "frame_4_12.png", "frame_15_10.png", "frame_15_5.png", "frame_3_7.png",
			"frame_1_2.png", "frame_6_10_p.png", "frame_4_9_p.png", "frame_6_2.png", "frame_3_1_p.png", "frame_1_3_p.png"};
	boolean touchFocusSupported = false;

	/**
	 * Last exposure slider position for each camera. 50 is the centre of the 0..100 slider, which
	 * changeExposure maps to zero compensation.
	 */
	int currentProgress_back = 50;
	int currentProgress_front = 50;

	/**
	 * Filled only by CalibrateDefaultFlash. The flash icon then cycles through it in the order the
	 * camera reports.
	 */
	List<String> FLASH_MODES = null; // getSupportedFlashModes();
	/**
	 * Written by isExposureSupported from the current camera's parameters and read by
	 * changeExposure to scale the slider.
	 */
	public int minExposure, maxExposure; 

	/**
	 * One settings object per camera facing. getCameraInstance points cameraVariables at the one
	 * for the opened camera, so the flash mode and exposure chosen for a camera come back when the
	 * user switches to it again within this activity.
	 */
	ArtisticBackCameraVariables backCameraVariables;
	ArtisticFrontCameraVariables frontCameraVariables;
	ArtisticCameraVariables cameraVariables;

	public String typeToTraverse = null;


	/**
	 * Loads OpenCV and then the native filter library when the class loads. Failures are only
	 * logged, and onCreate and onResume probe again with new Mat().
	 */
	static
	{
		if(OpenCVLoader.initDebug())
		{
			try
			{
				System.loadLibrary("EditFilters");
				Log.i("" , "Successfully Loaded Libraries");
			}
			catch(Throwable ex)
			{
				ex.printStackTrace();
			}
		}
	};


	/**
	 * Builds the fixed UI once: measures the screen and saves its size for onResume, creates the
	 * icon views sized as fractions of screen width, sets up the orientation listener and image
	 * loader, and positions the bottom fragment containers from doubleDeckKaSize. The camera
	 * itself is opened later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.artistic_camera);

		// Callbacks are created lazily and shared with onResume. After takePicture the camera
		// stops its preview, so the photo callback restarts it right after handing the JPEG bytes
		// to SavePhotoTask.
		if (shutterCallback == null)
		{
			shutterCallback = new ShutterCallback()
			{
				@Override
				public void onShutter() 
				{

				}
			};
		}

		if (photoCallback == null)
		{
			photoCallback = new PictureCallback()
			{
				@Override
				public void onPictureTaken(byte[] data, Camera camera) 
				{
					new SavePhotoTask().execute(data);
					camera.startPreview();
				}
			};
		}

		try 
		{
			// Constructing a Mat throws UnsatisfiedLinkError when the native OpenCV code is not
			// loaded, so this acts as a probe that triggers a second load attempt.
			new Mat();
		}
		catch( UnsatisfiedLinkError e )
		{
			Log.i("Library udd gyi" , "Library udd gyi");
			if(OpenCVLoader.initDebug())
			{
				try
				{
					System.loadLibrary("EditFilters");
					Log.i("" , "Successfully Loaded Libraries");
				}
				catch(Throwable ex)
				{
					Log.i("load bhi nai hui library" , "load bhi nai hui library");
					ex.printStackTrace();
					e.printStackTrace();
				}
			}
		}

		// Runs on the main thread and is used only to post and cancel the delayed hiding of the
		// focus marker.
		focusHandler = new Handler(Looper.getMainLooper());            

		preferenceFile = getSharedPreferences(SHARED_PREF_NAME, 0);          
		backCameraVariables = new ArtisticBackCameraVariables();
		frontCameraVariables = new ArtisticFrontCameraVariables();
		

		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		StaticVariables.screenWidth = displayMetrics.widthPixels;
		StaticVariables.screenHeight = displayMetrics.heightPixels;

		// Fling thresholds taken from screen size; a 1080x1920 screen gives 72 and 384 pixels.
		tolerance_flingX = screenWidth/15;
		tolerance_flingY = screenHeight/5;

		// Screen size is stored so onResume can read it back into screenWidth and screenHeight.
		// effectsFragmentVisible starts false on each creation.
		editPreference = preferenceFile.edit();
		editPreference.putInt("screenWidth", (int) screenWidth);
		editPreference.putInt("screenHeight", (int) screenHeight);
		editPreference.putBoolean("effectsFragmentVisible", false);
		editPreference.apply();

		callingObj = new Master();

		mainContainer = (RelativeLayout) findViewById(R.id.parentArtistic);
		effectsContainer = (LinearLayout) findViewById(R.id.effectsContainerArtistic);
		upperContainer = (RelativeLayout) findViewById(R.id.topContainerArtistic);
		lowerContainer = (RelativeLayout) findViewById(R.id.bottomContainerArtistic);
		seekbarContainer = (LinearLayout) findViewById(R.id.seekFragmentArtistic);
		effectName = (TextView) findViewById(R.id.effectName);


		// The sticker view covers the whole screen and is attached to papa in onResume.
		// applyTouchFocus also reads its last touch coordinates.
		cameraStickerView = new CameraStickerView(this);
		cameraStickerView.setActivity(this);
		cameraStickerView.setLayoutParams(new FrameLayout.LayoutParams((int)screenWidth, (int)screenHeight , Gravity.TOP));


		Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf");

		effectName.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 32);
		effectName.setTypeface(tf);

		// Flash icon is a tenth of the screen width and pinned to the left of the top bar.
		flashParams = new RelativeLayout.LayoutParams((int)(screenWidth/10.0), (int)(screenWidth/10.0));
		flashParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		flash = new ImageView(this);
		flash.setColorFilter(iconColor);
		flash.setId(9999);
		flash.setTag(FLASH_TAG);
		flash.setImageResource(R.drawable.flash_off);
		flash.setLayoutParams(flashParams);
		flash.setOnClickListener(this);

		// An empty click listener makes the bar clickable, so taps on it are consumed rather than
		// reaching views behind it. The same is done for the lower bar and the fragment
		// containers.
		upperContainer.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) {

			}
		});

		upperContainer.addView(flash);


		switchCameraParams = new RelativeLayout.LayoutParams((int)(screenWidth/11.0), (int)(screenWidth/11.0));
		// Left margin of 7/33 plus 1/9 of the width: on a 1080-pixel screen about 229 + 120 = 349
		// pixels.
		switchCameraParams.setMargins((int)(screenWidth*7.0/33.0 + screenWidth/9), 0, 0, 0);
		switchCamera = new ImageView(this);
		switchCamera.setId(11111);
		switchCamera.setColorFilter(iconColor);
		switchCamera.setTag(SWITCH_CAM_TAG);
		switchCamera.setImageResource(R.drawable.switch_camera);
		switchCamera.setLayoutParams(switchCameraParams);
		// Stays unclickable until openBackFacingCamera or openFrontFacingCamera finds more than
		// one camera.
		switchCamera.setClickable(false);
		switchCamera.setOnClickListener(this);
		upperContainer.addView(switchCamera);


		touchFocusParams = new RelativeLayout.LayoutParams((int)(screenWidth/9.0), (int)(screenWidth/9.0));
		// Left margin of 14/33 plus 2/9 of the width: on a 1080-pixel screen about 458 + 240 = 698
		// pixels.
		touchFocusParams.setMargins((int)((double)screenWidth*14.0/33.0 + (double)screenWidth*2.0/9.0), 0, 0, 0);
		touchFocus = new ImageView(this);
		touchFocus.setId(11123);
		touchFocus.setColorFilter(iconColor);
		touchFocus.setTag(TOUCH_FOCUS_TAG);
		touchFocus.setLayoutParams(touchFocusParams);
		touchFocus.setClickable(true);
		touchFocus.setOnClickListener(this);
		upperContainer.addView(touchFocus);


		expParams = new RelativeLayout.LayoutParams((int)(screenWidth/11.0), (int)(screenWidth/11.0));
		expParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exposure = new ImageView(this);
		exposure.setColorFilter(iconColor);
		exposure.setId(555555);
		exposure.setTag(EXP_TAG);
		exposure.setImageResource(R.drawable.exposure);
		exposure.setLayoutParams(expParams);
		exposure.setOnClickListener(this);
		upperContainer.addView(exposure);


		// Exposure slider with range 0..100, a third of the screen tall and starting a third of
		// the way down. It stays hidden and disabled until the exposure icon is tapped on a camera
		// that supports compensation.
		verticalSeekbar = new VerticalSeekBar(this);
		verticalSeekbar.setMax(100);

		RelativeLayout.LayoutParams verticalSeekbarParams = new RelativeLayout.LayoutParams((int)(screenWidth/17.5), screenHeight/3);
		verticalSeekbarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


		verticalSeekbarParams.setMargins(0, screenHeight/3, screenWidth/30, 0);

		verticalSeekbar.setLayoutParams(verticalSeekbarParams);	
		verticalSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
		verticalSeekbar.setThumb(getResources().getDrawable(R.drawable.seek_thumb_khaali));
		verticalSeekbar.setProgress(0);
		verticalSeekbar.setVisibility(View.INVISIBLE);
		verticalSeekbar.setEnabled(false);
		mainContainer.addView(verticalSeekbar);


		// The capture button is a fifth of the screen width, centred in the lower bar.
		captureParams = new RelativeLayout.LayoutParams((int)(screenWidth/5.0), (int)(screenWidth/5.0));
		captureParams.bottomMargin = (int)(screenWidth/50.0);
		captureParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		capture = new ImageView(this);
		capture.setId(666666);
		capture.setImageResource(R.drawable.capture);
		capture.setTag(CAPTURE_TAG);
		capture.setLayoutParams(captureParams);
		capture.setOnClickListener(this);

		lowerContainer.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{

			}
		});

		lowerContainer.addView(capture);

		shuffleParams = new RelativeLayout.LayoutParams((int)(screenWidth/11.0), (int)(screenWidth/11.0));
		shuffleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		shuffleParams.setMargins(0, (int)(screenWidth*0.020202020202020193), (int)(screenWidth*0.01), 0);
		shuffleIcon = new ImageView(this);
		shuffleIcon.setColorFilter(iconColor);
		shuffleIcon.setId(179458);
		shuffleIcon.setTag(SHUFFLE_TAG);
		shuffleIcon.setLayoutParams(shuffleParams);
		shuffleIcon.setOnClickListener(this);

		RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams((int)(screenWidth/10.0), (int)(screenWidth/10.0));
		deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Top margin puts the delete icon near the bottom edge: 1920 - 120 - 108 = 1692 pixels on
		// a 1080x1920 screen. It is only made visible while stickers exist.
		deleteParams.setMargins(0, (int)(screenHeight - screenWidth/9.0 - screenWidth/10.0), (int)(screenWidth*0.01), 0);
		delete = new ImageView(this);
		delete.setColorFilter(iconColor);
		delete.setId(1791231);
		delete.setImageResource(R.drawable.camera_delete);
		delete.setTag(DELETE_TAG);
		delete.setVisibility(View.INVISIBLE);
		delete.setLayoutParams(deleteParams);
		delete.setOnClickListener(this);
		mainContainer.addView(delete);


		effectsParams = new RelativeLayout.LayoutParams((int)(screenWidth/10.0), (int)(screenWidth/10.0));
		effectsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Top margin is 8/90 of the width plus 1/50 of it, each truncated: 96 + 21 = 117 pixels
		// for a 1080-pixel screen. The frame icon on the right uses the same value.
		effectsParams.setMargins((int)(screenWidth*0.01), (int)(screenWidth*(8.0/90.0)) + (int)(screenWidth/50.0), 0, 0);
		effects = new ImageView(this);
		effects.setId(444444);
		effects.setImageResource(R.drawable.fx);
		effects.setTag(EFFECTS_TAG);
		effects.setLayoutParams(effectsParams);
		effects.setOnClickListener(this);
		lowerContainer.addView(effects);

		RelativeLayout.LayoutParams StickerParams = new RelativeLayout.LayoutParams((int)(screenWidth/11.0), (int)(screenWidth/11.0));
		StickerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		StickerParams.setMargins((int)(0.17687*screenWidth), (int)(screenWidth*0.020202020202020193), 0, 0);
		sticker = new ImageView(this);
		sticker.setColorFilter(iconColor);
		sticker.setId(414438);
		sticker.setImageResource(R.drawable.sticker);
		sticker.setTag(STICKER_TAG);
		sticker.setLayoutParams(StickerParams);
		sticker.setOnClickListener(this);
		lowerContainer.addView(sticker);


		frameParams = new RelativeLayout.LayoutParams((int)(screenWidth/10.0), (int)(screenWidth/10.0));
		frameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		frameParams.setMargins(0, (int)(screenWidth*(8.0/90.0)) + (int)(screenWidth/50.0), (int)(screenWidth*0.01), 0);
		frame = new ImageView(this);
		frame.setColorFilter(iconColor);
		frame.setId(404438);
		frame.setImageResource(R.drawable.camera_frame);
		frame.setLayoutParams(frameParams);
		frame.setTag(FRAME_TAG);
		frame.setOnClickListener(this);
		lowerContainer.addView(frame);


		seekIconParams =  new RelativeLayout.LayoutParams(screenWidth/9, screenWidth/9);
		seekIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		seekIconParams.addRule(RelativeLayout.ABOVE, effectsContainer.getId());
		seekbarIcon = new ImageView(this);
		seekbarIcon.setId(323232);
		seekbarIcon.setLayoutParams(seekIconParams);
		seekbarIcon.setTag(SEEK_TAG);
		seekbarIcon.setOnClickListener(this);
		seekbarIcon.setVisibility(View.INVISIBLE);


		papa = (FrameLayout) findViewById(R.id.surfaceContainerArtistic);

		// Gives DoImageProcessing a script path, relative to the files directory, before any
		// effect is chosen.
		setDefaultscript();

		// Maps raw sensor degrees to the device orientation and the camera-relative rotation. Only
		// a change in the rounded orientation triggers rotateIcons.
		orientation_listener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL)
		{
			@Override
			public void onOrientationChanged(int orientation) 
			{
				if(orientation == ORIENTATION_UNKNOWN) return;

				if(orientation >= 0)
				{
					// Buckets the tilt into quarters centred on the four right angles. For
					// example, 100 degrees falls in 46..135 and is stored as 270, and 250 degrees
					// is stored as 90; everything from 136 to 224 becomes 180.
					if( ( ( orientation >= 0 && orientation <=45 ) ) || ( orientation >= 315 && orientation <= 360 ) )
					{
						current_Orientation = 0;
					}
					else if( orientation > 45 && orientation <= 135 )
					{
						current_Orientation = 270;
					} 
					else if( orientation >= 225 && orientation < 315 )
					{
						current_Orientation = 90;
					}
					else
					{
						current_Orientation = 180;
					}
					// Published statically so code outside this activity can read the current
					// capture rotation.
					StaticVariables.Camera_Rotation = current_Orientation;
				}

				if(prev_Orientation != current_Orientation)
				{
					prev_Orientation = current_Orientation;
					isOrientationChanged = true;
				}
				else
				{
					isOrientationChanged = false;
				}
				
				CameraInfo info = new CameraInfo();
				try
				{
					Camera.getCameraInfo(camIdx, info);
					// Rounds to the nearest multiple of 90: (100 + 45) / 90 * 90 = 90. For a back
					// sensor mounted at 90 the result is (90 + 90) % 360 = 180; for a front sensor
					// at 270 it is (270 - 90 + 360) % 360 = 180. The local variable shadows the
					// field, which is why the field is written through CameraWorkspace.this.
					int rotation = (orientation + 45) / 90 * 90;
					CameraWorkspace.this.rotation = 0 ;
					
					if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
					{
						CameraWorkspace.this.rotation = (info.orientation - rotation + 360) % 360;
					} else
					{
						CameraWorkspace.this.rotation = (info.orientation + rotation) % 360;
					}
				}
				catch(Exception ex)
				{
					// If camera info cannot be read (for example while the camera index is being
					// changed), info is nulled and the change flag stays set, so rotateIcons is
					// retried on a later callback.
					info = null;
				}

				if(isOrientationChanged)
				{
					if( info != null)
					{
						isOrientationChanged = false;
						rotateIcons();
					}
				}
			}
		};

		// The global image loader is initialised here with disk caching enabled, before any
		// fragment asks for it.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance(); // Get singleton instance
		displayOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.build();
		
		// Height unit for the bottom fragment area: 20% of screen height, 384 pixels on a
		// 1920-pixel screen. The containers sit 0.3 of it (115 pixels) above the bottom, and the
		// arrow strip is 0.29 of it (111 pixels) tall.
		doubleDeckKaSize = screenHeight * 0.20D;
		
		cameraTypeContainerMain = (LinearLayout)findViewById(R.id.cameraTypeContainerMain);
		cameraTypeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cameraTypeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cameraTypeParams.bottomMargin = (int)(0.3D*doubleDeckKaSize);
		cameraTypeContainerMain.setLayoutParams(cameraTypeParams);
		
		cameraArrowContainer = (LinearLayout)findViewById(R.id.cameraArrowContainer);
		cameraArrowContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(0.29D*doubleDeckKaSize));
		cameraArrowContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cameraArrowContainer.setLayoutParams(cameraArrowContainerParams);
		
		cameraArrow = (ImageView)findViewById(R.id.cameraArrow);
		cameraArrow.setImageResource(R.drawable.camera_arrow);
		cameraArrow.setTag(CAMERA_ARROW);
		cameraArrow.setOnClickListener(this);
		cameraArrow.setVisibility(View.INVISIBLE);
		cameraArrow.setEnabled(false);
		cameraArrow.setClickable(false);
		cameraArrowParams = new LinearLayout.LayoutParams((int)(0.35D*doubleDeckKaSize), (int)(0.29D*doubleDeckKaSize));
		// Centres the arrow horizontally: with a 134-pixel arrow on a 1080-pixel screen the left
		// margin is (1080 - 134) / 2 = 473.
		cameraArrowParams.setMargins((screenWidth-(int)(0.35D*doubleDeckKaSize))/2, 0, 0, 0);
		cameraArrow.setLayoutParams(cameraArrowParams);
		
		cameraEffectsContainerMain = (LinearLayout)findViewById(R.id.cameraEffectsContainerMain);
		cameraEffectsContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cameraEffectsContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cameraEffectsContainerParams.bottomMargin = (int)(0.3D*doubleDeckKaSize);
		cameraEffectsContainerMain.setLayoutParams(cameraEffectsContainerParams);
		
		seekbarContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		seekbarContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		seekbarContainerParams.bottomMargin = (int)(0.3D*doubleDeckKaSize);
		seekbarContainer.setLayoutParams(seekbarContainerParams);
	}

	RelativeLayout.LayoutParams cameraTypeParams;
	RelativeLayout.LayoutParams cameraArrowContainerParams;
	LinearLayout.LayoutParams cameraArrowParams;
	RelativeLayout.LayoutParams cameraEffectsContainerParams;

	void makeOpeningView()
	{
	}

	/**
	 * Only records the current orientation as handled and always returns 0; no icon is turned.
	 */
	public int rotateIcons()
	{
		prev_Orientation = current_Orientation;

		return 0;
	}

	double doubleDeckKaSize;
	
	/**
	 * Dispatches on the tapped view's tag. The capture and arrow checks form a second if chain
	 * that is tested after the first chain, whichever branch matched there.
	 */
	@Override
	public void onClick(View v) 
	{

		if(v.getTag().toString().equals(EFFECTS_TAG))
		{
			cameraEffectClicked = false;
			// Tapping effects always restarts browsing from the artistic root folder and marks the
			// effects area as visible.
			editPreference.putString("folderAddress" , StaticVariables.ARTISTIC_ADDRESS);
			editPreference.putBoolean("effectsFragmentVisible", true);
			editPreference.apply();
			
			if(cameraArrow != null)
			{
				if(cameraArrowContainer != null)
				{
					cameraArrowContainer.setBackgroundResource(R.drawable.camera_bg);
					cameraArrowContainer.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
				}
				cameraArrow.setVisibility(View.VISIBLE);
				cameraArrow.setEnabled(true);
				cameraArrow.setClickable(true);
			}

			
			if(lowerContainer != null)
				lowerContainer.setAlpha(0);

			// If an effect category was open when the panel was last closed, the effects list is
			// shown again directly; otherwise the category chooser is shown.
			if(preferenceFile.getBoolean("CameraEffectsVisible", false))
			{
				if(getFragmentManager().findFragmentByTag("CameraEffectsFragment") == null)
				{
					CameraEffectsFragment effectsFragment = new CameraEffectsFragment();
					
					if(lowerContainer != null)
					{
						lowerContainer.setAlpha(0);
					}
					
					getFragmentManager().beginTransaction().replace(R.id.cameraEffectsContainerMain, effectsFragment ,"CameraEffectsFragment").commit();
				}
				
				Log.i("CameraWorkspace" , "MC visible hai");
			}
			else
			{
				editPreference.putBoolean("CameraTypeVisible", true);
				editPreference.apply();

				if(cameraTypeContainerMain != null)
				{
					cameraTypeContainerMain.setOnClickListener(new OnClickListener() 
					{						
						@Override
						public void onClick(View v) 
						{

						}
					});
				}

				getFragmentManager().beginTransaction().replace(R.id.cameraTypeContainerMain, new CameraTypeFragment() ,"CameraTypeFragment").commit();
			}
		}
		else if(v.getTag().toString().equals(STICKER_TAG))
		{
			if(cameraStickerView != null)
			{
				if(cameraStickerView.stickerList != null)
				{
					// Opens the sticker picker only while fewer than MAX_STICKERS_ALLOWED stickers
					// exist; the result comes back through onActivityResult with
					// REQUEST_CODE_RESULT.
					if(cameraStickerView.stickerList.size() < MAX_STICKERS_ALLOWED)
					{
						Intent packIntent = new Intent(this, DynamicPackActivity.class);
						packIntent.putExtra("DynamicItem", "Camera");
						startActivityForResult(packIntent, REQUEST_CODE_RESULT);

						overridePendingTransition(R.anim.fade_in_sticker, R.anim.fade_out_sticker);
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Please delete a clipart to add more", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		else if(v.getTag().toString().equals(DELETE_TAG))
		{
			// Deletes a sticker when any exist, then shows or hides the delete icon according to
			// how many remain.
			if(cameraStickerView != null)
				if(cameraStickerView.stickerList != null)
					if(cameraStickerView.stickerList.size() > 0)
						cameraStickerView.deleteSticker();
			if(cameraStickerView != null)
				if(cameraStickerView.stickerList != null)
					if(cameraStickerView.stickerList.size() > 0)
						delete.setVisibility(View.VISIBLE);
					else
						delete.setVisibility(View.INVISIBLE);
		}
		else if(v.getTag().toString().equals(FRAME_TAG))
		{
			changeFrame("plus");
		}
		else if(v.getTag().toString().equals(TOUCH_FOCUS_TAG))
		{

			if(mCamera != null)
			{
				touchFocusSupported = hasTouchFocus(); 
				if(touchFocusSupported)
				{
					// The tap-to-focus flag is stored per camera facing. The old value is read,
					// its negation is stored, and the branch acts on the old value, so an old true
					// turns the feature off.
					boolean tapToFocus = preferenceFile.getBoolean(TOUCH_FOCUS_TAG + Camera_Facing, false);
					editPreference.putBoolean(TOUCH_FOCUS_TAG + Camera_Facing, !tapToFocus);
					editPreference.apply();

					if(tapToFocus)
					{

						if(touchFocus != null)
							touchFocus.setImageResource(R.drawable.touch_capture);

						if(focusView != null)
							focusView.setVisibility(View.INVISIBLE);
					}
					else
					{
						if(touchFocusSupported && focusView != null)
						{
							if(touchFocus != null)
								touchFocus.setImageResource(R.drawable.touch_focus);

							// Switching on puts the camera in auto focus mode and starts one focus
							// pass at once, whose result colours the marker through onAutoFocus.
							Parameters params = mCamera.getParameters();
							params.setFocusMode(Parameters.FOCUS_MODE_AUTO);
							mCamera.setParameters(params);

							if(focusView != null)
								focusView.setVisibility(View.VISIBLE);

							try { mCamera.autoFocus(this); }catch(Exception ex) {ex.printStackTrace();}
						}
						else
						{
							touchFocus.setImageResource(R.drawable.touch_capture);
							if(focusView != null)
								focusView.setVisibility(View.INVISIBLE);
						}
					}
				}
				else if(Camera_Facing != null)
				{
					Toast.makeText(getApplicationContext(), " Tap to FOCUS Not Supported in " + Camera_Facing + " camera" , Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Error in Tap to FOCUS... Please try again..!!" , Toast.LENGTH_SHORT).show();
				}
			}			
		}
		else if(v.getTag().toString().equals(EXP_TAG))
		{
			if(mCamera != null)
			{
				if(isExposureSupported())
				{
					// Toggles the exposure slider; it is only shown when the camera reports a
					// non-zero compensation range.
					isexposureClicked = ! isexposureClicked;
					if(isexposureClicked)
					{
						verticalSeekbar.setVisibility(View.VISIBLE);
						verticalSeekbar.setEnabled(true);
						verticalSeekbar.setClickable(true);
					}
					else
					{
						verticalSeekbar.setVisibility(View.INVISIBLE);
						verticalSeekbar.setEnabled(false);
						verticalSeekbar.setClickable(false);
					}
				}
				else
				{
					if(Camera_Facing != null)
						Toast.makeText(getApplicationContext(), " Exposure Not Supported in " + Camera_Facing + " camera" , Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getApplicationContext(), "Error in Exposure... Please try again..!!" , Toast.LENGTH_SHORT).show();

					verticalSeekbar.setVisibility(View.INVISIBLE);
					verticalSeekbar.setEnabled(false);
					verticalSeekbar.setClickable(false);
				}
			}
		}
		else if(v.getTag().toString().equals(SWITCH_CAM_TAG))
		{
			if(mCamera != null)
			{
				// Tears down in the same order as onPause: stop the preview and its callback, cut
				// the preview's links, release the rendered view and the frame bitmap, empty the
				// containers, and release the camera. The flag makes DoImageProcessing skip its
				// work meanwhile.
				switchCameraBool = true;
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);

				if(mPreview != null)
				{
					mPreview.actvityObj = null;
					mPreview.mCamera = null;
				}
				mPreview = null;

				if(cameraFrame != null)
				{
					cameraFrame.setImageBitmap(null);
				}
				if(cameraFrameBitmap != null)
				{
					cameraFrameBitmap.recycle();
					cameraFrameBitmap = null;
				}
				cameraFrame = null;

				if(cameraView != null)
					cameraView.release();
				cameraView = null;
				focusView = null;

				if(preview != null)
					preview.removeAllViews();
				if(papa != null)
					papa.removeAllViews();

				preview = null;
				mCamera.release();
				mCamera = null;

				// Flips the stored facing so that getCameraInstance, called from onResume, opens
				// the other camera.
				if(Camera_Facing.equals("front"))
				{
					Camera_Facing = "back";
				}
				else
				{
					Camera_Facing = "front";
				}

				preferenceFile.getBoolean(SWITCH_CAMERA_CALL_RELEASE, true);
				// A fresh Master is created for the new camera, and the old one is released by
				// CallingObjRelease after the next processed frame. canShuffle blocks pack
				// selections until then.
				boolean callRelease = true;
				if(callRelease)
				{
					releasing = true;
					canShuffle = false;
					callingObj_prev = callingObj;
					callingObj = new Master();
				}

				// The camera, views and preview stack are rebuilt by calling onResume directly
				// rather than through the activity lifecycle.
				onResume();
			}
		}
		else if(v.getTag().toString().equals(FLASH_TAG))
		{
			if(hasFlash())
			{
				if( cameraVariables != null )
				{
					if(cameraVariables.getCurrentFlashMode() != null)
					{
						if(FLASH_MODES != null)
						{
							// Advances to the next supported mode and wraps around. With modes
							// [off, auto, on, torch] and current auto, index 1 becomes 2, giving
							// on; a mode not in the list gives index -1 and restarts at 0.
							int modeIndex = FLASH_MODES.indexOf( cameraVariables.getCurrentFlashMode());
							modeIndex = (modeIndex + 1) % (FLASH_MODES.size());
							cameraVariables.setCurrentFlashMode(FLASH_MODES.get(modeIndex)); 
							
							if(cameraVariables.getCurrentFlashMode() != null)
							{
								Parameters params = mCamera.getParameters();
								params.setFlashMode(cameraVariables.getCurrentFlashMode());
								mCamera.setParameters(params);
								enableFlash();
							}

						}
					}
				}
			}
		}

		if(v.getTag().toString().equals(CAPTURE_TAG))
		{
			if(mPreview != null)
			{
				// A capture is accepted only while the preview is live. inPreview is cleared at
				// once so a second tap, or preview frames, cannot start another capture before
				// SavePhotoTask's onPostExecute sets it back.
				if(mPreview.inPreview)
				{
					capture.setClickable(false);
					capture.setEnabled(false);

					mPreview.inPreview = false;

					if(mCamera != null)
					{
						// Freezing the orientation listener keeps current_Orientation fixed until
						// the photo is saved, because SavePhotoTask uses it for the final rotation
						// and the reported image size.
						orientation_listener.disable();
						mCamera.takePicture(shutterCallback, null, photoCallback);
					}
					else
					{
						capture.setClickable(true);
						capture.setEnabled(true);

						mPreview.inPreview = true;
					}
				}
			}
		}
		else if(v.getTag().toString().equals(CAMERA_ARROW))
		{
			// Arrow tap, case one: a slider is open. It is removed along with any effects list and
			// its stored state, and the category chooser is opened in their place.
			if(getFragmentManager().findFragmentByTag("ArtisticSeekBarFragment")  != null)
			{
				getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("ArtisticSeekBarFragment")).commit();
				if(seekbarContainer != null)
					seekbarContainer.removeAllViews();

				is_SeekClicked = false;
				
				if(getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null)
				{
					getFragmentManager().beginTransaction().remove((CameraEffectsFragment) getFragmentManager().findFragmentByTag("CameraEffectsFragment")).commit();

					if(cameraEffectsContainerMain != null)
						cameraEffectsContainerMain.removeAllViews();
					
					if(preferenceFile != null && editPreference != null)
					{
						editPreference.putBoolean("CameraEffectsVisible" , false);
						editPreference.putString("TypeToTraverse" , null);
						editPreference.putString("CameraEffectName" , null);
						editPreference.putInt("CameraEffectId" , -1);
						editPreference.apply();
					}
				}

				if(getFragmentManager().findFragmentByTag("CameraTypeFragment")  == null)
				{
					editPreference.putBoolean("CameraTypeVisible", true);
					editPreference.apply();
					getFragmentManager().beginTransaction().replace(R.id.cameraTypeContainerMain, new CameraTypeFragment() ,"CameraTypeFragment").commit();
					lowerContainer.setAlpha(0);
				}
				
			}
			else if(getFragmentManager().findFragmentByTag("CameraTypeFragment")  != null)
			{
				editPreference.putBoolean("CameraTypeVisible", false);
				editPreference.apply();
				
				if(getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null)
				{
					if(lowerContainer != null)
						lowerContainer.setAlpha(0);
				}
				else
				{
					if(lowerContainer != null)
						lowerContainer.setAlpha(255);
					
					if(cameraArrow != null)
					{
						if(cameraArrowContainer != null)
						{
							cameraArrowContainer.setBackgroundResource(0);
							cameraArrowContainer.setClickable(false);
							cameraArrowContainer.setEnabled(false);
						}
						
						cameraArrow.setVisibility(View.INVISIBLE);
						cameraArrow.setEnabled(false);
						cameraArrow.setClickable(false);
					}
				}
				
				cameraTypeFragmentClosing();
			}
			else
			{
				
				// Case three: only an effects list or nothing is open. The list is cleared and the
				// chooser opens instead.
				editPreference.putBoolean("CameraTypeVisible", true);
				editPreference.apply();
				
				if(getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null)
				{
					getFragmentManager().beginTransaction().remove((CameraEffectsFragment) getFragmentManager().findFragmentByTag("CameraEffectsFragment")).commit();

					if(cameraEffectsContainerMain != null)
						cameraEffectsContainerMain.removeAllViews();
					
					if(preferenceFile != null && editPreference != null)
					{
						editPreference.putBoolean("CameraEffectsVisible" , false);
						editPreference.putString("TypeToTraverse" , null);
						editPreference.putString("CameraEffectName" , null);
						editPreference.putInt("CameraEffectId" , -1);
						editPreference.apply();
					}
				}
				
				getFragmentManager().beginTransaction().replace(R.id.cameraTypeContainerMain, new CameraTypeFragment() ,"CameraTypeFragment").commit();
				lowerContainer.setAlpha(0);
			}
		}

	}

	/**
	 * Slides the slider container out over 200 ms. The fragment is removed and the container
	 * emptied only when the animation ends; is_SeekClicked reads true while it runs.
	 */
	void seekBarClosingAnimation(String fragmentTag)
	{
		final String tag_of_fragment = fragmentTag;

		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_seek_bottom);
		anim.setDuration(200);
		anim.setInterpolator(new AnticipateInterpolator());
		if(seekbarContainer != null)
			seekbarContainer.startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() 
		{

			@Override
			public void onAnimationStart(Animation animation)
			{	
				is_SeekClicked = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag(tag_of_fragment)).commit();
				if(seekbarContainer != null)
					seekbarContainer.removeAllViews();

				is_SeekClicked = false;
				// When the pack strip is still shown, the settings icon is put back above the
				// effects container.
				if(getFragmentManager().findFragmentByTag("ArtisticPacks") != null)
				{
					if(seekbarIcon != null)
					{
						seekbarIcon.setImageResource(R.drawable.settings);
						seekIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						seekIconParams.addRule(RelativeLayout.ABOVE, effectsContainer.getId());
						seekbarIcon.setLayoutParams(seekIconParams);
					}
				}
			}
		});
	}

	/**
	 * Handles a tap in the pack browser, but only while canShuffle is true, that is, when no
	 * replaced pipeline is still waiting to be released. It stores the folder and XML paths, then
	 * acts on what_to_do.
	 */
	@Override
	public void onArticleSelectedinEffects(String tag, int what_to_do , String scriptPath , int no_of_seekbars , List<Seekbar> seekbarList , String address , String folderAddress
			, int seekbar_type , int my_level) 
	{
		try
		{
			if(canShuffle)
			{
				editPreference.putString("folderAddress", folderAddress);
				editPreference.putString("xmlFileAddress", address);
				editPreference.putBoolean("effectsFragmentVisible" , true);
				editPreference.apply();
				scriptAddress = scriptPath;
				callChotu = false;
				onBackPress = false;

				// Only items from a nested pack (level 2) keep their tag as packTag.
				if(my_level == 2)
					packTag = tag;
				else
					packTag = null;

				// firstTimeLaunchMain is true for a new tag, and for the same tag only when
				// seekbar_type is 2. For example, tapping the same item twice with seekbar_type 1
				// sets it false.
				if(tagBeforePause == null)
				{
					tagBeforePause = tag;
				}
				else
				{
					if(!tagBeforePause.equals(tag))
					{
						firstTimeLaunchMain = true;
						tagBeforePause = tag;
					}
					else
					{
						if(seekbar_type == 2)
						{
							firstTimeLaunchMain = true;
						}
						else
						{
							firstTimeLaunchMain = false;
						}
					}
				}
				// The settings icon appears only for effects that expose at least one slider.
				if(no_of_seekbars > 0)
				{
					seekIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					seekIconParams.addRule(RelativeLayout.ABOVE, effectsContainer.getId());
					if(seekbarIcon != null)
					{
						seekbarIcon.setLayoutParams(seekIconParams);
						seekbarIcon.setEnabled(true);
						seekbarIcon.setClickable(true);
						seekbarIcon.setVisibility(View.VISIBLE);
					}
				}
				if(what_to_do == CALL_CHOTU)
				{
					editPreference.putBoolean("effectsFragmentVisible" , true);
					editPreference.apply();
					callChotu = true;
					callChotu(scriptPath , tag);
				}
				else if(what_to_do == ONLY_DISPLAY)
				{
					getWhereToPlace(folderAddress);
				}
				else if(what_to_do == DISPLAY_CALL)
				{
					callChotu = true;
					callChotu(scriptPath , tag);
					editPreference.putBoolean("effectsFragmentVisible" , true);
					editPreference.apply();
					getWhereToPlace(folderAddress);
				}
				else if(what_to_do == CALL_ANOTHER_ACTIVITY)
				{
					editPreference.putBoolean("effectsFragmentVisible" , false);
					editPreference.apply();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the pack strip for a folder under the app's files directory. It deserialises the first
	 * XML file that FilePathIcons returns into a Pack, takes its level into myLevel, and replaces
	 * the effects container with ArtisticPacks. Errors are only logged, leaving the current UI in
	 * place.
	 */
	void getWhereToPlace(String folderAddress)
	{
		Serializer serializer = new Persister();
		File file_;
		ArrayList<File> xmlFiles;
		FilePathIcons icons = new FilePathIcons(this, getFilesDir() + folderAddress);
		try 
		{

			xmlFiles   = icons.fetchFileforWorkspaceIcons();

			if(xmlFiles.size() != 0 || !xmlFiles.isEmpty())
			{
				file_ = xmlFiles.get(0);
				Pack readPack = null;
				// Uses the Simple XML Persister to map the file onto the Pack class.
				readPack = serializer.read(Pack.class, file_);
				myLevel = (int)readPack.getMy_level();
				if(readPack != null)
				{
					lowerContainer.setAlpha(0);
					effectsContainer.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {


						}
					});
					getFragmentManager().beginTransaction().replace(R.id.effectsContainerArtistic, new ArtisticPacks() , "ArtisticPacks").commit();

				}
			}
			xmlFiles.clear();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Applies an effect script: it shows the effect name and swaps in a fresh Master. The new
	 * pipeline is built from scriptAddress on the next frame, and the old one is released once
	 * that frame has run.
	 */
	void callChotu(String scriptAddress , String tag)
	{
		effectNameTag = tag;
		if(callingObj != null)
		{
			firstTimeLaunchMain = true;
			onBackPress = false;

			try 
			{		
				myLevel = 0;
				onBackPress = false;

				// The name fades in over 650 ms, and fadeOut is started from fadeIn's end
				// callback, so the text shows for about 800 ms. fadeOut's listener is attached
				// after fadeIn.start(), but before fadeIn can end.
				fadeOut = ObjectAnimator.ofFloat(effectName, "alpha",  1f, 0f);

				fadeIn = ObjectAnimator.ofFloat(effectName, "alpha",  0f, 1f);
				fadeIn.setDuration(650);
				fadeIn.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

						fadeOut.start();

					}

					@Override
					public void onAnimationCancel(Animator animation) {

						if(effectName != null)
							effectName.setAlpha(1f);
					}
				});

				if(effectName != null)
					effectName.setText(effectNameTag);

				fadeIn.start();

				fadeOut.setDuration(150);
				fadeOut.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if(effectName != null)
							effectName.setAlpha(0f);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});


				// Same hand-over as a camera switch. canShuffle stays false until
				// CallingObjRelease runs, so further pack taps are ignored meanwhile.
				releasing = true;
				canShuffle = false;
				callingObj_prev = callingObj;
				callingObj = new Master();

			} 
			catch(Exception ex) 
			{		
				ex.printStackTrace();		
			}
		}
	}

	/**
	 * Each back press closes the topmost layer only, in this priority: demo overlay, slider,
	 * category chooser, effects list, applied pack effect, nested pack, top pack strip, and
	 * finally the activity.
	 */
	@Override
	public void onBackPressed() 
	{	
		try
		{
			boolean showDemolayout = preferenceFile.getBoolean("showDemolayoutAgain", true);

			if(showDemolayout && demoLayout != null)
			{
				if(mainContainer != null)
					mainContainer.removeView(demoLayout);
				editPreference.putBoolean("showDemolayoutAgain", false); 
				editPreference.apply();
			}
			else if(getFragmentManager().findFragmentByTag("ArtisticSeekBarFragment") != null)
			{
				seekBarClosingAnimation("ArtisticSeekBarFragment");
			}
			else if(getFragmentManager().findFragmentByTag("CameraTypeFragment") != null)
			{
				// The lower bar and arrow are restored only when no effects list is waiting under
				// the chooser.
				if(preferenceFile.getBoolean("CameraEffectsVisible", false) == false)
				{
					if(cameraArrow != null)
					{
						if(cameraArrowContainer != null)
						{
							cameraArrowContainer.setBackgroundResource(0);
							cameraArrowContainer.setClickable(false);
							cameraArrowContainer.setEnabled(false);
						}
						
						cameraArrow.setVisibility(View.INVISIBLE);
						cameraArrow.setEnabled(false);
						cameraArrow.setClickable(false);
					}
					if(lowerContainer != null)
						lowerContainer.setAlpha(255);
				}
				cameraTypeFragmentClosing();
			}
			else if(getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null)
			{
				cameraEffectsFragmentClosing();
				
				if(cameraArrow != null)
				{
					if(cameraArrowContainer != null)
					{
						cameraArrowContainer.setBackgroundResource(0);
						cameraArrowContainer.setClickable(false);
						cameraArrowContainer.setEnabled(false);
					}
					
					cameraArrow.setVisibility(View.INVISIBLE);
					cameraArrow.setEnabled(false);
					cameraArrow.setClickable(false);
				}
				
				typeToTraverse = null;
				
				if(lowerContainer != null)
					lowerContainer.setAlpha(255);
			}
			else if(callChotu )
			{
				onBackPress = true;
				if(seekbarIcon != null)
				{
					seekbarIcon.setVisibility(View.INVISIBLE);
					seekbarIcon.setEnabled(false);
					seekbarIcon.setClickable(false);
				}

				tagBeforePause = null;

				File f = new File(preferenceFile.getString("folderAddress", StaticVariables.ARTISTIC_ADDRESS));
				File f1 = new File(f.getParent().toString());
				editPreference.putString("folderAddress", f.getParent().toString());
				editPreference.apply();
				getWhereToPlace(f1.getParent().toString());
				callChotu = false;
			}
			else if(myLevel == 2)
			{
				onBackPress = true;
				packTag = null;
				tagBeforePause = null;

				if(seekbarIcon != null)
				{
					seekbarIcon.setVisibility(View.INVISIBLE);
					seekbarIcon.setEnabled(false);
					seekbarIcon.setClickable(false);
				}

				callChotu = false;
				// For a nested pack, the parent of the stored folder is shown; "/Live" is the
				// fallback when nothing is stored.
				File f = new File(preferenceFile.getString("folderAddress", "/Live"));
				getWhereToPlace(f.getParent().toString());
			}
			else if(myLevel == 1)
			{
				onBackPress = false;
				packTag = null;
				tagBeforePause = null;
				editPreference.putBoolean("effectsFragmentVisible" , false);
				editPreference.commit();
				callChotu = false;

				if(getFragmentManager().findFragmentByTag("ArtisticPacks") != null)
				{
					AnimationUtils anims  = new AnimationUtils();
					Animation animClose = anims.loadAnimation(getApplicationContext(), R.anim.slide_out_child_bottom);


					animClose.setDuration(400);
					animClose.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {


							getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("ArtisticPacks")).commit();
							effectsContainer.removeAllViews();
							ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(lowerContainer, "alpha" , 0 , 1f);
							alphaAnim.setDuration(150);
							alphaAnim.start();
						}
					});
					if(effectsContainer != null)
						effectsContainer.startAnimation(animClose);
				}
				myLevel = 0;

				if(seekbarIcon != null)
				{
					seekbarIcon.setVisibility(View.INVISIBLE);
					seekbarIcon.setEnabled(false);
					seekbarIcon.setClickable(false);

				}
			}
			else if(myLevel == 0)
			{
				// Level 0 means nothing is left to close, so back leaves the activity.
				finish();

				try
				{
					alertDialog = new AlertDialogCustomView(this, R.style.Theme_Custom_Dialog);
					alertDialog.setCancelable(true);
					alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
					alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
					alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
					alertDialog.setCancelButtonVisibility(true);
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.setScreenWidth((int)screenWidth);
					alertDialog.setScreenHeight((int)screenHeight);
					alertDialog.setAlertTitle("Exit");
					alertDialog.setMessage("Exit app ?");
				}
				catch(Exception ex)
				{ex.printStackTrace();}
			}
		}
		catch(Exception eX)
		{eX.printStackTrace();}
	}
	
	/**
	 * Slides the category chooser out in 90 ms and removes it at the end of the animation. The
	 * arrow's rotation is reset at the same time.
	 */
	void cameraTypeFragmentClosing()
	{
		try
		{	
			Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_seek_bottom);
			anim.setDuration(90);
			anim.setInterpolator(new AnticipateInterpolator());
			if(cameraTypeContainerMain != null)
				cameraTypeContainerMain.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() 
			{
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					if(getFragmentManager().findFragmentByTag("CameraTypeFragment") != null)
					{
						getFragmentManager().beginTransaction().remove((CameraTypeFragment) getFragmentManager().findFragmentByTag("CameraTypeFragment")).commit();

						if(cameraTypeContainerMain != null)
							cameraTypeContainerMain.removeAllViews();
						
						editPreference.putBoolean("CameraTypeVisible", false);
						editPreference.apply();
						
						if(cameraArrow != null)
							cameraArrow.setRotation(0);
					}
				}
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	void cameraEffectsFragmentClosing()
	{
		try
		{	
			Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_seek_bottom);
			anim.setDuration(90);
			anim.setInterpolator(new AnticipateInterpolator());
			if(cameraEffectsContainerMain != null)
				cameraEffectsContainerMain.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() 
			{
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					if(getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null)
					{
						getFragmentManager().beginTransaction().remove((CameraEffectsFragment) getFragmentManager().findFragmentByTag("CameraEffectsFragment")).commit();

						if(cameraEffectsContainerMain != null)
							cameraEffectsContainerMain.removeAllViews();
					}
				}
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Resets all pack-browsing state when a locked item is tapped, so the next back press treats
	 * the browser as closed.
	 */
	@Override
	public void onLockedIconSelectedinEffects(String packID) 
	{
		try
		{
			if(getFragmentManager().findFragmentByTag("ArtisticPacks") != null)
			{
				onBackPress = false;
				packTag = null;
				tagBeforePause = null;
				editPreference.putBoolean("effectsFragmentVisible", false);
				editPreference.commit();
				lowerContainer.setAlpha(1);
				callChotu = false;

			}
			if(seekbarIcon != null)
			{
				seekbarIcon.setVisibility(View.INVISIBLE);
				seekbarIcon.setEnabled(false);
				seekbarIcon.setClickable(false);

			}
			myLevel = 0;
			callChotu = false;
			is_SeekClicked = false;
			onBackPress = false;
			packTag = null;
			tagBeforePause = null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	} 

	/**
	 * Selects the next ("plus") or previous ("minus") overlay frame, wrapping between 1 and the
	 * total. Local frames are looked up by name in the directory listing; the rest come from the
	 * resources folder. The old bitmap is detached from the view before it is recycled, so the
	 * view never draws a recycled bitmap.
	 */
	@Override
	public void changeFrame(String fling) 
	{
		final String parent = this.getApplicationContext().getFilesDir() + "/CameraFrames/CameraFrames";
		File dir = new File(parent);
		// The directory is listed once and cached; a null listing is retried on the next call, and
		// the local count keeps its previous value meanwhile.
		if(cameraFrameFileArray == null)
		{
			Log.i("CF-----" , dir.exists() + "   " + dir.getAbsolutePath());
			cameraFrameFileArray = dir.list();
		}

		if(cameraFrameFileArray != null)
		{
			NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER = cameraFrameFileArray.length;
		}
		TOTAL_NUMBER_OF_CAMERA_FRAMES = NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER + NUMBER_OF_CAMERA_FRAMES_OUTSIDE_LOCAL_FOLDER;

		// With no frame chosen, frame 1 is shown whatever the direction. The search matches
		// "cameraFrame_1_"; the trailing underscore keeps it from matching a name such as
		// cameraFrame_11_.
		if(cameraFrameAddress == null)
		{
			String name = null;
			cameraFrameNumber = 1;
			for(int i = 0 ; i < cameraFrameFileArray.length ; i++)
			{
				if(cameraFrameFileArray[i].contains("cameraFrame_" + cameraFrameNumber + "_"))
				{
					name = cameraFrameFileArray[i];
					break;
				}
			}
			cameraFrameAddress = parent + File.separator + name;

			if(cameraFrame != null)
			{
				if(cameraFrameBitmap == null)
				{
					cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
					// Scaled to the exact surface size so the overlay lines up pixel for pixel
					// with cameraView, which has the same layout params.
					cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
					cameraFrame.setImageBitmap(cameraFrameBitmap);

					calculateFrameAlpha();
					cameraFrame.setAlpha((float)(cameraFrameAlpha/100.));
				}
				else
				{
					cameraFrame.setImageBitmap(null);
					cameraFrameBitmap.recycle();
					cameraFrameBitmap= null;

					cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
					cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
					cameraFrame.setImageBitmap(cameraFrameBitmap);
					calculateFrameAlpha();
					cameraFrame.setAlpha((float)(cameraFrameAlpha/100.));
				}
			}
		}
		else
		{

			if(fling.equalsIgnoreCase("minus"))
			{
				// Going back from 1 wraps to the total. For example, with 15 local and 11 outside
				// frames, minus from 1 gives 26, which maps to the outside array index 26 - 16 =
				// 10.
				cameraFrameNumber--;
				if(cameraFrameNumber <= 0)
					cameraFrameNumber = TOTAL_NUMBER_OF_CAMERA_FRAMES;

				String name = null;
				if(cameraFrameNumber <= NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER)
				{
					for(int i = 0 ; i < cameraFrameFileArray.length ; i++)
					{
						if(cameraFrameFileArray[i].contains("cameraFrame_" + cameraFrameNumber + "_"))
						{
							name = cameraFrameFileArray[i];
							break;
						}
					}
					cameraFrameAddress = parent + File.separator + name; 
				}
				else
				{
					cameraFrameAddress = this.getApplicationContext().getFilesDir() + "/Resources/frame/" + outsideLocalFolderAdresses[cameraFrameNumber - (NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER +1)];
				}

				if(cameraFrame != null)
				{
					if(cameraFrameBitmap == null)
					{
						cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
						cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
						cameraFrame.setImageBitmap(cameraFrameBitmap);

						calculateFrameAlpha();
						cameraFrame.setAlpha((float)(cameraFrameAlpha/100.));
					}
					else
					{
						cameraFrame.setImageBitmap(null);
						cameraFrameBitmap.recycle();
						cameraFrameBitmap= null;

						cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
						cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
						cameraFrame.setImageBitmap(cameraFrameBitmap);

						calculateFrameAlpha();
						cameraFrame.setAlpha((float)(cameraFrameAlpha/100.));
					}
				}
			}
			else
			{
				// Going forward past the total wraps to 1; plus from 15 gives 16, the first
				// outside frame.
				cameraFrameNumber++;
				if(cameraFrameNumber > TOTAL_NUMBER_OF_CAMERA_FRAMES)
					cameraFrameNumber = 1;

				String name = null;
				if(cameraFrameNumber <= NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER)
				{
					for(int i = 0 ; i < cameraFrameFileArray.length ; i++)
					{
						if(cameraFrameFileArray[i].contains("cameraFrame_" + cameraFrameNumber + "_"))
						{
							name = cameraFrameFileArray[i];
							break;
						}
					}
					cameraFrameAddress = parent + File.separator + name; 
				}
				else
				{
					cameraFrameAddress = this.getApplicationContext().getFilesDir() + "/Resources/frame/" + outsideLocalFolderAdresses[cameraFrameNumber - (NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER +1)];
				}

				if(cameraFrame != null)
				{
					if(cameraFrameBitmap == null)
					{
						cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
						cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
						cameraFrame.setImageBitmap(cameraFrameBitmap);

						calculateFrameAlpha();
						cameraFrame.setAlpha((float)(cameraFrameAlpha/100.));
					}
					else
					{
						cameraFrame.setImageBitmap(null);
						cameraFrameBitmap.recycle();
						cameraFrameBitmap= null;

						cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
						cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
						cameraFrame.setImageBitmap(cameraFrameBitmap);

						calculateFrameAlpha();
						cameraFrame.setAlpha((float)(cameraFrameAlpha/100.));
					}
				}
			}
		}
	}

	/**
	 * Derives the overlay opacity in percent. Outside frames whose path contains frame_15_ get 65
	 * and the others 100. For local frames, the last underscore-separated part of the file name is
	 * read up to its dot; for example, a name ending _80.png gives 80, which becomes view alpha
	 * 0.8.
	 */
	public void calculateFrameAlpha()
	{
		if((cameraFrameAddress != null)&&(cameraFrame != null))
		{
			if(cameraFrameNumber > NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER)
			{
				if(cameraFrameAddress.contains("frame_15_"))
				{
					cameraFrameAlpha = 65;
				}
				else
					cameraFrameAlpha = 100;
			}
			else
			{

				File f = new File(cameraFrameAddress);
				String name = f.getName();
				if(name != null && (!name.equals("")))
				{
					String[] names = name.split("_");
					String temp = new String(names[names.length -1]);

					if(temp.contains("."))
					{
						Log.i("name" , "name  ==  " + temp);
						char[] data = new char[temp.length()];
						int i = 0;
						for(i = 0 ; i < temp.length() ; i++)
						{
							if(temp.charAt(i) == '.')
								break;
							data[i]  = temp.charAt(i); 
						}

						cameraFrameAlpha=Integer.parseInt(new String(data, 0, i));
					}
					else
					{
						cameraFrameAlpha = Integer.parseInt(temp);
					} 
				}
				else
				{
					cameraFrameAlpha = 100;
				}
			}
			cameraFrame.setAlpha((float)(cameraFrameAlpha/100.));
		}
	}

	/**
	 * Clearing the address stops DoImageProcessing from reloading the overlay and makes
	 * SavePhotoTask skip the frame step.
	 */
	@Override
	public void removeFrame() 
	{
		if(cameraFrameBitmap != null && cameraFrameAddress != null)
		{
			if(cameraFrame != null)
			{
				cameraFrame.setImageBitmap(null);
			}
			if(cameraFrameBitmap != null)
			{
				cameraFrameBitmap.recycle();
			}
			cameraFrameBitmap = null;
			cameraFrameAddress = null;
		}
	}

	/**
	 * Reopens the camera and rebuilds the preview stack each time the screen resumes, after a
	 * camera switch, or after calibration. Sizes come from calibrateSizes, camera features are
	 * applied in setupCamera, and views are stacked as hidden preview, processed view, frame
	 * overlay and focus marker, with stickers above.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		
		StaticVariables.screenWidth = displayMetrics.widthPixels;
		StaticVariables.screenHeight = displayMetrics.heightPixels;

		orientation_listener.enable();

		try 
		{
			new Mat();
		}
		catch( UnsatisfiedLinkError e )
		{
			Log.i("Library udd gyi" , "Library udd gyi");
			if(OpenCVLoader.initDebug())
			{
				try
				{
					System.loadLibrary("EditFilters");
					Log.i("" , "Successfully Loaded Libraries");
				}
				catch(Throwable ex)
				{
					Log.i("load bhi nai hui library" , "load bhi nai hui library");
					ex.printStackTrace();
					e.printStackTrace();
				}
			}

		}

		if (shutterCallback == null)
		{
			shutterCallback = new ShutterCallback()
			{
				@Override
				public void onShutter() 
				{

				}
			};
		}

		if (photoCallback == null)
		{
			photoCallback = new PictureCallback()
			{
				@Override
				public void onPictureTaken(byte[] data, Camera camera) 
				{
					new SavePhotoTask().execute(data);
					camera.startPreview();
				}
			};
		}


		seekbarName = null;
		seekbarVal = -1000;
		progressTag = null;

		// Reads back the size saved in onCreate, so later layout math uses the size measured at
		// creation.
		screenWidth = preferenceFile.getInt("screenWidth", 0);
		screenHeight = preferenceFile.getInt("screenHeight", 0);

		
		if(lowerContainer != null)
			lowerContainer.setAlpha(255);

		try
		{	
			mCamera = getCameraInstance();	
			boolean calibrated = calibrateSizes();		

			if(calibrated)
			{
				// The focus marker must exist before setupCamera, which sets its visibility. It is
				// a sixth of the screen width and starts at the surface centre.
				focusViewParams = new FrameLayout.LayoutParams((int)(screenWidth/6), (int)(screenWidth/6));
				focusViewParams.setMargins((int)(surfaceWidth/2), (int)(surfaceHeight/2), 0, 0);
				focusView = new ImageView(this);
				focusView.setImageResource(R.drawable.focus);
				focusView.setLayoutParams(focusViewParams);
				focusView.setColorFilter(Color.WHITE);
				focusView.setVisibility(View.INVISIBLE);

				setupCamera();

				if(mYuv != null)
				{
					mYuv.release();
				}

				// Buffer for one NV21 frame: a full-size Y plane plus half as many rows of
				// interleaved chroma. For 640x480 that is 720 rows of 640 bytes, 460,800 bytes in
				// all, which is the length DoImageProcessing copies in.
				int width = (int) previewWidth, height = (int)previewHeight;
				mYuv = new Mat(height + height/2, width, CvType.CV_8UC1);

				// Centres the surface between the top and bottom bars when it fits. On a 1080x1920
				// screen the space is 1920 - 119.9 - 108 = 1692.1, so a 1440-pixel-high surface
				// gets y = (1692.1 - 1440) / 2 + 108 ≈ 234; a taller surface starts at 0.
				float Bottom_container = CAMERA_BOTTOM_MARGIN * screenWidth;
				float Top_container = CAMERA_TOP_MARGIN * screenWidth;


				x_cv = (screenWidth - surfaceWidth)/2.0f;
				y_cv = 0;

				if( surfaceHeight < screenHeight - Bottom_container - Top_container)
				{
					y_cv = (screenHeight - Bottom_container - Top_container - surfaceHeight)/2 + Top_container;

				}
				else
				{
					y_cv = 0;

				}

				FrameLayout.LayoutParams framparams = new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight, Gravity.NO_GRAVITY);
				framparams.setMargins((int)x_cv, (int)y_cv, 0 ,0);

				cameraView = new CameraView(getApplicationContext());
				cameraView.setLayoutParams(framparams);	
				// The view is told the preview size, surface size and facing so it can map
				// processed frames onto the surface.
				cameraView.setMatrix(previewWidth, previewHeight, surfaceWidth, surfaceHeight, Camera_Facing);

				cameraFrame = new ImageView(getApplicationContext());
				cameraFrame.setLayoutParams(framparams);
				cameraFrame.setScaleType(ImageView.ScaleType.FIT_XY);

				mPreview = new ArtisticCameraPreview(this, mCamera , this);
				// Keeping the raw camera surface at one pixel means what is seen is cameraView's
				// processed bitmap, not the camera's own preview.
				mPreview.setLayoutParams(new FrameLayout.LayoutParams(1, 1, Gravity.CENTER));

				preview = new FrameLayout(getApplicationContext());
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)screenWidth, (int)screenHeight, Gravity.TOP);
				params.setMargins(0, 0, 0, 0);
				preview.setLayoutParams(params);

				// Order of addition sets drawing order, from the camera surface at the bottom to
				// the focus marker at the top, with the full-screen sticker view above the whole
				// preview.
				papa.addView(preview);
				preview.addView(mPreview);
				preview.addView(cameraView);
				preview.addView(cameraFrame);
				preview.addView(focusView);

				papa.addView(cameraStickerView);

				switchCameraBool = false;

				if(cameraStickerView != null && delete != null)
					if(cameraStickerView.stickerList != null)
						if(cameraStickerView.stickerList.size() > 0)
							delete.setVisibility(View.VISIBLE);
						else
							delete.setVisibility(View.INVISIBLE);
			}


		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}


		// Reports a screen view to the app tracker on each resume.
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.screenCameraWorkspace));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Scans the running services for one whose class name matches, returning false when none does.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) 
	{
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
		{
			if (serviceClass.getName().equals(service.service.getClassName())) 
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies flash, zoom and exposure from the per-facing settings, then picks the focus setup.
	 * With tap-to-focus off or unsupported, the default focus mode is used and the marker hidden;
	 * otherwise auto focus is set and the marker shown.
	 */
	void setupCamera()
	{
		setFlash();

		setZoom();

		setExposure();

		touchFocusSupported = hasTouchFocus();

		boolean tapToFocus = preferenceFile.getBoolean(TOUCH_FOCUS_TAG + Camera_Facing, false);

		if(!tapToFocus)
		{
			touchFocus.setImageResource(R.drawable.touch_capture);
			focusView.setVisibility(View.INVISIBLE);
			CalibrateDefaultFocus();	
		}
		else if(touchFocusSupported)
		{
			touchFocus.setImageResource(R.drawable.touch_focus);

			Parameters params = mCamera.getParameters();
			params.setFocusMode(Parameters.FOCUS_MODE_AUTO);
			mCamera.setParameters(params);

			focusView.setVisibility(View.VISIBLE);
		}
		else
		{
			touchFocus.setImageResource(R.drawable.touch_capture);
			focusView.setVisibility(View.INVISIBLE);
			CalibrateDefaultFocus();	
		}

	}

	/**
	 * Prefers continuous picture focus. Otherwise it uses auto mode and starts one focus pass,
	 * cancelling any pass already running. It does nothing if the camera lists no focus modes, and
	 * it always returns 0.
	 */
	public int CalibrateDefaultFocus()
	{

		if(hasFocus())
		{
			Parameters params = mCamera.getParameters();
			List<String> modes = params.getSupportedFocusModes();
			// set the focus mode
			if(modes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			{
				params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(params);
			}
			else if(modes.contains(Parameters.FOCUS_MODE_AUTO))
			{
				params.setFocusMode(Parameters.FOCUS_MODE_AUTO);
				mCamera.setParameters(params);
				mCamera.cancelAutoFocus();
				mCamera.autoFocus(this);
			}
		}
		return 0;
	}

	public boolean hasFocus()
	{
		Parameters params = mCamera.getParameters();
		List<String> modes = params.getSupportedFocusModes();

		if(modes == null || modes.isEmpty() || modes.size() == 0)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Restores the stored compensation for this camera and the matching slider position. A stored
	 * value of 0 leaves the camera untouched and centres the slider at 50. Without compensation
	 * support, the slider is hidden.
	 */
	public int setExposure()
	{
		

		if(isExposureSupported())
		{
			if(cameraVariables.getCurrentExposure() != 0)
			{
				Parameters params = mCamera.getParameters();
				params.setExposureCompensation(cameraVariables.getCurrentExposure());
				mCamera.setParameters(params);

				if(Camera_Facing == "front")
					verticalSeekbar.setProgress(currentProgress_front);
				else
					verticalSeekbar.setProgress(currentProgress_back);

			}
			else
			{
				verticalSeekbar.setProgress(50);
			}
		}
		else
		{
			verticalSeekbar.setVisibility(View.INVISIBLE);
			verticalSeekbar.setEnabled(false);
			verticalSeekbar.setClickable(false);
		}

		return 0;
	}
	
	/**
	 * The camera reports min and max compensation of 0 when it has no exposure control, so any
	 * non-zero bound counts as support. The bounds are kept for changeExposure.
	 */
	public boolean isExposureSupported()
	{
		
		boolean supported = false;
		if(mCamera != null)
		{
			Parameters params = mCamera.getParameters();
			minExposure   = params.getMinExposureCompensation();
			maxExposure   = params.getMaxExposureCompensation();
			if(minExposure != 0 || maxExposure != 0)
				supported = true;
		}

		return supported;
	}

	/**
	 * Picks a default mode the first time for this camera, then applies the stored mode and
	 * updates the icon. Cameras without usable flash get the off icon.
	 */
	public int setFlash()
	{
		
		if(hasFlash())
		{
			flash.setVisibility(View.VISIBLE);
			if(cameraVariables.getCurrentFlashMode() == null)
			{
				CalibrateDefaultFlash();
			}
			if(cameraVariables.getCurrentFlashMode() != null)
			{
				Parameters params = mCamera.getParameters();
				params.setFlashMode(cameraVariables.getCurrentFlashMode());
				mCamera.setParameters(params);
				enableFlash();
			}
		}
		else
		{
			flash.setImageResource(R.drawable.flash_off);
		}

		return 0;
	}
	
	void enableFlash()
	{

		if(cameraVariables.getCurrentFlashMode() != null)
		{
			String flash_mode = cameraVariables.getCurrentFlashMode();
			if(flash_mode.equals(Parameters.FLASH_MODE_AUTO))
			{

				flash.setImageResource(R.drawable.flash_auto);
			}
			else if(flash_mode.equals(Parameters.FLASH_MODE_RED_EYE))
			{
				flash.setImageResource(R.drawable.flash_redeye);
			}
			else if(flash_mode.equals(Parameters.FLASH_MODE_OFF))
			{
				flash.setImageResource(R.drawable.flash_off);
			}
			else if(flash_mode.equals(Parameters.FLASH_MODE_ON))
			{
				flash.setImageResource(R.drawable.flash_on);
			}
			else if(flash_mode.equals(Parameters.FLASH_MODE_TORCH))
			{
				flash.setImageResource(R.drawable.flash_torch);
			}

		}
	}
	
	/**
	 * A camera whose only flash mode is off counts as having no flash, just like one that lists
	 * none.
	 */
	public boolean hasFlash()
	{
		
		boolean supported;
		if(mCamera != null)
		{
			Parameters params = mCamera.getParameters();
			List<String> supportedFlashModes = params.getSupportedFlashModes();

			// Check if camera flash exists
			if (  supportedFlashModes == null ) 
			{
				supported =false;
			}
			else
			{
				if( ( supportedFlashModes == null ) || supportedFlashModes.isEmpty() || ( supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Parameters.FLASH_MODE_OFF) ) )
				{
					supported = false;
				} else
				{
					supported = true;
				}
			}


		}
		else
			supported = false;
		return supported;
	}
	
	/**
	 * Chooses the first supported mode in the order auto, red-eye, off, on, torch, and keeps the
	 * full list for cycling.
	 */
	public int CalibrateDefaultFlash()
	{
		Parameters params = mCamera.getParameters();
		FLASH_MODES = params.getSupportedFlashModes();

		if(FLASH_MODES.contains(Parameters.FLASH_MODE_AUTO))
		{
			cameraVariables.setCurrentFlashMode(Parameters.FLASH_MODE_AUTO);

		}
		else if(FLASH_MODES.contains(Parameters.FLASH_MODE_RED_EYE))
		{
			cameraVariables.setCurrentFlashMode(Parameters.FLASH_MODE_RED_EYE);

		}
		else if(FLASH_MODES.contains(Parameters.FLASH_MODE_OFF))
		{
			cameraVariables.setCurrentFlashMode(Parameters.FLASH_MODE_OFF);

		}
		else if(FLASH_MODES.contains(Parameters.FLASH_MODE_ON))
		{
			cameraVariables.setCurrentFlashMode(Parameters.FLASH_MODE_ON);

		}
		else if(FLASH_MODES.contains(Parameters.FLASH_MODE_TORCH))
		{
			cameraVariables.setCurrentFlashMode(Parameters.FLASH_MODE_TORCH);

		}

		return 0;
	}


	/**
	 * Releases the camera and the whole preview stack in a fixed order. The preview callback is
	 * removed first, so no frame arrives for a released camera, and bitmaps are detached from
	 * views before they are recycled. All bottom fragments are then removed one by one, each in
	 * its own try so one failure does not stop the rest.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();

		try
		{
			orientation_listener.disable();

			Log.i("CVameraWorkspace" , "onPause call hua");

			if(verticalSeekbar != null)
			{
				verticalSeekbar.setVisibility(View.INVISIBLE);
				verticalSeekbar.setEnabled(false);
				verticalSeekbar.setClickable(false);
			}

			if(mCamera != null)
			{
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);

				if(mPreview != null)
				{
					mPreview.actvityObj = null;
					mPreview.mCamera = null;
				}
				mPreview = null;


				if(cameraView != null)
					cameraView.release();
				cameraView = null;
				focusView = null;

				if(cameraFrame != null)
				{
					cameraFrame.setImageBitmap(null);
				}
				if(cameraFrameBitmap != null)
				{
					cameraFrameBitmap.recycle();
					cameraFrameBitmap= null;
				}
				cameraFrame = null;

				if(preview != null)
					preview.removeAllViews();

				if(papa != null)
				{
					papa.removeView(cameraStickerView);
					papa.removeAllViews();
				}

				preview = null;

				mCamera.release();
				mCamera = null;

				if(mPreview != null)
					mPreview.mCamera = null;

			}

			try
			{
				if(getFragmentManager().findFragmentByTag("ArtisticSeekBarFragment") != null)
				{
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("ArtisticSeekBarFragment")).commit();

					if(seekbarContainer != null)
						seekbarContainer.removeAllViews();

					is_SeekClicked = false;
				}
			}
			catch(Exception ex)
			{

			}
			
			try
			{
				Log.i("CameraWorkspce" , "Camera effects huya deleten, if k upar");
				if(getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null)
				{
					getFragmentManager().beginTransaction().remove((CameraEffectsFragment) getFragmentManager().findFragmentByTag("CameraEffectsFragment")).commit();

					if(cameraEffectsContainerMain != null)
						cameraEffectsContainerMain.removeAllViews();
					
					Log.i("CameraWorkspce" , "Camera effects huya delete");
				}
			}
			catch(Exception ex)
			{

			}
			
			try
			{
				if(getFragmentManager().findFragmentByTag("CameraTypeFragment") != null)
				{
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("CameraTypeFragment")).commit();

					if(cameraTypeContainerMain != null)
						cameraTypeContainerMain.removeAllViews();
					
					editPreference.putBoolean("CameraTypeVisible", false);
					editPreference.apply();
				}
			}
			catch(Exception ex)
			{

			}

			 try
	         {
	            if(alertDialog != null)
	               alertDialog.release();
	         }
	         catch(Exception ex)
	         {ex.printStackTrace();}

			
			if(cameraArrow != null)
			{
				if(cameraArrowContainer != null)
				{
					cameraArrowContainer.setBackgroundResource(0);
					cameraArrowContainer.setClickable(false);
					cameraArrowContainer.setEnabled(false);
				}
				
				cameraArrow.setVisibility(View.INVISIBLE);
				cameraArrow.setEnabled(false);
				cameraArrow.setClickable(false);
			}
			// Clears any pending slider change so it is not applied after resume.
			seekbarName = null;
			seekbarVal = -1000;
			progressTag = null;
		}
		catch(Exception exx)
		{
			exx.printStackTrace();
		}
	}

	@Override
	protected void onStop() 
	{
		super.onStop();

	}

	/**
	 * Removes every sticker and resets the stored effect-list state, so the next launch opens the
	 * category chooser instead of a stale effects list.
	 */
	@Override
	protected void onDestroy()
	{
		if(cameraStickerView != null)
		{
			cameraStickerView.deleteAll();
			cameraStickerView = null;
		}
		
		if(editPreference != null)
		{
			editPreference.putBoolean("CameraEffectsVisible" , false);
			editPreference.putString("TypeToTraverse" , null);
			editPreference.putString("CameraEffectName" , null);
			editPreference.putInt("CameraEffectId" , -1);
			editPreference.apply();
		}

		Log.i("ondestroy CW" , "ondestroy CW");
		super.onDestroy();
	}

	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}

	/**
	 * Opens the camera for the stored facing, or with none stored the back camera, falling back to
	 * the front. It also selects the matching settings object. A failure shows a dialog and is
	 * rethrown, and onResume's catch then skips building the preview.
	 */
	public Camera getCameraInstance()
	{
		try
		{
			Camera cam = null;

			if(Camera_Facing == null)
			{
				cam = openBackFacingCamera();
				cameraVariables = backCameraVariables;
				if(cam == null)
				{
					cam = openFrontFacingCamera();
					cameraVariables = frontCameraVariables;
				}
			}
			else if(Camera_Facing.equals("back"))
			{
				cam = openBackFacingCamera();
				cameraVariables = backCameraVariables;
			}
			else if(Camera_Facing.equals("front"))
			{
				cam = openFrontFacingCamera();
				cameraVariables = frontCameraVariables;
			}

			return cam;
		}
		catch(Exception e)
		{
			new AlertDialog.Builder(this)
			.setTitle("Unable to launch Camera")
			.setMessage("Camera already in use somewhere. You'll have to comeback later!")
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
				}
			})
			.setIcon(android.R.drawable.ic_dialog_alert)
			.show();

			throw new RuntimeException(e);
		}
	}

	/**
	 * Scans the camera indices for the back camera and opens it. The loop leaves camIdx at the
	 * opened index, which the orientation listener and SavePhotoTask read later; when none is
	 * found it ends at the camera count and null is returned.
	 */
	public Camera openBackFacingCamera() throws RuntimeException
	{
		Camera cam = null;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();

		// With two or more cameras the switch button is enabled here, so it stays dead on
		// single-camera devices.
		if(cameraCount > 1)
		{
			switchCamera.setClickable(true);
			switchCamera.setEnabled(true);
			switchCamera.setOnClickListener(this);
			numberOfCameras = 2;
		}
		for ( camIdx = 0; camIdx < cameraCount; camIdx++) 
		{
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) 
			{
				cam = Camera.open(camIdx);
				Camera_Facing = "back";

				editPreference.putString("Camera_Facing", Camera_Facing);
				editPreference.apply();
				break;
			}
		}

		return cam;
	}

	public Camera openFrontFacingCamera() throws RuntimeException
	{
		Camera cam = null;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();

		if(cameraCount > 1)
		{
			switchCamera.setClickable(true);
			switchCamera.setEnabled(true);
			switchCamera.setOnClickListener(this);
			numberOfCameras = 2; 
		}

		for ( camIdx = 0; camIdx < cameraCount; camIdx++) 
		{
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) 
			{
				cam = Camera.open(camIdx);
				Camera_Facing = "front";

				editPreference.putString("Camera_Facing", Camera_Facing);
				editPreference.apply();
				break;
			}
		}

		return cam;
	}


	/**
	 * Frame statistics updated by DoImageProcessing, and the benchmark result in milliseconds per
	 * frame, where 0 means not yet measured. canShuffle gates pack selection while a pipeline
	 * release is pending.
	 */
	int I = 0;
	float avg = 0;
	float CameraSpeedValue = 0;
	boolean canShuffle = true;


	Mat mYuv = null;

	/**
	 * With no stored benchmark, the preview is stopped inside the very first frame callback and
	 * the benchmark is posted to the main thread; its onPause releases the camera and the views,
	 * and its onResume opens them again. Later frames go to
	 * DoImageProcessing only when no frame is being processed and no capture is under way, so
	 * frames arriving meanwhile are dropped.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) 
	{
		// CameraSpeedValue is 0 only before the first benchmark, as calibrateSizes reloads it from
		// preferences on every resume.
		if(CameraSpeedValue == 0)
		{
			if(mCamera != null)
			{
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
			}

			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(calibrateFirstTimeThread);
		}
		else if( !bProcessing )
		{
			if(mPreview.inPreview)
			{
				FrameData = data;
				// Keeps a reference to the camera's buffer, not a copy, and processes it on the
				// main thread through mHandler.
				mHandler.post(DoImageProcessing);
			}
		}
	}	
	
	/**
	 * Relative to the files directory; DoImageProcessing and SavePhotoTask prepend getFilesDir().
	 */
	public void setDefaultscript(){
		scriptAddress = "/Resources/scriptsLive/selfie_1_1.txt";
	}

	/**
	 * bProcessing is raised for the length of one DoImageProcessing run. FrameData holds the frame
	 * that run copies into mYuv.
	 */
	boolean bProcessing = false;
	private byte[] FrameData = null;


	/**
	 * Main-looper handler, so frame processing runs on the UI thread between other UI work.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Stores a slider change for the next frame and marks the effect as no longer freshly
	 * launched.
	 */
	@Override
	public void onProgressChangedType1(String seekbarName , int seekbarVal , String scriptPath , String progressTag) 
	{
		firstTimeLaunchMain = false;
		this.seekbarName = seekbarName;
		this.seekbarVal = seekbarVal;
		this.progressTag = progressTag;
	}

	/**
	 * Tap focus needs at least one focus area and support for auto focus mode.
	 */
	public boolean hasTouchFocus()
	{
		boolean supported = false;

		if(mCamera != null)
		{
			Parameters params = mCamera.getParameters();

			List<String> modes = params.getSupportedFocusModes();
			if(params.getMaxNumFocusAreas() > 0 && modes != null && !modes.isEmpty() && modes.contains(Parameters.FOCUS_MODE_AUTO))
			{
				supported = true;
			}
		}

		return supported;
	}

	/**
	 * Focuses on the last touch recorded by cameraStickerView when tap-to-focus is on and the
	 * touch lies on the surface. Otherwise it just sets a low-weight area at the centre when areas
	 * are supported.
	 */
	@Override
	public void applyTouchFocus()
	{
		if(mCamera != null && mPreview != null)
		{
			if(mPreview.inPreview)
			{

				boolean tapToFocus = preferenceFile.getBoolean(TOUCH_FOCUS_TAG + Camera_Facing, false);

				if(tapToFocus && cameraView != null)
				{
					// Converts the screen touch to surface coordinates by removing the offset that
					// onResume gave the surface.
					float x = cameraStickerView.x - x_cv  ;
					float y = cameraStickerView.y - y_cv ;



					if(y >= 0 && x >= 0 && y < surfaceHeight && x < surfaceWidth)
					{
						if(focusView != null)
						{

							// Centres the marker on the touch by offsetting it half its size (a
							// twelfth of the width). Any pending hide is cancelled so the marker
							// stays up for this new pass.
							focusViewParams = new FrameLayout.LayoutParams((int)(screenWidth/6), (int)(screenWidth/6));
							focusViewParams.setMargins((int)cameraStickerView.x -screenWidth/12, (int)cameraStickerView.y -screenWidth/12,  0, 0);

							focusView.setVisibility(View.VISIBLE);
							focusView.setColorFilter(Color.WHITE);
							focusView.setLayoutParams(focusViewParams);

							focusHandler.removeCallbacks(focusInvisible);
						}

						// Map the touch point to the camera's -1000..1000 focus coordinate space
						double posX = (double)(previewWidth * y) / surfaceHeight;
						// The axes are swapped because the preview is landscape while the surface
						// is portrait. Example with preview 640x480, surface 720x960 and a touch
						// at (180, 480): posX = 640*480/960 = 320 and posY = (720-180)*480/720 =
						// 360, which become 0 and 500 on the -1000..1000 scale.
						double posY = (double)((surfaceWidth - x) * previewHeight) / surfaceWidth;

						posX = ( 2000 * posX / previewWidth ) - 1000;
						posY = ( 2000 * posY / previewHeight ) - 1000;
						// Clamping keeps the whole 100-unit square inside -1000..1000: the centre
						// stays within -950..950, so a touch at the edge still gives a valid
						// rectangle.
						int focusHalfWidth = Focus_width /2;
						int focusHalfHeight = Focus_height/2;


						if(posX < (focusHalfWidth - 1000 ) )
						{
							posX =  (focusHalfWidth - 1000 ) ;
						}

						if(posY < (focusHalfHeight - 1000) )
						{
							posY =  (focusHalfHeight - 1000) ;
						}

						if(posX > (1000 - focusHalfWidth) )
						{
							posX = (1000 - focusHalfWidth) ;
						}

						if(posY > (1000 - focusHalfHeight) )
						{
							posY = (1000 - focusHalfHeight) ;
						}

						// Continuing the example, the centre (0, 500) becomes the rectangle (-50,
						// 450, 50, 550).
						Rect focusRect = new Rect((int)posX - focusHalfWidth, (int)posY - focusHalfHeight, (int)posX + focusHalfWidth, (int)posY + focusHalfHeight);

						// Any running pass is cancelled before the new area is set, then a fresh
						// pass is started whose result colours the marker. Failures are ignored.
						try{mCamera.cancelAutoFocus();}catch(Exception ex){}
						Parameters params = mCamera.getParameters(); 

						ArrayList<Area> mFocusArea = new ArrayList<Area>();        
						mFocusArea.clear();
						mFocusArea.add(new Area(focusRect, 1000));

						params.setFocusAreas(mFocusArea);

						mCamera.setParameters(params);
						try{mCamera.autoFocus(this);} catch(Exception ex){}				
					}
				}
				else
				{
					Parameters params = mCamera.getParameters();

					if(params.getMaxNumFocusAreas() > 0)
					{
						ArrayList<Area> mFocusArea = new ArrayList<Area>();        
						mFocusArea.clear();
						// Without tap-to-focus, a 100x100 area at the centre of the frame is set
						// with weight 250.
						Rect focusRect = new Rect(-(Focus_width/2), -(Focus_height/2), (Focus_width/2), (Focus_height/2));
						mFocusArea.add(new Area(focusRect, 250));

						params.setFocusAreas(mFocusArea);
						mCamera.setParameters(params);	

					}

				}
			}

		}
	}

	/**
	 * Focus square size in camera area units; 100 of the 2000-unit span is 5% of each axis.
	 */
	int Focus_width = 100 , Focus_height = 100;

	/**
	 * Turns the marker green on success and red on failure, then hides it 1250 ms later.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) 
	{
		if(success && focusView != null)
		{
			focusView.setColorFilter(Color.GREEN);
			focusHandler.postDelayed(focusInvisible, 1250);
			Log.i("autofocus", "sucess");
		}
		else if(focusView != null)
		{
			focusView.setColorFilter(Color.RED);
			focusHandler.postDelayed(focusInvisible, 1250);
			Log.i("autofocus", "failure");
		}
	}

	Runnable focusInvisible = new Runnable() 
	{		
		@Override
		public void run() 
		{
			if(focusView != null)
				focusView.setVisibility(View.INVISIBLE);
		}
	};

	Runnable calibrateFirstTimeThread = new Runnable() 
	{		
		@Override
		public void run() 
		{
			calibrateFirstTime();
		}
	};

	/**
	 * Maps the sticker view's pinch scale linearly onto the camera zoom index. For example, with
	 * scale limits 1 to 3, scale 2 and maxZoom 60, val = round((2 - 1) * 60 / 2) = 30. Zoom is
	 * changed only once cameraView exists, but the parameters are written back whenever zoom is
	 * supported.
	 */
	@Override
	void setZoom()
	{
		try
		{
			Parameters params = mCamera.getParameters();
			if (params.isZoomSupported())
			{
				int maxZoom = params.getMaxZoom();
				if (maxZoom > 0 && cameraView != null)
				{
					float range = cameraStickerView.MAX_ZOOM - cameraStickerView.MIN_ZOOM;
					int val = Math.round( (  (float)(cameraStickerView.scale - cameraStickerView.MIN_ZOOM) *(float)maxZoom ) /range);
					params.setZoom(val);
				}
				mCamera.setParameters(params);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		StaticVariables.screenWidth = displayMetrics.widthPixels;
		StaticVariables.screenHeight = displayMetrics.heightPixels;
		
		if(requestCode == REQUEST_CODE_RESULT)
		{
			// -1 is Activity.RESULT_OK. The picked sticker is placed at the centre of the screen,
			// and the delete icon then follows the sticker count.
			if(resultCode == -1)
			{
				try
				{
					String address = data.getStringExtra("tempDynamicItem");
					if(!address.equals("") && address != null)
					{
						cameraStickerView.addSticker(address, (int)screenWidth/2, (int)screenHeight/2);

						if(cameraStickerView != null)
							if(cameraStickerView.stickerList != null)
								if(cameraStickerView.stickerList.size() > 0)
									delete.setVisibility(View.VISIBLE);
								else
									delete.setVisibility(View.INVISIBLE);
					}
				}
				catch(Exception ex)
				{
					Toast.makeText(getApplicationContext(), "Some Error Occured", Toast.LENGTH_LONG).show();
				}
			}
		}
	} 

	/**
	 * Chooses sizes in three cases. Sizes stored for this facing are applied directly. A stored
	 * speed without sizes (for example the other camera) derives them in calibrateTheOtherHalf.
	 * With neither, the first listed preview and picture sizes are used and onPreviewFrame runs
	 * the benchmark. It always returns true.
	 */
	public boolean calibrateSizes()
	{
		previewWidth = preferenceFile.getInt("previewWidth" + Camera_Facing, 0);
		previewHeight = preferenceFile.getInt("previewHeight" + Camera_Facing, 0);
		CameraSpeedValue = preferenceFile.getFloat("CameraSpeedValue" , 0);

		if(previewWidth != 0 && previewHeight != 0)
		{
			Parameters params = mCamera.getParameters();

			pictureWidth = preferenceFile.getInt("pictureWidth"+ Camera_Facing, 0);
			pictureHeight =  preferenceFile.getInt("pictureHeight" + Camera_Facing, 0);

			surfaceWidth  = preferenceFile.getInt("surfaceWidth" + Camera_Facing, 0);
			surfaceHeight =  preferenceFile.getInt("surfaceHeight" + Camera_Facing, 0);

			params.setPreviewSize(previewWidth, previewHeight);
			params.setPictureSize(pictureWidth, pictureHeight);
			mCamera.setParameters(params);
		}
		else
		{
			if(CameraSpeedValue > 0 )
			{
				calibrateTheOtherHalf(CameraSpeedValue);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Initializing Camera ... Please Wait..!!", 1).show();
				// The name label doubles as an initialising notice; calibrateFirstTime hides it
				// once measurement is done.
				effectName.setText("Initializing ...");
				effectName.setVisibility(View.VISIBLE);
				effectName.setAlpha(1);
				effectName.invalidate();

				Parameters params = mCamera.getParameters();

				List<Camera.Size> list = params.getSupportedPreviewSizes();
				previewWidth = (int) list.get(0).width;
				previewHeight = (int) list.get(0).height;

				surfaceWidth  = (int) previewWidth;
				surfaceHeight = (int)  previewHeight;

				list.clear();
				list = params.getSupportedPictureSizes();
				pictureWidth = (int) list.get(0).width;
				pictureHeight = (int)  list.get(0).height;
				list.clear();
			}


		}

		return true;
	}

	/**
	 * Benchmarks the sketch filter on a square frame of side value: 150 runs of greyscale
	 * conversion, sketch and bitmap copy. It returns the mean milliseconds per run. For 400 the
	 * blur radius and sigma both come to (int)(11 * 400 / 800) = 5.
	 */
	public float calibration(int value)
	{
		int I = 150;
		int width = (int) value, height = (int) value;

		ImageFilterBasicArtistic basic = new ImageFilterBasicArtistic();

		Mat mPencil1 = new Mat(width, width, CvType.CV_8UC1);
		Mat mPencil2 = new Mat(width, width, CvType.CV_8UC1);
		Mat mPencil3 = new Mat(width, width, CvType.CV_8UC1);
		Mat mPencil4 = new Mat(width, width, CvType.CV_8UC1);
		Mat Sketch = new Mat(height, width, CvType.CV_8UC1);
		Mat Yuv =  new Mat(height + height/2, width, CvType.CV_8UC1);
		Mat Gray = new Mat();

		Scalar scalar = new Scalar(255);

		
		Bitmap mInputBitmap = Bitmap.createBitmap( (int) width,(int) height, Bitmap.Config.ARGB_8888 );

		int mTheshold = 120;
		int mAlpha = 128;
		int mBrightness = 100;
		int mLevelAdjust = 200;
		int mThickness = 180;
		int mQuality = 10;
		int mGaussianR = (int) (11.0 * width/800.0);
		int mSigma =  (int) (11.0 * height/800.0);

		Long t1 = 0l;


		t1 = System.currentTimeMillis();
		for( int i = 0; i < I; i++ )
		{
			Imgproc.cvtColor(Yuv, Gray, Imgproc.COLOR_YUV2GRAY_NV21);

			Sketch.setTo(scalar);

			basic.sketch(Gray, Sketch, mPencil1, mPencil2, mPencil3, mPencil4 ,
					mAlpha, mBrightness, mLevelAdjust, mTheshold, mThickness,
					mQuality, mGaussianR, mSigma);

			Utils.matToBitmap(Sketch, mInputBitmap);
		}

		Long time = System.currentTimeMillis() - t1;

		float Value = (float)time/(float) I;



		mPencil1.release();
		mPencil2.release();
		mPencil3.release();
		mPencil4.release();
		Sketch.release();
		Yuv.release();
		Gray.release();

		mInputBitmap.recycle();
		// All native matrices and the bitmap are freed before returning, so the benchmark leaves
		// no large buffers behind.
		System.gc();

		return Value;

	}
	
	/**
	 * Maps the 0..100 slider onto the compensation range with a dead zone around 50. With range
	 * -12..12, steps = 100 / 48 ≈ 2.08. Slider 80 gives ceil(0.24 * 80) - 12 = 8, slider 20 gives
	 * floor(4.8) - 12 = -8, and anything strictly between about 47.9 and 52.1 gives 0. The value
	 * is stored for the current camera.
	 */
	public void changeExposure(int exposureVal)
	{
		if(minExposure != 0 && maxExposure != 0)
		{
			if(mCamera != null)
			{

				float range = maxExposure- minExposure;

				float steps = 100f/(2f * range);

				int exp;
				if(exposureVal >= 50 + steps)
					exp  = (int) (Math.ceil(((float)range/(float)verticalSeekbar.getMax()) * exposureVal) + minExposure);
				else if(exposureVal <= 50 - steps)
					exp = (int) (Math.floor(((float)range/(float)verticalSeekbar.getMax()) * exposureVal) + minExposure);
				else
					exp = 0;

				Parameters params = mCamera.getParameters();

				params.setExposureCompensation(exp);	

				Log.i("Params" , "final exposure " + exp + "  " + exposureVal + "  " + range + "  " + steps);

				mCamera.setParameters(params);

				cameraVariables.setCurrentExposure(exp);

			}
		}
	}

	/**
	 * Applies the exposure and remembers the position for the current camera, so setExposure can
	 * restore it.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
	{
		changeExposure(progress);

		if(Camera_Facing == "front")
			currentProgress_front = progress;
		else
			currentProgress_back = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{ 

	}

	/**
	 * Turns the measured speed into preview, picture and surface sizes for the current camera and
	 * stores them. It also shows the first-run demo overlay unless that was dismissed before.
	 */
	public void calibrateTheOtherHalf(float value)
	{
		boolean showDemolayout = preferenceFile.getBoolean("showDemolayoutAgain", true);

		if(showDemolayout)
		{
			demoLayout = new DemoLayout(this);
			demoLayout.setScreenDimens((int)screenWidth, (int)screenHeight);
			demoLayout.setOnClickListener(new OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					boolean showDemolayout = preferenceFile.getBoolean("showDemolayoutAgain", true); 

					if(showDemolayout)
					{
						demoLayout.setClickable(false);
						demoLayout.setEnabled(false);
						mainContainer.removeView(demoLayout);
						editPreference.putBoolean("showDemolayoutAgain", false); 
						editPreference.apply();
					}
				}
			});
			mainContainer.addView(demoLayout);
		}

		CameraSpeedValue = value;

		double left = 0.0f, right = 1.0f;
		int num = 0;

		double maxPreviewDimension = 0;

		// Interpolate the largest preview dimension the measured speed can process in time
		if(TimeCompareConstant <= value * timeRatios[0])
		{
			// A speed of 79 ms or more per benchmark frame (49 / 0.62) falls below the first band,
			// so the preview is capped at 300.
			maxPreviewDimension = 300;
			editPreference.putFloat("maxPreviewDimension",  (float)maxPreviewDimension);
			editPreference.apply();
		}
		else
		{
			// Example with 10 ms: the products are 6.2, 10, 16.1, 23.3, 32.3, 41.5, 54.5, ..., and
			// 49 lies between 41.5 and 54.5 at i = 5. So x = 100 * 7.5 / 13 ≈ 57.7 and the limit
			// is 300 + 500 + 57.7 ≈ 858. If no pair encloses 49, the loop ends on the last pair
			// and the formula extrapolates beyond it.
			for(int  i = 0 ; i < timeRatios.length - 1  ; i ++)
			{
				left = (value * timeRatios[i]);
				num  = i;
				right = (value * timeRatios[i+1]);
				if(left <= TimeCompareConstant && right >= TimeCompareConstant)
					break;
			}

			double x = 100.f * (TimeCompareConstant - left)/(right - left);
			maxPreviewDimension = 300 + 100*num + x;
			Log.i("maxPreviewDimension", "maxPreviewDimension   " + Camera_Facing + "  " + maxPreviewDimension + "  " + value);
		}

		List<Camera.Size> sizeList = mCamera.getParameters().getSupportedPreviewSizes();

		double width = 0 , height = 0, area = 0 ;
		double temp_r;
		// Aspect limit for a preview: from 1.2 up to the screen's height-to-width ratio plus
		// 0.025. For 1080x1920 that is 1.7778 + 0.025 ≈ 1.803.
		double compare_ratio = ( screenHeight * 1.0 /screenWidth) + 0.025;



		// Picks the largest preview in that ratio range whose area fits the square of the limit.
		// With a limit near 858 (about 735,600 pixels), 1280x720 is too big and 960x540 is taken
		// ahead of 640x480.
		for(int i = 0 ; i < sizeList.size() ; i++)
		{
			temp_r = sizeList.get(i).width *1.0/ (sizeList.get(i).height * 1.0);

			Log.i("preview" , "previw  " + sizeList.get(i).width + "  " + sizeList.get(i).height);


			if(temp_r >= 1.2 && temp_r <= compare_ratio)
			{
				area = (double)(sizeList.get(i).width * sizeList.get(i).height);
				if(area <= (maxPreviewDimension * maxPreviewDimension)&& area > (width * height))
				{
					width = sizeList.get(i).width;
					height = sizeList.get(i).height;
				}
			}
		}

		previewWidth = (int) width;
		previewHeight = (int) height;

		double minWidth = 10000.0;
		double minHeight = 10000.0;

		// If none fits the limit, the smallest preview within the ratio range is used instead.
		if(previewWidth == 0 || previewHeight == 0)
		{
			for(int i = 0 ; i < sizeList.size() ; i++)
			{
				temp_r = sizeList.get(i).width *1.0/ (sizeList.get(i).height * 1.0);
				if(temp_r >= 1.2 && temp_r <= compare_ratio)
				{
					area = (double)(sizeList.get(i).width * sizeList.get(i).height);
					if(area < (minWidth * minHeight))
					{
						width = sizeList.get(i).width;
						height = sizeList.get(i).height;
						minWidth = width;
						minHeight = height;
					}
				}
			}
		}

		previewWidth = (int) width;
		previewHeight = (int) height;

		minWidth = 10000.0;
		minHeight = 10000.0;

		// Still none: the ratio rule is dropped, and the largest landscape size under the limit is
		// tried, then the smallest landscape size.
		if(previewWidth == 0 || previewHeight == 0)
		{
			for(int i = 0 ; i < sizeList.size() ; i++)
			{
				if(sizeList.get(i).width >= sizeList.get(i).height)
				{
					area = (double)(sizeList.get(i).width * sizeList.get(i).height);
					if(area <= (maxPreviewDimension * maxPreviewDimension)&& area > (width * height))
					{
						width = sizeList.get(i).width;
						height = sizeList.get(i).height;
					}


				}
			}
		}

		previewWidth = (int) width;
		previewHeight = (int) height;

		if(previewWidth == 0 || previewHeight == 0)
		{
			for(int i = 0 ; i < sizeList.size() ; i++)
			{
				if(sizeList.get(i).width >= sizeList.get(i).height)
				{
					area = (sizeList.get(i).width * sizeList.get(i).height);
					if(area < (minWidth * minHeight))
					{
						width = sizeList.get(i).width;
						height = sizeList.get(i).height;
						minWidth = width;
						minHeight = height;
					}

				}
			}
		}

		previewWidth = (int) width;
		previewHeight = (int) height;

		sizeList.clear();


		sizeList = mCamera.getParameters().getSupportedPictureSizes();


		width = 0 ;
		height = 0;
		area = 0;
		double ratio = 1.0 * previewWidth / (1.0 * previewHeight);
		double pic_ratio = 0;
		pictureWidth = 0;
		pictureHeight = 0;


		// Takes the widest picture size whose aspect is no wider than the preview's and whose
		// width lies strictly between the two save-size constants. Otherwise it falls back to the
		// largest area, with later entries winning ties.
		for(int i = 0 ; i < sizeList.size() ; i++)
		{
			Log.i("picture", "pictureSizeList   " + sizeList.get(i).width + "   " + sizeList.get(i).height);

			pic_ratio = (sizeList.get(i).width *1.0 / ((sizeList.get(i).height ) * 1.0));
			if(pic_ratio <= ratio && sizeList.get(i).width > StaticVariables.MAX_CAMERA_SAVE_SIZE_HD && sizeList.get(i).width <  StaticVariables.MAX_CAMERA_SAVE_SIZE_UPPER_LIMIT)
			{
				if(sizeList.get(i).width > pictureWidth)
				{
					pictureWidth = sizeList.get(i).width;
					pictureHeight = sizeList.get(i).height;

					Log.i("***rana ", "  " + pictureWidth + "   " + pictureHeight + "    " + ratio  + "   " + pic_ratio);
				}
			}
		}


		if(pictureWidth == 0 || pictureHeight == 0)
		{
			for(int i = 0 ; i < sizeList.size() ; i++)
			{
				area = (sizeList.get(i).width * sizeList.get(i).height);
				if(area >= (width * height))
				{
					width = sizeList.get(i).width;
					height = sizeList.get(i).height;
				}
			}
			pictureWidth = (int) width;
			pictureHeight = (int) height;
		}



		// The surface fills the screen width and takes the preview's aspect in portrait. A 960x540
		// preview on a 1080-wide screen gives 1080 * 1.7778 = 1920 high; a taller result is capped
		// at the screen height with the width reduced to match.
		ratio = previewWidth * 1.0 / previewHeight;
		surfaceWidth = (int) screenWidth;
		surfaceHeight = (int) (surfaceWidth * ratio);

		if( surfaceHeight > screenHeight)
		{
			surfaceHeight = (int) screenHeight;
			surfaceWidth = (int) (surfaceHeight*(1.0)/ratio);
		}

		// Stored under keys suffixed with the facing, so each camera keeps its own sizes and
		// calibrateSizes takes the fast path next time.
		editPreference.putInt("previewWidth" + Camera_Facing, previewWidth); 
		editPreference.putInt("previewHeight" + Camera_Facing, previewHeight);

		editPreference.putInt("pictureWidth"  + Camera_Facing , pictureWidth);
		editPreference.putInt("pictureHeight" + Camera_Facing, pictureHeight);

		editPreference.putInt("surfaceWidth" + Camera_Facing, surfaceWidth);
		editPreference.putInt("surfaceHeight" + Camera_Facing, surfaceHeight);
		editPreference.apply();


		Log.i("dimes " , Camera_Facing + "  " + previewWidth + "  " + 
				previewHeight + "  " + pictureWidth + "  " + pictureHeight + "  " + surfaceWidth + "  " + surfaceHeight + "  " + screenWidth + "  " + screenHeight);

		Parameters mparams = mCamera.getParameters();
		mparams.setPreviewSize(previewWidth, previewHeight);
		mparams.setPictureSize(pictureWidth, pictureHeight);

		mCamera.setParameters(mparams);
	}


	/**
	 * Measures the speed on a 400x400 frame and stores it. The camera is then restarted through
	 * onPause and onResume so calibrateSizes derives sizes from the new value.
	 */
	public void calibrateFirstTime()
	{
		CameraSpeedValue = calibration(400);
		editPreference.putFloat("CameraSpeedValue", CameraSpeedValue);
		editPreference.apply();
		onPause();
		onResume();
		if(effectName != null)
			effectName.setAlpha(0);
	}

	/**
	 * Releases the pipeline replaced by callChotu, a camera switch or a native error. The
	 * reference is cleared and canShuffle restored before the release, so pack selection reopens
	 * even if releaseLive throws.
	 */
	Runnable CallingObjRelease = new Runnable() 
	{		
		@Override
		public void run() 
		{

			if(callingObj_prev != null)
			{
				try
				{
					Master temp = callingObj_prev;
					callingObj_prev = null;
					canShuffle = true;
					temp.releaseLive();
				}
				catch(Exception ex)
				{
					canShuffle = true;
				}
			}

		}
	};

	/**
	 * Renders one preview frame: copies it into mYuv, runs the current script on it, shows the
	 * result, and loads a pending frame overlay. It then handles any pipeline hand-over and clears
	 * the one-shot slider values.
	 */
	private Runnable DoImageProcessing = new Runnable() 
	{
		@Override
		public void run() 
		{
			bProcessing = true;
			
			Long t = System.currentTimeMillis() , t2 = 0l;
			
			Bitmap temp = null;

			try
			{
				if(! switchCameraBool)
				{

					// Copies the captured bytes into the NV21 matrix sized in onResume, so the
					// buffer length must match the preview size chosen there.
					mYuv.put(0, 0, FrameData);


					// Live mode passes the preview size and the slider change, if any, for this
					// frame.
					temp = callingObj.executeLive(mYuv , seekbarVal  , seekbarName , getFilesDir() + scriptAddress , getApplicationContext(), progressTag , "execute" , previewWidth , previewHeight );

					if(temp != null)
					{
						if(cameraView != null)
						{
							if(!switchCameraBool)
							{
								cameraView.setBitmap(temp);
							}
						}
					}

					// After a resume the overlay bitmap is gone but the address remains, so the
					// first frame reloads and rescales it. The opacity is then taken from the file
					// name as in calculateFrameAlpha.
					if(cameraFrameAddress != null && cameraFrame != null && cameraFrameBitmap == null)
					{
						cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
						cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
						cameraFrame.setImageBitmap(cameraFrameBitmap);

						if(cameraFrameNumber > NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER)
						{
							calculateFrameAlpha();
						}
						else
						{
							String address = cameraFrameAddress;

							File f = new File(address);
							String name = f.getName();
							if(name != null && (!name.equals("")))
							{
								String[] names = name.split("_");
								String temp1 = new String(names[names.length -1]);

								if(temp1.contains("."))
								{
									Log.i("name" , "name  ==  " + temp1);
									char[] data = new char[temp1.length()];
									int i = 0;
									for(i = 0 ; i < temp1.length() ; i++)
									{
										if(temp1.charAt(i) == '.')
											break;
										data[i]  = temp1.charAt(i); 
									}

									cameraFrameAlpha=Integer.parseInt(new String(data, 0, i));
								}
								else
								{
									cameraFrameAlpha = Integer.parseInt(temp1);
								} 
							}
							else
							{
								if(cameraFrameAddress.contains("frame_15_"))
								{
									cameraFrameAlpha = 65;
								}
								else
									cameraFrameAlpha = 100;
							}
						}
						Log.i("---REN--   BBBBBBBblendPicAlphaAAAAAA " , " blendPicAlpha ==   " + cameraFrameAlpha);

						cameraFrame.setAlpha((float)(cameraFrameAlpha/100.));
					}
				}
			}
			catch( CvException ex )
			{
				ex.printStackTrace();
				releasing = true;
				canShuffle = false;
				callingObj_prev = callingObj;
				callingObj = new Master();
			}
			
			catch(HDException excc)
			{
			}

			// The release is posted rather than run inline, so it runs after this frame's
			// processing has finished.
			if(releasing)
			{
				releasing = false;
				Handler h = new Handler();
				h.post(CallingObjRelease);

			}
			// Pending slider values apply to this frame only, and clearing bProcessing lets
			// onPreviewFrame hand over the next frame.
			seekbarName = null;
			seekbarVal = -1000;
			progressTag = null;
			bProcessing = false;
			t2 = System.currentTimeMillis() - t;

			I++;
			avg +=t2;
		}
	};		

	/**
	 * Applies the slider position reported by the custom vertical seekbar when the touch ends, and
	 * remembers it for the current camera.
	 */
	public void verticalSeekbarUP()
	{
		if(verticalSeekbar != null)
		{
			changeExposure(verticalSeekbar.prog);
			
			if(Camera_Facing == "front")
				currentProgress_front = verticalSeekbar.prog;
			else
				currentProgress_back = verticalSeekbar.prog;
		}
	}


	/**
	 * Confirmation from the download dialog opened by closeFragment: starts the pack download
	 * screen with the stored title and URL.
	 */
	@Override
	public void onOKPressed() 
	{
		if(isDownloading)
		{
			isDownloading = false;

			Intent i = new Intent(getApplicationContext(), PackDownloadActivity.class);
			i.putExtra("title", parentName);
			i.putExtra("downloadUrl", downloadUrl);
			startActivity(i);
		}

	}

	@Override
	public void onCancelPressed() 
	{
		if(isDownloading)
		{
			isDownloading = false;
		}
	}

	String parentName, downloadUrl;      
	boolean isDownloading = false;
	/**
	 * Called when an effect list entry needs its pack. The effects list is closed and its stored
	 * state reset. Then "notdownloaded" asks whether to download, which is confirmed through
	 * onOKPressed, and "downloading" shows a wait notice.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void closeFragment(String status , String parentName , String downloadUrl) 
	{
		this.parentName = parentName;
		this.downloadUrl = downloadUrl;
		
		if(getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null)
		{
			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("CameraEffectsFragment")).commit();

			if(editPreference != null)
			{
				editPreference.putBoolean("CameraEffectsVisible" , false);
				editPreference.putString("TypeToTraverse" , null);
				editPreference.putString("CameraEffectName" , null);
				editPreference.putInt("CameraEffectId" , -1);
				editPreference.apply();
			}

			if(lowerContainer != null)
				lowerContainer.setAlpha(255);

			if(cameraArrow != null)
			{
				if(cameraArrowContainer != null)
				{
					cameraArrowContainer.setBackgroundResource(0);
					cameraArrowContainer.setClickable(false);
					cameraArrowContainer.setEnabled(false);
				}
				cameraArrow.setVisibility(View.INVISIBLE);
				cameraArrow.setEnabled(false);
				cameraArrow.setClickable(false);
			}
		}
		
		if(status.equals("notdownloaded"))
		{
			
			try
			{

				isDownloading = true;

				alertDialog = new AlertDialogCustomView(this, R.style.Theme_Custom_Dialog);
				alertDialog.setCancelable(true);
				alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
				
				alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));

				alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
				alertDialog.setCancelButtonVisibility(true);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setScreenWidth((int)screenWidth);
				alertDialog.setScreenHeight((int)screenHeight);

				alertDialog.setAlertTitle("Download effect ?");
				alertDialog.setHeaderTextSize(25);
				alertDialog.setMessageTextSize(16); 
				alertDialog.setMessage("Do you want to download this effect for free?");
				alertDialog.show();
			}
			catch(Exception ex)
			{
				isDownloading = false;
				ex.printStackTrace();
			}
		}
		
		else if(status.equals("downloading"))
		{
			Toast.makeText(getApplicationContext(), "The effects are getting downloaded, please wait", 1).show();
		}
	}
	
	/**
	 * Stores the chosen category and opens its effects list, so a later tap on the effects icon
	 * reopens this list directly.
	 */
	@Override
	public void onCameraTypeClicked(String tag) 
	{
		typeToTraverse = tag;
		cameraEffectClicked = false;
		
		editPreference.putString("TypeToTraverse" , typeToTraverse);
		editPreference.putString("CameraEffectName" , null);
		editPreference.putInt("CameraEffectId" , -1);
		editPreference.putBoolean("CameraEffectsVisible", true);
		editPreference.putBoolean("CameraTypeVisible", false);
		editPreference.apply();
		
		Log.i("CameraWorkspace" , "camera type" + "   " + tag);
		
		if(getFragmentManager().findFragmentByTag("CameraTypeFragment")  != null)
		{
			cameraTypeFragmentClosing();
		}
		
		if(cameraEffectsContainerMain != null)
		{
			cameraEffectsContainerMain.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					
				}
			});
		}
		
		getFragmentManager().beginTransaction().replace(R.id.cameraEffectsContainerMain, new CameraEffectsFragment() ,"CameraEffectsFragment").commit();
	}
	
	boolean cameraEffectClicked = false;
	
	/**
	 * Applying an effect from the list stores its folder, name and id for when the list is
	 * reopened, and then goes through callChotu like a pack item.
	 */
	@Override
	public void onCameraEffectClicked(String tag, String scriptPath,
			String address , String folderAddress , int id)
	{
		editPreference.putString("folderAddress" , folderAddress);
		editPreference.putString("CameraEffectName" , tag);
		editPreference.putInt("CameraEffectId" , id);
		editPreference.apply();
		
		cameraEffectClicked = true;
		
		Log.i(" Camera Workspace " , "script path " +scriptPath);
		scriptAddress = scriptPath;
		callChotu(scriptPath , tag);
	}
	
	/**
	 * A double tap on an effect opens its sliders, read from the stored XML address.
	 */
	@Override
	public void effectDoubleClicked(String tag, String scriptPath,
			String address , String folderAddress) 
	{
		editPreference.putString("xmlFileAddress", address);
		editPreference.apply();
		
		if(seekbarContainer != null)
			seekbarContainer.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				
			}	
		});

		getFragmentManager().beginTransaction().replace(R.id.seekFragmentArtistic, new ArtisticSeekBarFragment() ,"ArtisticSeekBarFragment").commit();
	}

	/**
	 * Saves a captured photo off the main thread. It writes the raw capture, re-reads and crops it
	 * to the on-screen aspect within a memory budget, turns it upright, mirrors front shots, and
	 * runs the effect script in save mode. Then it draws the frame and stickers, applies the
	 * device rotation and overwrites the same file. onPostExecute re-enables capture and opens the
	 * share screen.
	 */
	class SavePhotoTask extends AsyncTask<byte[], String, String> 
	{
		boolean error = false;
		String address = null;
		long timeToSave = 0l;
		CustomDialog dialog ;
		int pictureFormat;
		
		public SavePhotoTask()
		{
			dialog = new CustomDialog(CameraWorkspace.this);
			// The picture format is read on the main thread when the task is created, because the
			// camera can be released before the background work runs.
			pictureFormat = (mCamera != null) ? mCamera.getParameters().getPictureFormat() : ImageFormat.JPEG;
		}

		@Override
		protected void onPreExecute()
		{
			try
			{
				
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setScreenDimens((int) screenWidth, (int) screenHeight);
				dialog.show();
				timeToSave  = System.currentTimeMillis();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}	
		}

		@Override
		protected String doInBackground(byte[]... jpeg) 
		{          
			try
			{
				// Photo-capture event.					
				File photoDir = new File(Environment.getExternalStorageDirectory(),"SnapFolio");

				// Falls back from an app folder on external storage to Pictures, then DCIM, then
				// the storage root, whenever a directory can neither be found nor created.
				if (! photoDir.exists()  && ! photoDir.mkdirs() )
				{
					Log.i(TAG, "failed to create directory");
					photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					if (! photoDir.exists()  && ! photoDir.mkdirs() )
					{
						photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						if (! photoDir.exists()  && ! photoDir.mkdirs() )
						{

							photoDir = new File(Environment.getExternalStorageDirectory().getPath());
						}
					}
				}

				// The file name carries a timestamp to the second.
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

				address = photoDir.getPath()
						+ File.separator + "SnapFolio" + "_"+ timeStamp + ".jpg";


				File mediaFile = new File(address);

				// JPEG bytes are written unchanged. NV21 or YUY2 data is first compressed to a
				// JPEG at quality 100 using the picture size chosen in calibration.
				if(pictureFormat == ImageFormat.JPEG)
				{
					FileOutputStream fos = new FileOutputStream(mediaFile.getPath());
					try
					{
						fos.write(jpeg[0]);
						fos.flush();
					}
					finally
					{
						fos.close();
					}
				}
				else
				{
					YuvImage yuvi;
					if(pictureFormat == ImageFormat.NV21)
					{
						yuvi = new YuvImage(jpeg[0], ImageFormat.NV21, pictureWidth, pictureHeight, null);
					}
					else
					{
						yuvi = new YuvImage(jpeg[0], ImageFormat.YUY2, pictureWidth, pictureHeight, null);
					}
					Rect rect = new Rect(0, 0, pictureWidth, pictureHeight);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					yuvi.compressToJpeg(rect, 100, baos);

					FileOutputStream fos = new FileOutputStream(mediaFile.getPath());
					try
					{
						fos.write(baos.toByteArray());
						fos.flush();
					}
					finally
					{
						fos.close();
					}
				}

				System.currentTimeMillis();
				
				CameraInfo info = new CameraInfo();
				Camera.getCameraInfo(camIdx, info);

				// Both terms reduce to the sensor's mounting angle, so a sensor at 90 gives 90 for
				// either facing.
				int rotation = 0 * 90;
				int temp_rotation = 0;
				if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) 
				{
					temp_rotation = (info.orientation + 0 + 360) % 360;
				} 
				else 
				{
					temp_rotation = (info.orientation + 0) % 360;
				}

				// Reads only the stored image's size, without decoding pixels, to plan the crop.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				
				BitmapFactory.decodeFile(address, options);

				double actualWidth = options.outWidth;
				double actualHeight = options.outHeight;

				long maxMemory = Runtime.getRuntime().maxMemory();
				long totalMemory = Runtime.getRuntime().totalMemory();
				long freeMemory = Runtime.getRuntime().freeMemory();

				// Budget is the heap still obtainable plus free space, taken at 95%. The square
				// root of a tenth of it gives a side whose square costs ten bytes per pixel. For
				// example, 256 MB max, 100 MB total and 20 MB free give about 175 million bytes
				// and a side near 4187, which is then capped at the HD save size.
				double leftOver = (double) ((maxMemory  - totalMemory) + freeMemory);

				
				leftOver = (int) (0.95 * leftOver);

				double maxDimen =  (Math.sqrt(leftOver/( 10 )));

				Mat mat_initial = Imgcodecs.imread(address, Imgcodecs.IMREAD_COLOR);

			
				if(maxDimen > StaticVariables.MAX_CAMERA_SAVE_SIZE_HD)
					maxDimen = StaticVariables.MAX_CAMERA_SAVE_SIZE_HD;


				// Crop the photo to the on-screen aspect ratio, downscaling it if memory is short
				double r = surfaceHeight * 1.0 / ( surfaceWidth * 1.0);
				
                 
				// The width and height limits multiply back to maxDimen squared while keeping the
				// surface aspect r.
				int MaxreqWidth = (int) Math.sqrt( ( maxDimen * maxDimen ) * r);
				int MaxreqHeight = (int) ( MaxreqWidth / r );
				int reqWidth;
				int reqHeight;
				
				
				double pic_ratio = (1.f * actualWidth) / (actualHeight * 1.f); 

				// Example: a 1600x1200 picture (1.333) shown on a 1080x1920 surface (r = 1.778).
				// The full width is kept and the height cut to 1600 / 1.778 = 900. Only when the
				// budget allows less than the picture width is the image scaled down first.
				if(r >= pic_ratio)
				{
					if(MaxreqWidth >= pictureWidth)
					{
						reqWidth = (int) pictureWidth;
						reqHeight = (int) (reqWidth / r);
					}
					else
					{
						reqWidth = MaxreqWidth;
						reqHeight = (int) (reqWidth / r);
						double r2 = reqWidth / actualWidth;
						Imgproc.resize(mat_initial, mat_initial, new Size(reqWidth, (int)(actualHeight *r2)));
					}
				}
				else
				{
					// Otherwise the height is kept (or reduced to the budget) and the width cut to
					// height times r.
					if(MaxreqHeight >= pictureHeight)
					{
						reqHeight = (int) pictureHeight;
						reqWidth = (int) (reqHeight * r );
						
						Log.i("rana1 " , MaxreqHeight + "  " + reqHeight + "  " + reqWidth);
					}
					else
					{
						reqHeight = MaxreqHeight;
						reqWidth = (int) (reqHeight * r);
						double r2 = reqHeight / actualHeight;
						Imgproc.resize(mat_initial, mat_initial, new Size((int)(actualWidth *r2) , reqHeight));
						Log.i("rana 2" , MaxreqHeight + "  " + reqHeight + "  " + reqWidth + "  " + mat_initial.width() + "  " + mat_initial.height());
					}
				}

				actualWidth = (double) mat_initial.width();
				actualHeight = (double) mat_initial.height();
				
				// Crop sides are forced even, dropping one pixel from odd values.
				if ( reqWidth % 2 == 1 )
				{
					reqWidth = reqWidth - 1;
				}
				if ( reqHeight % 2 == 1 )
				{
					reqHeight = reqHeight - 1;
				}

				// Centres the crop; in the example the 1600x900 region starts at (0, 150).
				int x_ = (int) ((actualWidth - reqWidth)/2.);
				int y_ = (int) ((actualHeight - reqHeight)/2.);

				org.opencv.core.Rect roi = new org.opencv.core.Rect(x_, y_, reqWidth, reqHeight);

				// The crop is cloned so the full image can be released at once.
				Mat mat = mat_initial.submat(roi).clone();
				mat_initial.release();


				// Transposing and flipping around the vertical axis turns the image 90 degrees
				// clockwise; doing this twice turns it 180. Transposing and flipping around the
				// horizontal axis turns it 90 degrees counter-clockwise.
				if( temp_rotation == 90 )
				{
					Core.flip(mat.t(), mat, 1);
				}
				else if( temp_rotation == 180 )
				{
					Core.flip(mat.t(), mat, 1);
					Core.flip(mat.t(), mat, 1);

				}
				else if( temp_rotation == 270 )
				{
					Core.flip(mat.t(), mat, 0);
				}

				
				// Front camera shots are mirrored horizontally after rotation.
				if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) 
				{
					Core.flip(mat, mat, 1);
				}
				
				// Save mode gets no slider change and the matrix's own size, so the script runs on
				// the full-resolution crop.
				Bitmap bmp = callingObj.executeLive(mat , -100  , null , getFilesDir() + scriptAddress , getApplicationContext( ), null , "save", mat.width(), mat.height());				
				
				if(mat != null)
				{
					try
					{
						mat.release();
					}
					catch(Exception ex)
					{

					}
				}

				

				// The frame image is stretched to the photo's size and drawn over it. Opacity in
				// percent becomes paint alpha times 2.55, so 80 gives 204 and 65 gives 165.
				if(cameraFrameAddress != null)
				{
					Bitmap frame = BitmapFactory.decodeFile(cameraFrameAddress);

					Matrix m_t = new Matrix();

					float factor_x = bmp.getWidth() *1.0f/ (frame.getWidth() *1.f);
					float factor_y = bmp.getHeight() *1.0f / (frame.getHeight() *1.f);

					m_t.postScale(factor_x, factor_y);

					Paint pain = new Paint();

					pain.setAlpha((int)(cameraFrameAlpha *2.55));

					Canvas temp_c;
					temp_c = new Canvas(bmp); 

					temp_c.drawBitmap(frame, m_t, pain);
					frame.recycle();
				}



				if(cameraStickerView != null && cameraStickerView.stickerList.size() > 0)
				{
					cameraStickerView.apply(bmp);
				}



				// Turns the photo by 360 minus the device orientation frozen at capture. Holding
				// the device at 270 turns it 90 degrees, and 0 gives a full turn that leaves it as
				// it was.
				Matrix matCamera = new Matrix();
				int rot = (360- current_Orientation);
				matCamera.postRotate(rot);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matCamera, true);

				// The finished bitmap overwrites the file that held the raw capture, as a JPEG at
				// quality 100.
				File imagefile = new File(address);
				FileOutputStream outStream = new FileOutputStream(imagefile);
				try
				{
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					bmp.recycle();

					outStream.flush();
				}
				finally
				{
					outStream.close();
				}

			}
			catch(Exception ex)
			{
				error = true;
				ex.printStackTrace();
			}
			return null;
		}

		/**
		 * Ends the capture cycle: dismisses the progress dialog, allows preview frames and
		 * captures again, and resumes orientation tracking. On success it reports the save time
		 * and opens the share screen.
		 */
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				if(dialog.isShowing())
					dialog.dismiss();
				dialog = null;

				if(mPreview != null)
					mPreview.inPreview = true;

				orientation_listener.enable();

				flash.setClickable(true);
				capture.setClickable(true);
				capture.setEnabled(true);

				File f = new File(address);
				if(!error && f.exists())
				{
					Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
					.setCategory(getString(R.string.categoryPhotoClicked))
					.setAction(effectNameTag)
					.setLabel(System.currentTimeMillis() - timeToSave +"")
					.build());
					
					Intent i = new Intent(getApplicationContext(),ImageShareActivity.class);
					// The size sent to the share screen follows the final rotation: surface width
					// by height when the device was upright or upside down, and swapped for 90 or
					// 270.
					if(current_Orientation == 0 || current_Orientation == 180)
					{
						i.putExtra("imageWidth", (int)(surfaceWidth));
						i.putExtra("imageHeight", (int)(surfaceHeight));
					}
					else
					{
						i.putExtra("imageWidth", (int)(surfaceHeight));
						i.putExtra("imageHeight", (int)(surfaceWidth)); 
					}
					
					i.putExtra("imageAddress",address);
					i.putExtra("effectNameTag", effectNameTag);
					overridePendingTransition(R.anim.fade_in_sticker, R.anim.fade_out_sticker);
					startActivity(i);
				}
				else
					Toast.makeText(getApplicationContext(), " Some Error Occured ...", Toast.LENGTH_LONG).show();


			}
			catch(Exception exx)
			{}
		}
	}
        
}
