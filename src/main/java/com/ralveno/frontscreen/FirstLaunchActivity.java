/*
 * Shows a first-run screen while one-time setup runs, then sends the user on to
 * MainScreenActivity. onCreate measures the display and builds a progress bar, a status line, a
 * slideshow image and a hidden start button in code. It then calls firstTimeLaunch, which reads
 * two preference files and picks one of four paths: a full install, a data reset followed by a
 * full install, an asset copy followed by a selective install, or a direct jump to the main
 * screen. Install tasks report back through InstallFinishedListner, which records completion and
 * either reveals the start button or shows an error dialog that closes the activity.
 * photosRunnable rotates six images every 3 seconds on the main-thread handler until
 * stopRefreshing is set or onDestroy clears photos.
 */
package com.ralveno.frontscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.commons.asynctask.AsyncTaskCompleteListener;
import com.ralveno.commons.asynctask.FirstLaunchAsyncTask;
import com.ralveno.commons.asynctask.FirstLaunchAsyncTaskSelective;
import com.ralveno.copytodata.CopytoData;
import com.ralveno.customview.CustomAlertDialogNew;
import com.ralveno.customview.CustomAlertDialogNew.AlertInterface;
import com.ralveno.finalworkspace.MainScreenActivity;
import com.ralveno.service.ShopRefreshService;
import com.ralveno.utils.FileUtils;

import java.io.File;
import java.text.DecimalFormat;

public class FirstLaunchActivity extends Activity {

	/**
	 * onActivityResult compares the result code, not the request code, against this value.
	 */
	private final int REGISTER = 2;
	private ProgressBar mProgress;
	RelativeLayout papa;
	SharedPreferences StartActivity_Pref;
	String PREF_FILE="StartActivity_launcher";
	TextView text;
	SharedPreferences onlinePref;
	ImageView startEditing;
	DisplayMetrics displayMetrics;
	int screenWidth,screenHeight;
	RelativeLayout mainContainer;
	CustomAlertDialogNew customAlertDialog;
	/**
	 * Index 0..5 of the slideshow image currently shown by photosRunnable.
	 */
	int	num_i = 0;
	/**
	 * A value of -1 means there is no version to store. Only the selective-install path sets it,
	 * and the listener writes it to currentAppVersion only after a successful install.
	 */
	int pendingAppVersion = -1;

	/**
	 * A leftRes of 0 means no title icon. Any other value is loaded and given 25x25 pixel bounds.
	 * The dialog is sized from this activity's own measurements of the screen.
	 */
	private void showCustomAlertDialog(String okString, String cancelString, String title, String message, AlertInterface mCallback, boolean cancelButtonVisibility, int leftRes) {
		customAlertDialog = new CustomAlertDialogNew(FirstLaunchActivity.this, R.style.Theme_Custom_Dialog);
		customAlertDialog.setCancelable(true);
		customAlertDialog.setCancelButtonVisibility(cancelButtonVisibility);
		customAlertDialog.setCanceledOnTouchOutside(true);
		customAlertDialog.setOkString(okString);
		customAlertDialog.setCancelString(cancelString);
		customAlertDialog.setBgResource(R.drawable.rate_us_shape);
		customAlertDialog.setScreenWidth(screenWidth);
		customAlertDialog.setScreenHeight(screenHeight);
		customAlertDialog.setAlertTitle(title);
		customAlertDialog.setMessage(message);
		customAlertDialog.setmCallback(mCallback);

		// A plain 0 is accepted here, so callers such as complain get a title with no icon.
		if (leftRes != 0) {
			Drawable left = getApplicationContext().getResources().getDrawable(leftRes);
			left.setBounds(0, 0, 25, 25);
			customAlertDialog.setTitleLeftDrawable(left);
		}
		customAlertDialog.show();
	}

	/**
	 * Builds an error dialog whose only active button is OK, because the cancel button is hidden.
	 * Pressing OK dismisses the dialog and finishes the activity, so the user has to launch the
	 * app again.
	 */
	private void complain(String title, String message) {
		AlertInterface errorPurchasingCallback = new AlertInterface() {
			@Override
			public void onOKPressed() {
				if (customAlertDialog != null) customAlertDialog.dismiss();
				FirstLaunchActivity.this.finish();
			}

			@Override
			public void onCancelPressed() {

			}
		};
		// Nothing is shown once the activity is already finishing.
		if (!isFinishing()) showCustomAlertDialog("OK", "Cancel", title, message, errorPurchasingCallback, false, 0);
	}

