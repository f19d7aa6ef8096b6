/*
 * Screen that removes noise from one image using OpenCV's coloured non-local-means denoiser,
 * driven by either a preset radio button or two sliders. onCreate copies the picked image into the
 * cache (downscaling it to about 4 megapixels), builds the two stacked preview views and loads the
 * cached input into inputMat. Every radio or slider change starts a ProcessingTask, which denoises
 * a fresh clone of inputMat on a background thread into outputMat; onPostExecute then pushes the
 * result into inputBmp and the upper view. Apply asks for confirmation and hands the current
 * slider values to SaveWithNotifier before finishing.
 */
package com.ralveno.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.commons.asynctask.SaveWithNotifier;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.AlertDialogCustomView;
import com.ralveno.customview.AlertDialogCustomView.AlertInterface;
import com.ralveno.customview.CustomDialog;
import com.ralveno.exceptions.HDException;
import com.ralveno.finalworkspace.MainScreenActivity;
import com.ralveno.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

public class NoiseRemoverActivity extends Activity{
	
	/**
	 * Bitmap shown in the upper view; reloaded from the cached input.png on each preset change or
	 * reset, and overwritten in place with each denoised result.
	 */
	private Bitmap inputBmp;
	
	RadioGroup rg;
	
	
	/**
	 * Source pixels for every denoise run, swapped into the denoiser's channel order; each run
	 * clones it, so results never build on each other.
	 */
	private Mat inputMat = new Mat();
	/**
	 * Written by the background task and read in onPostExecute, so it is shared across threads; an
	 * empty Mat means nothing was produced.
	 */
	private Mat outputMat = new Mat();

	NoiseRemoverUpperView upper;
	NoiseRemoverLowerView lower;
	
	DisplayMetrics displayMetrics;

	int screenWidth;
	int screenHeight;

	RelativeLayout imageContainer;
	RelativeLayout mainContainer;

	ImageView ab;

	private ProgressDialog pdWait;

	AlertDialogCustomView alertDialog;
	
	private float aspectRatio;
	
