/*
 * Hosts the photo edit screen. A base image view (EditLowerImageView) shows the current picture,
 * and choosing a tool in the workspace fragment stacks a tool-specific CustomViewEdit on top of
 * it, loaded from input.png in the cache directory. Slider changes from EditSeekBarFragment reach
 * that tool view through onSeekChanged. The apply, save, refresh, cross, A/B and back controls
 * either commit the tool through ApplyAsyncTask or discard it. mainImage is the shared state: the
 * cross and apply paths remove it from imageContainer, call release, null it and reload the base
 * image with refreshBitmap, while the static block and lifecycle methods try to load the OpenCV
 * and EditFilters native libraries before any tool runs.
 */
package com.ralveno.finalworkspace;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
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
import com.ralveno.customview.edit.AWBImageView;
import com.ralveno.customview.edit.BlackAndWhiteImageView;
import com.ralveno.customview.edit.BrightnessImageView;
import com.ralveno.customview.edit.ChannelMixerImageView;
import com.ralveno.customview.edit.ColorBalanceImageView;
import com.ralveno.customview.edit.ColorSplashView;
import com.ralveno.customview.edit.ContrastImageView;
import com.ralveno.customview.edit.CropImageView;
import com.ralveno.customview.edit.CustomViewEdit;
import com.ralveno.customview.edit.EditLowerImageView;
import com.ralveno.customview.edit.ExposureImageView;
import com.ralveno.customview.edit.HueSaturationImageView;
import com.ralveno.customview.edit.MagicImageView;
import com.ralveno.customview.edit.SharpnessImageView;
import com.ralveno.customview.edit.TempreatureImageView;
import com.ralveno.customview.edit.TiltShiftImageView;
import com.ralveno.customview.edit.TonalAdjustImageView;
import com.ralveno.customview.edit.TransformImageView;
import com.ralveno.customview.edit.VibranceImageView;
import com.ralveno.customview.edit.VignetteImageView;
import com.ralveno.exceptions.HDException;
import com.ralveno.fragments.EditSeekBarFragment;
import com.ralveno.fragments.EditWorkspaceFragment;
import com.ralveno.xmlParser.Seekbar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

/**
 * Implements both fragment callback interfaces, so the workspace fragment can report a chosen tool
 * and the seekbar fragment can report slider and icon changes. Clicks on all icons go through one
 * onClick keyed on each view's tag string, and the A/B icon's press-and-hold goes through onTouch.
 */