	public FirstLaunchActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every size below is derived from the full display in pixels. For example, a 1080x1920
		// screen gives a 48px bar (1920/40) and 38px gaps (1920/50).
		displayMetrics = new DisplayMetrics();
		WindowManager dwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		dwm.getDefaultDisplay().getMetrics(displayMetrics);
		
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		setContentView(R.layout.first_launch_activity);
		onlinePref = getSharedPreferences("Shared_pref_online", 0);

		papa = (RelativeLayout) findViewById(R.id.first_launch_papa);

		// Progress bar container ( Line at the top of the screen ).
		mProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		// The width -1 is MATCH_PARENT.
		LayoutParams progressParams = new RelativeLayout.LayoutParams(-1, screenHeight / 40);
		progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		progressParams.setMargins(0, screenHeight / 50, 0, 0);

		mProgress.setLayoutParams(progressParams);
		// These fixed ids let the RelativeLayout rules below position views against one another.
		mProgress.setId(1234098);
		mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
		papa.addView(mProgress);

		// Textbox to show Status below progress bar.
		text = new TextView(this);
		LayoutParams textParams = new RelativeLayout.LayoutParams(-1, -2);
		textParams.addRule(RelativeLayout.BELOW, mProgress.getId());
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textParams.setMargins(0, screenHeight / 50, 0, 0);
		text.setLayoutParams(textParams);
		text.setGravity(Gravity.CENTER);
		text.setId(54368456);
		text.setText("Loading... Preparing Application for the first time");
		// The size in pixels is used only in the layout arithmetic below, and the view's own size
		// is set as 14dp. For example, density 3 gives 42px.
		float textSize = 14.0f * getResources().getDisplayMetrics().density;
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		text.setTypeface(tf);

		text.setTextColor(Color.argb(255, 25, 25, 25));
		papa.addView(text);
		
		// Start Editing button.
		startEditing = new ImageView(FirstLaunchActivity.this);
		double ratio = 5.53;

		// This is the band above the image: the bar, three 1/50 gaps and the text. On 1080x1920 at
		// density 3 it is 48+38+38+42+38=204. SEwidth is then 204*5.53=1128, which is over the cap
		// of 972 (90% of 1080), so the width becomes 972 and the height 972/5.53=175.
		int SEmaxHaight = screenHeight / 40 + screenHeight / 50 + screenHeight / 50 + (int) textSize + screenHeight / 50;
		int SEmaxWidth = (int) (screenWidth * .90);
		int SEwidth = (int) (SEmaxHaight * ratio);
		int SEheight = (int) (SEmaxHaight);

		if (SEwidth > SEmaxWidth) {
			SEwidth = SEmaxWidth;
			SEheight = (int) (SEwidth / (ratio));
		}
		// Main Image
		
		photos = new ImageView(FirstLaunchActivity.this);
		photos.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		int x_margin = 0;
		// The screen height minus the same band is the image's limit. The image aims for a height
		// of 1.6 times its width. On 1080x1920 this gives 1728, which is over the limit of 1716,
		// so the height becomes 1716, the width 1716/1.6=1072 and the left margin (1080-1072)/2=4,
		// which centres it.
		int maxHeight = screenHeight - screenHeight / 40 - screenHeight / 50 - screenHeight / 50 - (int) textSize - screenHeight / 50;
		int width = screenWidth;
		int height = (int) (width * 1.6d);

		if (height > maxHeight) {
			height = maxHeight;
			width = (int) (height / 1.6d);
			x_margin = (screenWidth - width) / 2;
		}

		LayoutParams ivParams = new RelativeLayout.LayoutParams(width, height);
		ivParams.addRule(RelativeLayout.BELOW, text.getId());
		ivParams.setMargins(x_margin, screenHeight / 50, 0, 0);
		
		photos.setImageResource(R.drawable.front_1);
		photos.setId(1796358);
		photos.setScaleType(ImageView.ScaleType.FIT_CENTER);
		photos.setLayoutParams(ivParams);
		papa.addView(photos);

		// Start Editing LayoutParams
		LayoutParams startEditingParams = new RelativeLayout.LayoutParams(SEwidth, SEheight);
		startEditingParams.addRule(RelativeLayout.ABOVE, photos.getId());
		startEditingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		startEditingParams.setMargins(0, screenHeight / 60, 0, 0);

		startEditing.setImageResource(R.drawable.start_editing);
		startEditing.setLayoutParams(startEditingParams);
		// The button stays hidden, unclickable and disabled until InstallFinishedListner reports
		// success, so the user cannot leave before setup finishes.
		startEditing.setVisibility(View.INVISIBLE);
		startEditing.setClickable(false);
		startEditing.setEnabled(false);

