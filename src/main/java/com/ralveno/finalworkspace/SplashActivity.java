/*
 * Hosts an editing screen that puts a LidoUpperView inside the image container and drives it from
 * a row of shape icons, a blur-mode button, an opacity seek bar and two apply buttons. Native
 * OpenCV and EditFilters libraries are loaded in a static block, and onCreate and onResume check
 * them again by constructing a Mat. Screen size is measured into fields and StaticVariables before
 * any layout sizes are derived from it. Icon clicks call setShape and seek bar moves call
 * setOpacity_mask. Either apply button runs ApplyAsyncTask, which shows a blocking dialog, calls
 * apply off the UI thread, then releases the view and finishes the activity.
 */
package com.ralveno.finalworkspace;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.CustomDialog;

import java.io.IOException;
import java.io.InputStream;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

public class SplashActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Created in onCreate and the target of every control on this screen; it is released only in
     * ApplyAsyncTask.onPostExecute, after apply has returned.
     */
    LidoUpperView upper;

    /**
     * Replaced with a new dialog each time an ApplyAsyncTask is constructed, so it refers to the
     * dialog of the most recently created task.
     */
    CustomDialog phoolPattiDialog;

    public int screenWidth;
    public int screenHeight;
    DisplayMetrics displayMetrics;
    RelativeLayout imageContainer;
    RelativeLayout splashUpperContainer;
    LinearLayout splashOpacityContainer;
    LinearLayout splashContainer;
    LinearLayout.LayoutParams iconParams;
    LinearLayout.LayoutParams splashIOParams;
    LinearLayout.LayoutParams seekParams, opacityMinTextParams;
    TextView opacityMin;
    SeekBar opacity;
    RelativeLayout.LayoutParams blurParams, applyParams;
    ImageView blurType, apply, splashIO, uparWalaApplySplash;

    RelativeLayout.LayoutParams uparWalaApplySplashParams;

    ImageView[] images;
    TextView blurTypeNo;
    String BLUR_TAG = "blur";
    String SPLASH_IO_TAG = "splashIO";
    /**
     * Opaque mid-grey tint shared by the opacity label and the blur and apply icons.
     */
    int ICON_COLOR = Color.argb(255, 110, 110, 110);
    /**
     * Number of shape icons: assets are read as Splash/icons/1.png to 11.png, and their ids run
     * from 8888 to 8898.
     */
    int NUM_OF_ITEMS = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Creating a Mat fails if the native libraries are no longer loaded; reload them then
        try {
            Mat mat = new Mat();
        } catch (UnsatisfiedLinkError e) {
            Log.i("Library udd gyi", "Library udd gyi");
            // On failure, OpenCV is initialised again and EditFilters is loaded only if that
            // reports success; errors are only logged, so onCreate carries on either way.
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

        imageContainer = (RelativeLayout) findViewById(R.id.splash_imageContainer);

        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Both sizes are in pixels, and every icon size and margin below is a fraction of
        // screenWidth.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        StaticVariables.screenWidth = screenWidth;
        StaticVariables.screenHeight = screenHeight;

        upper = new LidoUpperView(this);
        upper.setVisibility(View.VISIBLE);
        // initialize is called before the view is attached to imageContainer.
        upper.initialize();
        imageContainer.addView(upper);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        splashContainer = (LinearLayout) findViewById(R.id.splashContainer);
        images = new ImageView[NUM_OF_ITEMS];
        // Square icons one eighth of the width with side margins of about 3%; at 1080 px wide that
        // is 135 px icons with (int) 33.696 = 33 px on each side.
        iconParams = new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8);
        iconParams.leftMargin = (int) (screenWidth * 0.0312);
        iconParams.rightMargin = (int) (screenWidth * 0.0312);
        // Shape icons get ids starting at 8888 so a click maps back to the shape index
        for (int i = 0; i < NUM_OF_ITEMS; i++) {
            ImageView image = new ImageView(this);
            images[i] = image;
            // i + 1 maps index 0 to 1.png; a missing asset gives a null bitmap, which is passed
            // straight to setImageBitmap.
            images[i].setImageBitmap(getBitmapFromAsset(getApplicationContext(), "Splash/icons/" + (i + 1) + ".png"));
            images[i].setPadding(5, 5, 5, 5);
            images[i].setId(i + 8888);
            images[i].setLayoutParams(iconParams);
            images[i].setOnClickListener(this);
            splashContainer.addView(images[i]);
        }
        // Both widths are 0, so weights 65 and 25 split the row's leftover width between the seek
        // bar and the label; at 1080 px the seek bar margins are 36 top, 30 right and 43 bottom.
        seekParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 65);
        seekParams.setMargins(0, screenWidth / 30, screenWidth / 35, screenWidth / 25);

        opacityMinTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 25);
        opacityMinTextParams.setMargins(0, screenWidth / 30, 0, screenWidth / 25);

        opacityMin = (TextView) findViewById(R.id.splashOpacityText);
        opacityMin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        opacityMin.setTextColor(ICON_COLOR);
        opacityMin.setTypeface(tf);
        opacityMin.setLayoutParams(opacityMinTextParams);

        opacity = (SeekBar) findViewById(R.id.splashOpacitySeekbar);
        opacity.setLayoutParams(seekParams);
        opacity.setThumb(getResources().getDrawable(R.drawable.seek_thumb2));
        opacity.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
        opacity.setTag("Alpha");
        opacity.setOnSeekBarChangeListener(this);

        // The blur and apply buttons are one tenth of the width, 108 px at 1080.
        blurParams = new RelativeLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
        blurParams.leftMargin = (int) (screenWidth * 0.0312);
        blurType = (ImageView) findViewById(R.id.blurType);
        blurType.setPadding(8, 8, 8, 8);
        blurType.setLayoutParams(blurParams);
        blurType.setColorFilter(ICON_COLOR);
        blurType.setTag(BLUR_TAG);
        blurType.setImageResource(R.drawable.mode_4);
        blurType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycle through the four blur modes
                int val = upper.mode;
                // The next mode wraps modulo 4, so mode 3 becomes 4 % 4 = 0. The icon is then
                // chosen from upper.mode as read back after changeMode, not from val.
                val++;
                upper.changeMode(val % 4);
                if (upper.mode == 0) {
                    blurType.setImageResource(R.drawable.mode_1);
                } else if (upper.mode == 1) {
                    blurType.setImageResource(R.drawable.mode_2);
                } else if (upper.mode == 2) {
                    blurType.setImageResource(R.drawable.mode_3);
                } else {
                    blurType.setImageResource(R.drawable.mode_4);
                }
            }
        });

        applyParams = new RelativeLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
        applyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        applyParams.rightMargin = (int) (screenWidth * 0.0312);
        apply = (ImageView) findViewById(R.id.splashApply);
        apply.setImageResource(R.drawable.apply);
        apply.setColorFilter(ICON_COLOR);
        apply.setPadding(8, 8, 8, 8);
        apply.setLayoutParams(applyParams);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply.setColorFilter(Color.argb(255, 0, 182, 153));
                // This button and uparWalaApplySplash both tint themselves teal and start the same
                // task; the string passed in is stored in the task's type field.
                ApplyAsyncTask obj = new ApplyAsyncTask("apply");
                obj.execute();

            }
        });

        // Empty listeners keep clicks from passing through these containers
        splashUpperContainer = (RelativeLayout) findViewById(R.id.splashUpperContainer);
        splashUpperContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        splashOpacityContainer = (LinearLayout) findViewById(R.id.splashOpacityContainer);

        splashOpacityContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        uparWalaApplySplashParams = new RelativeLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
        uparWalaApplySplashParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        uparWalaApplySplashParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        uparWalaApplySplashParams.rightMargin = (int) (screenWidth * 0.032);
        uparWalaApplySplash = (ImageView) findViewById(R.id.uparWalaApplySplash);
        uparWalaApplySplash.setImageResource(R.drawable.apply_single);
        uparWalaApplySplash.setPadding(5, 5, 5, 5);
        uparWalaApplySplash.setLayoutParams(uparWalaApplySplashParams);
        uparWalaApplySplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uparWalaApplySplash.setColorFilter(Color.argb(255, 0, 182, 153));
                ApplyAsyncTask obj = new ApplyAsyncTask("apply");
                obj.execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Metrics are measured again on every resume so the fields and StaticVariables match the
        // current display; the layout params built in onCreate are not recomputed.
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        StaticVariables.screenWidth = screenWidth;
        StaticVariables.screenHeight = screenHeight;
        try {
            // The same native library check as in onCreate, run each time the activity returns to
            // the foreground.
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
    }

    /**
     * Reads an asset into a Bitmap. It returns null if opening fails with an IOException or if
     * BitmapFactory cannot decode the stream.
     */
    public Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }

        return bitmap;
    }

    /**
     * Only the shape icons are given this listener, so only they reach it. All eleven backgrounds
     * are cleared first so that just one icon shows the selection drawable. The id minus 8888
     * gives the shape index; for example, id 8891 selects shape 3.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < NUM_OF_ITEMS; i++) {
            ImageView temp = (ImageView) splashContainer.findViewById(i + 8888);
            temp.setBackgroundResource(0);
        }
        v.setBackgroundResource(R.drawable.selected_splash_bg);
        int val = v.getId() - 8888;
        upper.setShape(val);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change is forwarded, whether it comes from the user or from code, because
        // fromUser is not checked.
        upper.setOpacity_mask(progress);
        Log.i("OPACITY", "" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    static {
        // Runs once when the class is loaded, before any onCreate. EditFilters is loaded only if
        // OpenCV initialisation reports success, and a load failure is only printed.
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
     * Runs one apply in three steps on the threads that AsyncTask assigns: the dialog is shown on
     * the UI thread, upper.apply runs on a background thread, and cleanup runs back on the UI
     * thread.
     */
    public class ApplyAsyncTask extends AsyncTask<Void, Void, Void> {
        String type;

        public ApplyAsyncTask(String str) {
            type = str;

            // The dialog is built in the constructor, on the UI thread for both click handlers
            // that create this task.
            phoolPattiDialog = new CustomDialog(SplashActivity.this);
        }

        @Override
        protected void onPreExecute() {
            try {

                phoolPattiDialog.setPhoolVisible(true);
                phoolPattiDialog.messageString("Applying");
                phoolPattiDialog.setScreenDimens(screenWidth, screenHeight);
                // Not cancelable by back press or outside touch, so the user cannot dismiss it
                // while apply is still running.
                phoolPattiDialog.setCancelable(false);
                phoolPattiDialog.setCanceledOnTouchOutside(false);
                phoolPattiDialog.show();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                if (upper != null) {
                    // Exceptions from apply are caught and printed, so onPostExecute still runs
                    // and the activity still finishes.
                    upper.apply();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismissed only when it exists and is still showing; any exception here is
                // printed so that release and finish still run.
                if (phoolPattiDialog != null) {
                    if (phoolPattiDialog.isShowing())
                        phoolPattiDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (upper != null) {
                // release runs only after apply has returned and the dialog is closed; finish then
                // ends the activity whether or not apply succeeded.
                upper.release();
            }
            finish();

        }

    }
}