public class EditActivity extends Activity implements
		EditWorkspaceFragment.OnEditWorkspaceIconSelectedListener,
		EditSeekBarFragment.EditActivityUpperViewListener, View.OnClickListener, View.OnTouchListener {

	/**
	 * Root layout of the screen; release and the final back press empty it.
	 */
	RelativeLayout mainContainer;

	private final String ADD_TAG = "InMobi Add";

	ImageLoader imageLoader;

	DisplayImageOptions displayOptions;

	LinearLayout adsContainerEdit;

	/**
	 * True while a tool is chosen in the workspace fragment; apply, save, the cross animation end
	 * and both back paths reset it.
	 */
	boolean isIconClicked;

	ImageView cancelAds;

	RelativeLayout topContainerEditViews;
	
	LinearLayout.LayoutParams cancelAdsParams;

	public LinearLayout workspaceFragmentContainer;

	RelativeLayout imageContainer;

	RelativeLayout.LayoutParams imageContainerParams;

	/**
	 * Separate preference file holding the "addRemoved" flag read in onCreate and onResume, and
	 * the "lastOpenedTime" stamp written in onResume.
	 */
	SharedPreferences forRemovingAdsEdit;

	ImageView revert_new,abIcon;

	/**
	 * Tag of the most recently chosen tool, stored by onArticleSelectedinEdit.
	 */
	String EDIT_ARTICLE_TAG;

	LinearLayout settingsContainer;

	ImageView crossIcon;

	RelativeLayout.LayoutParams crossParams, revertParams, saveParams,
			applyParams, refreshParams,abParams, mainImageParams;

	public SharedPreferences.Editor edit;

	/**
	 * Preference file named by SHARED_PREF_NAME. It supplies screenWidth (480 when absent) and the
	 * default folder address, and receives the tool's XML address and its seekbar and icon counts.
	 */
	public SharedPreferences preferenceFile;

	/**
	 * onClick and onTouch compare these strings against v.getTag(), so each icon's setTag call
	 * must use the matching constant.
	 */
	String CROSS_TAG = "cross", REVERT_TAG = "revert",AB_TAG="ab";

	/**
	 * Base layer that stays in imageContainer below any tool view; refreshBitmap reloads it after
	 * a tool ends.
	 */
	EditLowerImageView image;

	/**
	 * Tool view for the current adjustment, or null when no tool is open. getCustomView creates
	 * it, and teardown paths remove it from imageContainer before calling release.
	 */
	public CustomViewEdit mainImage = null;

	/**
	 * screenWidth is read from preferences in onCreate and drives every icon size and margin;
	 * screenHeight is not assigned here.
	 */
	int screenWidth, screenHeight;

	String SHARED_PREF_NAME = "MainActivityPrefFile";

	/**
	 * refreshHide keeps the refresh icon hidden in displayTopFragment for AWB, Crop and Focal.
	 * setColorFilter is reset to true for every tool and cleared for Transform and ColorSplash.
	 */
	public boolean refreshHide = false, setColorFilter = true;

	public int[] seekValues = { -10000, -10000, -10000, -10000, -10000 };
	
	/**
	 * Set true whenever the seekbar fragment is created or rebuilt, and set false by the first
	 * onSeekChanged after that.
	 */
	public boolean firstTimeLaunch=true;
	
	/**
	 * Tag of the tool whose seekbar is showing; apply and save clear it.
	 */
	public String iconClickedTag = null;
	
	String CANCEL_ADS_TAG = "cancelAdsEdit";

	/**
	 * Guards the refresh/revert action so that only one revert and seekbar rebuild can run until
	 * the seekbar fragment is torn down. removeFragments, onPause, the cross and the back-press
	 * animation end set it back to true.
	 */
	public boolean makeRefreshclickable = true;

	/**
	 * True from the creation of an ApplyAsyncTask until its onPostExecute.
	 */
	boolean applyRunning = false;
	
	int admobErrorCode;
	
	String APPLY = "apply", REFRESH = "refresh", SAVE = "save";

	ImageView refresh, apply, save;
	
	/**
	 * Opaque gray tint applied to the apply, refresh and save icons.
	 */
	int ICON_COLOR = Color.argb(255, 110, 110, 110);
	
	/**
	 * topViewsVisible mirrors whether the apply/save bar is shown; onBackPressed uses it to decide
	 * whether a back press only hides the bar.
	 */
	boolean topViewsVisible = false,errorLoadingAd = false;

	int REQUEST_CODE_ADREMOVER = 1;

	static {

		// Runs once when the class loads. EditFilters is loaded only if OpenCV initialises, and a
		// load failure is just printed, leaving the Mat probe in onCreate and onResume to retry.
		if (OpenCVLoader.initDebug()) {
			try {
				System.loadLibrary("EditFilters");
				Log.i("", "Successfully Loaded Libraries");
			} catch (Exception | UnsatisfiedLinkError e) {
				e.printStackTrace();

			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		// All setup runs inside one try, so an exception in any step skips every step after it
		// without a message.
		try {
             
			setContentView(R.layout.activity_edit);

			// constructing a Mat fails if the native libraries were unloaded
			try {
				// Allocating a Mat calls into native code, so an UnsatisfiedLinkError here shows
				// the libraries are not usable and triggers the same load sequence as the static
				// block.
				new Mat();
			} catch (java.lang.UnsatisfiedLinkError e) {
				Log.i("Library udd gyi", "Library udd gyi");

				if (OpenCVLoader.initDebug()) {
					try {
						System.loadLibrary("EditFilters");
						Log.i("", "Successfully Loaded Libraries");
					} catch (Exception | UnsatisfiedLinkError e1) {
						Log.i("load bhi nai hui library",
								"load bhi nai hui library");
						e1.printStackTrace();
						e.printStackTrace();

					}

				}
			}

			// The real display size goes to StaticVariables; the icon layout below uses the
			// screenWidth preference instead.
			DisplayMetrics displaymetrics = new DisplayMetrics();
			WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowmanager.getDefaultDisplay();
			display.getMetrics(displaymetrics);
			StaticVariables.screenWidth = displaymetrics.widthPixels;
			StaticVariables.screenHeight = displaymetrics.heightPixels;

			mainContainer = (RelativeLayout) findViewById(R.id.mainEdit);

			workspaceFragmentContainer = (LinearLayout) findViewById(R.id.workspaceFragmentEdit);
			adsContainerEdit = (LinearLayout)findViewById(R.id.adsContainerEdit);
			forRemovingAdsEdit = getSharedPreferences("Shared_pref_online", 0);
          
			// Initialises the shared ImageLoader singleton with default settings, and builds
			// display options that cache images on disk.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).build();
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();
			displayOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true).build();
			
			
				cancelAdsParams=new LinearLayout.LayoutParams(screenWidth/12, screenWidth/12);
				cancelAds = (ImageView) findViewById(R.id.cancelADSEdit);
				cancelAds.setTag(CANCEL_ADS_TAG);
				cancelAds.setLayoutParams(cancelAdsParams);
				cancelAds.setOnClickListener(this);
				cancelAds.setImageResource(R.drawable.cross);
			// The flag defaults to true when the key is missing. Both branches hide and disable
			// the cancel icon, and only the true branch also empties the container.
			if (forRemovingAdsEdit.getBoolean("addRemoved", true)) {
		
				if (adsContainerEdit != null) {
					adsContainerEdit.removeAllViews();
				}
				if (cancelAds != null) {
					cancelAds.setVisibility(View.INVISIBLE);
					cancelAds.setClickable(false);
					cancelAds.setEnabled(false);
				}
			} else {
				if(cancelAds!=null){
				cancelAds.setVisibility(View.INVISIBLE);
				cancelAds.setClickable(false);
				cancelAds.setEnabled(false);
			}
			}
			preferenceFile = getSharedPreferences(SHARED_PREF_NAME, 0);

			edit = preferenceFile.edit();

			imageContainer = (RelativeLayout) findViewById(R.id.imageContainerEdit);
			imageContainerParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The base image is created and loaded before any tool view, so it can later be handed
			// to a tool through setLowerView.
			image = new EditLowerImageView(this);

			// An HDException with code 1005 starts MainScreenActivity with 1005 as the "tag" extra
			// and finishes this activity, returning before the rest of setup. Other codes are only
			// printed, and setup continues.
			try {
				image.refreshBitmap();
			} catch (HDException e) {
				e.printStackTrace();
				if(e.getCode()==1005)
				{
					Intent intent = new Intent(getApplicationContext(), MainScreenActivity.class);
					intent.putExtra("tag",1005);
					EditActivity.this.startActivity(intent);
					EditActivity.this.finish();
					System.gc();
					return;

				}
			}

			imageContainer.addView(image);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			
			// The A/B, cross and revert icons start hidden, disabled and unclickable;
			// displaySeekbar, unhideRevert and unhideAB reveal them once a tool with controls is
			// open.
			abIcon = (ImageView) findViewById(R.id.abIconEdit);
			abIcon.setTag(AB_TAG);
			abIcon.setOnTouchListener(this);
			abIcon.setImageResource(R.drawable.ab);
			abIcon.setEnabled(false);
			abIcon.setVisibility(View.INVISIBLE);
			abIcon.setClickable(false);

			crossIcon = (ImageView) findViewById(R.id.crossIconEdit);
			crossIcon.setEnabled(false);
			crossIcon.setVisibility(View.INVISIBLE);
			crossIcon.setPadding(9, 9, 9, 9);
			crossIcon.setTag(CROSS_TAG);
			crossIcon.setOnClickListener(this);
			crossIcon.setClickable(false);
			crossIcon.setImageResource(R.drawable.cross);

			revert_new = (ImageView) findViewById(R.id.revertIconEdit);
			
			revert_new.setPadding(8, 8, 8, 8);
			revert_new.setEnabled(false);
			revert_new.setVisibility(View.INVISIBLE);

			revert_new.setTag(REVERT_TAG);
			revert_new.setOnClickListener(this);
			revert_new.setClickable(false);
			revert_new.setImageResource(R.drawable.original_icon_edit);
			// Icon sizes derive from this value. With the default 480, cross and revert are 480/12
			// = 40 px squares and the A/B icon is 480/10 = 48 px.
			screenWidth = preferenceFile.getInt("screenWidth", 480);

			crossParams = new RelativeLayout.LayoutParams(screenWidth / 12,
					screenWidth / 12);
				

			revertParams = new RelativeLayout.LayoutParams(screenWidth / 12,
					screenWidth / 12);
			abParams = new RelativeLayout.LayoutParams(screenWidth / 10,
					screenWidth / 10);
			// With screenWidth 480, the A/B icon sits 480/25 = 19 px from the left and 480/20 +
			// 480/12 = 24 + 40 = 64 px from the top.
			abParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			abParams.leftMargin=screenWidth/25;
			abParams.topMargin=(screenWidth/20)+(screenWidth/12);
			abIcon.setLayoutParams(abParams);
			settingsContainer = (LinearLayout) findViewById(R.id.settingsFragmentEdit);

			// consumes clicks so they don't reach the views underneath
			settingsContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			// Apply, refresh and save start hidden; displayTopFragment shows them when a tool
			// opens and hideTopContainerEditViews hides them again.
			apply = (ImageView) findViewById(R.id.applyEdit);
			refresh = (ImageView) findViewById(R.id.refreshEdit);
			save = (ImageView) findViewById(R.id.saveEdit);
			apply.setColorFilter(ICON_COLOR);	
			refresh.setColorFilter(ICON_COLOR);	
			save.setColorFilter(ICON_COLOR);	
			refresh.setVisibility(View.INVISIBLE);
			apply.setVisibility(View.INVISIBLE);
			save.setVisibility(View.INVISIBLE);
			refresh.setClickable(false);
			refresh.setEnabled(false);
			apply.setClickable(false);
			apply.setEnabled(false);
			save.setEnabled(false);
			save.setClickable(false);
			apply.setPadding(8,8,8,8);
			refresh.setPadding(8,8,8,8);
			save.setPadding(8,8,8,8);
			apply.setTag(APPLY);
			refresh.setTag(REFRESH);
			save.setTag(SAVE);
			apply.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.apply));
			refresh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.original_icon));
			save.setImageResource(R.drawable.save);

			// Save is pinned right, apply sits left of save and refresh left of apply. With
			// screenWidth 480 each is a 40 px square with 13 px side margins and 9 px vertical
			// margins (480/35 and 480/50, truncated).
			applyParams = new RelativeLayout.LayoutParams(screenWidth/12, screenWidth/12);
			refreshParams = new RelativeLayout.LayoutParams(screenWidth/12, screenWidth/12);
			saveParams = new RelativeLayout.LayoutParams(screenWidth/12, screenWidth/12);
			saveParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			saveParams.setMargins(screenWidth/35, screenWidth/50, screenWidth/35, screenWidth/50);
			applyParams.addRule(RelativeLayout.LEFT_OF,save.getId());
			applyParams.setMargins(screenWidth/35, screenWidth/50, screenWidth/35, screenWidth/50);
			refreshParams.addRule(RelativeLayout.LEFT_OF,apply.getId());
			refreshParams.setMargins(screenWidth/35, screenWidth/50, screenWidth/35, screenWidth/50);
			apply.setLayoutParams(applyParams);
			refresh.setLayoutParams(refreshParams);
			save.setLayoutParams(saveParams);

		

			apply.setOnClickListener(this);
			refresh.setOnClickListener(this);
			save.setOnClickListener(this);

			topContainerEditViews = (RelativeLayout) findViewById(R.id.topContainerEditViews);
			// No background until a tool opens; displayTopFragment sets linear_bg and
			// hideTopContainerEditViews removes it.
			topContainerEditViews.setBackgroundResource(0);

			String folderAddress = preferenceFile.getString("folderAddress",
					"/Workspace/Edit");

			displayFragment("EditWorkspaceFragment", folderAddress);

		} catch (Exception e) {
		
		}

	}

	/**
	 * Visibility, clickable and enabled always change together, so a hidden icon cannot take taps.
	 */
	void hideRefresh() {

		refresh.setVisibility(View.INVISIBLE);
		refresh.setClickable(false);
		refresh.setEnabled(false);

	}

	void unhideRefresh() {

		refresh.setVisibility(View.VISIBLE);
		refresh.setClickable(true);
		refresh.setEnabled(true);

	}

	/**
	 * Shows the apply/save bar for a newly opened tool. Refresh appears only when the current tool
	 * left refreshHide false, so AWB, Crop and Focal open without it.
	 */
	public void displayTopFragment() {

		Log.i("In display TOP Fragment", "In display TOP Fragment *******");
		topViewsVisible = true;
		if (apply != null) {
			apply.setVisibility(View.VISIBLE);
			apply.setClickable(true);
			apply.setEnabled(true);
		}

		if (save != null) {
			save.setVisibility(View.VISIBLE);
			save.setClickable(true);
			save.setEnabled(true);
		}

		if (refresh != null) {
			if (!refreshHide)
				unhideRefresh();
			
		}
		if(topContainerEditViews!=null)
		{
			topContainerEditViews.setBackgroundResource(R.drawable.linear_bg);
		}

	}

	/**
	 * Apply and save first tear down the seekbar UI and reset the tool-selection state, then hand
	 * the current mainImage to an ApplyAsyncTask, which removes and releases the tool once it
	 * finishes. Refresh calls Revert on the tool and rebuilds the seekbar fragment so its sliders
	 * start over. makeRefreshclickable blocks a second refresh until the seekbar fragment is
	 * removed.
	 */
	void handleTopContainerEditClicks(String TAG) {

		try {
			if (TAG.equalsIgnoreCase("apply")) {

				removeFragments();
				firstTimeLaunch=true;
				iconClickedTag = null;
				isIconClicked = false;
				ApplyAsyncTask asyncObj = new ApplyAsyncTask(mainImage, "apply");
				asyncObj.execute();
								
			} else if (TAG.equalsIgnoreCase("save")) {

				removeFragments();
				firstTimeLaunch=true;
				iconClickedTag = null;
				isIconClicked = false;
				ApplyAsyncTask asyncObj = new ApplyAsyncTask(mainImage, "save");
				asyncObj.execute();
								
			} else if (TAG.equalsIgnoreCase("refresh")) {
				if (makeRefreshclickable) {
					makeRefreshclickable = false;
					// Revert runs before the new fragment replaces the old one, and
					// firstTimeLaunch is set true for the fresh sliders.
					mainImage.Revert();
					firstTimeLaunch=true;
					EditSeekBarFragment seekbarFragment = new EditSeekBarFragment();
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.settingsFragmentEdit,
									seekbarFragment, "EditSeekBarFragment")
							.commit();

				}

			}
		} catch (Exception e) {

		}

	}

	/**
	 * Hides and disables apply, refresh, save and the A/B icon and clears the bar background;
	 * cross, revert and both fragments are left as they are.
	 */
	void hideTopContainerEditViews() {

		topViewsVisible = false;
		if (apply != null) {
			apply.setClickable(false);
			apply.setEnabled(false);
			apply.setVisibility(View.INVISIBLE);
		}

		if (refresh != null) {
			refresh.setClickable(false);
			refresh.setEnabled(false);
			refresh.setVisibility(View.INVISIBLE);
		}

		if (save != null) {
			save.setEnabled(false);
			save.setClickable(false);
			save.setVisibility(View.INVISIBLE);
		}
		
		
			if(topContainerEditViews!=null)
			{
				topContainerEditViews.setBackgroundResource(0);
				
			}
		
		if (abIcon != null) {
			abIcon.setClickable(false);
			abIcon.setEnabled(false);
			abIcon.setVisibility(View.INVISIBLE);
		}

		

	}

	/**
	 * Only a tag containing "EditWorkspaceFragment" builds anything. The fragment is registered
	 * under the given tag, and other methods look it up by the exact string
	 * "EditWorkspaceFragment".
	 */
	public void displayFragment(String fragmentTag, String folderAddress) {
		try {

			if (fragmentTag.contains("EditWorkspaceFragment")) {
				EditWorkspaceFragment workspaceFragment = new EditWorkspaceFragment();
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.workspaceFragmentEdit, workspaceFragment,
								fragmentTag).commit();
			}

		} catch (Exception e) {
          
		}
	}

	/**
	 * Callback from the workspace fragment when a tool is chosen. It saves the tool's XML address
	 * and seekbar and icon counts to preferences, then creates the tool view through
	 * getCustomView. It loads input.png from the cache directory into that view, links the base
	 * image, calls init with the script path and stacks the view over the base image. The seekbar
	 * row appears only when the tool has at least one seekbar or icon; counts of 0 and 0 show just
	 * the apply/save bar.
	 */
	@Override
	public void onArticleSelectedinEdit(String tag, int what_to_do,
			String scriptPath, int no_of_seekbars, List<Seekbar> seekbarList,
			String address, String folderAddress, int seekbar_type, int no_of_icons) {
		
		try {
		
			EDIT_ARTICLE_TAG = tag;
			isIconClicked = true;
			edit = preferenceFile.edit();
			
		    Log.i("EditActiviiyt", "EditActiviiyt ***no of icons   "+no_of_icons+"no of seeks "+no_of_seekbars);
			edit.putString("xmlFileAddressEdit", address);
			edit.putInt("editSeekbarNumber", no_of_seekbars);
			edit.putInt("editSeekbarNoofIcons", no_of_icons);
			// apply writes in the background; the seekbar fragment created below reads these
			// values.
			edit.apply();
			mainImage = getCustomView(tag);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// inMutable asks BitmapFactory for a bitmap whose pixels can be changed, and ARGB_8888
			// stores four bytes per pixel.
			options.inMutable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			mainImage.SetBitmap(BitmapFactory.decodeFile(
					this.getCacheDir() + File.separator + "input.png", options));

			mainImage.setLowerView(image);
			mainImage.init(scriptPath);

			// Added after the base image, so it draws on top of it.
			imageContainer.addView(mainImage);

			displayTopFragment();
			if (no_of_seekbars != 0||no_of_icons!=0) {	
				firstTimeLaunch=true;
				iconClickedTag = tag;
				displaySeekbar();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Replaces whatever occupies the settings container with a new seekbar fragment. It then
	 * places the cross at the container's top right and the revert icon to its left with a
	 * screenWidth/30 right margin, and shows the A/B icon at its fixed top-left spot. The cross is
	 * made visible here, while revert visibility comes from getCustomView.
	 */
	void displaySeekbar() {
		try {
			EditSeekBarFragment seekbarFragment = new EditSeekBarFragment();
	
			getFragmentManager()
					.beginTransaction()
					.replace(R.id.settingsFragmentEdit, seekbarFragment,
							"EditSeekBarFragment").commit();
            
			if (crossIcon != null) {
				crossParams.addRule(RelativeLayout.ABOVE,
						settingsContainer.getId());
				crossParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				crossIcon.setLayoutParams(crossParams);
				crossIcon.setVisibility(View.VISIBLE);
				crossIcon.setClickable(true);
				crossIcon.setEnabled(true);
			}

			if (revert_new != null) {

				revertParams.addRule(RelativeLayout.ABOVE,
						settingsContainer.getId());
				revertParams.addRule(RelativeLayout.LEFT_OF, crossIcon.getId());
				revertParams.setMargins(0, 0, screenWidth / 30, 0);
				revert_new.setLayoutParams(revertParams);

			}
			
			if (abIcon != null) {
				abParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				abParams.leftMargin=screenWidth/25;
				abParams.topMargin=(screenWidth/20)+(screenWidth/12);
				abIcon.setLayoutParams(abParams);
				abIcon.setVisibility(View.VISIBLE);
				abIcon.setClickable(true);
				abIcon.setEnabled(true);

			}

		

		
		}
		catch (Exception e) {

		}
	}

	/**
	 * Forwards an icon tap from the seekbar fragment to the tool view and returns whatever values
	 * setModeButton gives back; mainImage must be non-null here.
	 */
	@Override
	public int[] onIconClicked(String tag) {
		int[] values;
		values = mainImage.setModeButton(tag);
		return values;
	}

	/**
	 * Dispatches on the clicked view's tag. The cross runs a 200 ms slide-out on the settings
	 * container and does all teardown in onAnimationEnd; if no seekbar fragment exists, it only
	 * hides the top bar. The revert and refresh tags lead to the same refresh handling.
	 */
	@Override
	public void onClick(View v) {

		try {
			if (v.getTag().toString().equals(CROSS_TAG)) {
				hideTopContainerEditViews();
				if (getFragmentManager().findFragmentByTag("EditSeekBarFragment") != null) {
					
								
					Animation anim = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.slide_out_seek_bottom);
						anim.setDuration(200);
						anim.setInterpolator(new AnticipateInterpolator());
					if (settingsContainer != null) {
						settingsContainer.startAnimation(anim);
					}
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							try {
								isIconClicked = false;
							
								if (getFragmentManager().findFragmentByTag("EditWorkspaceFragment") != null) {
									((EditWorkspaceFragment) getFragmentManager().findFragmentByTag("EditWorkspaceFragment")).setOriginalColor();
								}
								if (getFragmentManager().findFragmentByTag("EditSeekBarFragment") != null) {
									getFragmentManager()
											.beginTransaction()
											.remove(getFragmentManager()
													.findFragmentByTag(
															"EditSeekBarFragment"))
											.commit();
								}
								makeRefreshclickable = true;

								if (crossIcon != null) {
									crossIcon.setClickable(false);
									crossIcon.setEnabled(false);
									crossIcon.setVisibility(View.INVISIBLE);
								}

								if (revert_new != null) {
									revert_new.setClickable(false);
									revert_new.setEnabled(false);
									revert_new.setVisibility(View.INVISIBLE);

								}

								
								if (abIcon != null) {
									abIcon.setClickable(false);
									abIcon.setEnabled(false);
									abIcon.setVisibility(View.INVISIBLE);

								}

								
								hideTopContainerEditViews();
								if (mainImage != null) {
									imageContainer.removeView(mainImage);
									mainImage.release();
									mainImage = null;
								}
								

							} catch (Exception e) {

							}
							try {
								
								
								image.refreshBitmap();
								
								
							

							} catch (HDException e) {
								e.printStackTrace();
								// Same 1005 hand-off to MainScreenActivity as in onCreate.
								if (e.getCode() == 1005) 
								{
									Intent intent = new Intent(getApplicationContext(), MainScreenActivity.class);
									intent.putExtra("tag", 1005);
									EditActivity.this.startActivity(intent);
									EditActivity.this.finish();
									System.gc();
									return;

								}			
							} 				
							}
					});

				}
			} else if (v.getTag().toString().equals(CANCEL_ADS_TAG)) {
			} else if (v.getTag().toString().equals(REVERT_TAG)) {
				handleTopContainerEditClicks("refresh");
			} else if (v.getTag().toString().equals(APPLY)) {

				handleTopContainerEditClicks(APPLY);

			} else if (v.getTag().toString().equals(REFRESH)) {

				handleTopContainerEditClicks(REFRESH);

			} else if (v.getTag().toString().equals(SAVE)) {
				handleTopContainerEditClicks(SAVE);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * These four helpers show or hide the revert and A/B icons as a set of three flags;
	 * getCustomView calls them to match each tool.
	 */
	void unhideRevert() {
		if (revert_new != null) {
			revert_new.setVisibility(View.VISIBLE);
			revert_new.setClickable(true);
			revert_new.setEnabled(true);
		}
	}
	void unhideAB() {
		if (abIcon != null) {
			abIcon.setVisibility(View.VISIBLE);
			abIcon.setClickable(true);
			abIcon.setEnabled(true);
		}
	}


	void hideAB() {
		if (abIcon != null) {
			abIcon.setVisibility(View.INVISIBLE);
			abIcon.setClickable(false);
			abIcon.setEnabled(false);
		}
	}
	
	
	
	void hideRevert() {
		if (revert_new != null) {
			revert_new.setVisibility(View.INVISIBLE);
			revert_new.setClickable(false);
			revert_new.setEnabled(false);
		}
	}

	/**
	 * Checks the native libraries again on each resume with the same Mat probe as onCreate,
	 * refreshes the display size in StaticVariables and hides the cancel icon whatever the flag
	 * says.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try {
			new Mat();
		} catch (java.lang.UnsatisfiedLinkError e) {
			Log.i("Library udd gyi", "Library udd gyi");

			if (OpenCVLoader.initDebug()) {
				try {
					System.loadLibrary("EditFilters");
					Log.i("", "Successfully Loaded Libraries");
				} catch (Exception | UnsatisfiedLinkError e1) {
					Log.i("load bhi nai hui library",
							"load bhi nai hui library");
					e1.printStackTrace();
					e.printStackTrace();

				}

			}
		}

		try {
    
			

			DisplayMetrics displaymetrics = new DisplayMetrics();
			WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowmanager.getDefaultDisplay();

			display.getMetrics(displaymetrics);
			StaticVariables.screenWidth = displaymetrics.widthPixels;
			StaticVariables.screenHeight = displaymetrics.heightPixels;

			if (forRemovingAdsEdit.getBoolean("addRemoved", true)) {

				if (adsContainerEdit != null) {
					adsContainerEdit.removeAllViews();
				}
				if (cancelAds != null) {
					cancelAds.setVisibility(View.INVISIBLE);
					cancelAds.setClickable(false);
					cancelAds.setEnabled(false);
				}
			} else {
				if (adsContainerEdit != null) {
					adsContainerEdit.removeAllViews();
				}
				if (cancelAds != null) {
					cancelAds.setVisibility(View.INVISIBLE);
					cancelAds.setClickable(false);
					cancelAds.setEnabled(false);
				}

			}
			
		} catch (Exception e) {

		}
		// lastOpenedTime reads as 0 when unset, so the current time is stored only on a resume
		// that finds no value; later resumes leave it unchanged.
		SharedPreferences forShared=getSharedPreferences("Shared_pref_online", 0);
		long lastOpenedTime=forShared.getLong("lastOpenedTime", 0);
		if(lastOpenedTime==0)
		{
			SharedPreferences.Editor editor=forShared.edit();
			editor.putLong("lastOpenedTime", System.currentTimeMillis());
			editor.apply();
		}
	}

	/**
	 * Returns true when any service listed by ActivityManager.getRunningServices has the same
	 * class name as serviceClass; Integer.MAX_VALUE asks for every entry.
	 */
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

	/**
	 * onPause removes the workspace fragment, so this method rebuilds it when missing, after
	 * reloading the base image.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();

		try {
			image.refreshBitmap();
		} catch (HDException e) {
			e.printStackTrace();
			if (e.getCode() == 1005) {
				Intent intent = new Intent(getApplicationContext(), MainScreenActivity.class);
				intent.putExtra("tag", 1005);
				EditActivity.this.startActivity(intent);
				EditActivity.this.finish();
				System.gc();
				return;

			}					
		} 
	

		try {
			if (getFragmentManager().findFragmentByTag("EditWorkspaceFragment") == null) {
				EditWorkspaceFragment workspaceFragment = new EditWorkspaceFragment();
				getFragmentManager().beginTransaction().replace(R.id.workspaceFragmentEdit, workspaceFragment, "EditWorkspaceFragment").commit();
			}
		}
		catch (Exception e) {

		}
	}

	/**
	 * Tears down the tool view (unless an apply task is still using it) and both fragments, so
	 * leaving the screen drops any unapplied adjustment. These commits run before
	 * onSaveInstanceState, so they do not lose state.
	 */
	@Override
	protected void onPause() {
		
		try {
             
		if (mainImage != null && !applyRunning) {
			try {
				imageContainer.removeView(mainImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mainImage.release();
			mainImage = null;
		}

		// Removing the seekbar fragment here also resets the cross, revert and A/B icons and
		// re-arms refresh, matching removeFragments.
		if (getFragmentManager().findFragmentByTag("EditSeekBarFragment") != null) {


			getFragmentManager().beginTransaction()
					.remove(getFragmentManager().findFragmentByTag("EditSeekBarFragment"))
					.commit();
			if (settingsContainer != null) {
				settingsContainer.removeAllViews();
			}
			makeRefreshclickable = true;
			


			if (crossIcon != null) {
				crossIcon.setClickable(false);
				crossIcon.setEnabled(false);
				crossIcon.setVisibility(View.INVISIBLE);
			}

			if (revert_new != null) {
				revert_new.setClickable(false);
				revert_new.setEnabled(false);
				revert_new.setVisibility(View.INVISIBLE);

			}

			if (abIcon != null) {
				abIcon.setClickable(false);
				abIcon.setEnabled(false);
				abIcon.setVisibility(View.INVISIBLE);

			}

		}		
		hideTopContainerEditViews();	
		// The workspace fragment is removed here, which is why onPostResume rebuilds it.
		if (getFragmentManager().findFragmentByTag("EditWorkspaceFragment") != null) 
		{
			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("EditWorkspaceFragment")).commit();
			if (workspaceFragmentContainer != null) {
				workspaceFragmentContainer.removeAllViews();
			}
		}
		} catch (Exception e) {

		}
		super.onPause();
	}

	/**
	 * Any open tool view is released first. Then, with no seekbar but the top bar showing, back
	 * only hides the bar and resets icon colours. With a seekbar showing, it refreshes the base
	 * image and slides the panel out over 150 ms before removing the fragment. Otherwise it
	 * empties the layouts, releases the base image and finishes.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (mainImage != null) {
				try {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (getFragmentManager().findFragmentByTag("EditSeekBarFragment") == null && topViewsVisible) {
				try {
					hideTopContainerEditViews();
					if (getFragmentManager().findFragmentByTag("EditWorkspaceFragment") != null) {
						((EditWorkspaceFragment) getFragmentManager().findFragmentByTag("EditWorkspaceFragment")).setOriginalColor();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			else if(getFragmentManager().findFragmentByTag("EditSeekBarFragment") != null)
			{
				hideTopContainerEditViews();
				try {
					image.refreshBitmap();
					
				} catch (HDException e) {
					e.printStackTrace();
					if (e.getCode() == 1005)
					{
						Intent intent = new Intent(getApplicationContext(), MainScreenActivity.class);
						intent.putExtra("tag", 1005);
						EditActivity.this.startActivity(intent);
						EditActivity.this.finish();
						System.gc();
						return;
						

					} 
					
				} 
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_seek_bottom);
						anim.setDuration(150);
						anim.setInterpolator(new AnticipateInterpolator());
					if (settingsContainer != null) {
						settingsContainer.startAnimation(anim);
					}
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							try {
								
							
								isIconClicked = false;
								if (getFragmentManager().findFragmentByTag("EditSeekBarFragment") != null) {
									getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("EditSeekBarFragment")).commit();
								}
								if (settingsContainer != null) {
									settingsContainer.removeAllViews();
								}
								makeRefreshclickable = true;
								
								if (getFragmentManager()
										.findFragmentByTag(
												"EditWorkspaceFragment") != null) {
									((EditWorkspaceFragment) getFragmentManager()
											.findFragmentByTag(
													"EditWorkspaceFragment"))
											.setOriginalColor();
								}

								if (crossIcon != null) {
									crossIcon.setClickable(false);
									crossIcon.setEnabled(false);
									crossIcon.setVisibility(View.INVISIBLE);
								}

								if (revert_new != null) {
									revert_new.setClickable(false);
									revert_new.setEnabled(false);
									revert_new.setVisibility(View.INVISIBLE);

								}

								if (abIcon != null) {
									abIcon.setClickable(false);
									abIcon.setEnabled(false);
									abIcon.setVisibility(View.INVISIBLE);

								}

							
							
							} catch (Exception e) {

							}
						}
					});
		} else {
             
			// The base image is released and nulled before finish, so nothing may use image
			// afterwards.
			isIconClicked = false;
			if (imageContainer != null) {
				imageContainer.removeAllViews();
			}

			image.release();
			image = null;

			if (mainContainer != null) {
				mainContainer.removeAllViews();
			}
			finish();
			super.onBackPressed();
		}
		

		} catch (Exception e1) {

		}
	}

	/**
	 * Maps a tool tag to a new tool view, releasing the previous one first. Before matching, it
	 * resets refreshHide and setColorFilter and shows revert and A/B. Some branches then hide
	 * icons: AWB and Focal hide revert, Crop hides revert and A/B, Transform hides A/B. Tags
	 * before Transform and the last two match case-sensitively, while Transform through
	 * ColorSplash ignore case, so "crop" matches but "brightness" does not. An unknown tag returns
	 * null without releasing mainImage, and any exception also returns null.
	 */
	public CustomViewEdit getCustomView(String tag) {
		CustomViewEdit customView = null;
		try {
			refreshHide = false;
			setColorFilter = true;
			unhideRevert();
			unhideAB();
			if (tag.equals("Brightness")) {

				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}
				customView = new BrightnessImageView(getApplicationContext());

			} else if (tag.equals("Contrast")) {
				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}
				customView = new ContrastImageView(getApplicationContext());

			}

			else if (tag.equals("Warmth")) {
				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}
				customView = new TempreatureImageView(getApplicationContext());
				
			}

			else if (tag.equals("Vibrance")) {

				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}

				customView = new VibranceImageView(getApplicationContext());

			}

			else if (tag.equals("Sharpness")) {

				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}

				customView = new SharpnessImageView(getApplicationContext());

			}
			else if (tag.equals("Exposure")) {

				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}

				customView = new ExposureImageView(getApplicationContext());

			} else if (tag.equals("ColorBalance")) {

				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}

				customView = new ColorBalanceImageView(getApplicationContext());

			} else if (tag.equals("ChannelMixer")) {

				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}

				customView = new ChannelMixerImageView(getApplicationContext());

			}

			else if (tag.equals("Color")) {

				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}

				customView = new HueSaturationImageView(getApplicationContext());

			} else if (tag.equals("HD-Boost")) {

				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}

				// Records with a synchronous commit that HD-Boost has been opened, then asks the
				// workspace fragment to change its icon.
				edit.putBoolean("HDBoostClickedOneTime", true).commit();

				if (getFragmentManager()
						.findFragmentByTag("EditWorkspaceFragment") != null) {
					((EditWorkspaceFragment) getFragmentManager()
							.findFragmentByTag("EditWorkspaceFragment"))
							.changeHdIcon();
				}
				
				customView = new MagicImageView(getApplicationContext());
			}

		

			else if (tag.equals("AWB")) {
				refreshHide = true;
				hideRevert();
				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}
				customView = new AWBImageView(getApplicationContext());

			} else if (tag.equalsIgnoreCase("Transform")) {
				setColorFilter = false;
				hideAB();
				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}
				customView = new TransformImageView(getApplicationContext());
			} else if (tag.equalsIgnoreCase("Tones")) {

				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}
				customView = new TonalAdjustImageView(getApplicationContext());

			} else if (tag.equalsIgnoreCase("Crop")) {

				refreshHide = true;
				hideRevert();
				hideAB();
				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}
				customView = new CropImageView(getApplicationContext());

			}

			else if (tag.equalsIgnoreCase("Focal")) {

				refreshHide = true;
				hideRevert();
				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}

				customView = new TiltShiftImageView(getApplicationContext());

			} else if (tag.equalsIgnoreCase("ColorSplash")) {
				setColorFilter = false;
				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}
				// ColorSplash is the only tool handed the activity itself here.
				customView = new ColorSplashView(getApplicationContext());
				((ColorSplashView)customView).setActivity(this);

			}

			else if (tag.equals("Vignette")) {

				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}

				customView = new VignetteImageView(getApplicationContext());

			} else if (tag.equals("B-W")) {
				Log.i("BlackAndWhite", "BlackAndWhite");
				if (mainImage != null) {
					imageContainer.removeView(mainImage);
					mainImage.release();
					mainImage = null;
				}

				customView = new BlackAndWhiteImageView(getApplicationContext());

			}

		

		} catch (Exception e) {
			customView = null;
		}

		return customView;
	}

	/**
	 * Called for each slider move. It clears firstTimeLaunch, sets the activity reference on the
	 * tool and forwards name, value and progress tag to it; nothing happens when no tool is open.
	 */
	@Override
	public void onSeekChanged(String seekbarName, int seekbarVal, String progressTag) {
		firstTimeLaunch=false;
		try {
			if (mainImage != null) {
				((CustomViewEdit) mainImage).activity=this;
				mainImage.Execute(seekbarName, seekbarVal, progressTag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a non-cancellable "Applying changes" dialog, runs changeBlurValue on a background
	 * thread and dismisses the dialog when done. doInBackground casts mainImage to
	 * TiltShiftImageView, so it must run only while the Focal tool is open.
	 */
	public class TiltShiftBlurAsyncTask extends AsyncTask<Void, Void, Void> {
		CustomDialog dialog = new CustomDialog(EditActivity.this);

		@Override
		protected void onPreExecute() {
			try {
				
				dialog.setMessage("Applying changes");
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				

			} catch (Exception e) {

			}

		}

		@Override
		protected Void doInBackground(Void... params) {

			if (mainImage != null) {
				((TiltShiftImageView) mainImage).changeBlurValue();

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
			

			} catch (Exception e) {

			}

		}
	}

	/**
	 * Each call builds a new task, because an AsyncTask instance can execute only once.
	 */
	public void startTiltShiftBlur() {
		TiltShiftBlurAsyncTask async = new TiltShiftBlurAsyncTask();
		async.execute();
	}

	/**
	 * Commits the tool view captured at construction. Apply runs on a background thread, followed
	 * by SaveToGallery when the tag is "save". An HDException or IllegalArgumentException sets the
	 * error flag rather than escaping, and onPostExecute shows an error toast for it, dismisses
	 * the dialog and tears the tool down.
	 */
	public class ApplyAsyncTask extends AsyncTask<Void, Void, Void> {
		CustomDialog dialog;

		CustomViewEdit mainImageApply;

		String applySaveTag;

		boolean IllegalArgument = false;

		public ApplyAsyncTask(CustomViewEdit mainImageApply, String applySaveTag) {
			
			this.mainImageApply = mainImageApply;
			this.applySaveTag = applySaveTag;
			dialog = new CustomDialog(EditActivity.this);
			// Set in the constructor rather than in onPreExecute, so onPause keeps mainImage alive
			// from the moment the task is created.
			applyRunning = true;
		}

		@Override
		protected void onPreExecute() {			
			try {

				dialog.setMessage("Applying changes");
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
								
			} catch (Exception e) {

			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			

			// A null captured view skips all work, but onPostExecute still runs its teardown.
			if (mainImageApply != null) {
				try {
					mainImageApply.Apply();				
					if (applySaveTag.equalsIgnoreCase("save")) {
							Log.i("-----DO IN BACKGROUND EDIT SAVE -----", "-----DO IN BACKGROUND EDIT SAVE -----");
							mainImageApply.SaveToGallery();
						
					}
					
				} catch (HDException e) {
					this.IllegalArgument = true;
					e.printStackTrace();
				}
				catch (IllegalArgumentException e) {
					this.IllegalArgument = true;

				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Cleared before teardown, so later onPause calls release tool views normally again.
			applyRunning = false;
			if (IllegalArgument) {
				Toast.makeText(getApplicationContext(),
						"Some Error Occured... Please Try Again",
						Toast.LENGTH_LONG).show();

			}
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

			} catch (Exception e) {

			}
			fromOnPostExecute(IllegalArgument);

		}

		/**
		 * Tears down whatever tool view the activity holds now (the mainImage field, not the
		 * captured view) and reloads the base image. The "saved" toast appears only for save with
		 * no error. When mainImage is already null, nothing happens, including no base reload.
		 */
		public void fromOnPostExecute(boolean IllegalArgument) {

			if (mainImage != null) {
				imageContainer.removeView(mainImage);
				mainImage.release();
				mainImage = null;
              
				try {
					image.refreshBitmap();				
					if (applySaveTag != null) {
						if (applySaveTag.equalsIgnoreCase("save")) {

							if (!IllegalArgument) {
								Toast.makeText(getApplicationContext(),
										"Image saved to Gallery",
										Toast.LENGTH_LONG).show();
							}

						}
					}
								
				} catch (HDException e) {
					e.printStackTrace();
					// Same 1005 hand-off as elsewhere, with no early return since nothing follows.
					if (e.getCode() == 1005) 
            		{
						Intent intent = new Intent(getApplicationContext(), MainScreenActivity.class);
						intent.putExtra("tag", 1005);
						EditActivity.this.startActivity(intent);
						EditActivity.this.finish();
						System.gc();
						
            		}				
				}
			}

		}

	}

	/**
	 * Removes the seekbar fragment when present, resetting its icons and the refresh guard, then
	 * always hides the top bar and resets the workspace icon colours. It leaves mainImage alone,
	 * since apply and save hand it to their task.
	 */
	public void removeFragments() {
		try {
			if (getFragmentManager().findFragmentByTag("EditSeekBarFragment") != null) {
				
				getFragmentManager()
						.beginTransaction()
						.remove(getFragmentManager().findFragmentByTag(
								"EditSeekBarFragment")).commit();
			
				if (settingsContainer != null) {
					settingsContainer.removeAllViews();
				}
				makeRefreshclickable = true;
			
				if (crossIcon != null) {
					crossIcon.setClickable(false);
					crossIcon.setEnabled(false);
					crossIcon.setVisibility(View.INVISIBLE);
				}

				if (revert_new != null) {
					revert_new.setClickable(false);
					revert_new.setEnabled(false);
					revert_new.setVisibility(View.INVISIBLE);

				}
				
				if (abIcon != null) {
					abIcon.setClickable(false);
					abIcon.setEnabled(false);
					abIcon.setVisibility(View.INVISIBLE);

				}
			}
		
			hideTopContainerEditViews();
			
			if (getFragmentManager().findFragmentByTag("EditWorkspaceFragment") != null) 
			{
				((EditWorkspaceFragment) getFragmentManager().findFragmentByTag("EditWorkspaceFragment")).setOriginalColor();
			}	
	

		} catch (Exception e) {

		}
	}

	/**
	 * Logs native and Java heap figures in megabytes with two decimals. Native values are divided
	 * as doubles, so 5,767,168 bytes prints 5.50. Java values are divided as longs before
	 * conversion, so 3,670,016 bytes becomes 3 and prints 3.00.
	 */
	public void logHeap(String Tag) {
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize())
				/ new Double((1024 * 1024));
		Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;

		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		Log.d("logheap", Tag
				+ "   debug. =================================");
		Log.d("logheap", Tag + "   debug.heap native: allocated "
				+ df.format(allocated) + "MB of " + df.format(available)
				+ "MB (" + df.format(free) + "MB free)");
		Log.d("logheap", Tag + "   debug.memory: allocated: "
				+ df.format(new Double(Runtime.getRuntime().totalMemory()
						/ (1024 * 1024)))
				+ "MB of "
				+ df.format(new Double(Runtime.getRuntime().maxMemory()
						/ (1024 * 1024)))
				+ "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/ (1024 * 1024))) + "MB free)");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		
		try {
			// Failures in release are ignored, so super.onDestroy always runs.
			release();
		} catch (Exception e) {

		}

		super.onDestroy();
	}

	/**
	 * Releases both image views, empties every container and nulls the references; after it runs
	 * from onDestroy, these fields can no longer be used.
	 */
	public void release() {
		try {
			if (mainImage != null) {
				mainImage.release();
			}
		

			if (image != null) {
				image.release();

			}

			if (imageContainer != null) {
				imageContainer.removeAllViews();
			}

			if (workspaceFragmentContainer != null) {
				workspaceFragmentContainer.removeAllViews();
			}

			if (settingsContainer != null) {
				settingsContainer.removeAllViews();
			}

			if (mainContainer != null) {
				mainContainer.removeAllViews();
			}

			mainContainer = null;
			imageLoader = null;
			cancelAds = null;
			crossIcon = null;
			revert_new = null;
			mainImage = null;
			image = null;
			crossParams = null;
			settingsContainer = null;
			workspaceFragmentContainer = null;
			imageContainer = null;
			preferenceFile = null;
			edit = null;
			seekValues = null;
		

		} catch (Exception e) {

		}

	}

	/**
	 * Returning true for the A/B icon consumes the down event, so its up event is delivered here
	 * too; other views return false and get normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
			
		// holding the A/B icon shows the unedited image, releasing it restores the edit
		if(v.getTag().toString().equals(AB_TAG))
        {
        	if(event.getAction()==MotionEvent.ACTION_DOWN)
        	{
        		// With no tool open, the press does nothing; the red tint marks the icon while
        		// held.
        		if(mainImage!=null)
        		{
        			abIcon.setColorFilter(Color.argb(255, 166, 0, 6));
				mainImage.DoAB();
        		}
			
        	}
        	else if(event.getAction()==MotionEvent.ACTION_UP)
        	{
        		if(mainImage!=null)
        		{
        			abIcon.setColorFilter(null);
				mainImage.undoAB();
        		}
			
        	}
        	
        	return true;
        }
        else
        {
        	return false;
        }
	}
}
