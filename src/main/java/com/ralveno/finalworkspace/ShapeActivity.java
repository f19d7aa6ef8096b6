/*
 * Hosts a shape-editing screen. It loads OpenCV and the EditFilters native library, builds a row
 * of eleven shape icons, a blur seek bar, a mode toggle and two apply buttons, and forwards each
 * choice to a ShapeUpperView placed in the image container. Every edit runs through an AsyncTask
 * that shows a modal CustomDialog on the UI thread, calls into the view on a worker thread, then
 * dismisses the dialog. The listeners write the fields shapeNo, progress and mode, and the
 * background task reads them later, so it uses whatever they hold when doInBackground runs.
 * Applying releases the view and ends the activity.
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

/**
 * Acts as its own click listener for the shape icons and its own seek bar listener, while the
 * other controls use anonymous listeners.
 */
public class ShapeActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    RelativeLayout imageContainer ;
    DisplayMetrics displayMetrics ;
    public int screenWidth ;
    public int screenHeight ;

    CustomDialog phoolPattiDialog;

    RelativeLayout splashUpperContainer;
    LinearLayout splashContainer;

   /**
    * Holds eleven icons: indexes 0 to 4 show asset images and 5 to 10 are drawn by setType. The
    * index also serves as the shape number sent to the view.
    */
   ImageViewShape[] images ;
    LinearLayout.LayoutParams iconParams ;

    ShapeUpperView upper ;
    /**
     * Index of the last tapped icon, from 0 to 10, derived from the view id in onClick.
     */
    int shapeNo=0;

    TextView opacityMin;
    LinearLayout.LayoutParams seekParams ;
    LinearLayout.LayoutParams opacityMinTextParams ;
    LinearLayout splashOpacityContainer;
    SeekBar opacity;
    RelativeLayout.LayoutParams applyParams ;
    ImageView apply ;

    RelativeLayout.LayoutParams blurParams ;
    ImageView blurType ;
    TextView blurTypeNo ;

    LinearLayout.LayoutParams splashIOParams;
    ImageView splashIO ;

    RelativeLayout.LayoutParams uparWalaApplySplashParams ;
    ImageView uparWalaApplySplash ;

    /**
     * Last requested blur mode, kept in the range 0 to 3 and read by the changeMode task.
     */
    int mode=1;
    String BLUR_TAG="blur";
    String SPLASH_IO_TAG="splashIO";
    int ICON_COLOR = Color.argb(255, 110, 110, 110);

    /**
     * Latest seek bar position, recorded on every change but sent to the view only when a drag
     * stops.
     */
    int progress=0;
    /**
     * Type values passed to setType for icons 5 through 10, in order.
     */
    int[] shapeArray = {1,220,211,209,212,603};

    // Load OpenCV and the native filter library
    static
    {
        // The native filter library is loaded only after OpenCV initializes. A load failure is
        // caught and printed, so class loading still completes, and onCreate and onResume try
        // again.
        if (OpenCVLoader.initDebug())
        {
            try
            {
                System.loadLibrary("EditFilters");
                Log.i("","Successfully Loaded Libraries");
            }
            catch (Exception | UnsatisfiedLinkError e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try
        {
            // Constructing a Mat calls into native code, so an UnsatisfiedLinkError here shows the
            // native libraries are not loaded yet and triggers a second load attempt.
            Mat test1 = new Mat();
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.i("Library udd gyi","Library udd gyi");
            // If OpenCV still fails to initialize, nothing more is tried and the activity carries
            // on without the library.
            if (!OpenCVLoader.initDebug())
            {

            }
            else
            {
                try
                {
                    System.loadLibrary("EditFilters");
                    Log.i("","Successfully Loaded Libraries");
                }
                catch (Exception | UnsatisfiedLinkError ee)
                {
                    Log.i("load bhi nai hui library","load bhi nai hui library");
                    ee.printStackTrace();
                    e.printStackTrace();
                }

            }
        }

        imageContainer = (RelativeLayout) findViewById(R.id.splash_imageContainer);
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Screen size is kept in these fields and also copied into StaticVariables, which is
        // shared static state.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        StaticVariables.screenWidth=screenWidth;
        StaticVariables.screenHeight=screenHeight;

        upper = new ShapeUpperView(this) ;
        upper.setVisibility(View.VISIBLE);
        // initialize is called before the view is attached to the container.
        upper.initialize();
        imageContainer.addView(upper);

        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
       splashContainer = (LinearLayout) findViewById(R.id.splashContainer);
        images = new ImageViewShape[11];
        // One params object is shared by all icons. On a 1080 px wide screen each icon is 135 px
        // square, with int(1080 × 0.0312) = 33 px margins on both sides.
        iconParams = new LinearLayout.LayoutParams(screenWidth/8,screenWidth/8);
        iconParams.leftMargin = (int) (screenWidth*.0312);
        iconParams.rightMargin = (int) (screenWidth*.0312);
        // Asset icons are read from Dual/icons/1.png through 5.png and get ids 8888 to 8892. A
        // file that cannot be opened yields a null bitmap and an empty icon.
        for(int i=0;i<5;i++)
        {
            images[i] = new ImageViewShape(this);
            images[i].setImageBitmap(getBitmapFromAsset(getApplicationContext(), "Dual/icons/"+(i+1)+".png"));
            images[i].setPadding(5,5,5,5);
            images[i].setId(8888+i);
            images[i].setLayoutParams(iconParams);
            images[i].setOnClickListener(this);
            images[i].setColorFilter(Color.argb(255,100,110,110));
            splashContainer.addView(images[i]);
        }
        // Icons 5 to 10 get ids 8893 to 8898 and take shapeArray[i-5] as their type. For i = 7
        // that is shapeArray[2] = 211, drawn at screenWidth/10 inside a screenWidth/8 box.
        for(int i=5;i<11;i++)
        {   images[i]= new ImageViewShape(this);
            images[i].setType(shapeArray[i-5],screenWidth/10f,(int)(screenWidth/8f));
            images[i].setId(8888+i);
            images[i].setLayoutParams(iconParams);
            images[i].setOnClickListener(this);
            splashContainer.addView(images[i]);
        }

        ImageView overam = new ImageView(this);
        overam.setImageResource(R.drawable.overam);
        overam.setPadding(5,5,5,5);
        overam.setId(8899);
        overam.setTag("Overam");
        overam.setLayoutParams(iconParams);
        overam.setOnClickListener(this);


        // A width of 0 with weight 65 makes the seek bar share the row with the label at weight
        // 25. On a 1080 px screen the integer divisions give margins of 36 top, 30 right and 43
        // bottom.
        seekParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT,65f);
        seekParams.setMargins(0,(int)(screenWidth/30),(int)(screenWidth/35),(int)(screenWidth/25));
        opacityMinTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,25f);
        opacityMinTextParams.setMargins(0,(int)(screenWidth/30),0,(int)(screenWidth/25));
        opacityMin = (TextView) findViewById(R.id.splashOpacityText);
        opacityMin.setText("Blur");
        opacityMin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        opacityMin.setTextColor(ICON_COLOR);
        opacityMin.setTypeface(tf);
        opacityMin.setLayoutParams(opacityMinTextParams);

        opacity = (SeekBar) findViewById(R.id.splashOpacitySeekbar);
        opacity.setLayoutParams(seekParams);
        opacity.setThumb(getResources().getDrawable(R.drawable.seek_thumb2));
        opacity.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
        opacity.setTag("Alpha");
        opacity.setProgress(0);
        opacity.setOnSeekBarChangeListener(this);

        blurParams = new RelativeLayout.LayoutParams(screenWidth/10,screenWidth/10);
        blurParams.leftMargin = (int) (screenWidth*.0312);
        blurType = (ImageView) findViewById(R.id.blurType);
        blurType.setPadding(8,8,8,8);
        blurType.setLayoutParams(blurParams);
        blurType.setColorFilter(Color.argb(255,110,110,110));
        blurType.setImageResource(R.drawable.mode_2);
        blurType.setTag(BLUR_TAG);
        blurType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next mode comes from the view's own mode, not this field, and wraps with
                // modulo 4. If upper.mode is 3 the result is 4 % 4 = 0 and the mode_1 image is
                // shown. Mode n always shows image mode_(n+1).
                mode = upper.mode + 1;
                mode = mode%4;
                if(mode == 0)
                {
                    blurType.setImageResource(R.drawable.mode_1);
                }
                else if(mode == 1)
                {
                    blurType.setImageResource(R.drawable.mode_2);
                }
                else if(mode == 2)
                {
                    blurType.setImageResource(R.drawable.mode_3);
                }
                else
                {
                    blurType.setImageResource(R.drawable.mode_4);
                }
                // The view is updated in the background, and the new mode is read from the field
                // when the task runs.
                new BlurAsyncTask("changeMode").execute();
            }
        });

        applyParams = new RelativeLayout.LayoutParams(screenWidth/10, screenWidth/10);
        applyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        applyParams.rightMargin = (int) (screenWidth*.0312);
        apply = (ImageView) findViewById(R.id.splashApply);
        apply.setImageResource(R.drawable.apply);
        apply.setColorFilter(ICON_COLOR);
        apply.setPadding(8,8,8,8);
        apply.setLayoutParams(applyParams);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tints the button to mark the tap; the activity finishes once the apply task
                // ends.
                apply.setColorFilter(Color.argb(255,0,182,153));
                new ApplyAsyncTask("apply").execute();
            }
        });

        splashUpperContainer = (RelativeLayout) findViewById(R.id.splashUpperContainer);
        // An empty listener makes the container clickable, so touches on it are consumed instead
        // of reaching views beneath it.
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

        uparWalaApplySplashParams = new RelativeLayout.LayoutParams(screenWidth/10, screenWidth/10);
        uparWalaApplySplashParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        uparWalaApplySplashParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        uparWalaApplySplashParams.rightMargin = (int) (screenWidth*.032);
        uparWalaApplySplash = (ImageView) findViewById(R.id.uparWalaApplySplash);
        uparWalaApplySplash.setImageResource(R.drawable.apply_single);
        uparWalaApplySplash.setPadding(5,5,5,5);
        uparWalaApplySplash.setLayoutParams(uparWalaApplySplashParams);
        uparWalaApplySplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same work as the lower apply button, with its own tint.
                uparWalaApplySplash.setColorFilter(Color.argb(255,0,182,153));
                new ApplyAsyncTask("apply").execute();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Metrics are read again on each resume and republished to StaticVariables, and the native
        // library check from onCreate is repeated.
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        StaticVariables.screenWidth=screenWidth;
        StaticVariables.screenHeight=screenHeight;

        try
        {
            Mat test1 = new Mat();
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.i("Library udd gyi","Library udd gyi");
            if (!OpenCVLoader.initDebug())
            {

            }
            else
            {
                try
                {
                    System.loadLibrary("EditFilters");
                    Log.i("","Successfully Loaded Libraries");
                }
                catch (Exception | UnsatisfiedLinkError ee)
                {
                    Log.i("load bhi nai hui library","load bhi nai hui library");
                    ee.printStackTrace();
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns null when the asset cannot be opened. decodeStream may also return null for data it
     * cannot decode, and callers pass the result straight to setImageBitmap.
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
            return null;
        }
        return bitmap;
    }

    /**
     * Runs upper.apply on a worker thread behind a non-cancellable dialog, then releases the view
     * and finishes the activity on the UI thread.
     */
    public class ApplyAsyncTask extends AsyncTask<Void,Void,Void>
    {
        String type ;

        public ApplyAsyncTask(String type)
        {
            this.type = type ;
            // Each task stores its new dialog in the shared phoolPattiDialog field, so the field
            // holds the dialog of the most recently constructed task of either class.
            phoolPattiDialog=new CustomDialog(ShapeActivity.this);
        }

        @Override
        protected void onPreExecute() {
            // Exceptions while showing the dialog are printed and swallowed, so the background
            // work still runs.
            try {
                phoolPattiDialog.setPhoolVisible(true);
                phoolPattiDialog.messageString("Applying");
                phoolPattiDialog.setScreenDimens(screenWidth, screenHeight);
                phoolPattiDialog.setCancelable(false);
                phoolPattiDialog.setCanceledOnTouchOutside(false);

                phoolPattiDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected Void doInBackground(Void... params) {
            try
            {
                // A failure inside apply is printed and the task still returns, so onPostExecute
                // releases the view and finishes in either case.
                if(upper!=null)
                {
                    upper.apply();
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null ;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                if (phoolPattiDialog != null && phoolPattiDialog
                        .isShowing()) {

                    phoolPattiDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(upper!=null)
            {
                // release runs only after the apply work has returned and the dialog is dismissed;
                // finish then closes the screen.
                upper.release();
            }
            finish();
        }
    }
    /**
     * Shared by the three editing actions, with the type string choosing which view method
     * receives the current field value.
     */
    public  class BlurAsyncTask extends AsyncTask<Void, Void, Void> {
        String type;

        public BlurAsyncTask(String type) {
            this.type = type;
            phoolPattiDialog=new CustomDialog(ShapeActivity.this);
        }

        @Override
        protected void onPreExecute() {
            try {
                // Unlike the apply task, this one sets no message text on the dialog.
                phoolPattiDialog.setPhoolVisible(true);
                phoolPattiDialog.setScreenDimens(screenWidth, screenHeight);
                phoolPattiDialog.setCancelable(false);
                phoolPattiDialog.setCanceledOnTouchOutside(false);

                phoolPattiDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try
            {
                // Matching ignores case. A type that matches none of the three branches does
                // nothing, though the dialog is still shown and dismissed.
                if(type.equalsIgnoreCase("blur"))
                {
                    if(upper!=null)
                    {
                        upper.setBlurValue(progress);
                    }
                }
                else if(type.equalsIgnoreCase("changeMode"))
                {
                    if(upper!=null)
                    {
                        upper.changeMode(mode);
                    }
                }
                else if (type.equalsIgnoreCase("onClick"))
                {

                    if(upper!=null)
                    {
                        upper.setShape(shapeNo);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (phoolPattiDialog != null && phoolPattiDialog
                        .isShowing()) {
                    phoolPattiDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Shape icons are given ids starting at 8888
    @Override
    public void onClick(View v) {
        // Ids 8888 to 8898 map to shapeNo 0 to 10, so tapping id 8895 gives 7.
        shapeNo=v.getId()-8888;
        new BlurAsyncTask("onClick").execute();
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only stores the value; no filter work happens while the thumb moves.
        this.progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // One blur task starts per touch drag, using the last recorded progress.
        new BlurAsyncTask("blur").execute();
    }
}
