/*
 * Runs the sticker and quote editing screen. onCreate measures the display, stacks a
 * StickerLowerImageView under a StickerView in a centered container, and at once launches
 * DynamicPackActivity so the user can pick an item. onActivityResult adds the picked item to the
 * StickerView and shows the StickerEssentialsFragment toolbar. The toolbar, the color fragment and
 * the StickerView call back through the listener interfaces, and the activity forwards those calls
 * to the StickerView. Apply runs SaveApplyAsyncTask, which saves in the background and then
 * finishes. Cancel, back, an empty pick or a cancelled pick clears the stickers and finishes.
 */
package com.ralveno.sticker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.CustomDialog;
import com.ralveno.exceptions.HDException;
import com.ralveno.shop.activity.DynamicPackActivity;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

/**
 * These four callbacks let the StickerView's touches, the toolbar fragment's buttons and seek bar,
 * and the color fragment's picks all reach this activity.
 */
public class StickerActivity extends Activity implements
		StickerView.OnTouchDownListener,
		StickerEssentialsFragment.OnStickerEssentialsFragmentListener,
		View.OnClickListener, StickerColorFragment.ColorFragmentClicked {
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	LinearLayout listContainer, stickerEssentials, stickerContainer,
			stickerColorFragment;
	RelativeLayout mainStickerContainer, imageContainerSticker;

	float adViewWidth, adViewHeight, mainImageWidth, mainImageHeight,
			stickerEssentialHeight, stickerEssentialWidth, stickerWidth,
			stickerHeight;

	public StickerView stickerView;
	Bundle fromWorkspace;
	StickerLowerImageView mainImage;
	public int screenWidth, screenHeight;
	LinearLayout.LayoutParams cancelAdsParams, listParams;
	RelativeLayout.LayoutParams applyParams, cancelParams, stickerEssParams;
	ImageView apply, zoom;
	String packAddress = null, fromWorkspaceFragment, intentAction;
	int selected_position = 0;
	boolean stickerView_init = false;
	/**
	 * Every DynamicPackActivity launch uses this one request code, for stickers and for quotes, so
	 * onActivityResult handles both through the same branch.
	 */
	int REQUEST_CODE_RESULT = 1;
	String CANCEL_TAG = "cancel";
	String APPLY_TAG = "apply";
	String CANCEL_ADS_TAG = "cancelAds";
	public String actionType = null;
	int REQUEST_CODE_ADREMOVER = 2, admobErrorCode;
	DisplayMetrics displayMetrics;
	private final String ADD_TAG = "InMobi Add";
	boolean errorLoadingAd = false;
	int ICON_COLOR = Color.argb(255, 110, 110, 110);
	SharedPreferences forRemovingAds;
	/**
	 * Counts back presses since the last pick. It is reset to 0 whenever a sticker is added or a
	 * new sticker pick starts.
	 */
	int backpressVariable = 0;
	/**
	 * onSelected compares these strings with the tag that StickerEssentialsFragment passes to
	 * onStickerEssentialSelected.
	 */
	String STICKER_TAG = "moreSticker", ZOOM_TAG = "zoomSticker",
			DELETE_TAG = "deleteSticker", COLORPICKER_TAG = "colorPickerQuotes",
			QUOTES_TAG = "moreQuotes";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sticker);
		// probe whether the native libraries are loaded, and load them if not
		try {
			// Constructing a Mat calls into native code, so it throws UnsatisfiedLinkError only
			// when the OpenCV native library is not loaded. Only in that case are the libraries
			// loaded again.
			new Mat();
		} catch (java.lang.UnsatisfiedLinkError e) {
			Log.i("Library udd gyi", "Library udd gyi");
			// EditFilters is loaded only if OpenCVLoader.initDebug reports success. A failure is
			// only logged, and the screen carries on.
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
		
		// All of the setup below shares one catch that discards exceptions. A failure part way
		// through, such as a missing DynamicItem extra, skips every later step without closing the
		// activity.
		try {
			displayMetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
			// The static copies share the screen size with other classes. onResume and
			// onActivityResult refresh them.
			StaticVariables.screenWidth = displayMetrics.widthPixels;
			StaticVariables.screenHeight = displayMetrics.heightPixels;

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).build();
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();

			displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
					.build();

			forRemovingAds = getSharedPreferences("Shared_pref_online", MODE_PRIVATE);

			mainStickerContainer = (RelativeLayout) findViewById(R.id.mainStickerContainer);
			stickerEssentials = (LinearLayout) findViewById(R.id.stickerEssentials);
			imageContainerSticker = (RelativeLayout) findViewById(R.id.imageContainerSticker);
			stickerColorFragment = (LinearLayout) findViewById(R.id.stickerColorFragment);

			RelativeLayout.LayoutParams imageContainerParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Centering the wrap-content container keeps the base image and its sticker overlay in
			// the middle of the screen.
			imageContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageContainerSticker.setLayoutParams(imageContainerParams);

			mainImage = new StickerLowerImageView(this);
			stickerView = new StickerView(this);
			// The base image is added first so that the StickerView, added later, is drawn on top
			// of it in the RelativeLayout.
			imageContainerSticker.addView(mainImage);
			imageContainerSticker.addView(stickerView);

			try {
				// This links the StickerView to the base image. An HDException is only printed, so
				// setup continues.
				stickerView.initialize(mainImage);
			} catch (HDException e) {
				e.printStackTrace();
			}

			cancelParams = new RelativeLayout.LayoutParams(screenWidth / 12,
					screenWidth / 12);
			cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cancelParams.setMargins(screenWidth / 35, screenWidth / 50,
					screenWidth / 35, screenWidth / 50);

			// The apply button is a square one eleventh of the screen width, pinned to the top
			// right. For example, a 1080 px wide screen gives 98 px, with side margins of 30 and
			// top and bottom margins of 21.
			applyParams = new RelativeLayout.LayoutParams(screenWidth / 11,
					screenWidth / 11);
			applyParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			applyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			applyParams.setMargins(screenWidth / 35, screenWidth / 50,
					screenWidth / 35, screenWidth / 50);

			apply = (ImageView) findViewById(R.id.applySticker);
			apply.setPadding(8, 8, 8, 8);
			apply.setLayoutParams(applyParams);
			// onClick compares this tag with APPLY_TAG.
			apply.setTag(APPLY_TAG);
			apply.setOnClickListener(this);

			fromWorkspace = getIntent().getExtras();

			intentAction = getIntent().getStringExtra("DynamicItem");

			// The value of DynamicItem is passed on only when it is "stickers" or "Quotes". Any
			// other value still opens the picker, but with no DynamicItem extra and with
			// actionType left null. A null value throws before the launch.
			Intent i = new Intent(this, DynamicPackActivity.class);

			if (intentAction.equals("stickers")) {
				i.putExtra("DynamicItem", "stickers");
				actionType = "Sticker";
			} else if (intentAction.equals("Quotes")) {
				i.putExtra("DynamicItem", "Quotes");
				actionType = "Quotes";
			}
			startActivityForResult(i, REQUEST_CODE_RESULT);

			overridePendingTransition(R.anim.fade_in_sticker,
					R.anim.fade_out_sticker);

		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The screen size is refreshed before the result is handled, because the display may have
		// changed while the picker was in front.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		StaticVariables.screenWidth = dm.widthPixels;
		StaticVariables.screenHeight = dm.heightPixels;
		try {
			if (requestCode == REQUEST_CODE_RESULT) {
				if (resultCode == RESULT_OK) {
					// tempDynamicItem is the picked item's identifier and goes straight to
					// addSticker. An empty string means nothing was picked.
					String data_tag = data.getStringExtra("tempDynamicItem");
					// An empty pick closes the screen only when no sticker has been placed and no
					// toolbar is shown. Otherwise the editor stays as it is.
					if (data_tag.equals("")) {
						if (stickerView.stickerList.size() <= 0) {
							clipart_clicked = false;
							if (getFragmentManager().findFragmentByTag(
									"StickerEssentialsFragment") == null) {
								if (stickerEssentials != null)
									stickerEssentials.removeAllViews();
								finish();
							}
						}

					} else {
						if (data_tag != null) {
							SharedPreferences workspaceSharedPref = getSharedPreferences(
									"workspaceSharedPref", MODE_PRIVATE);
							// When no workspace size was ever stored, the defaults are 480x640, so
							// the sticker is placed at 240,320.
							int dummyWorkspaceWidth = workspaceSharedPref.getInt(
									"workspaceImageViewWidth", 480);
							int dummyWorkspaceHeight = workspaceSharedPref.getInt(
									"workspaceImageViewHeight", 640);

							stickerView.addSticker(data_tag,
									dummyWorkspaceWidth / 2,
									dummyWorkspaceHeight / 2);
							backpressVariable = 0;
							// Setting this arms the two-press confirmation in onBackPressed.
							clipart_clicked = true;

							// The toolbar fragment is added only once, so later picks reuse the
							// existing one.
							if (getFragmentManager().findFragmentByTag(
									"StickerEssentialsFragment") == null) {
								getFragmentManager()
										.beginTransaction()
										.replace(R.id.stickerEssentials,
												new StickerEssentialsFragment(),
												"StickerEssentialsFragment")
										.commit();
							}
							stickerView.stickerList.size();
						}
					}

				} else {
					// Any result other than RESULT_OK removes the toolbar, deletes every placed
					// sticker, including earlier ones, and finishes.
					if (getFragmentManager().findFragmentByTag("StickerEssentialsFragment") != null) {
						getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("StickerEssentialsFragment")).commit();
						if (stickerEssentials != null)
							stickerEssentials.removeAllViews();
					}
					clipart_clicked = false;
					stickerView.deleteAll();
					finish();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * When this is false, a single back press exits at once.
	 */
	boolean clipart_clicked = false;

	@Override
	public void onBackPressed() {
		try {
			// Example: with clipart_clicked set, the first press makes the count 1 and shows the
			// toast, and the second makes it 2, which falls to the else branch, resets the count
			// and exits. Without it the count stays 0, so the first press exits.
			if(clipart_clicked)
				backpressVariable++;
			if (backpressVariable == 1) {
				Toast.makeText(getApplicationContext(),
						"Press again to exit", Toast.LENGTH_SHORT).show();
			} else {
				backpressVariable = 0;
				stickerView.deleteAll();
				finish();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		StaticVariables.screenWidth = dm.widthPixels;
		StaticVariables.screenHeight = dm.heightPixels;

		// probe whether the native libraries are loaded, and load them if not
		try {
			// The same native-library probe as in onCreate runs again on every resume.
			new Mat();
		} catch (java.lang.UnsatisfiedLinkError e) {
			Log.i("Library udd gyi", "Library udd gyi");
			if (OpenCVLoader.initDebug()) {
				try {

					System.loadLibrary("EditFilters");
					Log.i("", "Successfully Loaded Libraries");
				} catch (Throwable e1) {
					Log.i("load bhi nai hui library",
							"load bhi nai hui library");
					e1.printStackTrace();
					e.printStackTrace();
				}
			}
			
		}

		SharedPreferences onlinePref = getSharedPreferences(
				"Shared_pref_online", Context.MODE_PRIVATE);
		long lastOpendTime = onlinePref.getLong("lastOpenedTime", 0);

		// The first-open timestamp is written only when none is stored yet. Later resumes leave it
		// unchanged.
		if (lastOpendTime == 0) {
			SharedPreferences.Editor edit = onlinePref.edit();
			edit.putLong("lastOpenedTime", System.currentTimeMillis());
			edit.apply();
		}

	}

	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onTouchDown(int sampledBgColor) {
		// The color sampled under the touch goes to the toolbar fragment only while that fragment
		// is shown. Otherwise it is dropped.
		if (getFragmentManager().findFragmentByTag("StickerEssentialsFragment") != null)
			((StickerEssentialsFragment) getFragmentManager()
					.findFragmentByTag("StickerEssentialsFragment"))
					.onTouchDownSticker(sampledBgColor);

	}

	@Override
	public void onStickerEssentialSelected(String tag) {
		try {
			if (tag.equals(STICKER_TAG)) {
				Intent i = new Intent(this, DynamicPackActivity.class);
				i.putExtra("DynamicItem", "stickers");
				// A sticker pick resets the back counter and arms the confirmation before the
				// picker opens.
				startActivityForResult(i, REQUEST_CODE_RESULT);
				backpressVariable = 0;
				clipart_clicked = true;
			} else if (tag.equals(ZOOM_TAG)) {
				stickerView.changeZoom();
			} else if (tag.equals(DELETE_TAG)) {
				// With no sticker present, only a toast is shown. Otherwise the deletion is handed
				// to the toolbar fragment's animateDelete.
				if (stickerView.stickerList.size() == 0)
					Toast.makeText(getApplicationContext(),
							"No Clipart to delete", 250).show();
				else {
					if (getFragmentManager().findFragmentByTag(
							"StickerEssentialsFragment") != null) {
						((StickerEssentialsFragment) getFragmentManager()
								.findFragmentByTag("StickerEssentialsFragment"))
								.animateDelete();
					}
				}
			} else if (tag.equals(COLORPICKER_TAG)) {
				// This acts as a toggle: it adds the color fragment when it is absent, and removes
				// it and clears its container when it is present.
				if (getFragmentManager().findFragmentByTag(
						"StickerColorFragment") == null) {
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.stickerColorFragment,
									new StickerColorFragment(),
									"StickerColorFragment").commit();
				} else {
					getFragmentManager()
							.beginTransaction()
							.remove(getFragmentManager()
									.findFragmentByTag("StickerColorFragment"))
							.commit();
					stickerColorFragment.removeAllViews();
				}
			} else if (tag.equals(QUOTES_TAG)) {
				// A quotes pick uses the same request code, so its result is added through the
				// same addSticker path. Unlike the sticker branch, it does not reset the back
				// counter.
				Intent i = new Intent(this, DynamicPackActivity.class);
				i.putExtra("DynamicItem", "Quotes");

				startActivityForResult(i, REQUEST_CODE_RESULT);
			}
		} catch (Exception e) {
		}
	}

	public void deleteCurrentSticker() {
		try {
			stickerView.deleteSticker();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		try {
			stickerView = null;
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void seekbarSticker(int position, String tag) {
		// Only the "Alpha" tag has an effect. The seek bar position is passed unchanged to
		// changeAlpha.
		if (tag.equals("Alpha")) {
			stickerView.changeAlpha(position);
		}

	}

	/**
	 * onPreExecute shows a dialog that cannot be cancelled, on the UI thread. doInBackground runs
	 * stickerView.apply on a worker thread. onPostExecute dismisses the dialog, clears the
	 * stickers and finishes, back on the UI thread.
	 */
	public class SaveApplyAsyncTask extends AsyncTask<Void, Void, Void> {
		CustomDialog dialog;
		/**
		 * Carries a background failure from doInBackground to onPostExecute, which reports it.
		 */
		boolean crashed=false;

		public SaveApplyAsyncTask() {
			dialog = new CustomDialog(StickerActivity.this);
		}

		@Override
		protected void onPreExecute() {
			try {
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} catch (Exception e) {
			}

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				stickerView.apply();
			} catch (Exception e) {
				crashed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Stickers are cleared only after apply has run. The error toast uses the
				// application context, so it still shows after finish.
				stickerView.deleteAll();
				finish();
				if(crashed){
					Toast.makeText(getApplicationContext(), " Error In Saving ",
							Toast.LENGTH_SHORT).show();
				}
				
			} catch (Exception e) {
			}

		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Cancel and apply both remove the toolbar fragment first. Cancel then discards all
			// stickers instead of saving them.
			if (v.getTag().toString().equals(CANCEL_TAG)) {
				if (getFragmentManager().findFragmentByTag("StickerEssentialsFragment") != null) {
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("StickerEssentialsFragment")).commit();
					if (stickerEssentials != null)
						stickerEssentials.removeAllViews();
				}
				stickerView.deleteAll();
				finish();
			}

			if (v.getTag().toString().equals(APPLY_TAG)) {
				if (getFragmentManager().findFragmentByTag("StickerEssentialsFragment") != null) {
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("StickerEssentialsFragment")).commit();
					if (stickerEssentials != null)
						stickerEssentials.removeAllViews();
				}
				// A new task is created on each click, because an AsyncTask instance can be
				// executed only once.
				SaveApplyAsyncTask asyncTask = new SaveApplyAsyncTask();
				asyncTask.execute();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onColorPicked(String[] selectedColor) {
		// The four parts are alpha, red, green and blue, in that order. For example,
		// "255,239,0,24" gives an opaque color. A part that is not a number throws
		// NumberFormatException out of this method.
		int val = Color.argb(Integer.parseInt(selectedColor[0]),
				Integer.parseInt(selectedColor[1]),
				Integer.parseInt(selectedColor[2]),
				Integer.parseInt(selectedColor[3]));
		stickerView.onColorSelected(val);
	}
}