		startEditing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnClickStart();
			}
		});

		papa.addView(startEditing);

		// This must be loaded before firstTimeLaunch reads the firstTimeLaunch flag from it.
		StartActivity_Pref = getSharedPreferences(PREF_FILE, 0);
		firstTimeLaunch();

	}




	@Override
	protected void onResume() {
		super.onResume();
	}




	/**
	 * The handler is bound to the main looper, so photosRunnable touches the views on the UI
	 * thread.
	 */
	Handler handle = new Handler(Looper.getMainLooper());
	boolean	stopRefreshing = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		if (resultCode == REGISTER) {
			Intent rstartActivityIntent = new Intent(getApplicationContext(), MainScreenActivity.class);
			startActivity(rstartActivityIntent);
			finish();
		}
	}

	/**
	 * Stops the slideshow in two ways: the flag stops any run that still executes, and
	 * removeCallbacks drops the pending one. It then opens the main screen and finishes.
	 */
	public void OnClickStart() {
		stopRefreshing = true;
		try{
			handle.removeCallbacks(photosRunnable);
	}catch(Exception e){}
		Intent registerIntent = new Intent(getApplicationContext(), MainScreenActivity.class);
		startActivity(registerIntent);
		finish();
	}
	
	ImageView photos = null;
	@Override
	protected void onDestroy() {
		// Setting photos to null makes any queued photosRunnable return at its null check.
		if(photos != null){
			photos.setImageResource(0);
			photos.setImageDrawable(null);
			photos.setBackgroundResource(0);
			photos = null;
		}
		// Drops every child view and then the container reference itself.
		papa.removeAllViews();
		papa = null;
		Log.i("First Launch Activity destroy", "First Launch Activity destroy");
		super.onDestroy();
	}

	/**
	 * Receives the install task's result string. Null means success: the firstTimeLaunch flag is
	 * cleared, a pending version is stored, and the progress UI is swapped for the start button.
	 * Any non-null value shows the memory error dialog.
	 */
	public class InstallFinishedListner implements AsyncTaskCompleteListener<String> {

		@Override
		public void onTaskComplete(String result) {
			try {
				if (result == null) // Successful execution of async task
				{
					Toast.makeText(getApplicationContext(), "Install Finished", Toast.LENGTH_LONG).show();
					Editor edit = StartActivity_Pref.edit();
					edit.putBoolean("firstTimeLaunch", false);
					edit.apply();
					// This runs only when the selective-install path set a version. Every other
					// path leaves -1.
					if (pendingAppVersion >= 0) onlinePref.edit().putInt("currentAppVersion", pendingAppVersion).commit();
					text.setVisibility(View.INVISIBLE);
					mProgress.setVisibility(View.INVISIBLE);
					startEditing.setVisibility(View.VISIBLE);
					startEditing.setClickable(true);
					startEditing.setEnabled(true);
				} else { // Asynctask was not executed successfully.
					text.setVisibility(View.INVISIBLE);
					mProgress.setVisibility(View.INVISIBLE);
					complain("Need More Memory", "Please free up some memory and launch the Application again");
				}

			} catch (org.apache.http.ParseException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Each run advances num_i modulo 6 (5 becomes 0, which is front_1), clears the old image and
	 * sets the next one. It then reposts itself after 3000 ms, so one chain keeps running. The
	 * repost sits inside the try, so an Exception thrown earlier ends the chain. An Error also
	 * ends the chain and blanks the image.
	 */
	Runnable photosRunnable = new Runnable(){
		@Override
		public void run() {
			if(stopRefreshing) return;
			if(photos == null) return;
			try{
				num_i++;
				num_i%=6;
				logHeap("  FLA ");
			if(num_i==0){
				photos.setImageResource(0);
				photos.setImageDrawable(null);
				photos.setImageResource(R.drawable.front_1);
			}
			else if (num_i == 1){
				photos.setImageResource(0);
				photos.setImageDrawable(null);
				photos.setImageResource(R.drawable.front_2);
			}
			else if (num_i == 2){
				photos.setImageResource(0);
				photos.setImageDrawable(null);
				photos.setImageResource(R.drawable.front_3);
			}
			else if (num_i == 3){
				photos.setImageResource(0);
				photos.setImageDrawable(null);
				photos.setImageResource(R.drawable.front_4);
			}
			else if (num_i == 4){
				photos.setImageResource(0);
				photos.setImageDrawable(null);
				photos.setImageResource(R.drawable.front_5);
			}
			else if (num_i == 5){
				photos.setImageResource(0);
				photos.setImageDrawable(null);
				photos.setImageResource(R.drawable.front_6);
			}
				photos.postInvalidate();
				handle.postDelayed(photosRunnable, 3000);
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			if(photos!=null){
				photos.setImageResource(0);
				photos.setImageDrawable(null);
			}
		}
		}
	};

	String LOGHEAP = " *** FLA  ****";
	/**
	 * Always returns 0. Paths that start an install also start the slideshow, and their outcome
	 * arrives later in InstallFinishedListner.
	 */
	public int firstTimeLaunch() {
		// The default of true means a device that has never stored the flag takes the full
		// install.
		if (StartActivity_Pref.getBoolean("firstTimeLaunch", true)) {
			handle.postDelayed(photosRunnable, 3000);
			FirstLaunchAsyncTask installAsync = new FirstLaunchAsyncTask(new InstallFinishedListner(), mProgress, getApplicationContext());
			installAsync.execute();
		} else {
			if (!onlinePref.getString("RegisteredEmail", "none").equals("none") && onlinePref.getInt("serverNumber", 0) == 0 && onlinePref.getInt("currentAppVersion", 0) == 0) {
				// Registered user without server number or app version: reset local data,
				// keeping the e-mail and the ad-removal state
				String genuineEmail = onlinePref.getString("RegisteredEmail", "none");
				boolean adRemoved = onlinePref.getBoolean("addRemoved", false);
				FileUtils.deleteDir(new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "Resources"));
				FileUtils.deleteDir(new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "Workspace"));
				getApplicationContext().deleteDatabase("feed.db");
				// This is the same file as onlinePref. The clear is committed synchronously before
				// the saved e-mail, the isOldUser flag and the ad state are written back, so the
				// later apply is not wiped out by it. The e-mail is restored under GenuineEmail,
				// not RegisteredEmail.
				SharedPreferences prefs=getSharedPreferences("Shared_pref_online", 0);
				Editor editor= prefs.edit();
				editor.clear();
				editor.commit();
				Editor edit = onlinePref.edit();
				edit.putString("GenuineEmail", genuineEmail);
				edit.putBoolean("isOldUser", true);
				edit.putBoolean("addRemoved", adRemoved);
				edit.apply();

				handle.postDelayed(photosRunnable, 3000);
				FirstLaunchAsyncTask installAsync = new FirstLaunchAsyncTask(new InstallFinishedListner(), mProgress, getApplicationContext());
				installAsync.execute();
			} else {

				// The version stays 0 if the package lookup fails.
				int version = 0;
				try {
					PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					version = pInfo.versionCode;
				} catch (NameNotFoundException e1) {
					e1.printStackTrace();
				}

				// Stored versions below 50 (0 included) copy three cached files from assets
				// root/Resources into files/Resources before the selective install. The new
				// version is only held in pendingAppVersion, so if the install fails the next
				// launch takes this branch again.
				if (onlinePref.getInt("currentAppVersion", 0) < 50) {
					String[] addressToCopy = { "quotes-data-cached-9.txt", "shop-details-cached-9.txt", "sticker-data-cached-9.txt" };
					CopytoData copydata = new CopytoData(getApplicationContext());
					for (int i = 0; i < addressToCopy.length; i++) {
						copydata.copyAsset(getApplicationContext().getAssets(), "root/Resources/" + addressToCopy[i], getApplicationContext().getFilesDir() + "/Resources/" + addressToCopy[i]);
					}
					handle.postDelayed(photosRunnable, 3000);
					FirstLaunchAsyncTaskSelective installAsync = new FirstLaunchAsyncTaskSelective(new InstallFinishedListner(), mProgress, getApplicationContext());
					installAsync.execute();
					// UPDATE SHARED PREFERENCES
					onlinePref.edit().putString("First_time_refresh", "YES").commit();
					pendingAppVersion = version;
				} else {

					// The shop refresh service starts here, and the user goes straight to the main
					// screen without seeing this screen's controls.
					Intent service = new Intent(getApplicationContext(), ShopRefreshService.class);
					startService(service);

					stopRefreshing = true;

					Intent rstartActivityIntent = new Intent(getApplicationContext(), MainScreenActivity.class);
					startActivity(rstartActivityIntent);
					finish();
				}
			}
		}
		return 0;
	}
	/**
	 * Logs native heap allocated, total and free in MB (1048576 bytes) with two decimals, followed
	 * by Java runtime total, max and free memory. The runtime values are divided as longs before
	 * formatting, so 3,500,000 bytes prints as 3.00. photosRunnable calls this on every slide.
	 */
	public void logHeap(String string) {
		        Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/new Double((1048576));
		        Double available = new Double(Debug.getNativeHeapSize())/1048576.0;
		        Double free = new Double(Debug.getNativeHeapFreeSize())/1048576.0;
		        DecimalFormat df = new DecimalFormat();
		        df.setMaximumFractionDigits(2);
		        df.setMinimumFractionDigits(2);

		        Log.d(LOGHEAP, string+"   debug. =================================");
		        Log.d(LOGHEAP, string+"   debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
		        Log.d(LOGHEAP, string+"   debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) +"MB free)");
		    }
}
