/*
 * Runs a live filtered camera screen. It opens the front or back camera, copies each preview frame
 * into an NV21 Mat and, on the main looper, passes it to a Master object running the selected
 * filter script; the returned bitmap is drawn on a CameraView with an optional overlay frame and a
 * sticker layer above it. On the very first launch a timed sketch benchmark picks preview, picture
 * and surface sizes, which are cached per camera facing in SharedPreferences and applied by
 * restarting through onPause and onResume. Effect choices arrive from pack, camera-type,
 * camera-effect and seekbar fragments through listener callbacks; a script change swaps in a fresh
 * Master and releases the old one after the next processed frame. A capture is saved by a
 * background task that crops, rotates and filters the photo, composites frame and stickers, and
 * opens the share screen.
 */
package com.ralveno.artisticCamera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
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
import android.hardware.Camera.CameraInfo;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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
import com.ralveno.shop.activity.DynamicOverlayActivity;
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

/**
 * Implements the preview-frame, click, seekbar, autofocus, dialog and fragment listener interfaces
 * itself, so each fragment and widget reports straight back to this activity. Flow and layout
 * state is shared through fields and the preferences file named by SHARED_PREF_NAME.
 */
public class SelfieCamera extends CameraInterface implements Camera.PreviewCallback, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        ArtisticPacks.OnEffectsIconSelectedListener, ArtisticSeekBarFragment.onProgressChangedSeekBarType1Listener, Camera.AutoFocusCallback, AlertDialogCustomView.AlertInterface,
        CameraTypeFragment.CameraTypeClickListener, CameraEffectsFragment.onCameraEffectClickedListener {

    /**
     * Per-facing settings (flash mode, exposure compensation). Each object keeps its values across
     * camera switches, so going back to a facing restores its flash and exposure.
     */
    ArtisticBackCameraVariables backCameraVariables;
    ArtisticFrontCameraVariables frontCameraVariables;
    /**
     * Points at backCameraVariables or frontCameraVariables, whichever getCameraInstance chose for
     * the open camera. Flash and exposure code reads and writes through it, so it must be set
     * before setupCamera runs.
     */
    ArtisticCameraVariables cameraVariables;
    CameraView cameraView;
    RelativeLayout upperContainer, mainContainer, lowerContainer;
    public LinearLayout cameraTypeContainerMain, cameraEffectsContainerMain;
    LinearLayout seekbarContainer, effectsContainer;
    RelativeLayout.LayoutParams flashParams, captureParams, switchCameraParams, touchFocusParams, expParams, seekIconParams;
    RelativeLayout.LayoutParams shuffleParams, seekbarContainerParams, effectsParams, frameParams, cameraEffectsContainerParams, cameraTypeParams;
    RelativeLayout.LayoutParams cameraArrowContainerParams;
    LinearLayout cameraArrowContainer;
    LinearLayout.LayoutParams cameraArrowParams;
    TextView effectName;
    ImageView flash, exposure, seekbarIcon, switchCamera, sticker, delete, frame, shuffleIcon;
    ImageView touchFocus, effects;
    VerticalSeekBar verticalSeekbar;
    DisplayMetrics displayMetrics;
    public ImageView cameraArrow;
    public int maxExposure;
    public int minExposure;
    DemoLayout demoLayout;
    /**
     * Bound to the main looper. DoImageProcessing is posted here, so filtering and every view
     * update it makes run on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending slider change from onProgressChangedType1. The next processed frame passes it to
     * executeLive, then DoImageProcessing resets it to null and -1000, so each change is applied
     * once. onResume and onPause also reset it.
     */
    String seekbarName = null;
    int seekbarVal = -1000;
    String progressTag = null;
    /**
     * Per-session container holding the 1x1 camera preview, cameraView, the frame overlay and the
     * focus marker, in that stacking order. Rebuilt in onResume and emptied on pause or camera
     * switch.
     */
    public FrameLayout preview = null;
    /**
     * Layout container from the XML. It holds preview plus cameraStickerView on top, and it is
     * cleared whenever the camera is torn down.
     */
    public FrameLayout papa = null;
    CameraStickerView cameraStickerView;
    ImageView cameraFrame;
    /**
     * Path of the selected overlay frame. Null means no overlay: DoImageProcessing then skips
     * drawing it and SavePhotoTask skips compositing it.
     */
    String cameraFrameAddress = null;
    /**
     * One-based position in the combined frame list. Numbers up to
     * NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER come from the CameraFrames folder; higher numbers
     * index outsideLocalFolderAdresses.
     */
    int cameraFrameNumber = 1;
    /**
     * Overlay opacity as a percentage. It becomes view alpha as value/100 and Paint alpha as
     * value*2.55; for example 65 gives 0.65 and 165.
     */
    int cameraFrameAlpha = 100;
    /**
     * Overlay decoded and scaled to surfaceWidth x surfaceHeight. It is nulled and recycled on
     * pause, switch, frame change and removal, and DoImageProcessing reloads it lazily when it is
     * null.
     */
    Bitmap cameraFrameBitmap = null;
    int seekValuesMain[] = new int[]{-10000, -10000, -10000, -10000, -10000, -10000};
    boolean firstTimeLaunchMain = true;
    boolean is_settingsClicked = false;
    SharedPreferences.Editor editPreference;
    String SHARED_PREF_NAME = "ArtisticCameraPrefFile";
    /**
     * Master currently used to filter live frames and the saved photo. Replaced by a new instance
     * whenever the script changes or a CvException occurs.
     */
    Master callingObj = null;
    /**
     * Master being retired, held until CallingObjRelease calls releaseLive on it.
     */
    Master callingObj_prev = null;
    /**
     * Action codes for the what_to_do argument of onArticleSelectedinEffects.
     */
    int CALL_CHOTU = 1, ONLY_DISPLAY = 2, DISPLAY_CALL = 3, CALL_ANOTHER_ACTIVITY = 4;
    String scriptAddress = null;
    boolean isOrientationChanged = false;
    private final String FRAME_TAG = "Camera Frame";
    /**
     * current_Orientation is the device tilt quantised to 0, 90, 180 or 270. SavePhotoTask rotates
     * the finished bitmap by 360 minus this value.
     */
    int current_Orientation = 0, prev_Orientation = 0;
    int rotation = 0, prev_Rotation = 1000;
    boolean firstTimeLaunch = true;
    int iconColor = Color.argb(255, 245, 245, 245);
    /**
     * Used by calibrateTheOtherHalf. CameraSpeedValue times timeRatios[i] is the estimated
     * per-frame time at a maximum preview dimension of 300 + 100*i, so the ten entries cover 300
     * to 1200.
     */
    double timeRatios[] = new double[]{0.62f, 1.0f, 1.61f, 2.33f, 3.23f, 4.15f, 5.45f, 6.7f, 8.35f, 10.0f};
    /**
     * Per-frame time target, in the same milliseconds as CameraSpeedValue, that the scaled
     * timeRatios are interpolated against.
     */
    double TimeCompareConstant = 49.0;
    int MAX_STICKERS_ALLOWED = 4;
    String CAMERA_ARROW = "cameraArrow";
    /**
     * Target width/height ratio for setRatio. With 1.0 the displayed surface is cropped to a
     * square unless it is already within 0.05 of square.
     */
    float ratio = 1.0f;
    public boolean is_SeekClicked = false;
    boolean isexposureClicked = false;
    int REQUEST_CODE_RESULT = 1;
    int REQUEST_CODE_OVERLAY = 2;
    boolean switchCameraBool = false;
    boolean canTakePicture = false;
    int max_Value = -1;
    AlertDialogCustomView alertDialog = null;
    int numberOfCameras = 1;
    String TAG = "cameraWorkspace";
    /**
     * Top and bottom bar heights as fractions of the screen width. onResume uses them to centre
     * the surface vertically between the bars.
     */
    float CAMERA_BOTTOM_MARGIN = (float) 0.111, CAMERA_TOP_MARGIN = (float) 0.100;
    /**
     * Directory listing of the local CameraFrames folder, read once by changeFrame and then
     * reused.
     */
    String[] cameraFrameFileArray = null;
    int TOTAL_NUMBER_OF_CAMERA_FRAMES = 25;
    /**
     * Starts at 13 but changeFrame replaces it with the listing length.
     * TOTAL_NUMBER_OF_CAMERA_FRAMES is then recomputed as that count plus the 12 outside names.
     */
    int NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER = 13;
    int NUMBER_OF_CAMERA_FRAMES_OUTSIDE_LOCAL_FOLDER = 12;
    /**
     * Frame files kept under Resources/frame, reached when cameraFrameNumber is above the local
     * count. Index = cameraFrameNumber - local count - 1.
     */
    String[] outsideLocalFolderAdresses = {"frame_4_1.png", "frame_4_9_p.png", "frame_4_12.png", "frame_15_1.png", "frame_15_5.png", "frame_15_10.png", "frame_6_10_p.png", "frame_6_2.png", "frame_3_1_p.png", "frame_3_7.png", "frame_1_2.png", "frame_1_3_p.png"};
    boolean touchFocusSupported = false;
    /**
     * Exposure slider position remembered per facing; 50 is the midpoint of the 0..100 slider and
     * means zero compensation.
     */
    int currentProgress_back = 50, currentProgress_front = 50;
    /**
     * Flash modes the camera reports, filled by CalibrateDefaultFlash; the flash button cycles
     * through this list in order.
     */
    List<String> FLASH_MODES = null;
    ObjectAnimator fadeOut, fadeIn;
    /**
     * True while DoImageProcessing runs. onPreviewFrame drops frames that arrive meanwhile, so at
     * most one frame is queued.
     */
    boolean bProcessing = false;
    /**
     * Latest preview buffer handed from onPreviewFrame to DoImageProcessing without copying.
     */
    private byte[] FrameData = null;

    static {
        // The native filter library is loaded only when OpenCV initialises. A failure is printed
        // and swallowed here, and onCreate and onResume probe again with a Mat allocation and
        // retry.
        if (OpenCVLoader.initDebug()) {
            try {
                System.loadLibrary("EditFilters");
                Log.i("", "Successfully Loaded Libraries");
            } catch (Throwable e) {

                e.printStackTrace();

            }
        }
    }

    /**
     * NV21 buffer with height*1.5 rows and width columns. It is reallocated in onResume for the
     * current preview size and filled from FrameData each frame.
     */
    Mat mYuv = null;
    /**
     * processedCount and avg hold the frame count and total milliseconds spent in
     * DoImageProcessing; avg/processedCount is the mean frame time.
     */
    int processedCount = 0;
    float avg = 0f;
    /**
     * Mean milliseconds per benchmark pass from calibration. 0 means not yet measured:
     * onPreviewFrame then stops the preview and runs calibrateFirstTime instead of filtering.
     */
    float CameraSpeedValue = 0.0f;
    /**
     * False from the moment a Master is swapped until CallingObjRelease has released the old one;
     * onArticleSelectedinEffects ignores selections while it is false.
     */
    boolean canShuffle = true;
    Runnable CallingObjRelease = new Runnable() {

        @Override
        public void run() {

            // callingObj_prev is cleared before releaseLive is called, so a second post of this
            // runnable finds nothing to release. canShuffle is restored even if releaseLive
            // throws.
            if (callingObj_prev != null) {

                Master temp = null;

                try {
                    temp = callingObj_prev;
                    callingObj_prev = null;
                    canShuffle = true;
                    temp.releaseLive();
                } catch (Exception e) {
                    canShuffle = true;
                }

            }

        }
    };
    private Runnable DoImageProcessing = new Runnable() {


        @Override
        public void run() {

            // Set first so onPreviewFrame stops handing over frames until this run finishes.
            bProcessing = true;
            Long t = System.currentTimeMillis();
            Long t2 = Long.valueOf(0);

            try {

                // Skips the frame while a camera switch is tearing down views and the Master.
                if (!switchCameraBool) {

                    // Copies the NV21 bytes into mYuv. The buffer length must equal
                    // width*height*1.5 for the preview size mYuv was created with in onResume.
                    mYuv.put(0, 0, FrameData);
                    // The script path is the app files directory plus scriptAddress. "execute"
                    // selects live mode, while SavePhotoTask calls the same method with "save".
                    Bitmap bmp = callingObj.executeLive(mYuv, seekbarVal, seekbarName, getFilesDir() + scriptAddress, getApplicationContext(), progressTag, "execute", previewWidth, previewHeight);

                    if (bmp != null && cameraView != null) {

                        // Checked again because a switch may have started while executeLive was
                        // running.
                        if (!switchCameraBool) {
                            cameraView.setBitmap(bmp);
                        }

                    }

                    if (cameraFrameAddress != null && cameraFrame != null) {

                        // Decodes the overlay only when no bitmap is cached, so it is loaded once
                        // per selection or camera session rather than on every frame.
                        if (cameraFrameBitmap == null) {
                            cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
                            cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
                            cameraFrame.setImageBitmap(cameraFrameBitmap);
                            // Outside frames get their alpha from calculateFrameAlpha: 65 for
                            // names containing frame_15_, else 100. Local frames read the alpha
                            // from their file name below.
                            if (cameraFrameNumber > NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER) {

                                calculateFrameAlpha();

                            } else {

                                String adress = cameraFrameAddress;
                                File f = new File(adress);
                                String name = f.getName();

                                if (name != null && (!(name.equals("")))) {

                                    // alpha percentage follows the last '_' in the file name
                                    String names[] = name.split("_");

                                    // Takes the text after the last underscore. For example
                                    // "cameraFrame_3_80.png" gives "80.png", and the loop keeps
                                    // the characters before the first dot, "80", so
                                    // cameraFrameAlpha becomes 80.
                                    String temp = new String(names[names.length - 1]);

                                    if (temp.contains(".")) {
                                        Log.i("name", "name  ==  " + temp);
                                        char[] data = new char[temp.length()];
                                        int i = 0;

                                        for (i = 0; i < temp.length(); i++) {
                                            if (temp.charAt(i) != '.') {
                                                data[i] = temp.charAt(i);
                                            } else {
                                                break;
                                            }
                                        }
                                        String number = new String(data, 0, i);
                                        cameraFrameAlpha = Integer.parseInt(number);
                                    } else {
                                        // A last part without a dot is parsed as a whole, so
                                        // "cameraFrame_3_80" also gives 80.
                                        cameraFrameAlpha = Integer.parseInt(temp);
                                    }

                                } else {

                                    // Reached only for an empty file name: frame_15_ paths get 65,
                                    // others full opacity.
                                    if (cameraFrameAddress.contains("frame_15_")) {
                                        cameraFrameAlpha = 65;
                                    } else {
                                        cameraFrameAlpha = 100;
                                    }


                                }
                            }
                            Log.i("---DIP--   BBBBBBBblendPicAlphaAAAAAA ", " blendPicAlpha ==   " + cameraFrameAlpha);
                            // Converts the percentage to view alpha, for example 80 becomes 0.8.
                            cameraFrame.setAlpha((float) ((cameraFrameAlpha) / 100.0));

                        }
                    }
                }


            } catch (CvException e) {

                e.printStackTrace();

                // A failing OpenCV call retires the current Master. A new one takes over, and the
                // old one is released below; meanwhile canShuffle blocks effect changes.
                releasing = true;
                canShuffle = false;

                callingObj_prev = callingObj;
                callingObj = new Master();

            } catch (HDException e1) {

            }

            // Set here or by callChotu or a camera switch. The release is posted rather than run
            // inline, so it happens after this frame's processing has returned.
            if (releasing) {

                releasing = false;

                Handler h = new Handler();
                h.post(CallingObjRelease);

            }

            // Clears the slider change so it is applied to exactly one frame.
            seekbarName = null;
            seekbarVal = -1000;
            progressTag = null;

            // Reopens the gate in onPreviewFrame for the next frame.
            bProcessing = false;

            // Adds this frame's duration to the running statistics.
            t2 = (System.currentTimeMillis()) - t;

            processedCount = processedCount + 1;
            avg = avg + t2;


        }


    };
    /**
     * True while back presses walk up the effect folder hierarchy; set and cleared by
     * onBackPressed, callChotu and the selection callbacks.
     */
    boolean onBackPress = false;
    Handler focusHandler;
    ImageView focusView = null;
    FrameLayout.LayoutParams focusViewParams;
    /**
     * Half-size of the tap-to-focus rectangle in the camera's -1000..1000 focus coordinates; 100
     * gives a 100x100 area.
     */
    int Focus_width = 100, Focus_height = 100;
    /**
     * Hides the focus marker; posted 1250 ms after an autofocus result and cancelled when a new
     * tap shows the marker.
     */
    Runnable focusInvisible = new Runnable() {

        @Override
        public void run() {

            if (focusView != null) {
                focusView.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Runs the one-time speed benchmark. It is posted to the main looper from onPreviewFrame after
     * the preview has been stopped.
     */
    Runnable calibrateFirstTimeThread = new Runnable() {

        @Override
        public void run() {
            calibrateFirstTime();
        }
    };
    DisplayImageOptions displayOptions;
    String parentName;
    String downloadUrl;
    public String typeToTraverse = null;
    /**
     * 20% of the screen height, the base size for the bottom arrow and the fragment containers'
     * margins.
     */
    double doubleDeckKaSize;
    boolean cameraEffectClicked = false;

    /**
     * Depth in the effect pack hierarchy read from the pack XML. onBackPressed uses it: 2 goes up
     * one folder, 1 closes the packs panel, 0 finishes the activity.
     */
    int myLevel;

    /**
     * True once a script has been applied from the packs panel; the next back press then returns
     * to the pack list instead of closing panels.
     */
    boolean callChotu = false;

    /**
     * packTag is the selected tag when it came from level 2, else null. tagBeforePause is the last
     * selected tag, compared with new selections.
     */
    public String packTag = null;

    public String tagBeforePause = null;

    /**
     * Signal from whoever swapped callingObj to DoImageProcessing that callingObj_prev must be
     * released after the next frame.
     */
    boolean releasing = false;
    String effectNameTag;
    /**
     * Set when closeFragment shows the download dialog. onOKPressed and onCancelPressed act only
     * while it is true and clear it.
     */
    boolean isDownloading = false;
    ImageLoader imageLoader;

    public SelfieCamera() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the whole screen in code, then creates the orientation listener and bottom
        // containers. Camera opening is left to onResume, which also runs after onCreate.
        super.onCreate(savedInstanceState);

        // Inherited mode flag; onResume sets it again.
        activity_type = 1;
        setContentView(R.layout.artistic_camera);

        // onPictureTaken hands the JPEG to SavePhotoTask and restarts the preview at once. Capture
        // stays disabled until the task's onPostExecute re-enables it.
        if (shutterCallback == null) {
            shutterCallback = new ShutterCallback() {

                @Override
                public void onShutter() {
                }
            };
        }

        if (photoCallback == null) {
            photoCallback = new PictureCallback() {


                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    new SavePhotoTask().execute(data);

                    camera.startPreview();


                }
            };
        }

        try {

            // Allocating a Mat is a probe: if the native OpenCV code is not linked it throws
            // UnsatisfiedLinkError, which triggers a second load attempt.
            Mat mat = new Mat();

        } catch (UnsatisfiedLinkError e) {

            Log.i("Library udd gyi", "Library udd gyi");

            if (OpenCVLoader.initDebug()) {

                try {
                    System.loadLibrary("EditFilters");
                    Log.i("", "Successfully Loaded Libraries");

                } catch (Throwable e1) {

                    Log.i("load bhi nai hui library", "load bhi nai hui library");

                    e1.printStackTrace();

                    e.printStackTrace();

                }
            }

        }

        // Main-looper handler that runs focusInvisible.
        focusHandler = new Handler(Looper.getMainLooper());

        preferenceFile = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);

        backCameraVariables = new ArtisticBackCameraVariables();
        frontCameraVariables = new ArtisticFrontCameraVariables();

        displayMetrics = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // The screen size is also written to StaticVariables for other classes, and to
        // preferences, which onResume reads back.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        StaticVariables.screenWidth = displayMetrics.widthPixels;
        StaticVariables.screenHeight = displayMetrics.heightPixels;

        // Fling thresholds: a fifteenth of the width and a fifth of the height, for example 72 px
        // and 384 px on a 1080x1920 screen.
        tolerance_flingX = screenWidth / 15;
        tolerance_flingY = screenHeight / 5;

        editPreference = preferenceFile.edit();
        editPreference.putInt("screenWidth", screenWidth);
        editPreference.putInt("screenHeight", screenHeight);
        // Every launch starts with the effects panel marked hidden.
        editPreference.putBoolean("effectsFragmentVisible", false);
        editPreference.apply();

        // Master for live filtering; replaced on each script change.
        callingObj = new Master();

        mainContainer = (RelativeLayout) findViewById(R.id.parentArtistic);
        effectsContainer = (LinearLayout) findViewById(R.id.effectsContainerArtistic);
        upperContainer = (RelativeLayout) findViewById(R.id.topContainerArtistic);
        lowerContainer = (RelativeLayout) findViewById(R.id.bottomContainerArtistic);
        seekbarContainer = (LinearLayout) findViewById(R.id.seekFragmentArtistic);
        effectName = (TextView) findViewById(R.id.effectName);

        // Full-screen sticker layer added above preview in onResume. Its x and y fields give the
        // last touch point, which applyTouchFocus reads, and its scale drives setZoom.
        cameraStickerView = new CameraStickerView(this);
        cameraStickerView.setActivity(this);
        cameraStickerView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.TOP));

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        effectName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        effectName.setTypeface(tf);

        // Top-bar icons are sized from the screen width, so the layout scales across devices; a
        // 1080 px screen gives a 108 px flash icon.
        flashParams = new RelativeLayout.LayoutParams((int) (screenWidth / 10.0),
                (int) (screenWidth / 10.0));
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        flash = new ImageView(this);
        flash.setColorFilter(iconColor);
        flash.setId(9999);
        // onClick dispatches on these string tags, not on the view ids.
        flash.setTag(FLASH_TAG);
        flash.setImageResource(R.drawable.flash_off);
        flash.setLayoutParams(flashParams);
        flash.setOnClickListener((OnClickListener) this);
        // An empty listener makes the bar clickable, so taps on it are consumed and do not reach
        // the camera view beneath.
        upperContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        upperContainer.addView(flash);

        switchCameraParams = new RelativeLayout.LayoutParams(
                (int) (screenWidth / 11.0), (int) (screenWidth / 11.0));
        // Left offset of the switch icon, for example 1080/9 = 120 plus 1080*7/33 = 229.1, giving
        // 349 px.
        switchCameraParams.setMargins(
                (int) (screenWidth / 9 + (screenWidth * 7.0 / 33.0)), 0, 0, 0);

        switchCamera = new ImageView(this);
        switchCamera.setId(11111);
        switchCamera.setColorFilter(iconColor);
        switchCamera.setTag(SWITCH_CAM_TAG);
        switchCamera.setImageResource(R.drawable.switch_camera);
        switchCamera.setLayoutParams(switchCameraParams);
        // Stays unclickable until openBackFacingCamera or openFrontFacingCamera finds more than
        // one camera.
        switchCamera.setClickable(false);
        switchCamera.setOnClickListener((OnClickListener) this);
        upperContainer.addView(switchCamera);

        touchFocusParams = new RelativeLayout.LayoutParams(
                (int) (screenWidth / 9.0), (int) (screenWidth / 9.0));
        // For a 1080 px screen: 240 + 458.2 gives a 698 px left offset for the tap-to-focus icon.
        touchFocusParams.setMargins(
                (int) ((screenWidth * 2 / 9.0 + (screenWidth * 14.0 / 33.0))), 0, 0, 0);

        touchFocus = new ImageView(this);
        touchFocus.setId(11123);
        touchFocus.setColorFilter(iconColor);
        touchFocus.setTag(TOUCH_FOCUS_TAG);
        touchFocus.setLayoutParams(touchFocusParams);
        touchFocus.setClickable(true);
        touchFocus.setOnClickListener((OnClickListener) this);
        upperContainer.addView(touchFocus);

        expParams = new RelativeLayout.LayoutParams((int) (screenWidth / 11.0), (int) (screenWidth / 11.0));
        expParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        exposure = new ImageView(this);
        exposure.setColorFilter(iconColor);
        exposure.setId(555555);
        exposure.setTag(EXP_TAG);
        exposure.setImageResource(R.drawable.exposure);
        exposure.setLayoutParams(expParams);
        exposure.setOnClickListener((OnClickListener) this);
        upperContainer.addView(exposure);

        verticalSeekbar = new VerticalSeekBar(this);
        // Exposure slider from 0 to 100 with 50 as zero compensation. It starts hidden and
        // disabled until the exposure icon is tapped.
        verticalSeekbar.setMax(100);

        RelativeLayout.LayoutParams verticalSeekbarParams = new RelativeLayout.LayoutParams((int) (screenWidth / 17.5), (screenHeight / 3));
        verticalSeekbarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Placed on the right edge from one third of the screen height down, so it spans the
        // middle third.
        verticalSeekbarParams.setMargins(0, (int) (screenHeight / 3.0), (int) (screenWidth / 30.0), 0);
        verticalSeekbar.setLayoutParams(verticalSeekbarParams);

        verticalSeekbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.dialog_progress));
        verticalSeekbar.setThumb(this.getResources().getDrawable(R.drawable.seek_thumb_khaali));
        verticalSeekbar.setProgress(0);
        verticalSeekbar.setVisibility(View.INVISIBLE);
        verticalSeekbar.setEnabled(false);
        mainContainer.addView(verticalSeekbar);

        captureParams = new RelativeLayout.LayoutParams(
                (int) (screenWidth / 5.0), (int) (screenWidth / 5.0));
        // Centred in the bottom bar and one fifth of the screen width wide.
        captureParams.bottomMargin = (int) (screenWidth / 50.0);
        captureParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        capture = new ImageView(this);
        capture.setId(666666);
        capture.setImageResource(R.drawable.capture);
        capture.setTag(CAPTURE_TAG);
        capture.setLayoutParams(captureParams);
        capture.setOnClickListener((OnClickListener) this);
        lowerContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        lowerContainer.addView(capture);

        shuffleParams = new RelativeLayout.LayoutParams((int) (screenWidth / 11.0), (int) (screenWidth / 11.0));
        shuffleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        shuffleParams.setMargins(0, (int) (screenWidth * 0.020202020202020193), (int) (screenWidth * (10.0 / 1000.0)), 0);

        shuffleIcon = new ImageView(this);
        shuffleIcon.setColorFilter(iconColor);
        shuffleIcon.setId(179458);
        shuffleIcon.setTag(SHUFFLE_TAG);
        shuffleIcon.setLayoutParams(shuffleParams);
        shuffleIcon.setOnClickListener((OnClickListener) this);

        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams((int) (screenWidth / 10.0), (int) (screenWidth / 10.0));
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Puts the delete icon near the bottom right: screen height minus a ninth and a tenth of
        // the width, for example 1920 - 120 - 108 = 1692 on 1080x1920.
        deleteParams.setMargins(0, (int) (screenHeight - (screenWidth / 9.0) - (screenWidth / 10.0)), (int) (screenWidth * (10.0 / 1000.0)), 0);

        delete = new ImageView(this);
        delete.setColorFilter(iconColor);
        delete.setId(1791231);
        delete.setImageResource(R.drawable.camera_delete);
        delete.setTag(DELETE_TAG);
        // Shown only while at least one sticker exists; every place that changes stickers
        // re-evaluates this.
        delete.setVisibility(View.INVISIBLE);
        delete.setLayoutParams(deleteParams);
        delete.setOnClickListener((OnClickListener) this);
        mainContainer.addView(delete);

        effectsParams = new RelativeLayout.LayoutParams(
                (int) (screenWidth / 10.0), (int) (screenWidth / 10.0));
        effectsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        effectsParams.setMargins((int) (screenWidth * (10.0 / 1000.0)),
                (int) (screenWidth * 0.0888888888888889) + (int) (screenWidth / 50.0), 0, 0);

        effects = new ImageView(this);
        effects.setId(444444);
        effects.setImageResource(R.drawable.fx);
        effects.setTag(EFFECTS_TAG);
        effects.setLayoutParams(effectsParams);
        effects.setOnClickListener((OnClickListener) this);
        lowerContainer.addView(effects);


        RelativeLayout.LayoutParams StickerParams = new RelativeLayout.LayoutParams(
                (int) (screenWidth / 11.0), (int) (screenWidth / 11.0));
        StickerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        StickerParams.setMargins((int) (0.17687 * screenWidth),
                (int) (screenWidth * 0.020202020202020193), 0, 0);

        sticker = new ImageView(this);
        sticker.setColorFilter(iconColor);
        sticker.setId(414438);
        sticker.setImageResource(R.drawable.sticker);
        sticker.setTag(STICKER_TAG);
        sticker.setLayoutParams(StickerParams);
        sticker.setOnClickListener((OnClickListener) this);
        lowerContainer.addView(sticker);

        frameParams = new RelativeLayout.LayoutParams(
                (int) (screenWidth / 11.0), (int) (screenWidth / 11.0));
        frameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        frameParams.setMargins((int) ((screenWidth / 4.0) - (screenWidth * 0.005)) + screenWidth / 2,
                (int) (screenWidth * 0.020202020202020193), 0, 0);

        frame = new ImageView(this);
        frame.setColorFilter(iconColor);
        frame.setId(404438);
        frame.setImageResource(R.drawable.frames);
        frame.setLayoutParams(frameParams);
        frame.setTag(FRAME_TAG);
        frame.setOnClickListener((OnClickListener) this);

        seekIconParams = new RelativeLayout.LayoutParams(screenWidth / 9, screenWidth / 9);
        seekIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        seekIconParams.addRule(RelativeLayout.ABOVE, effectsContainer.getId());

        seekbarIcon = new ImageView(this);
        seekbarIcon.setId(323232);
        seekbarIcon.setLayoutParams(seekIconParams);
        seekbarIcon.setTag(SEEK_TAG);
        seekbarIcon.setOnClickListener((OnClickListener) this);
        seekbarIcon.setVisibility(View.INVISIBLE);

        papa = (FrameLayout) findViewById(R.id.surfaceContainerArtistic);
        // Live frames use the default script until an effect is chosen.
        setDefaultscript();

        orientation_listener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                // The listener feeds current_Orientation, which SavePhotoTask uses to rotate the
                // saved image; it is disabled during a capture so the value stays fixed.
                if (orientation != ORIENTATION_UNKNOWN) {

                    if (orientation >= 0) {

                        // Maps the tilt to a quarter turn in the opposite sense: 100 degrees gives
                        // 270, 250 gives 90, 180 gives 180.
                        if (orientation >= 0 && orientation <= 45 || orientation >= 315 && orientation <= 360) {
                            current_Orientation = 0;
                        } else if (orientation > 45 && orientation <= 135) {
                            current_Orientation = 270;
                        } else if (orientation >= 225 && orientation < 315) {
                            current_Orientation = 90;
                        } else {
                            current_Orientation = 180;
                        }
                        StaticVariables.Camera_Rotation = current_Orientation;

                    }

                    // Flags a change only on the first reading of a new quarter turn.
                    if (prev_Orientation != current_Orientation) {
                        prev_Orientation = current_Orientation;
                        isOrientationChanged = true;
                    } else {
                        isOrientationChanged = false;
                    }

                    CameraInfo info = new CameraInfo();

                    try {
                        Camera.getCameraInfo(camIdx, info);

                        // Rounds to the nearest quarter turn, for example 100 becomes (145/90)*90
                        // = 90. With a back sensor at 90 that gives rotation 180; with a front
                        // sensor at 270 it gives (270 - 90 + 360) % 360 = 180.
                        int roundedOrientation = (orientation + 45) / 90 * 90;
                        rotation = 0;
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            rotation = (info.orientation - roundedOrientation + 360) % 360;
                        } else {
                            rotation = (info.orientation + roundedOrientation) % 360;
                        }
                    } catch (Exception e) {
                        // getCameraInfo can throw for an invalid camIdx; info is then nulled so
                        // rotateIcons is not called.
                        info = null;
                    }
                    if (isOrientationChanged && info != null) {
                        isOrientationChanged = false;
                        rotateIcons();

                    }
                }
            }
        };


        // Initialises the global image loader with disk caching, for use by fragments that load
        // icons.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();

        doubleDeckKaSize = (screenHeight) * 0.2;

        cameraTypeContainerMain = (LinearLayout) findViewById(R.id.cameraTypeContainerMain);
        cameraTypeParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cameraTypeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The type, effects and seekbar containers all sit 30% of doubleDeckKaSize above the
        // bottom, above the arrow strip of 29%.
        cameraTypeParams.bottomMargin = (int) (doubleDeckKaSize * 0.3);
        cameraTypeContainerMain.setLayoutParams(cameraTypeParams);

        cameraArrowContainer = (LinearLayout) findViewById(R.id.cameraArrowContainer);
        cameraArrowContainerParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, (int) (doubleDeckKaSize * 0.29));
        cameraArrowContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cameraArrowContainer.setLayoutParams(cameraArrowContainerParams);

        cameraArrow = (ImageView) findViewById(R.id.cameraArrow);

        cameraArrow.setImageResource(R.drawable.camera_arrow);
        cameraArrow.setTag(CAMERA_ARROW);
        cameraArrow.setOnClickListener((OnClickListener) this);
        cameraArrow.setVisibility(View.INVISIBLE);
        cameraArrow.setEnabled(false);
        cameraArrow.setClickable(false);
        cameraArrowParams = new LinearLayout.LayoutParams((int) (doubleDeckKaSize * 0.35), (int) (doubleDeckKaSize * 0.29));
        // Centres the arrow: for a 1080x1920 screen doubleDeckKaSize is 384, the arrow is 134 px
        // wide and the left margin is (1080 - 134)/2 = 473.
        cameraArrowParams.setMargins((screenWidth - (int) (doubleDeckKaSize * 0.35)) / 2, 0, 0, 0);
        cameraArrow.setLayoutParams(cameraArrowParams);

        cameraEffectsContainerMain = (LinearLayout) findViewById(R.id.cameraEffectsContainerMain);
        cameraEffectsContainerParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cameraEffectsContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cameraEffectsContainerParams.bottomMargin = (int) (doubleDeckKaSize * 0.3);
        cameraEffectsContainerMain.setLayoutParams(cameraEffectsContainerParams);

        seekbarContainerParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        seekbarContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        seekbarContainerParams.bottomMargin = (int) (doubleDeckKaSize * 0.3);
        seekbarContainer.setLayoutParams(seekbarContainerParams);

        // These assignments replace the callbacks created at the top of onCreate, with the same
        // behaviour.
        shutterCallback = new ShutterCallback() {

            @Override
            public void onShutter() {
            }
        };

        photoCallback = new PictureCallback() {


            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                new SavePhotoTask().execute(data);

                camera.startPreview();


            }
        };
    }

    /**
     * Keeps the surface size if width/height is within 0.05 of ratio. Otherwise it sets the height
     * to width*ratio and moves y_cv down by half the removed height. For example 1080x1440 with
     * ratio 1 becomes 1080x1080 and y_cv grows by 180. surfaceHeight and y_cv are changed for
     * every later user.
     */
    public FrameLayout.LayoutParams setRatio() {
        FrameLayout.LayoutParams framparams;
        float r = ((1.0f * surfaceWidth) / (1.0f * surfaceHeight));

        if ((r < (ratio + 0.05) && (r > (ratio - 0.05)))) {
            framparams = new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight, Gravity.NO_GRAVITY);
            framparams.setMargins((int) x_cv, (int) y_cv, 0, 0);
        } else {
            y_cv = (int) y_cv + (surfaceHeight - surfaceWidth * ratio) / 2.0f;
            surfaceHeight = (int) (surfaceWidth * ratio);
            framparams = new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight, Gravity.NO_GRAVITY);
            framparams.setMargins((int) x_cv, (int) y_cv, 0, 0);
        }
        return framparams;
    }

    void makeOpeningView() {


    }

    /**
     * Only records the orientation as handled and returns 0.
     */
    public int rotateIcons() {

        prev_Orientation = current_Orientation;
        return 0;
    }

    @Override
    public void onClick(View v) {

        if (v.getTag().toString().equals(EFFECTS_TAG)) {

            // Opens the effect panels: shows the arrow strip and hides the bottom bar. It reopens
            // the effects list if CameraEffectsVisible says it was open, otherwise it opens the
            // camera-type list.
            cameraEffectClicked = false;


            editPreference.putString("folderAddress", StaticVariables.ARTISTIC_ADDRESS);
            editPreference.putBoolean("effectsFragmentVisible", true);
            editPreference.apply();
            if (cameraArrow != null) {

                if (cameraArrowContainer != null) {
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

            if (lowerContainer != null) {
                // Alpha 0 hides the bottom bar while a panel covers it; the bar stays in the
                // layout.
                lowerContainer.setAlpha(00.0f);
            }


            if (preferenceFile.getBoolean("CameraEffectsVisible", false)) {


                // Adds the fragment only when none with this tag exists, so repeated taps do not
                // stack copies.
                if (getFragmentManager().findFragmentByTag("CameraEffectsFragment") == null) {
                    CameraEffectsFragment effectsFragment = new CameraEffectsFragment();
                    if (lowerContainer != null) {
                        lowerContainer.setAlpha(00.0f);
                    }
                    getFragmentManager().beginTransaction()
                            .replace(R.id.cameraEffectsContainerMain, effectsFragment, "CameraEffectsFragment").commit();


                }

                Log.i("CameraWorkspace", "MC visible hai");


            } else {

                editPreference.putBoolean("CameraTypeVisible", true);
                editPreference.apply();


                if (cameraTypeContainerMain != null) {
                    cameraTypeContainerMain.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                }


                getFragmentManager().beginTransaction()
                        .replace(R.id.cameraTypeContainerMain, new CameraTypeFragment(), "CameraTypeFragment").commit();


            }


        } else if (v.getTag().toString().equals(STICKER_TAG)) {
            if (cameraStickerView != null && cameraStickerView.stickerList != null) {
                // A new sticker is allowed only while fewer than MAX_STICKERS_ALLOWED (4) exist;
                // the chosen item comes back through onActivityResult with REQUEST_CODE_RESULT.
                if (cameraStickerView.stickerList.size() < MAX_STICKERS_ALLOWED) {
                    Intent i = new Intent(this, DynamicPackActivity.class);
                    i.putExtra("DynamicItem", "Camera");
                    startActivityForResult(i, REQUEST_CODE_RESULT);
                    overridePendingTransition(R.anim.fade_in_sticker, R.anim.fade_out_sticker);
                } else {
                    Toast.makeText(getApplicationContext(), "Please delete a clipart to add more", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (v.getTag().toString().equals(DELETE_TAG)) {

            if (cameraStickerView != null && cameraStickerView.stickerList != null) {
                // Deletes one sticker, then updates the delete icon from the remaining count.
                if (cameraStickerView.stickerList.size() > 0) {
                    cameraStickerView.deleteSticker();
                }
            }
            if (cameraStickerView != null && cameraStickerView.stickerList != null) {
                if (cameraStickerView.stickerList.size() > 0) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.INVISIBLE);
                }
            }

        } else if (v.getTag().toString().equals(FRAME_TAG)) {

            Intent i = new Intent(this, DynamicOverlayActivity.class);
            startActivityForResult(i, REQUEST_CODE_OVERLAY);

        } else if (v.getTag().toString().equals(TOUCH_FOCUS_TAG)) {

            if (mCamera != null) {
                // The tap-to-focus state is stored per facing, under TOUCH_FOCUS_TAG plus "back"
                // or "front". Each tap flips it, so tapToFocus holds the state before this tap.
                touchFocusSupported = hasTouchFocus();
                if (touchFocusSupported) {
                    boolean tapToFocus = preferenceFile.getBoolean(TOUCH_FOCUS_TAG + Camera_Facing, false);

                    editPreference.putBoolean(TOUCH_FOCUS_TAG + Camera_Facing, !tapToFocus);
                    editPreference.apply();

                    // It was on, so this tap turns it off: the icon changes back and the marker
                    // hides.
                    if (tapToFocus) {

                        if (touchFocus != null) {
                            touchFocus.setImageResource(R.drawable.touch_capture);
                        }
                        if (focusView != null) {
                            focusView.setVisibility(View.INVISIBLE);
                        }

                    } else {

                        if (touchFocusSupported && focusView != null) {

                            if (touchFocus != null) {
                                touchFocus.setImageResource(R.drawable.touch_focus);
                            }
                            // Turning it on switches to auto focus mode and runs one autoFocus, so
                            // the marker shows green or red through onAutoFocus.
                            Camera.Parameters params = mCamera.getParameters();
                            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            mCamera.setParameters(params);
                            if (focusView != null) {
                                focusView.setVisibility(View.VISIBLE);
                            }
                            try {
                                mCamera.autoFocus(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            touchFocus.setImageResource(R.drawable.touch_capture);
                            if (focusView != null) {
                                focusView.setVisibility(View.INVISIBLE);
                            }

                        }


                    }
                } else {

                    // No tap-to-focus support: the message names the facing when it is known.
                    if (Camera_Facing != null) {
                        Toast.makeText(getApplicationContext(), " Tap to FOCUS Not Supported in " + Camera_Facing + " camera", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error in Tap to FOCUS... Please try again..!!", Toast.LENGTH_SHORT).show();
                    }

                }


            }
        } else if (v.getTag().toString().equals(EXP_TAG)) {

            if (mCamera != null) {
                if (isExposureSupported()) {
                    // Each tap toggles the slider; isExposureSupported also refreshes minExposure
                    // and maxExposure for changeExposure.
                    isexposureClicked = !isexposureClicked;

                    if (isexposureClicked) {
                        verticalSeekbar.setVisibility(View.VISIBLE);
                        verticalSeekbar.setEnabled(true);
                        verticalSeekbar.setClickable(true);
                    } else {
                        verticalSeekbar.setVisibility(View.INVISIBLE);
                        verticalSeekbar.setEnabled(false);
                        verticalSeekbar.setClickable(false);
                    }


                } else {
                    if (Camera_Facing != null) {
                        Toast.makeText(getApplicationContext(), " Exposure Not Supported in " + Camera_Facing + " camera", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error in Exposure... Please try again..!!", Toast.LENGTH_SHORT).show();
                    }

                    verticalSeekbar.setVisibility(View.INVISIBLE);
                    verticalSeekbar.setEnabled(false);
                    verticalSeekbar.setClickable(false);
                }
            }
        } else if (v.getTag().toString().equals(SWITCH_CAM_TAG)) {

            if (mCamera != null) {

                // Set before anything is torn down, so a frame already queued skips processing.
                // onResume clears it once the new camera's views exist.
                switchCameraBool = true;
                // The preview is stopped and its callback detached before the camera is released,
                // so no frame reaches the views destroyed below.
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                if (mPreview != null) {
                    mPreview.actvityObj = null;
                    mPreview.mCamera = null;
                }
                mPreview = null;

                if (cameraFrame != null) {
                    cameraFrame.setImageBitmap(null);
                }

                if (cameraFrameBitmap != null) {
                    cameraFrameBitmap.recycle();
                    cameraFrameBitmap = null;
                }
                cameraFrame = null;

                if (cameraView != null) {
                    cameraView.release();
                }
                cameraView = null;
                focusView = null;

                if (preview != null) {
                    preview.removeAllViews();
                }
                if (papa != null) {

                    papa.removeAllViews();
                }
                preview = null;
                mCamera.release();
                mCamera = null;

                // Toggling Camera_Facing makes getCameraInstance in onResume open the other
                // camera, and its cached sizes are read under the new facing key.
                if (Camera_Facing.equals("front")) {
                    Camera_Facing = "back";
                } else {
                    Camera_Facing = "front";
                }
                preferenceFile.getBoolean(SWITCH_CAMERA_CALL_RELEASE, true);
                boolean callRelease = true;

                if (callRelease) {
                    // The script has to be reloaded for the other camera, so the Master is swapped
                    // and the old one is released after the next frame.
                    releasing = true;
                    canShuffle = false;
                    callingObj_prev = callingObj;
                    callingObj = new Master();


                }
                // Calls onResume directly to rebuild the camera and views without a lifecycle
                // change.
                onResume();

            }

        } else if (v.getTag().toString().equals(FLASH_TAG)) {
            if (hasFlash()) {
                if (cameraVariables != null && (cameraVariables.getCurrentFlashMode() != null) && FLASH_MODES != null) {
                    // Advances to the next supported mode and wraps: with [off, auto, on, torch]
                    // and current auto (index 1) the next is on; from torch (3) it returns to off.
                    // A mode missing from the list gives -1 and so moves to index 0.
                    int i = FLASH_MODES.indexOf(cameraVariables.getCurrentFlashMode());
                    i = (i + 1) % FLASH_MODES.size();

                    cameraVariables.setCurrentFlashMode(FLASH_MODES.get(i));

                    if (cameraVariables.getCurrentFlashMode() != null) {
                        Camera.Parameters params = mCamera.getParameters();
                        params.setFlashMode(cameraVariables.getCurrentFlashMode());
                        mCamera.setParameters(params);

                        enableFlash();
                    }
                }
            }

        }

        if (v.getTag().toString().equals(CAPTURE_TAG)) {
            if (mPreview != null) {
                // inPreview is cleared before takePicture, so a second tap does nothing. It is set
                // back in SavePhotoTask.onPostExecute or just below when no camera exists.
                if (mPreview.inPreview) {

                    capture.setClickable(false);
                    capture.setEnabled(false);
                    mPreview.inPreview = false;
                    if (mCamera != null) {
                        // Stops orientation updates so current_Orientation stays at the value the
                        // save rotation uses; onPostExecute re-enables it.
                        orientation_listener.disable();
                        mCamera.takePicture(shutterCallback, null, photoCallback);
                    } else {
                        capture.setClickable(true);
                        capture.setEnabled(true);
                        mPreview.inPreview = true;

                    }

                }

            }
        } else if (v.getTag().toString().equals(CAMERA_ARROW)) {

            if (getFragmentManager().findFragmentByTag("ArtisticSeekBarFragment") != null) {


                getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("ArtisticSeekBarFragment")).commit();
                if (seekbarContainer != null) {
                    seekbarContainer.removeAllViews();
                }

                is_SeekClicked = false;

                if (getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null) {

                    getFragmentManager().beginTransaction().remove((CameraEffectsFragment) getFragmentManager().findFragmentByTag("CameraEffectsFragment")).commit();
                    if (cameraEffectsContainerMain != null) {
                        cameraEffectsContainerMain.removeAllViews();
                    }

                    if (preferenceFile != null && editPreference != null) {


                        // Clears the remembered effect selection so the effects list is not
                        // restored on its own.
                        editPreference.putBoolean("CameraEffectsVisible", false);
                        editPreference.putString("TypeToTraverse", null);
                        editPreference.putString("CameraEffectName", null);
                        editPreference.putInt("CameraEffectId", -1);
                        editPreference.apply();


                    }
                }


                if (getFragmentManager().findFragmentByTag("CameraTypeFragment") == null) {


                    editPreference.putBoolean("CameraTypeVisible", true);
                    editPreference.apply();
                    getFragmentManager().beginTransaction()
                            .replace(R.id.cameraTypeContainerMain, new CameraTypeFragment(), "CameraTypeFragment").commit();
                    lowerContainer.setAlpha(0.0f);

                }


            } else {

                // The types list is open: closing it restores the bottom bar and hides the arrow
                // unless the effects list is still showing.
                if (getFragmentManager().findFragmentByTag("CameraTypeFragment") != null) {

                    editPreference.putBoolean("CameraTypeVisible", false);
                    editPreference.apply();

                    if (getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null) {

                        if (lowerContainer != null) {
                            lowerContainer.setAlpha(0.0f);
                        }

                    } else {

                        if (lowerContainer != null) {
                            lowerContainer.setAlpha(255.0f);
                        }
                        if (cameraArrow != null) {

                            if (cameraArrowContainer != null) {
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

                } else {

                    editPreference.putBoolean("CameraTypeVisible", true);
                    editPreference.apply();

                    if (getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null) {

                        getFragmentManager().beginTransaction().remove((CameraEffectsFragment)


                                getFragmentManager().findFragmentByTag("CameraEffectsFragment")).commit();
                        if (cameraEffectsContainerMain != null) {
                            cameraEffectsContainerMain.removeAllViews();
                        }

                        if (preferenceFile != null && editPreference != null) {


                            editPreference.putBoolean("CameraEffectsVisible", false);
                            editPreference.putString("TypeToTraverse", null);
                            editPreference.putString("CameraEffectName", null);
                            editPreference.putInt("CameraEffectId", -1);
                            editPreference.apply();


                        }
                    }

                    getFragmentManager().beginTransaction()
                            .replace(R.id.cameraTypeContainerMain, new CameraTypeFragment(), "CameraTypeFragment").commit();
                    lowerContainer.setAlpha(0.0f);

                }
            }

        }
    }

    void seekBarClosingAnimation(String fragmentTag) {
        // Slides the seekbar out over 200 ms and removes the fragment when the animation ends.
        // is_SeekClicked stays true from the start of the animation until then.
        final String tag_of_fragment = fragmentTag;
        Animation anim_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_seek_bottom);
        anim_exit.setDuration(200);
        anim_exit.setInterpolator(new AnticipateInterpolator());
        if (seekbarContainer != null) {
            seekbarContainer.startAnimation(anim_exit);
        }

        anim_exit.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                is_SeekClicked = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                getFragmentManager().beginTransaction()
                        .remove(getFragmentManager().findFragmentByTag(tag_of_fragment))
                        .commit();
                if (seekbarContainer != null) {
                    seekbarContainer.removeAllViews();
                }

                is_SeekClicked = false;
                // With the packs panel still open, the seekbar icon is reset to the settings image
                // above the effects container.
                if (getFragmentManager().findFragmentByTag("ArtisticPacks") != null) {
                    if (seekbarIcon != null) {
                        seekbarIcon.setImageResource(R.drawable.settings);
                        seekIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        seekIconParams.addRule(RelativeLayout.ABOVE, effectsContainer.getId());
                        seekbarIcon.setLayoutParams(seekIconParams);
                    }
                }

            }
        });
    }

    @Override
    public void onArticleSelectedinEffects(String tag,
                                           int what_to_do, String scriptPath, int no_of_seekbars, List<Seekbar> seekbarList, String address, String folderAddress, int seekbar_type, int my_level) {

        try {

            if (canShuffle) {
                editPreference.putString("folderAddress", folderAddress);
                editPreference.putString("xmlFileAddress", address);
                editPreference.putBoolean("effectsFragmentVisible", true);
                editPreference.apply();

                scriptAddress = scriptPath;
                callChotu = false;

                onBackPress = false;

                // Only a level 2 selection is kept as packTag.
                if (my_level == 2) {
                    packTag = tag;
                } else {
                    packTag = null;

                }
                // The first selection just records its tag. A new tag marks a fresh launch.
                // Reselecting the same tag marks a fresh launch only for seekbar_type 2.
                if (tagBeforePause == null) {
                    tagBeforePause = tag;
                } else {
                    if (!tagBeforePause.equals(tag)) {
                        firstTimeLaunchMain = true;
                        tagBeforePause = tag;

                    } else {
                        if (seekbar_type == 2) {
                            firstTimeLaunchMain = true;
                        } else {

                            firstTimeLaunchMain = false;
                        }
                    }
                }

                // Shows the seekbar icon above the effects container when the effect has
                // adjustable values.
                if (no_of_seekbars > 0) {
                    seekIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    seekIconParams.addRule(RelativeLayout.ABOVE, effectsContainer.getId());

                    if (seekbarIcon != null) {
                        seekbarIcon.setLayoutParams(seekIconParams);
                        seekbarIcon.setEnabled(true);
                        seekbarIcon.setClickable(true);
                        seekbarIcon.setVisibility(View.VISIBLE);
                    }

                }

                // CALL_CHOTU applies the script only, ONLY_DISPLAY opens the folder's pack list,
                // and DISPLAY_CALL does both. CALL_ANOTHER_ACTIVITY only marks the effects panel
                // hidden.
                if (what_to_do == CALL_CHOTU) {


                    editPreference.putBoolean("effectsFragmentVisible", true);
                    editPreference.apply();


                    callChotu = true;
                    callChotu(scriptPath, tag);


                } else if (what_to_do == ONLY_DISPLAY) {
                    getWhereToPlace(folderAddress);

                } else if (what_to_do == DISPLAY_CALL) {

                    callChotu = true;

                    callChotu(scriptPath, tag);

                    editPreference.putBoolean("effectsFragmentVisible", true);
                    editPreference.apply();


                    getWhereToPlace(folderAddress);


                } else if (what_to_do == CALL_ANOTHER_ACTIVITY) {


                    editPreference.putBoolean("effectsFragmentVisible", false);
                    editPreference.apply();


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void getWhereToPlace(String folderAddress) {
        // Lists the XML files under the files directory plus folderAddress and reads the first as
        // a Pack. Its level goes into myLevel before the packs panel is shown. With no files
        // nothing changes, and any read error is printed and ignored.
        Serializer serializer = new Persister();
        FilePathIcons icons = new FilePathIcons(this, getFilesDir() + folderAddress);

        try {
            ArrayList<File> xmlFiles = icons.fetchFileforWorkspaceIcons();
            // Both tests mean the list is not empty.
            if (xmlFiles.size() != 0 || !xmlFiles.isEmpty()) {
                Pack readPack = serializer.read(Pack.class, xmlFiles.get(0));

                myLevel = readPack.getMy_level();
                if (readPack != null) {

                    // The bottom bar is hidden while the packs panel covers its area.
                    lowerContainer.setAlpha(00.0f);

                    effectsContainer.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });

                    getFragmentManager().beginTransaction().replace(R.id.effectsContainerArtistic, new ArtisticPacks(), "ArtisticPacks").commit();

                }
            }
            xmlFiles.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callChotu(String scriptAddress, String tag) {
        // Shows the effect name with a 650 ms fade-in chained into a 150 ms fade-out, then swaps
        // the Master. The scriptAddress parameter shadows the field and is not stored: callers set
        // the field first, and that field is what the next frame's executeLive reads.
        effectNameTag = tag;
        if (callingObj != null) {
            try {
                firstTimeLaunchMain = true;
                onBackPress = false;
                myLevel = 0;
                onBackPress = false;
                // New animators are created on each call, so listeners from earlier calls are not
                // reused.
                fadeOut = ObjectAnimator.ofFloat(effectName, "alpha", 1f, 0f);
                fadeIn = ObjectAnimator.ofFloat(effectName, "alpha", 0f, 1f);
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

                        // The fade-out starts when the fade-in ends, so the name flashes briefly.
                        fadeOut.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled fade-in leaves the name fully visible.
                        if (effectName != null) {
                            effectName.setAlpha(1.0f);
                        }
                    }
                });
                if (effectName != null) {
                    effectName.setText(effectNameTag);
                }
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
                        if (effectName != null) {
                            effectName.setAlpha(0.0f);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });

                // canShuffle stays false and the old Master stays in callingObj_prev until the
                // next processed frame posts CallingObjRelease.
                releasing = true;
                canShuffle = false;
                callingObj_prev = callingObj;
                callingObj = new Master();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {


            boolean showDemolayout = preferenceFile.getBoolean("showDemolayout", true);
            if (showDemolayout && demoLayout != null) {
                if (mainContainer != null) {
                    mainContainer.removeView(demoLayout);
                }
                editPreference.putBoolean("showDemolayout", false);
                editPreference.apply();
            } else if (getFragmentManager().findFragmentByTag("ArtisticSeekBarFragment") != null) {


                seekBarClosingAnimation("ArtisticSeekBarFragment");


            } else if (getFragmentManager().findFragmentByTag("CameraTypeFragment") != null) {


                // Without the effects list open, closing the types list restores the bottom bar
                // and hides the arrow.
                if (!preferenceFile.getBoolean("CameraEffectsVisible", false)) {


                    if (cameraArrow != null) {

                        if (cameraArrowContainer != null) {
                            cameraArrowContainer.setBackgroundResource(0);
                            cameraArrowContainer.setClickable(false);
                            cameraArrowContainer.setEnabled(false);
                        }
                        cameraArrow.setVisibility(View.INVISIBLE);
                        cameraArrow.setEnabled(false);
                        cameraArrow.setClickable(false);
                    }


                    if (lowerContainer != null) {
                        lowerContainer.setAlpha(255.0f);
                    }

                }


                cameraTypeFragmentClosing();
            } else if (getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null) {


                cameraEffectsFragmentClosing();

                if (cameraArrow != null) {

                    if (cameraArrowContainer != null) {
                        cameraArrowContainer.setBackgroundResource(0);
                        cameraArrowContainer.setClickable(false);
                        cameraArrowContainer.setEnabled(false);
                    }
                    cameraArrow.setVisibility(View.INVISIBLE);
                    cameraArrow.setEnabled(false);
                    cameraArrow.setClickable(false);
                }
                typeToTraverse = null;
                if (lowerContainer != null) {
                    lowerContainer.setAlpha(255.0f);
                }


            } else if (callChotu) {
                onBackPress = true;
                if (seekbarIcon != null) {
                    seekbarIcon.setVisibility(View.INVISIBLE);
                    seekbarIcon.setEnabled(false);
                    seekbarIcon.setClickable(false);
                }

                tagBeforePause = null;

                // Moves up two folders for display and one for the stored address. For example
                // "/Live/Pack/Effect" stores "/Live/Pack" as folderAddress and shows the packs in
                // "/Live".
                File f = new File(preferenceFile.getString("folderAddress", StaticVariables.ARTISTIC_ADDRESS));
                File f1 = new File(f.getParent().toString());

                editPreference.putString("folderAddress", f.getParent().toString());
                editPreference.apply();

                getWhereToPlace(f1.getParent().toString());
                callChotu = false;

            } else if (myLevel == 2) {

                onBackPress = true;
                packTag = null;
                tagBeforePause = null;

                if (seekbarIcon != null) {
                    seekbarIcon.setVisibility(View.INVISIBLE);
                    seekbarIcon.setEnabled(false);
                    seekbarIcon.setClickable(false);
                }
                callChotu = false;

                // From level 2 the pack list of the parent folder is shown; "/Live" is the default
                // when no folder was stored.
                File f = new File(preferenceFile.getString("folderAddress", "/Live"));

                getWhereToPlace(f.getParent().toString());
            } else if (myLevel == 1) {
                onBackPress = false;
                packTag = null;
                tagBeforePause = null;

                editPreference.putBoolean("effectsFragmentVisible", false);
                // commit writes synchronously, so the hidden flag is stored before the panel
                // closes.
                editPreference.commit();


                callChotu = false;

                if (getFragmentManager().findFragmentByTag("ArtisticPacks") != null) {

                    AnimationUtils utils = new AnimationUtils();
                    // Slides the packs panel out over 400 ms, then removes it and fades the bottom
                    // bar back in over 150 ms.
                    Animation animClose = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_child_bottom);
                    animClose.setDuration(400);

                    animClose.setAnimationListener(new AnimationListener() {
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
                            ObjectAnimator animForward = ObjectAnimator.ofFloat(lowerContainer, "alpha", 0f, 1f);
                            animForward.setDuration(150);
                            animForward.start();

                        }
                    });
                    if (effectsContainer != null) {
                        effectsContainer.startAnimation(animClose);
                    }
                }


                myLevel = 0;
                if (seekbarIcon != null) {
                    seekbarIcon.setVisibility(View.INVISIBLE);
                    seekbarIcon.setEnabled(false);
                    seekbarIcon.setClickable(false);
                }


            } else if (myLevel == 0) {
                // Level 0 is the top of the hierarchy, so back ends the activity.
                finish();

                try {

                    alertDialog = new AlertDialogCustomView(this, R.style.Theme_Custom_Dialog);
                    alertDialog.setCancelable(true);
                    alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
                    alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
                    alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
                    alertDialog.setCancelButtonVisibility(true);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setScreenWidth(screenWidth);
                    alertDialog.setScreenHeight(screenHeight);
                    alertDialog.setAlertTitle("Exit");
                    alertDialog.setMessage("Exit app ?");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void cameraTypeFragmentClosing() {
        // Slides the types container out over 90 ms and removes the fragment only if it is still
        // attached when the animation ends. It then clears the container and the visibility flag
        // and resets the arrow rotation.
        try {


            Animation anim_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_seek_bottom);
            anim_exit.setDuration(90);
            anim_exit.setInterpolator(new AnticipateInterpolator());
            if (cameraTypeContainerMain != null) {
                cameraTypeContainerMain.startAnimation(anim_exit);
            }

            anim_exit.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {


                    if (getFragmentManager().findFragmentByTag("CameraTypeFragment") != null) {

                        getFragmentManager().beginTransaction().remove((CameraTypeFragment)

                                getFragmentManager().findFragmentByTag("CameraTypeFragment")).commit();
                        if (cameraTypeContainerMain != null) {
                            cameraTypeContainerMain.removeAllViews();
                        }

                        editPreference.putBoolean("CameraTypeVisible", false);
                        editPreference.apply();


                        if (cameraArrow != null) {
                            cameraArrow.setRotation(0);
                        }


                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    void cameraEffectsFragmentClosing() {
        // Same 90 ms slide-out for the effects container. The effect selection in preferences is
        // left unchanged; callers that need it cleared do that themselves.
        try {


            Animation anim_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_seek_bottom);
            anim_exit.setDuration(90);
            anim_exit.setInterpolator(new AnticipateInterpolator());
            if (cameraEffectsContainerMain != null) {
                cameraEffectsContainerMain.startAnimation(anim_exit);
            }

            anim_exit.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {


                    if (getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null) {


                        getFragmentManager().beginTransaction().remove((CameraEffectsFragment) getFragmentManager().findFragmentByTag("CameraEffectsFragment")).commit();

                        if (cameraEffectsContainerMain != null) {
                            cameraEffectsContainerMain.removeAllViews();
                        }

                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onLockedIconSelectedinEffects(String packID) {
        try {
            if (getFragmentManager().findFragmentByTag("ArtisticPacks") != null) {
                onBackPress = false;
                packTag = null;
                tagBeforePause = null;

                editPreference.putBoolean("effectsFragmentVisible", false);
                editPreference.commit();

                lowerContainer.setAlpha(1.0f);

                callChotu = false;

            }

            if (seekbarIcon != null) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void changeFrame(String fling) {

        String parent = getApplicationContext().getFilesDir() + "/CameraFrames/CameraFrames";
        File dir = new File(parent);

        if (cameraFrameFileArray == null) {
            Log.i("CF-----", "" + dir.exists() + "   " + dir.getAbsolutePath());
            cameraFrameFileArray = dir.list();
        }


        if (cameraFrameFileArray != null) {
            // The real number of local files replaces the default count, and the total follows
            // from it.
            NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER = cameraFrameFileArray.length;
        }

        TOTAL_NUMBER_OF_CAMERA_FRAMES = NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER + NUMBER_OF_CAMERA_FRAMES_OUTSIDE_LOCAL_FOLDER;


        if (cameraFrameAddress == null) {
            String name = null;
            cameraFrameNumber = 1;
            for (int i = 0; i < cameraFrameFileArray.length; i++) {
                // Matches "cameraFrame_" + number + "_". The trailing underscore keeps frame 1
                // from matching "cameraFrame_12_...".
                if (cameraFrameFileArray[i].contains("cameraFrame_" + cameraFrameNumber + "_")) {
                    name = cameraFrameFileArray[i];
                    break;

                }

            }
            cameraFrameAddress = parent + File.separator + name;
            if (cameraFrame != null) {

                // No cached bitmap: decode, scale to the surface, then set the alpha. The else
                // branch first drops and recycles the old bitmap.
                if (cameraFrameBitmap == null) {
                    cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
                    cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
                    cameraFrame.setImageBitmap(cameraFrameBitmap);
                    calculateFrameAlpha();
                    cameraFrame.setAlpha((float) ((cameraFrameAlpha) / 100.0));
                } else {
                    cameraFrame.setImageBitmap(null);
                    cameraFrameBitmap.recycle();
                    cameraFrameBitmap = null;
                    cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
                    cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
                    cameraFrame.setImageBitmap(cameraFrameBitmap);
                    calculateFrameAlpha();

                    cameraFrame.setAlpha((float) ((cameraFrameAlpha) / 100.0));

                }
            }

            return;
        }

        if (fling.equalsIgnoreCase("minus")) {
            --cameraFrameNumber;
            // Wraps below 1 to the last frame; with 13 local and 12 outside frames that is 25.
            if (cameraFrameNumber <= 0) {
                cameraFrameNumber = TOTAL_NUMBER_OF_CAMERA_FRAMES;
            }
            String name = null;
            if (cameraFrameNumber <= NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER) {
                for (int i = 0; i < cameraFrameFileArray.length; i++) {
                    if (cameraFrameFileArray[i].contains("cameraFrame_" + cameraFrameNumber + "_")) {
                        name = cameraFrameFileArray[i];
                        break;
                    }

                }


                cameraFrameAddress = parent + File.separator + name;

            } else {

                // For example frame 15 with 13 local files reads outsideLocalFolderAdresses[15 -
                // 13 - 1], the second name.
                cameraFrameAddress = getApplicationContext().getFilesDir() + "/Resources/frame/" + outsideLocalFolderAdresses[cameraFrameNumber - NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER - 1];


            }

            if (cameraFrame != null) {

                if (cameraFrameBitmap == null) {
                    cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
                    cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
                    cameraFrame.setImageBitmap(cameraFrameBitmap);
                    calculateFrameAlpha();
                    cameraFrame.setAlpha((float) ((cameraFrameAlpha) / 100.0));
                } else {
                    cameraFrame.setImageBitmap(null);
                    cameraFrameBitmap.recycle();
                    cameraFrameBitmap = null;
                    cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
                    cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
                    cameraFrame.setImageBitmap(cameraFrameBitmap);
                    calculateFrameAlpha();
                    cameraFrame.setAlpha((float) ((cameraFrameAlpha) / 100.0));

                }
            }

        } else {
            ++cameraFrameNumber;
            // Wraps past the last frame back to frame 1.
            if (cameraFrameNumber > TOTAL_NUMBER_OF_CAMERA_FRAMES) {
                cameraFrameNumber = 1;
            }
            String name = null;
            if (cameraFrameNumber <= NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER) {
                for (int i = 0; i < cameraFrameFileArray.length; i++) {
                    if (cameraFrameFileArray[i].contains("cameraFrame_" + cameraFrameNumber + "_")) {
                        name = cameraFrameFileArray[i];
                        break;

                    }

                }
                cameraFrameAddress = parent + File.separator + name;
            } else {


                cameraFrameAddress = getApplicationContext().getFilesDir() + "/Resources/frame/" + outsideLocalFolderAdresses[cameraFrameNumber - NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER - 1];
            }
            if (cameraFrame != null) {

                if (cameraFrameBitmap == null) {
                    cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
                    cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
                    cameraFrame.setImageBitmap(cameraFrameBitmap);
                    calculateFrameAlpha();
                    cameraFrame.setAlpha((float) ((cameraFrameAlpha) / 100.0));
                } else {
                    cameraFrame.setImageBitmap(null);
                    cameraFrameBitmap.recycle();
                    cameraFrameBitmap = null;
                    cameraFrameBitmap = BitmapFactory.decodeFile(cameraFrameAddress);
                    cameraFrameBitmap = Bitmap.createScaledBitmap(cameraFrameBitmap, surfaceWidth, surfaceHeight, true);
                    cameraFrame.setImageBitmap(cameraFrameBitmap);
                    calculateFrameAlpha();
                    cameraFrame.setAlpha((float) ((cameraFrameAlpha) / 100.0));
                }
            }
        }
    }

    /**
     * Sets cameraFrameAlpha for the current address and applies it to the overlay view. Outside
     * frames use 65 for frame_15_ names and 100 otherwise. Local frames parse the number after the
     * last underscore, so a name ending in "_80.png" gives 80.
     */
    public void calculateFrameAlpha() {
        if (cameraFrameAddress != null && cameraFrame != null) {

            if (cameraFrameNumber > NUMBER_OF_CAMERA_FRAMES_IN_LOCAL_FOLDER) {

                if (cameraFrameAddress.contains("frame_15_")) {
                    cameraFrameAlpha = 65;
                } else {
                    cameraFrameAlpha = 100;
                }


            } else {

                String adress = cameraFrameAddress;
                File f = new File(adress);
                String name = f.getName();

                if (name != null && (!(name.equals("")))) {

                    // alpha percentage follows the last '_' in the file name
                    String names[] = name.split("_");

                    String temp = new String(names[names.length - 1]);


                    if (temp.contains(".")) {
                        Log.i("name", "name  ==  " + temp);
                        char[] data = new char[temp.length()];
                        int i = 0;

                        for (i = 0; i < temp.length(); i++) {
                            if (temp.charAt(i) != '.') {
                                data[i] = temp.charAt(i);
                            } else {
                                break;
                            }
                        }
                        String number = new String(data, 0, i);
                        cameraFrameAlpha = Integer.parseInt(number);
                    } else {
                        cameraFrameAlpha = Integer.parseInt(temp);
                    }

                } else {

                    cameraFrameAlpha = 100;


                }
            }
            cameraFrame.setAlpha((float) ((cameraFrameAlpha) / 100.0));
        }
    }

    @Override
    public void removeFrame() {

        if (cameraFrameBitmap != null && cameraFrameAddress != null) {
            if (cameraFrame != null) {
                cameraFrame.setImageBitmap(null);

            }
            if (cameraFrameBitmap != null) {
                cameraFrameBitmap.recycle();

            }
            cameraFrameBitmap = null;
            cameraFrameAddress = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity_type = 1;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        StaticVariables.screenWidth = displayMetrics.widthPixels;
        StaticVariables.screenHeight = displayMetrics.heightPixels;
        // Re-enabled here because onPause and a capture disable it.
        orientation_listener.enable();

        try {

            Mat mat = new Mat();

        } catch (UnsatisfiedLinkError e) {

            Log.i("Library udd gyi", "Library udd gyi");

            if (OpenCVLoader.initDebug()) {

                try {
                    System.loadLibrary("EditFilters");
                    Log.i("", "Successfully Loaded Libraries");

                } catch (Throwable e1) {

                    Log.i("load bhi nai hui library", "load bhi nai hui library");

                    e1.printStackTrace();

                    e.printStackTrace();

                }
            }

        }

        if (shutterCallback == null) {
            shutterCallback = new ShutterCallback() {

                @Override
                public void onShutter() {
                }
            };
        }

        if (photoCallback == null) {
            photoCallback = new PictureCallback() {


                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    new SavePhotoTask().execute(data);

                    camera.startPreview();


                }
            };
        }


        seekbarName = null;
        seekbarVal = -1000;
        progressTag = null;

        // Uses the size stored in onCreate, not the current display metrics.
        screenWidth = preferenceFile.getInt("screenWidth", 0);
        screenHeight = preferenceFile.getInt("screenHeight", 0);

        if (lowerContainer != null) {
            lowerContainer.setAlpha(255.0f);
        }

        try {
            mCamera = getCameraInstance();

            // Reads cached sizes or works them out; every path returns true, so the block below
            // always runs once the camera is open.
            boolean calibrated = calibrateSizes();

            if (calibrated) {
                // The focus marker starts centred on the surface, a sixth of the screen width in
                // size.
                focusViewParams = new FrameLayout.LayoutParams(screenWidth / 6, screenWidth / 6);
                focusViewParams.setMargins(surfaceWidth / 2, surfaceHeight / 2, 0, 0);


                focusView = new ImageView(this);
                focusView.setImageResource(R.drawable.focus);
                focusView.setLayoutParams(focusViewParams);
                focusView.setColorFilter(Color.WHITE);
                focusView.setVisibility(View.INVISIBLE);

                // Must follow calibrateSizes and the focus view's creation: setupCamera changes
                // focusView visibility and camera parameters.
                setupCamera();

                if (mYuv != null) {
                    mYuv.release();
                }

                int width = previewWidth;
                int height = previewHeight;

                // NV21 needs height*1.5 rows of width bytes. For a 640x480 preview that is 720
                // rows x 640, or 460,800 bytes, matching one preview buffer.
                mYuv = new Mat(height + height / 2, width, CvType.CV_8UC1);


                float Bottom_container = (CAMERA_BOTTOM_MARGIN * screenWidth);
                float Top_container = (CAMERA_TOP_MARGIN * screenWidth);

                // Centres the surface horizontally, for example (1080 - 1080)/2 = 0.
                x_cv = (float) ((screenWidth - surfaceWidth) / 2.0);
                y_cv = 0.0f;


                // With a 1080x1920 screen the bars take 108 and 119.9 px. A 1440 px surface fits
                // the remaining 1692 px, so y_cv = 108 + (1692 - 1440)/2, about 234. A taller
                // surface starts at the top.
                if (surfaceHeight < screenHeight - Bottom_container - Top_container) {

                    y_cv = Top_container + (screenHeight - Bottom_container - Top_container - surfaceHeight) / 2.0f;

                } else {

                    y_cv = 0.0f;

                }

                // setRatio may shrink surfaceHeight and move y_cv, so it must run before the views
                // below take these params.
                FrameLayout.LayoutParams framparams = setRatio();


                cameraView = new CameraView(getApplicationContext());
                cameraView.setLayoutParams(framparams);
                cameraView.setMatrix(previewWidth, previewHeight, surfaceWidth, surfaceHeight, Camera_Facing);

                cameraFrame = new ImageView(getApplicationContext());
                cameraFrame.setLayoutParams(framparams);
                cameraFrame.setScaleType(ImageView.ScaleType.FIT_XY);
                mPreview = new ArtisticCameraPreview(this, mCamera, this);
                // The real camera preview gets a 1x1 area; what the user sees is the filtered
                // bitmap drawn on cameraView.
                mPreview.setLayoutParams(new FrameLayout.LayoutParams(1, 1, Gravity.CENTER));

                preview = new FrameLayout(getApplicationContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.TOP);
                params.setMargins(0, 0, 0, 0);
                preview.setLayoutParams(params);
                // Adding order is stacking order: preview, filtered image, overlay frame, focus
                // marker, and the sticker layer on top inside papa.
                papa.addView(preview);

                preview.addView(mPreview);
                preview.addView(cameraView);
                preview.addView(cameraFrame);
                preview.addView(focusView);
                papa.addView(cameraStickerView);

                // The new camera and views exist, so frames may be processed again.
                switchCameraBool = false;
                if (cameraStickerView != null && delete != null && cameraStickerView.stickerList != null) {
                    if (cameraStickerView.stickerList.size() > 0) {
                        delete.setVisibility(View.VISIBLE);
                    } else {
                        delete.setVisibility(View.INVISIBLE);
                    }
                }

            }


        } catch (Exception e) {

            e.printStackTrace();

        }
        // Reports a screen view to the analytics tracker on each resume.
        Tracker t = ((MyApplication) getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        // Set screen name.


        t.setScreenName(getString(R.string.screenCameraWorkspace));

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());


        // Inherited placeholder bitmap, scaled to a fifth of the surface width.
        smiley_number = 1;
        smiley_bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
        smiley_bitmap = Bitmap.createScaledBitmap(smiley_bitmap, surfaceWidth / 5, surfaceWidth / 5, true);


    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies flash, then zoom and exposure, then focus. With tap-to-focus stored for this facing
     * and supported, auto focus mode is set and the marker shown; otherwise the default focus mode
     * is chosen.
     */
    void setupCamera() {
        setFlash();

        setZoom();
        setExposure();

        touchFocusSupported = hasTouchFocus();
        boolean tapToFocus = preferenceFile.getBoolean(TOUCH_FOCUS_TAG + Camera_Facing, false);

        if (!tapToFocus) {
            touchFocus.setImageResource(R.drawable.touch_capture);
            focusView.setVisibility(View.INVISIBLE);

            CalibrateDefaultFocus();

        } else {
            if (touchFocusSupported) {
                touchFocus.setImageResource(R.drawable.touch_focus);
                Camera.Parameters params = mCamera.getParameters();
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(params);
                focusView.setVisibility(View.VISIBLE);

            } else {
                touchFocus.setImageResource(R.drawable.touch_capture);
                focusView.setVisibility(View.INVISIBLE);

                CalibrateDefaultFocus();

            }

        }
    }

    /**
     * Prefers continuous picture focus. Otherwise it uses auto focus with one autoFocus pass,
     * whose result reaches onAutoFocus. If neither mode is offered the focus mode is left
     * unchanged. Always returns 0.
     */
    public int CalibrateDefaultFocus() {
        if (hasFocus()) {

            Camera.Parameters params = mCamera.getParameters();
            List<String> modes = params.getSupportedFocusModes();

            if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(params);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(params);
                mCamera.cancelAutoFocus();
                mCamera.autoFocus(this);
            }

        }
        return 0;
    }

    /**
     * True when the camera reports at least one focus mode.
     */
    public boolean hasFocus() {
        Camera.Parameters params = mCamera.getParameters();
        List<String> modes = params.getSupportedFocusModes();

        if (modes == null || modes.isEmpty() || modes.size() == 0) {
            return false;
        }
        return true;

    }

    /**
     * A non-zero stored compensation is reapplied and the slider returns to this facing's saved
     * position. Zero just centres the slider at 50. Without exposure support the slider is hidden.
     */
    public int setExposure() {
        if (isExposureSupported()) {
            if (cameraVariables.getCurrentExposure() != 0) {
                Camera.Parameters params = mCamera.getParameters();
                params.setExposureCompensation(cameraVariables.getCurrentExposure());
                mCamera.setParameters(params);

                if (Camera_Facing == "front") {
                    verticalSeekbar.setProgress(currentProgress_front);
                } else {
                    verticalSeekbar.setProgress(currentProgress_back);
                }
            } else {
                verticalSeekbar.setProgress(50);
            }

        } else {
            verticalSeekbar.setVisibility(View.INVISIBLE);
            verticalSeekbar.setEnabled(false);
            verticalSeekbar.setClickable(false);
        }
        return 0;
    }

    /**
     * Supported when min or max compensation is non-zero. Caches both values for changeExposure as
     * a side effect.
     */
    public boolean isExposureSupported() {
        boolean supported = false;
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            minExposure = params.getMinExposureCompensation();
            maxExposure = params.getMaxExposureCompensation();
            if (minExposure != 0 || maxExposure != 0) {
                supported = true;
            }
        }
        return supported;
    }

    /**
     * Picks a default mode only when this facing has none yet, then applies the mode and updates
     * the icon.
     */
    public int setFlash() {
        if (hasFlash()) {
            flash.setVisibility(View.VISIBLE);
            if (cameraVariables.getCurrentFlashMode() == null) {
                CalibrateDefaultFlash();
            }

            if (cameraVariables.getCurrentFlashMode() != null) {
                Camera.Parameters params = mCamera.getParameters();
                params.setFlashMode(cameraVariables.getCurrentFlashMode());
                mCamera.setParameters(params);

                enableFlash();
            }
        } else {
            flash.setImageResource(R.drawable.flash_off);
        }
        return 0;
    }

    /**
     * Maps the mode string to its icon. Any other string leaves the current icon.
     */
    void enableFlash() {
        if (cameraVariables.getCurrentFlashMode() != null) {
            String flash_mode = cameraVariables.getCurrentFlashMode();

            if (flash_mode.equals("auto")) {
                flash.setImageResource(R.drawable.flash_auto);
            } else if (flash_mode.equals("red-eye")) {
                flash.setImageResource(R.drawable.flash_redeye);
            } else if (flash_mode.equals("off")) {
                flash.setImageResource(R.drawable.flash_off);
            } else if (flash_mode.equals("on")) {
                flash.setImageResource(R.drawable.flash_on);
            } else if (flash_mode.equals("torch")) {
                flash.setImageResource(R.drawable.flash_torch);
            }
        }
    }

    /**
     * A null list, an empty list or a list holding only "off" counts as no flash.
     */
    public boolean hasFlash() {
        boolean supported = false;

        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            List<String> supportedFlashModes = params.getSupportedFlashModes();
            if (supportedFlashModes == null) {
                supported = false;
            } else if (supportedFlashModes.isEmpty()
                    || (supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
                supported = false;
            } else {
                supported = true;
            }
        }
        return supported;
    }

    /**
     * Fills FLASH_MODES and picks the first of auto, red-eye, off, on and torch that the camera
     * lists. If none of these is offered the current mode stays null.
     */
    public int CalibrateDefaultFlash() {

        Camera.Parameters params = mCamera.getParameters();
        FLASH_MODES = params.getSupportedFlashModes();

        if (FLASH_MODES.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            cameraVariables.setCurrentFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        } else if (FLASH_MODES.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
            cameraVariables.setCurrentFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
        } else if (FLASH_MODES.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            cameraVariables.setCurrentFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else if (FLASH_MODES.contains(Camera.Parameters.FLASH_MODE_ON)) {
            cameraVariables.setCurrentFlashMode(Camera.Parameters.FLASH_MODE_ON);
        } else if (FLASH_MODES.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            cameraVariables.setCurrentFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {

            orientation_listener.disable();

            Log.i("CVameraWorkspace", "onPause call hua");

            if (verticalSeekbar != null) {
                verticalSeekbar.setVisibility(View.INVISIBLE);
                verticalSeekbar.setEnabled(false);
                verticalSeekbar.setClickable(false);
            }


            if (mCamera != null) {

                // Stopping the preview and removing the callback before release keeps frames from
                // arriving for views that are being destroyed.
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                if (mPreview != null) {
                    mPreview.actvityObj = null;
                    mPreview.mCamera = null;
                }
                mPreview = null;

                if (cameraView != null) {
                    cameraView.release();
                }
                cameraView = null;
                focusView = null;

                if (cameraFrame != null) {
                    cameraFrame.setImageBitmap(null);

                }

                if (cameraFrameBitmap != null) {
                    cameraFrameBitmap.recycle();
                    cameraFrameBitmap = null;
                }
                cameraFrame = null;

                if (preview != null) {
                    preview.removeAllViews();

                }

                if (papa != null) {
                    // The sticker layer is detached so onResume can add the same instance to papa
                    // again.
                    papa.removeView(cameraStickerView);
                    papa.removeAllViews();
                }
                preview = null;
                mCamera.release();
                mCamera = null;
                if (mPreview != null) {
                    mPreview.mCamera = null;
                }
            }
            try {


                // An open seekbar panel is removed so it is not restored over a rebuilt camera.
                if (getFragmentManager().findFragmentByTag("ArtisticSeekBarFragment") != null) {
                    getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("ArtisticSeekBarFragment")).commit();
                    if (seekbarContainer != null) {
                        seekbarContainer.removeAllViews();
                    }

                    is_SeekClicked = false;
                }
            } catch (Exception e) {

            }

            try {

                Log.i("CameraWorkspce", "Camera effects huya deleten, if k upar");

                if (getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null) {


                    getFragmentManager().beginTransaction().remove((CameraEffectsFragment)

                            getFragmentManager().findFragmentByTag("CameraEffectsFragment")).commit();
                    if (cameraEffectsContainerMain != null) {
                        cameraEffectsContainerMain.removeAllViews();
                    }

                    Log.i("CameraWorkspce", "Camera effects huya delete");


                }
            } catch (Exception e) {

            }

            try {

                if (getFragmentManager().findFragmentByTag("CameraTypeFragment") != null) {
                    getFragmentManager().beginTransaction()
                            .remove(getFragmentManager().findFragmentByTag("CameraTypeFragment")).commit();

                    if (cameraTypeContainerMain != null) {
                        cameraTypeContainerMain.removeAllViews();
                    }

                    editPreference.putBoolean("CameraTypeVisible", false);
                    editPreference.apply();


                }
            } catch (Exception e) {
            }

            try {
                if (alertDialog != null) {
                    alertDialog.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cameraArrow != null) {

                if (cameraArrowContainer != null) {
                    cameraArrowContainer.setBackgroundResource(0);
                    cameraArrowContainer.setClickable(false);
                    cameraArrowContainer.setEnabled(false);
                }
                cameraArrow.setVisibility(View.INVISIBLE);
                cameraArrow.setEnabled(false);
                cameraArrow.setClickable(false);
            }
            // Drops any slider change not yet applied.
            seekbarName = null;
            seekbarVal = -1000;
            progressTag = null;


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        if (cameraStickerView != null) {
            cameraStickerView.deleteAll();
            cameraStickerView = null;
        }


        if (editPreference != null) {
            editPreference.putBoolean("CameraEffectsVisible", false);
            editPreference.putString("TypeToTraverse", null);
            editPreference.putString("CameraEffectName", null);
            editPreference.putInt("CameraEffectId", -1);
            editPreference.apply();

        }

        Log.i("ondestroy CW", "ondestroy CW");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * With no facing chosen yet it opens the back camera and falls back to the front. It selects
     * the matching variables object. A failure to open shows a dialog and rethrows as
     * RuntimeException, which onResume catches.
     */
    public Camera getCameraInstance() {

        try {
            Camera c = null;

            if (Camera_Facing == null) {
                c = openBackFacingCamera();
                cameraVariables = backCameraVariables;

                if (c == null) {
                    c = openFrontFacingCamera();
                    cameraVariables = frontCameraVariables;
                }
            } else if (Camera_Facing.equals("back")) {
                c = openBackFacingCamera();
                cameraVariables = backCameraVariables;

            } else if (Camera_Facing.equals("front")) {
                c = openFrontFacingCamera();
                cameraVariables = frontCameraVariables;

            }
            return c;

        } catch (Exception e) {
            new AlertDialog.Builder(this)
                    .setTitle("Unable to launch Camera")
                    .setMessage("Camera already in use somewhere. You'll have to comeback later!")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

            throw new RuntimeException(e);
        }
    }


    /**
     * Enables the switch button when there are at least two cameras. camIdx is left at the index
     * of the opened camera, and the orientation listener and SavePhotoTask read it. If no back
     * camera exists the result is null and camIdx equals the camera count.
     */
    public Camera openBackFacingCamera() throws RuntimeException {
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount > 1) {
            switchCamera.setClickable(true);
            switchCamera.setEnabled(true);
            switchCamera.setOnClickListener((OnClickListener) this);

            numberOfCameras = 2;
        }
        for (camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cam = Camera.open(camIdx);
                Camera_Facing = "back";
                editPreference.putString("Camera_Facing", Camera_Facing);
                editPreference.apply();
                break;
            }
        }

        return cam;
    }

    /**
     * Front-camera counterpart of openBackFacingCamera, with the same side effects on camIdx, the
     * switch button and the stored facing.
     */
    public Camera openFrontFacingCamera() throws RuntimeException {
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();

        if (cameraCount > 1) {
            switchCamera.setClickable(true);
            switchCamera.setEnabled(true);
            switchCamera.setOnClickListener((OnClickListener) this);

            numberOfCameras = 2;

        }
        for (camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cam = Camera.open(camIdx);
                Camera_Facing = "front";
                editPreference.putString("Camera_Facing", Camera_Facing);
                editPreference.apply();

                break;
            }
        }
        return cam;

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera1) {


        // Not calibrated yet: the preview is stopped and the benchmark is posted, and it restarts
        // the camera when done. No frame is filtered before that.
        if (CameraSpeedValue == 0.0f) {

            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(calibrateFirstTimeThread);

        } else {

            // Frames arriving while one is processed, or while a capture has cleared inPreview,
            // are dropped. The buffer is kept by reference and processed on the main looper.
            if (!bProcessing) {

                if (mPreview.inPreview) {
                    FrameData = data;
                    mHandler.post(DoImageProcessing);

                }
            }
        }

    }

    public void setDefaultscript() {
        // Relative to the files directory; DoImageProcessing prepends getFilesDir().
        scriptAddress = "/Resources/scriptsLive/selfie_1_1.txt";
    }


    @Override
    public void onProgressChangedType1(String seekbarName,
                                       int seekbarVal, String scriptPath, String progressTag) {
        firstTimeLaunchMain = false;

        this.seekbarName = seekbarName;
        this.seekbarVal = seekbarVal;
        this.progressTag = progressTag;

    }

    /**
     * Requires at least one focus area and auto focus mode.
     */
    public boolean hasTouchFocus() {
        boolean supported = false;
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            List<String> modes = params.getSupportedFocusModes();
            if (!(params.getMaxNumFocusAreas() > 0) || modes == null || modes.isEmpty() || !(modes.contains(Camera.Parameters.FOCUS_MODE_AUTO))) {
                supported = false;
            } else {
                supported = true;
            }
        }
        return supported;
    }

    @Override
    public void applyTouchFocus() {


        if (mCamera != null && mPreview != null && mPreview.inPreview) {

            boolean tapToFocus = preferenceFile.getBoolean(TOUCH_FOCUS_TAG + Camera_Facing, false);
            if (tapToFocus && cameraView != null) {

                // Converts screen coordinates to surface coordinates; touches outside the surface
                // are ignored.
                float x = cameraStickerView.x - x_cv;
                float y = cameraStickerView.y - y_cv;

                if (y >= 0 && x >= 0 && y < surfaceHeight && x < surfaceWidth) {

                    if (focusView != null) {
                        focusViewParams = new FrameLayout.LayoutParams(screenWidth / 6, screenWidth / 6);
                        focusViewParams.setMargins((int) cameraStickerView.x - (screenWidth / 12), (int) cameraStickerView.y - (screenWidth / 12), 0, 0);
                        focusView.setVisibility(View.VISIBLE);
                        focusView.setColorFilter(Color.WHITE);
                        focusView.setLayoutParams(focusViewParams);
                        // Drops a pending hide so the marker stays up until this focus pass
                        // reports.
                        focusHandler.removeCallbacks(focusInvisible);
                    }
                    // map the touch point to the camera's -1000..1000 focus coordinate space
                    double posX = (double) (previewWidth * y) / (double) (surfaceHeight);
                    // The preview is landscape while the surface is portrait, so surface y drives
                    // preview x and the mirrored surface x drives preview y. Example: surface
                    // 1080x1440, preview 640x480, touch at centre (540, 720) gives posX 320 and
                    // posY 240, which become 0 and 0 below.
                    double posY = (double) ((surfaceWidth - x) * previewHeight) / (double) (surfaceWidth);

                    posX = 2000.0 * posX / (double) previewWidth - 1000.0;
                    posY = 2000.0 * posY / (double) previewHeight - 1000.0;

                    // Clamps the centre so the 100x100 rectangle stays inside -1000..1000: posX
                    // and posY are limited to -950..950.
                    if (posX < (Focus_width / 2 - 1000)) {
                        posX = Focus_width / 2 - 1000;
                    }
                    if (posY < (Focus_height / 2 - 1000)) {
                        posY = Focus_height / 2 - 1000;
                    }
                    if (posX > (1000 - Focus_width / 2)) {
                        posX = 1000 - Focus_width / 2;
                    }
                    if (posY > (1000 - Focus_height / 2)) {
                        posY = 1000 - Focus_height / 2;
                    }


                    final Rect focusRect = new Rect(
                            (int) posX - Focus_width / 2,
                            (int) posY - Focus_height / 2,
                            (int) posX + Focus_width / 2,
                            (int) posY + Focus_height / 2);

                    try {
                        // Cancels a running focus pass before new areas are set; errors are
                        // ignored.
                        mCamera.cancelAutoFocus();
                    } catch (Exception e) {

                    }

                    Camera.Parameters params = mCamera.getParameters();
                    ArrayList<Camera.Area> mFocusArea = new ArrayList<Camera.Area>();
                    mFocusArea.clear();
                    // 1000 is the highest area weight the camera API accepts.
                    mFocusArea.add(new Camera.Area(focusRect, 1000));
                    params.setFocusAreas(mFocusArea);
                    mCamera.setParameters(params);

                    try {
                        mCamera.autoFocus(this);
                    } catch (Exception e) {

                    }
                }

            } else {

                Camera.Parameters params = mCamera.getParameters();
                if (params.getMaxNumFocusAreas() > 0) {

                    ArrayList<Camera.Area> mFocusArea = new ArrayList<Camera.Area>();
                    mFocusArea.clear();
                    // Without tap-to-focus, a 100x100 area at the centre with weight 250 is set.
                    final Rect focusRect = new Rect(

                            -Focus_width / 2,
                            -Focus_height / 2,
                            Focus_width / 2,
                            Focus_height / 2);

                    mFocusArea.add(new Camera.Area(focusRect, 250));
                    params.setFocusAreas(mFocusArea);
                    mCamera.setParameters(params);
                }
            }

        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success && focusView != null) {
            focusView.setColorFilter(0xFF00FF00);
            focusHandler.postDelayed(focusInvisible, 1250);
            Log.i("autofocus", "sucess");
        } else if (focusView != null) {
            focusView.setColorFilter(0xFFFF0000);
            focusHandler.postDelayed(focusInvisible, 1250);
            Log.i("autofocus", "failure");
        }
    }

    @Override
    void setZoom() {

        try {

            Camera.Parameters params = mCamera.getParameters();

            if (params.isZoomSupported()) {


                int maxZoom = params.getMaxZoom();
                if (maxZoom > 0 && cameraView != null) {
                    float range = (cameraStickerView.MAX_ZOOM - cameraStickerView.MIN_ZOOM);

                    int val = Math.round((cameraStickerView.scale - cameraStickerView.MIN_ZOOM) * maxZoom / (range));
                    params.setZoom(val);

                }

                mCamera.setParameters(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        StaticVariables.screenWidth = displayMetrics.widthPixels;
        StaticVariables.screenHeight = displayMetrics.heightPixels;

        if (requestCode == REQUEST_CODE_RESULT) {
            if (resultCode == RESULT_OK) {
                try {
                    String address = data.getStringExtra("tempDynamicItem");
                    if (!address.equals("") && address != null) {
                        cameraStickerView.addSticker(address, screenWidth / 2, screenHeight / 2);

                        if (cameraStickerView != null && cameraStickerView.stickerList != null) {
                            if (cameraStickerView.stickerList.size() > 0) {

                                delete.setVisibility(View.VISIBLE);
                            } else {
                                delete.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Some Error Occured", Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Three cases, keyed by facing. Cached sizes are applied directly. A known speed runs
     * calibrateTheOtherHalf. On the very first run the first listed preview and picture sizes are
     * used and "Initializing" is shown until the benchmark completes.
     */
    public boolean calibrateSizes() {

        previewWidth = preferenceFile.getInt("previewWidth" + Camera_Facing, 0);
        previewHeight = preferenceFile.getInt("previewHeight" + Camera_Facing, 0);
        CameraSpeedValue = preferenceFile.getFloat("CameraSpeedValue", 0.0f);


        // Sizes cached by calibrateTheOtherHalf for this facing are reused without measuring
        // again.
        if (previewWidth != 0 && previewHeight != 0) {

            Camera.Parameters params = mCamera.getParameters();

            pictureWidth = preferenceFile.getInt("pictureWidth" + Camera_Facing, 0);
            pictureHeight = preferenceFile.getInt("pictureHeight" + Camera_Facing, 0);
            surfaceWidth = preferenceFile.getInt("surfaceWidth" + Camera_Facing, 0);
            surfaceHeight = preferenceFile.getInt("surfaceHeight" + Camera_Facing, 0);

            params.setPreviewSize(previewWidth, previewHeight);
            params.setPictureSize(pictureWidth, pictureHeight);
            mCamera.setParameters(params);


        } else {
            if (CameraSpeedValue > 0.0f) {

                calibrateTheOtherHalf(CameraSpeedValue);

            } else {

                Toast.makeText(getApplicationContext(), "Initializing Camera ... Please Wait..!!", Toast.LENGTH_LONG).show();
                effectName.setText("Initializing ...");
                effectName.setVisibility(View.VISIBLE);
                effectName.setAlpha(1.0f);
                effectName.invalidate();

                Camera.Parameters params = mCamera.getParameters();

                List<Camera.Size> list = params.getSupportedPreviewSizes();

                // Provisional sizes used only until the first preview frame triggers
                // calibrateFirstTime.
                previewWidth = list.get(0).width;
                previewHeight = list.get(0).height;

                surfaceWidth = previewWidth;
                surfaceHeight = previewHeight;
                list.clear();
                List<Camera.Size> list2 = params.getSupportedPictureSizes();

                pictureWidth = list2.get(0).width;
                pictureHeight = list2.get(0).height;
                list2.clear();
            }

        }

        return true;
    }

    /**
     * Times 150 sketch passes on a value x value grayscale image and returns the mean milliseconds
     * per pass. The input content does not matter, only the time; every Mat and the bitmap are
     * released before returning.
     */
    public float calibration(int value) {

        int width = value;
        int height = value;

        ImageFilterBasicArtistic basic = new ImageFilterBasicArtistic();

        final Mat mPencil1 = new Mat(width, width, CvType.CV_8UC1);
        final Mat mPencil2 = new Mat(width, width, CvType.CV_8UC1);
        final Mat mPencil3 = new Mat(width, width, CvType.CV_8UC1);
        final Mat mPencil4 = new Mat(width, width, CvType.CV_8UC1);


        final Mat Sketch = new Mat(height, width, CvType.CV_8UC1);
        Mat Yuv = new Mat(height + height / 2, width, CvType.CV_8UC1);
        Mat Gray = new Mat();
        final Scalar scalar = new Scalar(255);
        Bitmap mInputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Long t1 = System.currentTimeMillis();

        // time 150 sketch passes to measure the device speed
        for (int i = 0; i < 150; i++) {

            // Each pass converts, sketches and copies to a bitmap, roughly the per-frame work of
            // live filtering.
            Imgproc.cvtColor(Yuv, Gray, Imgproc.COLOR_YUV420p2GRAY);

            Sketch.setTo(scalar);

            final int mTheshold = 120;

            final int mAlpha = 128;
            final int mBrightness = 100;
            final int mLevelAdjust = 200;
            final int mThickness = 180;
            final int mQuality = 10;
            // Blur radius and sigma scale with size: 11*400/800 gives 5 for the 400 px benchmark.
            final int mGaussianR = (int) ((double) (11.0 * (double) width / 800.0));
            final int mSigma = (int) ((double) (11.0 * (double) height / 800.0));


            basic.sketch(Gray, Sketch, mPencil1, mPencil2, mPencil3, mPencil4, mAlpha, mBrightness, mLevelAdjust, mTheshold, mThickness, mQuality, mGaussianR, mSigma);
            Utils.matToBitmap(Sketch, mInputBitmap);

        }
        Long t2 = (System.currentTimeMillis() - t1);
        // For example 3000 ms over 150 passes gives 20 ms per pass.
        float Value = t2 / 150.0f;

        mPencil1.release();
        mPencil2.release();
        mPencil3.release();
        mPencil4.release();

        Sketch.release();
        Yuv.release();
        Gray.release();

        mInputBitmap.recycle();

        System.gc();
        return Value;
    }

    /**
     * Needs both limits non-zero. Positions within steps of 50 give 0. Higher positions round up
     * and lower ones round down. Example min -12, max 12: range 24 and steps about 2.08, so 75
     * gives -12 + ceil(18) = 6, 25 gives -12 + floor(6) = -6, and 51 gives 0.
     */
    public void changeExposure(int exposureVal) {
        if (minExposure != 0 && maxExposure != 0) {
            if (mCamera != null) {
                float range = maxExposure - minExposure;
                float steps = 100.0f / (2.0f * range);

                int exp = 0;
                if (exposureVal >= (50.0f + steps)) {
                    exp = (int) (minExposure + Math.ceil(range / verticalSeekbar.getMax() * exposureVal));

                } else if (exposureVal <= (50.0f - steps)) {
                    exp = (int) (minExposure + Math.floor(range / verticalSeekbar.getMax() * exposureVal));

                }
                Camera.Parameters params = mCamera.getParameters();
                params.setExposureCompensation(exp);
                Log.i("Params", "final exposure " + exp + "  " + exposureVal + "  " + range + "  " + steps);
                mCamera.setParameters(params);

                // Stored per facing so setExposure can restore it after a restart or switch.
                cameraVariables.setCurrentExposure(exp);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        changeExposure(progress);
        if (Camera_Facing == "front") {
            currentProgress_front = progress;
        } else {
            currentProgress_back = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Shows the demo overlay on first use. It interpolates the largest preview dimension the
     * measured speed allows, then picks preview and picture sizes and derives the surface size.
     * The results are stored per facing and applied to the camera.
     */
    public void calibrateTheOtherHalf(float value) {

        boolean showDemolayout = preferenceFile.getBoolean("showDemolayout", true);
        if (showDemolayout) {
            demoLayout = new DemoLayout(this);
            demoLayout.setScreenDimens(screenWidth, screenHeight);
            demoLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean showDemolayout = preferenceFile.getBoolean("showDemolayout", true);
                    if (showDemolayout) {
                        demoLayout.setClickable(false);
                        demoLayout.setEnabled(false);
                        mainContainer.removeView(demoLayout);
                        editPreference.putBoolean("showDemolayout", false);
                        editPreference.apply();
                    }
                }
            });
            mainContainer.addView(demoLayout);
        }
        CameraSpeedValue = value;

        double left = 0, right = 1, maxPreviewDimension = 0;
        int num = 0;

        // interpolate the largest preview dimension the device can process in time
        if (TimeCompareConstant <= ((double) CameraSpeedValue * (double) timeRatios[0])) {
            // Even the smallest step is too slow, so the lowest bound of 300 is used.
            maxPreviewDimension = 300.0;
            editPreference.putFloat("maxPreviewDimension", (float) maxPreviewDimension);
            editPreference.apply();
        } else {


            // Finds the pair of steps whose estimated times straddle the target. Example speed 20
            // ms: 46.6 at step 3 and 64.6 at step 4 bracket 49. If no pair brackets it, the last
            // pair (steps 8 and 9) is used.
            for (int i = 0; i < timeRatios.length - 1; i++) {

                left = ((double) CameraSpeedValue * (double) timeRatios[i]);
                num = i;
                right = ((double) CameraSpeedValue * (double) timeRatios[i + 1]);

                if (left <= TimeCompareConstant && right >= TimeCompareConstant) {
                    break;
                }

            }

            // Linear interpolation within the 100 px step: 100*(49 - 46.6)/18, about 13.3, so the
            // bound is 300 + 300 + 13.3 = 613.3.
            double x = 100 * ((double) TimeCompareConstant - (double) left) / (right - left);

            maxPreviewDimension = 300 + num * 100 + x;
            Log.i("maxPreviewDimension", "maxPreviewDimension   " + Camera_Facing + "  " + maxPreviewDimension + "  " + CameraSpeedValue);
        }
        double width = 0;
        double height = 0;

        List<Camera.Size> sizeList = mCamera.getParameters().getSupportedPreviewSizes();

        // Preview sizes are landscape. Their ratio must lie between 1.2 and the screen's
        // height/width plus 0.025, for example 1.803 on a 1080x1920 screen.
        double compare_ratio = 1.0 * screenHeight / (1.0 * screenWidth) + 0.025;

        for (int i = 0; i < sizeList.size(); i++) {

            double temp_r = 1.0 * (sizeList.get(i).width) / (1.0 * (sizeList.get(i).height));
            Log.i("preview", "previw  " + sizeList.get(i).width + "  " + sizeList.get(i).height);

            if (temp_r >= 1.2) {
                if (temp_r <= compare_ratio) {
                    // First pass takes the largest area within the bound squared. For 613.3 that
                    // is about 376,000, so 640x480 (307,200) qualifies and 800x480 (384,000) does
                    // not.
                    if (((sizeList.get(i).width) * (sizeList.get(i).height)) <= maxPreviewDimension * maxPreviewDimension &&
                            (((sizeList.get(i).width) * (sizeList.get(i).height)) > (width) * (height))) {
                        width = sizeList.get(i).width;
                        height = sizeList.get(i).height;
                    }
                }
            }
        }
        previewWidth = (int) width;
        previewHeight = (int) height;

        double minWidth = 10000;
        double minHeight = 10000;
        // None fitted: the smallest size with an acceptable ratio is taken instead.
        if (previewWidth == 0 || previewHeight == 0) {
            for (int i = 0; i < sizeList.size(); i++) {


                double temp_r = 1.0 * sizeList.get(i).width / (1.0 * sizeList.get(i).height);

                if (temp_r >= 1.2) {
                    if (temp_r <= compare_ratio) {
                        if (((sizeList.get(i).width) * (sizeList.get(i).height)) < (minWidth) * (minHeight)) {
                            width = sizeList.get(i).width;
                            height = sizeList.get(i).height;
                            minWidth = width;
                            minHeight = height;
                        }
                    }
                }
            }
        }
        previewWidth = (int) width;
        previewHeight = (int) height;
        minWidth = 10000;
        minHeight = 10000;

        // Still none: the ratio limit is dropped and the largest landscape size within the area
        // bound is taken.
        if (previewWidth == 0 || previewHeight == 0) {
            for (int i = 0; i < sizeList.size(); i++) {
                if (sizeList.get(i).width >= sizeList.get(i).height) {
                    if (((sizeList.get(i).width) * (sizeList.get(i).height) <= maxPreviewDimension * maxPreviewDimension) &&
                            (((sizeList.get(i).width) * (sizeList.get(i).height)) > (width) * (height))) {
                        width = sizeList.get(i).width;
                        height = sizeList.get(i).height;
                    }
                }
            }
        }
        previewWidth = (int) width;
        previewHeight = (int) height;

        // Last resort: the smallest landscape size of any ratio.
        if (previewWidth == 0 || previewHeight == 0) {
            for (int i = 0; i < sizeList.size(); i++) {
                if (sizeList.get(i).width >= sizeList.get(i).height) {
                    if (((sizeList.get(i).width) * (sizeList.get(i).height)) < (minWidth) * (minHeight)) {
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

        List<Camera.Size> sizeList2 = mCamera.getParameters().getSupportedPictureSizes();

        // Picture sizes must not be wider in ratio than the preview and must lie strictly between
        // the two size constants in width. The widest such size wins.
        double ratio = (1.0 * previewWidth) / (1.0 * previewHeight);

        height = 0;
        width = 0;

        pictureWidth = 0;
        pictureHeight = 0;
        for (int i = 0; i < sizeList2.size(); i++) {
            Log.i("picture", "pictureSizeList   " + sizeList2.get(i).width + "   " + sizeList2.get(i).height);
            double pic_ratio = 1.0 * sizeList2.get(i).width / (1.0 * sizeList2.get(i).height);
            if (pic_ratio <= ratio) {
                if (sizeList2.get(i).width > StaticVariables.MAX_CAMERA_SAVE_SIZE_HD && sizeList2.get(i).width < StaticVariables.MAX_CAMERA_SAVE_SIZE_UPPER_LIMIT) {
                    if (sizeList2.get(i).width > pictureWidth) {
                        pictureWidth = sizeList2.get(i).width;
                        pictureHeight = sizeList2.get(i).height;
                        Log.i("***kohli ", "  " + pictureWidth + "   " + pictureHeight + "    " + ratio + "   " + pic_ratio);
                    }
                }
            }
        }
        // None matched: the largest picture area is taken, a later size of equal area replacing an
        // earlier one.
        if (pictureWidth == 0 || pictureHeight == 0) {
            for (int i = 0; i < sizeList2.size(); i++) {


                if (((sizeList2.get(i).width) * (sizeList2.get(i).height)) >= width * height) {
                    width = sizeList2.get(i).width;
                    height = sizeList2.get(i).height;
                }
            }
            pictureWidth = (int) width;
            pictureHeight = (int) height;
        }
        ratio = (1.0 * previewWidth) / (1.0 * previewHeight);

        // The surface fills the screen width with height = width*preview ratio, for example
        // 1080*640/480 = 1440. If that exceeds the screen height, the height is capped and the
        // width recomputed from it.
        surfaceWidth = screenWidth;
        surfaceHeight = (int) (surfaceWidth * ratio);

        if (surfaceHeight > screenHeight) {
            surfaceHeight = screenHeight;
            surfaceWidth = (int) (surfaceHeight / ratio);
        }

        // Cached per facing so calibrateSizes can skip this work on later starts.
        editPreference.putInt("previewWidth" + Camera_Facing, previewWidth);
        editPreference.putInt("previewHeight" + Camera_Facing, previewHeight);
        editPreference.putInt("pictureWidth" + Camera_Facing, pictureWidth);
        editPreference.putInt("pictureHeight" + Camera_Facing, pictureHeight);
        editPreference.putInt("surfaceWidth" + Camera_Facing, surfaceWidth);
        editPreference.putInt("surfaceHeight" + Camera_Facing, surfaceHeight);
        editPreference.apply();

        Log.i("dimes ", Camera_Facing + "  " + previewWidth + "  " + previewHeight + "  " + pictureWidth + "  " + pictureHeight + "  " + surfaceWidth + "  " + surfaceHeight + "  " + screenWidth + "  " + screenHeight);

        Camera.Parameters mparams = mCamera.getParameters();
        mparams.setPreviewSize(previewWidth, previewHeight);
        mparams.setPictureSize(pictureWidth, pictureHeight);
        mCamera.setParameters(mparams);

    }

    /**
     * Benchmarks at 400x400 and stores the speed, then restarts through onPause and onResume.
     * calibrateSizes then runs calibrateTheOtherHalf with the stored value. Finally the
     * "Initializing" text is hidden.
     */
    public void calibrateFirstTime() {
        CameraSpeedValue = calibration(400);
        editPreference.putFloat("CameraSpeedValue", CameraSpeedValue);
        editPreference.apply();
        onPause();
        onResume();
        if (effectName != null) {
            effectName.setAlpha(0.0f);
        }

    }

    @Override
    public void onOKPressed() {
        if (isDownloading) {
            isDownloading = false;
            Intent i = new Intent(getApplicationContext(), PackDownloadActivity.class);
            i.putExtra("title", parentName);
            i.putExtra("downloadUrl", downloadUrl);
            startActivity(i);
        }
    }

    @Override
    public void onCancelPressed() {
        if (isDownloading) {
            isDownloading = false;
        }
    }

    /**
     * Applies the slider position read from the slider's prog field when the touch is released and
     * stores it for the current facing.
     */
    public void verticalSeekbarUP() {
        if (verticalSeekbar != null) {
            changeExposure(verticalSeekbar.prog);
            if (Camera_Facing == "front") {
                currentProgress_front = verticalSeekbar.prog;
            } else {
                currentProgress_back = verticalSeekbar.prog;
            }
        }
    }

    @Override
    public void onCameraTypeClicked(String tag) {


        typeToTraverse = tag;
        cameraEffectClicked = false;

        editPreference.putString("TypeToTraverse", typeToTraverse);
        editPreference.putString("CameraEffectName", null);
        editPreference.putInt("CameraEffectId", -1);
        editPreference.putBoolean("CameraEffectsVisible", true);
        editPreference.putBoolean("CameraTypeVisible", false);
        editPreference.apply();

        Log.i("CameraWorkspace", "camera type   " + tag);
        if (getFragmentManager().findFragmentByTag("CameraTypeFragment") != null) {


            cameraTypeFragmentClosing();

        }

        if (cameraEffectsContainerMain != null) {

            cameraEffectsContainerMain.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }


        getFragmentManager().beginTransaction()
                .replace(R.id.cameraEffectsContainerMain, new CameraEffectsFragment(), "CameraEffectsFragment").commit();

    }

    @Override
    public void onCameraEffectClicked(String tag, String scriptPath, String address, String folderAddress, int id) {
        editPreference.putString("folderAddress", folderAddress);
        editPreference.putString("CameraEffectName", tag);
        editPreference.putInt("CameraEffectId", id);
        editPreference.apply();


        cameraEffectClicked = true;

        Log.i(" Camera Workspace ", "script path " + scriptPath);


        scriptAddress = scriptPath;
        callChotu(scriptPath, tag);
    }

    @Override
    public void effectDoubleClicked(String tag, String scriptPath, String address, String folderAddress) {

        editPreference.putString("xmlFileAddress", address);
        editPreference.apply();

        if (seekbarContainer != null) {
            seekbarContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
        getFragmentManager().beginTransaction()
                .replace(R.id.seekFragmentArtistic, new ArtisticSeekBarFragment(), "ArtisticSeekBarFragment").commit();
    }

    @Override
    public void closeFragment(String status, String parentName, String downloadUrl) {
        this.parentName = parentName;
        this.downloadUrl = downloadUrl;

        if (getFragmentManager().findFragmentByTag("CameraEffectsFragment") != null) {

            getFragmentManager().beginTransaction()
                    .remove(getFragmentManager().findFragmentByTag("CameraEffectsFragment")).commit();

            if (editPreference != null) {
                editPreference.putBoolean("CameraEffectsVisible", false);
                editPreference.putString("TypeToTraverse", null);
                editPreference.putString("CameraEffectName", null);
                editPreference.putInt("CameraEffectId", -1);
                editPreference.apply();
            }

            if (lowerContainer != null) {
                lowerContainer.setAlpha(255.0f);
            }

            if (cameraArrow != null) {

                if (cameraArrowContainer != null) {
                    cameraArrowContainer.setBackgroundResource(0);
                    cameraArrowContainer.setClickable(false);
                    cameraArrowContainer.setEnabled(false);
                }
                cameraArrow.setVisibility(View.INVISIBLE);
                cameraArrow.setEnabled(false);
                cameraArrow.setClickable(false);
            }

        }

        if (status.equals("notdownloaded")) {
            try {
                isDownloading = true;
                alertDialog = new AlertDialogCustomView(this, R.style.Theme_Custom_Dialog);
                alertDialog.setCancelable(true);
                alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
                alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
                alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
                alertDialog.setCancelButtonVisibility(true);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setScreenWidth(screenWidth);
                alertDialog.setScreenHeight(screenHeight);
                alertDialog.setAlertTitle("Download effect ?");
                alertDialog.setHeaderTextSize(25);
                alertDialog.setMessageTextSize(16);
                alertDialog.setMessage("Do you want to download this effect for free?");

                alertDialog.show();
            } catch (Exception e) {
                isDownloading = false;
                e.printStackTrace();
            }

        } else if (status.equals("downloading")) {
            Toast.makeText(getApplicationContext(), "The effects are getting downloaded, please wait", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves a capture off the UI thread while a modal dialog blocks input. The photo goes through
     * the same filter script, overlay and stickers as the preview, and the share screen opens when
     * the file is written.
     */
    class SavePhotoTask extends AsyncTask<byte[], String, String> {

        boolean error = false;
        String address = null;
        long timeToSave = 0;
        /**
         * Created with the task, so each capture has its own dialog.
         */
        CustomDialog dialog = new CustomDialog(SelfieCamera.this);


        @Override
        protected void onPreExecute() {


            try {

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setScreenDimens(screenWidth, screenHeight);
                dialog.show();

                // Start time, reported as the event label after saving.
                timeToSave = System.currentTimeMillis();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected String doInBackground(byte[]... jpeg) {

            try {
                // Tries the app's own folder first, then Pictures, then DCIM, and finally the
                // storage root, each used only if the previous could not be created.
                File photoDir = new File(Environment.getExternalStorageDirectory(), "RalveNo");

                if (!photoDir.exists()) {

                    if (!photoDir.mkdirs()) {
                        Log.i(TAG, "failed to create directory");

                        photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                        if (!photoDir.exists()) {
                            if (!photoDir.mkdirs()) {
                                photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                                if (!photoDir.exists()) {
                                    if (!photoDir.mkdirs()) {
                                        photoDir = new File(Environment.getExternalStorageDirectory().getPath());
                                    }
                                }
                            }
                        }
                    }
                }

                // File name built from the capture time to the second.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                address = photoDir.getPath() + File.separator + "RalveNo" + '_' + timeStamp + ".jpg";

                File mediaFile = new File(address);


                // JPEG data is written as is; NV21 or YUY2 data is first compressed to a
                // quality-100 JPEG at the picture size.
                if (mCamera.getParameters().getPictureFormat() == ImageFormat.JPEG) {
                    FileOutputStream fos = new FileOutputStream(mediaFile.getPath());
                    fos.write(jpeg[0]);
                    fos.flush();
                    fos.close();
                } else {

                    YuvImage yuvi;

                    if (mCamera.getParameters().getPictureFormat() == ImageFormat.NV21) {
                        yuvi = new YuvImage(jpeg[0], ImageFormat.NV21, pictureWidth, pictureHeight, null);
                    } else {
                        yuvi = new YuvImage(jpeg[0], ImageFormat.YUY2, pictureWidth, pictureHeight, null);
                    }
                    Rect rect = new Rect(0, 0, pictureWidth, pictureHeight);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    yuvi.compressToJpeg(rect, 100, baos);


                    FileOutputStream fos = new FileOutputStream(mediaFile.getPath());

                    fos.write(baos.toByteArray());

                    fos.flush();
                    fos.close();

                }

                android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                Camera.getCameraInfo(camIdx, info);
                int rotation;

                int temp_rotation = 1000;

                // The extra rotation is 0, so temp_rotation equals the sensor orientation, for
                // example 90 for a typical back camera.
                rotation = 0 * 90;
                if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                    temp_rotation = (rotation + info.orientation + 360) % 360;
                } else {
                    temp_rotation = (rotation + info.orientation) % 360;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                // Reads only the dimensions without decoding pixels.
                BitmapFactory.decodeFile(address, options);

                double actualWidth = options.outWidth;
                double actualHeight = options.outHeight;

                long maxMemory = Runtime.getRuntime().maxMemory();
                long totalMemory = Runtime.getRuntime().totalMemory();
                long freeMemory = Runtime.getRuntime().freeMemory();
                // Heap that can still be obtained: max minus used. 100 MB gives 95 MB after the 5%
                // margin, and sqrt(95 MB / 10) is about 3156, which is then capped at the HD
                // constant.
                double leftOver = maxMemory - totalMemory + freeMemory;

                // limit the saved image size by the memory still available
                leftOver = (int) (0.95 * leftOver);
                double maxDimen = Math.sqrt(leftOver / 10.0);

                Mat mat_initial = Imgcodecs.imread(address, Imgcodecs.IMREAD_COLOR);


                if (maxDimen > StaticVariables.MAX_CAMERA_SAVE_SIZE_HD) {
                    maxDimen = StaticVariables.MAX_CAMERA_SAVE_SIZE_HD;
                }
                int MaxreqWidth, MaxreqHeight;

                // Surface height/width, for example 1440/1080 = 1.333. MaxreqWidth and
                // MaxreqHeight keep that ratio with an area of about maxDimen squared: with
                // maxDimen 3000 they are 3464 and 2598.
                double sur_ratio = surfaceHeight * 1.0 / (surfaceWidth * 1.0);
                MaxreqWidth = (int) Math.sqrt(maxDimen * maxDimen * sur_ratio);
                MaxreqHeight = (int) (MaxreqWidth / sur_ratio);


                int reqHeight;
                int reqWidth;
                double pic_ratio = (1.0 * actualWidth) / (1.0 * actualHeight);

                // Example: a 4000x3000 photo has ratio 1.333, equal to sur_ratio, so the width
                // branch runs. 3464 < 4000, so the photo is scaled by 0.866 to 3464x2598 and
                // nothing is cropped.
                if (sur_ratio >= pic_ratio) {


                    if (MaxreqWidth >= pictureWidth) {
                        reqWidth = pictureWidth;
                        reqHeight = (int) (reqWidth / sur_ratio);
                    } else {

                        reqWidth = MaxreqWidth;
                        reqHeight = (int) (reqWidth / sur_ratio);
                        double r = reqWidth / actualWidth;
                        Imgproc.resize(mat_initial, mat_initial, new Size(reqWidth, (int) (actualHeight * r)));
                    }
                } else {

                    // The photo is wider in ratio than the surface, so the height limits the size
                    // and the width follows from sur_ratio.
                    if (MaxreqHeight >= pictureHeight) {
                        reqHeight = pictureHeight;
                        reqWidth = (int) (reqHeight * sur_ratio);
                        Log.i("kohli1 ", "" + MaxreqHeight + "  " + reqHeight + "  " + reqWidth);
                    } else {
                        reqHeight = MaxreqHeight;
                        reqWidth = (int) (reqHeight * sur_ratio);
                        double r = reqHeight / (1.0 * actualHeight);
                        Imgproc.resize(mat_initial, mat_initial, new Size((int) (actualWidth * r), reqHeight));

                        Log.i("kohli 2", "" + MaxreqHeight + "  " + reqHeight + "  " + reqWidth + "  " + mat_initial.width() + "  " + mat_initial.height());

                    }
                }
                actualWidth = mat_initial.width();
                actualHeight = mat_initial.height();


                // Odd target sizes are rounded down to even.
                if (reqWidth % 2 == 1) {
                    reqWidth = reqWidth - 1;
                }
                if (reqHeight % 2 == 1) {
                    reqHeight = reqHeight - 1;
                }

                int x_, y_;
                // Centred crop offsets, zero when the scaled image already has the target size.
                x_ = (int) ((actualWidth - reqWidth) / 2.0);
                y_ = (int) ((actualHeight - reqHeight) / 2.0);

                // crop the centre to the preview's aspect ratio
                org.opencv.core.Rect roi = new org.opencv.core.Rect(x_, y_, reqWidth, reqHeight);
                Mat mat = (mat_initial.submat(roi).clone());
                mat_initial.release();
                // A transpose plus a flip around the vertical axis turns the image 90 degrees
                // clockwise. 180 applies it twice, and 270 uses a flip around the horizontal axis
                // for a counter-clockwise turn.
                if (temp_rotation == 90) {
                    Core.flip(mat.t(), mat, 1);

                } else if (temp_rotation == 180) {
                    Core.flip(mat.t(), mat, 1);
                    Core.flip(mat.t(), mat, 1);

                } else if (temp_rotation == 270) {
                    Core.flip(mat.t(), mat, 0);

                }

                // Front-camera shots are mirrored horizontally after rotation.
                if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                    Core.flip(mat, mat, 1);
                }


                // Runs the current script in "save" mode on the full-size image, with no pending
                // slider change.
                Bitmap bmp = callingObj.executeLive(mat, -100, null, getFilesDir() + scriptAddress, getApplicationContext(), null, "save", mat.width(), mat.height());
                try {
                    mat.release();
                } catch (Exception e) {

                }
                // Scales the overlay to the photo's size and draws it at alpha*2.55, for example
                // 65% becomes 165 of 255.
                if (cameraFrameAddress != null) {
                    Bitmap frame = BitmapFactory.decodeFile(cameraFrameAddress);

                    Matrix m_t = new Matrix();

                    float factor_x = 1.0f * bmp.getWidth() / (1.0f * frame.getWidth());
                    float factor_y = 1.0f * bmp.getHeight() / (1.0f * frame.getHeight());

                    m_t.postScale(factor_x, factor_y);

                    Paint pain = new Paint();
                    pain.setAlpha((int) (cameraFrameAlpha * 2.55));
                    Canvas temp_c = new Canvas(bmp);
                    temp_c.drawBitmap(frame, m_t, pain);
                    frame.recycle();
                }

                // Draws the on-screen stickers onto the photo.
                if (cameraStickerView != null && cameraStickerView.stickerList.size() > 0) {
                    cameraStickerView.apply(bmp);
                }

                Matrix mtx_c = new Matrix();
                // Undoes the device tilt recorded at capture time. An orientation of 90 gives a
                // 270 degree turn, and 0 gives a full turn that leaves the image as is.
                int rot = (360 - current_Orientation);
                mtx_c.postRotate(rot);


                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mtx_c, true);

                // Overwrites the raw capture file with the finished JPEG at quality 100.
                File imagefile2 = new File(address);
                FileOutputStream outStream2 = new FileOutputStream(imagefile2);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream2);
                bmp.recycle();
                outStream2.flush();
                outStream2.close();

            } catch (Exception e) {
                error = true;
                e.printStackTrace();
            }

            // The outcome is carried by error and the file's existence, not by the return value.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
                if (mPreview != null) {
                    mPreview.inPreview = true;
                }
                orientation_listener.enable();
                flash.setClickable(true);
                capture.setClickable(true);
                capture.setEnabled(true);

                File f = new File(address);
                if (!error && f.exists()) {
                    Tracker t = ((MyApplication) getApplication()).getTracker(
                            MyApplication.TrackerName.APP_TRACKER);

                    // Build and send an Event.
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.categoryPhotoClicked))
                            .setAction(effectNameTag)
                            .setLabel((System.currentTimeMillis() - timeToSave) + "")
                            .build());

                    Intent i = new Intent(getApplicationContext(), ImageShareActivity.class);
                    i.putExtra("imageWidth", surfaceWidth);
                    i.putExtra("imageHeight", surfaceHeight);
                    i.putExtra("imageAddress", address);
                    i.putExtra("effectNameTag", effectNameTag);
                    overridePendingTransition(R.anim.fade_in_sticker, R.anim.fade_out_sticker);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), " Some Error Occured ...", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
        }
    }


}