	static {
		// initDebug loads OpenCV's native code first; EditFilters is loaded only if that
		// succeeded, and any failure is just printed so the class still loads.
		if (OpenCVLoader.initDebug()) {
			try {
				System.loadLibrary("EditFilters");
				Log.i("", "Successfully Loaded Libraries");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	TextView noiseRemoval;
	
	/**
	 * Index 0 of every seekbar array below is the Smooth slider and index 1 the Quality slider.
	 */
	private final int numSeekbars = 2;
	private String[] seekbarNames = new String[]{"Smooth", "Quality"};
	private int[] seekbarDefVals = new int[]{3, 3};
	/**
	 * Smooth (index 0) becomes the luminance filter strength of fastNlMeansDenoisingColored, and
	 * Quality (index 1) becomes its search window size.
	 */
	private int[] seekbarMaxVals = new int[]{23 , 15};
	private int[] seekbarMinVals = new int[]{3, 3};
	
	/**
	 * Presets applied by the high, med and low radio buttons as strength and search window; for
	 * example high runs with strength 15 and a search window of 11.
	 */
	private int[] seekbarHighVals = new int[]{15, 11};
	private int[] seekbarMidVals = new int[]{9, 11};
	private int[] seekbarLowVals = new int[]{6, 11};
	
	/**
	 * Current slider values, also passed to SaveWithNotifier on save; onCreate replaces these
	 * starting values with the defaults before any slider is built.
	 */
	private int[] seekbarVals = new int[]{7, 7};

	// Set after the first click on a radio button; a second click on the checked one clears it
	boolean hack = false;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noise_remover);
		
		try {

			// Creating a Mat calls native code, so an UnsatisfiedLinkError here shows that the
			// libraries are not loaded and triggers a second load attempt.
			Mat m = new Mat();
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

		Bundle b = getIntent().getExtras();

		Uri myUri = null;
		String uriString = b.getString("imageUri");

		myUri = Uri.parse(uriString);
		// Rewrites the authority of these gallery content URIs to com.google.android.gallery3d
		// before the image is opened.
		if (uriString.toString().startsWith("content://com.android.gallery3d")) {
			myUri = Uri.parse(uriString.replace("com.android.gallery3d", "com.google.android.gallery3d"));

		} else if (uriString.toString().startsWith("content://com.sec.android.gallery3d")) {
			myUri = Uri.parse(uriString.replace("content://com.sec.android.gallery3d", "content://com.google.android.gallery3d"));
		}

		copyFromGalleryToCache(myUri);

		noiseRemoval = (TextView) findViewById(R.id.noiseRemoval);

		noiseRemoval.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {

			}
		});

		seekbarVals[0] = seekbarDefVals[0];
		seekbarVals[1] = seekbarDefVals[1];
		
		populateSeekBars();
		
		displayMetrics = new DisplayMetrics();

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		StaticVariables.screenWidth = screenWidth;
		StaticVariables.screenHeight = screenHeight;

		imageContainer = (RelativeLayout) findViewById(R.id.noise_imageContainer);

		mainContainer = (RelativeLayout) findViewById(R.id.noise_remover_main);

		lower = new NoiseRemoverLowerView(this);
		upper = new NoiseRemoverUpperView(this);

		upper.setVisibility(View.VISIBLE);

		try {
			upper.initialize(lower, screenWidth, screenHeight);
		} catch (HDException e) {
			e.printStackTrace();

			// Code 1005 sends the user to MainScreenActivity with the code as the tag extra and
			// stops creating this screen; other codes are printed and setup goes on.
			if (e.getCode() == 1005) {

				Intent intent = new Intent(getApplicationContext(), MainScreenActivity.class);
				intent.putExtra("tag", 1005);
				startActivity(intent);
				finish();
				System.gc();

				return;
			}
		}
		// Lower is added first, so the upper view is drawn above it.
		imageContainer.addView(lower);
		imageContainer.addView(upper);

		ImageView apply = new ImageView(this);
		// Square button a tenth of the screen wide with a 2.5% margin; on a 1080-pixel-wide screen
		// that is 108 by 108 pixels with 27-pixel margins.
		RelativeLayout.LayoutParams applyParams = new RelativeLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
		applyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		applyParams.setMargins(0, (int) (screenWidth * 0.025), (int) (screenWidth * 0.025), 0);
		apply.setLayoutParams(applyParams);
		apply.setImageResource(R.drawable.apply_single);
		apply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Apply(v);
			}
		});
		
		ab = new ImageView(this);
		RelativeLayout.LayoutParams abParams = new RelativeLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
		abParams.setMargins((int) (screenWidth * 0.025), (int) (screenWidth * 0.025), 0, 0);
		ab.setLayoutParams(abParams);
		ab.setImageResource(R.drawable.ab);
		// Holding this view down tints it and hides the upper view, leaving the lower view
		// visible; releasing it restores both. Returning true keeps the gesture, so the up event
		// arrives.
		ab.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ab.setColorFilter(Color.argb(255, 0, 182, 153));
					AbTouchDown();

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ab.setColorFilter(null);
					AbTouchUp();
				}
				return true;
			}

		});
		
		mainContainer.addView(ab);
		mainContainer.addView(apply);
		
		// Reads input.png from the cache, which is a different file from the input_hd.png that
		// copyFromGalleryToCache writes.
		inputBmp = BitmapFactory.decodeFile(getApplicationContext().getCacheDir() + File.separator + "input.png");
		
		Utils.bitmapToMat(inputBmp, inputMat);
		// The same conversion is applied to the output in onPostExecute, so the displayed colours
		// come back in bitmap order.
		Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGR2RGB);
	}

	/**
	 * Streams the image behind the URI into cache/input_hd.png, records its height-to-width ratio
	 * in aspectRatio and rewrites the file smaller if it is over 4 megapixels. Any failure, such
	 * as an unreadable URI, is only printed.
	 */
	public void copyFromGalleryToCache(Uri imageUri) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		Log.i("Input image Uri = ****  ", imageUri.toString());

		FileInputStream inputFile;
		FileOutputStream outputFile;
		String address;

		try {

			inputFile = (FileInputStream) getApplicationContext().getContentResolver().openInputStream(imageUri);
			address = getApplicationContext().getCacheDir() + "/input_hd.png";

			File newFile = new File(getApplicationContext().getCacheDir() + "/input_hd.png");

			if (newFile.exists()) {
				newFile.delete();
				newFile.createNewFile();
			}

			outputFile = new FileOutputStream(newFile);
			FileUtils.copyFile(inputFile, outputFile);

			Mat tempMat = Imgcodecs.imread(address, Imgcodecs.IMREAD_UNCHANGED);

			int w = tempMat.width();
			int h = tempMat.height();
			Mat tempMatSmall = new Mat();
			double aspect = (double) h / (double) w;
			aspectRatio = (float) aspect;

			// Downscale images larger than 4 megapixels, keeping the aspect ratio
			if (h * w > 4000000) {
				// Solves w * (w * aspect) = 4,000,000 for the new width; for 4000 by 3000, aspect
				// is 0.75 and the new size is about 2309 by 1732, roughly 4 million pixels.
				double tempWidth = Math.sqrt(4000000 / aspect);

				int newWidth = (int) tempWidth;

				Imgproc.resize(tempMat, tempMatSmall, new Size(newWidth, (newWidth * aspect)));

				tempMat.release();
				Imgcodecs.imwrite(address, tempMatSmall);
				tempMatSmall.release();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void rotateAndSave(String address) {
		try {
			ExifInterface exif = new ExifInterface(address);
			exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on touch down of the view created in onCreate; the null check covers presses after
	 * onBackPressed has released and cleared upper.
	 */
	public void AbTouchDown() {
		if (upper != null) {
			upper.setVisibility(View.INVISIBLE);
		}
	}

	public void AbTouchUp() {
		if (upper != null) {
			upper.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

		displayMetrics = new DisplayMetrics();

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		StaticVariables.screenWidth = screenWidth;
		StaticVariables.screenHeight = screenHeight;
		
		try {

			Mat m = new Mat();
		} catch (UnsatisfiedLinkError e) {
			Log.i("Library udd gyi", "Library udd gyi");
			if (OpenCVLoader.initDebug()) {
				try {
					System.loadLibrary("EditFilters");
				} catch (Throwable e1) {
					e1.printStackTrace();
					e.printStackTrace();
				}
			}
		}
		
		upper.setBitmap(inputBmp);
		
		rg = (RadioGroup) findViewById(R.id.radioGroup1);
		
		RadioButton high = (RadioButton) findViewById(R.id.high);
		RadioButton med = (RadioButton) findViewById(R.id.med);
		RadioButton low = (RadioButton) findViewById(R.id.low);

		// Handles taps on the preset buttons. The check-change listener resets hack to false, so a
		// tap that newly selects a button only arms hack. A second tap on the already selected
		// button then clears the selection, restores the undenoised image and resets the sliders.
		OnClickListener radioClickListener = new OnClickListener() {

			public void onClick(View v) {

				if (v.getId() == rg.getCheckedRadioButtonId() && hack) {
					rg.clearCheck();
					inputBmp = BitmapFactory.decodeFile(getApplicationContext().getCacheDir() + File.separator + "input.png");
					
					Utils.bitmapToMat(inputBmp, inputMat);
					Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGR2RGB);
					
					upper.setBitmap(inputBmp);
					
					// Only the stored values are reset; the slider widgets keep their positions
					// until populateSeekBars runs again.
					seekbarVals[0] = seekbarDefVals[0];
					seekbarVals[1] = seekbarDefVals[1];
				} else {
					hack = true;
				}
				
			}

		};
		
		OnCheckedChangeListener radioCheckChangeListener = new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// clearCheck also fires this listener with -1, which must not start a denoise run.
				if(checkedId != -1){
					{
						hack = false;
						
						// Reloads the original pixels so a preset is always applied to the
						// undenoised image.
						inputBmp = BitmapFactory.decodeFile(getApplicationContext().getCacheDir() + File.separator + "input.png");
						
						Utils.bitmapToMat(inputBmp, inputMat);
						Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGR2RGB);
						
						new ProcessingTask(true).execute("Radio");
					}
				}
			}
		};

		rg.setOnCheckedChangeListener(radioCheckChangeListener);
		
		high.setOnClickListener(radioClickListener);
		med.setOnClickListener(radioClickListener);
		low.setOnClickListener(radioClickListener);
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (upper != null) {
			upper.release();
			upper = null;
		}

		if (lower != null) {
			lower.release();
			lower = null;
		}
	}

    /**
     * Rebuilds the footer from scratch: one inflated slider per entry of seekbarNames, set from
     * seekbarVals and tagged with its name. It runs again after a preset is applied so the sliders
     * show the preset values.
     */
    private void populateSeekBars() {
    	LinearLayout footer = (LinearLayout) findViewById(R.id.workspaceFooterContainer);

    	footer.removeAllViews();

    	for (int i = 0; i < numSeekbars; i++) {
        	RelativeLayout seekbarContainer = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.seekbar_container, null, false);
        	TextView tv = (TextView) seekbarContainer.findViewById(R.id.seekbarText);
        	tv.setText(seekbarNames[i]);
    		
    		SeekBar sb = (SeekBar) seekbarContainer.findViewById(R.id.seekbar);
    		// Progress is set before the max, so it is limited by the widget's current max; every
    		// value in these arrays stays at or below 23.
    		sb.setProgress(seekbarVals[i]);
    		sb.setMax(seekbarMaxVals[i]);
    		
    		OnSeekBarChangeListener seekbarCallback = new OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Processing starts only when the finger lifts, so a drag starts a single run
					// rather than one per step.
					StartProcessing(seekBar);
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}
			};
			sb.setOnSeekBarChangeListener(seekbarCallback);

			OnClickListener seekbarContainerCallback = new OnClickListener() {
				public void onClick(View arg0) {
				}
			};
			seekbarContainer.setOnClickListener(seekbarContainerCallback);

			footer.addView(seekbarContainer);
    		// StartProcessing tells the sliders apart by this tag.
    		sb.setTag(seekbarNames[i]);
    	}
    	
    }
    
    /**
     * Stores the released slider's value and starts a run named after it; both branches denoise
     * with both stored values.
     */
    private void StartProcessing(SeekBar sb){
    	if (sb.getTag().equals("Smooth")) {
			seekbarVals[0] = sb.getProgress();
			new ProcessingTask(false).execute("Smooth");
		}
    	if (sb.getTag().equals("Quality")) {
			seekbarVals[1] = sb.getProgress();
			new ProcessingTask(false).execute("Quality");
		}
    }
    
    /**
     * Runs one denoise pass off the UI thread while a non-cancelable dialog blocks the screen. The
     * string argument chooses preset or slider mode, and the result string tells onPostExecute
     * whether the sliders must be rebuilt.
     */
    private class ProcessingTask extends AsyncTask<String, Void, String> {
		CustomDialog phoolPattiDialog;
		
		/**
		 * True for preset runs and false for slider runs; it only picks a branch in onPreExecute.
		 */
		private boolean isNoise;

		public ProcessingTask(boolean isNoise) {
			this.isNoise = isNoise;
			phoolPattiDialog = new CustomDialog(NoiseRemoverActivity.this);
			phoolPattiDialog.setScreenDimens(screenWidth, screenHeight);
			phoolPattiDialog.setCancelable(false);
			phoolPattiDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			String task = params[0];
			Mat outputTemp = new Mat();
			
			// Preset mode reads the checked button and copies that preset into seekbarVals, so a
			// later save or slider run starts from it.
			if (task.equalsIgnoreCase("Radio")){
				RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
				int checkedId = rg.getCheckedRadioButtonId();
				if(checkedId == R.id.high) {
					
					outputTemp = inputMat.clone();
					
					Photo.fastNlMeansDenoisingColored(outputTemp, outputTemp, seekbarHighVals[0], 10.0f, 7, seekbarHighVals[1]);
					
					seekbarVals[0] = seekbarHighVals[0]; 
					seekbarVals[1] = seekbarHighVals[1];
				} 
				
				// If no button matches, outputTemp stays the empty Mat made above and
				// onPostExecute takes its empty branch.
				if(checkedId == R.id.med){
					
					outputTemp = inputMat.clone();
					
					Photo.fastNlMeansDenoisingColored(outputTemp, outputTemp, seekbarMidVals[0], 10.0f, 7, seekbarMidVals[1]);
					seekbarVals[0] = seekbarMidVals[0]; 
					seekbarVals[1] = seekbarMidVals[1];
				} 
				if(checkedId == R.id.low){
					outputTemp = inputMat.clone();
					
					Photo.fastNlMeansDenoisingColored(outputTemp, outputTemp, seekbarLowVals[0], 10.0f, 7, seekbarLowVals[1]);
					seekbarVals[0] = seekbarLowVals[0]; 
					seekbarVals[1] = seekbarLowVals[1];
				} 
					
				
				
				outputMat = outputTemp.clone();
				return "Radio";
			}
			
			if (task.equalsIgnoreCase("Smooth")) {
				outputTemp = inputMat.clone();
				// Window sizes are forced to odd values
				int param3 = seekbarVals[0] % 2 == 0 ? seekbarVals[0] + 1 : seekbarVals[0];
				int param6 = seekbarVals[1] % 2 == 0 ? seekbarVals[1] + 1 : seekbarVals[1];
				// Arguments after the two Mats are the luminance strength, colour strength 10,
				// template window 7 and search window.
				Photo.fastNlMeansDenoisingColored(outputTemp, outputTemp, param3, 10.0f, 7, param6);
				outputMat = outputTemp.clone();
			}

			if (task.equalsIgnoreCase("Quality")) {
				outputTemp = inputMat.clone();
				int param3 = seekbarVals[0] % 2 == 0 ? seekbarVals[0] + 1 : seekbarVals[0];
				int param6 = seekbarVals[1] % 2 == 0 ? seekbarVals[1] + 1 : seekbarVals[1];
				
				Photo.fastNlMeansDenoisingColored(outputTemp, outputTemp, param3, 10.0f, 7, param6);
				
				outputMat = outputTemp.clone();

			}
			
			return "Executed";
		}

		@Override
		protected void onPostExecute(String s) {
			// A non-empty result is swapped back to bitmap order and written into inputBmp, which
			// keeps the input's size, before the view is refreshed.
			if (!outputMat.empty() ) {
				Log.i("outputmat is empty", "############");
				Imgproc.cvtColor(outputMat, outputMat, Imgproc.COLOR_BGR2RGB);
				Utils.matToBitmap(outputMat, inputBmp);
				upper.setBitmap(inputBmp);
				phoolPattiDialog.dismiss();
				
				// Preset runs changed seekbarVals in the background, so the sliders are rebuilt to
				// show them.
				if (s.equalsIgnoreCase("Radio")) {
					populateSeekBars();
				}

			} else {
				// With no result, the dialog is closed and the sliders are rebuilt from the stored
				// values.
				phoolPattiDialog.dismiss();
				populateSeekBars();
			}
		}

		@Override
		protected void onPreExecute() {
			// A failure to show the dialog is only printed; the background work still runs.
			try {
				phoolPattiDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isNoise) {
				try {
					phoolPattiDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				try {
					phoolPattiDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}
	
    public void Apply(View v){
    	saveConfirmationDialog();
    }
	
	@Override
	protected void onDestroy() {
		
		// After onBackPressed these fields are null, so the views are not released a second time
		// here.
		if (upper != null) {
			upper.release();
		}

		if (lower != null) {
			lower.release();
		}

		super.onDestroy();
	}
    
/**
 * Builds and shows the save confirmation. OK saves to a timestamped file and closes the screen;
 * Cancel only closes the dialog.
 */
private void saveConfirmationDialog() {

		
		AlertInterface updateDialogCallback = new AlertInterface() {

			public void onOKPressed() {

				if (alertDialog != null) {
					alertDialog.dismiss();
				}

				
				alertDialog.dismiss();



				File mediaStorageDir = null;
				mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "RalveNo");

				// Saving goes ahead only if the folder exists or can be created; otherwise OK just
				// closes the dialog and the screen stays open.
				if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
					String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
					// Path has the form RalveNo/IMG_yyyyMMdd_HHmmss.jpg under external storage, so
					// two saves in the same second give the same name.
					String saveAddress = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
					
						// SaveWithNotifier gets the path and the two slider values; the activity
						// finishes straight away, so the denoised preview bitmap is not what gets
						// saved.
						new SaveWithNotifier(saveAddress, getApplicationContext()).execute(seekbarVals[0], seekbarVals[1]);
						finish();
				}
			}

			public void onCancelPressed() {
				alertDialog.dismiss();
				
				}
		};

		alertDialog = new AlertDialogCustomView(NoiseRemoverActivity.this, R.style.Theme_Custom_Dialog);
		alertDialog.setCancelable(true);
		alertDialog.setCancelButtonVisibility(true);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
		alertDialog.setScreenWidth(screenWidth);
		alertDialog.setHeaderColor(Color.argb(255, 0, 182, 153));

		alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));

		alertDialog.setScreenHeight(screenHeight);
		
		alertDialog.setAlertTitle("Save?");

		alertDialog.setMessage("Removing noise takes time. So, we will do it in background.\n Please check notification bar for the status");
		alertDialog.setmCallback(updateDialogCallback);
		alertDialog.show();
	}

}
