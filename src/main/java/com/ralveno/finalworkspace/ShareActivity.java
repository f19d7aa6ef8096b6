/*
 * Presents the finished photo with four share targets: save, Facebook, Instagram and a general
 * chooser. It also offers a back arrow, a home button and a localized promo image. onCreate sizes
 * every control from the screen width, builds the icon row, and reads the image path and optional
 * caption overrides from the launch extras. Icon taps go to onClick, which dispatches by view tag.
 * Each share path closes the activity right after launching its share UI and then sends an
 * analytics event. The UiLifecycleHelper is fed every lifecycle and activity-result callback so
 * pending Facebook dialog calls can be tracked.
 */
package com.ralveno.finalworkspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralveno.camera.photoeditor.MyApplication;
import com.ralveno.camera.photoeditor.MyApplication.TrackerName;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareActivity extends Activity implements OnClickListener {

	/**
	 * Raw pixel sizes from the default display; all layout sizes below are fractions of
	 * screenWidth.
	 */
	int topContainerSize;
	public int screenWidth, screenHeight;
	
	int topLRMargin;
	RelativeLayout topContainerShare;
	LinearLayout shareImageContainer;
	
	LinearLayout.LayoutParams topContainerShareParams;
	
	RelativeLayout.LayoutParams showWMParams;
	RelativeLayout.LayoutParams shareArrowParams;
	
	LinearLayout.LayoutParams shareIconParams;
	RelativeLayout.LayoutParams showWMSwitchParams;
	RelativeLayout.LayoutParams shareImageContainerParams;
	RelativeLayout.LayoutParams homeParams;
	
	ImageView shareIcons[];
	ImageView shareArrow;
	ImageView home;
	
	int shareLRMargin;
	ImageView shareAd;
	RelativeLayout shareWatermarkContainer;
	DisplayMetrics displayMetrics;
	
	/**
	 * Parallel to shareDrawableIds: index i gives the tag and icon of the i-th button, and onClick
	 * compares tags against these same entries, so order matters in both arrays.
	 */
	String shareTags[] = { "save", "fb", "instagram", "more" };
	

	int shareDrawableIds[] = {R.drawable.share_save, R.drawable.share_fb,		    
								R.drawable.share_insta, R.drawable.share_more };

	/**
	 * Used both as extras keys for caller-supplied caption text and as the analytics event action
	 * for each share target.
	 */
	public static final String ACTION_FACEBOOK = "sharedToFacebook";
	public static final String ACTION_INSTAGRAM = "sharedToInstagram";
	public static final String ACTION_OTHERS = "sharedToOthers";
	
	/**
	 * Default captions; onCreate replaces each one only when the launch extras carry a non-null
	 * string under the matching ACTION_ key.
	 */
	private String TEXT_FACEBOOK = "";
	private String TEXT_INSTAGRAM = "Made with @lumoraapp #lumoraapp #overamapp";
	private String TEXT_OTHERS = "Made with Lumora http://lumora.example/get";
	
	/**
	 * Absolute file path of the image; when null, Facebook shares a link and the intent targets
	 * send plain text.
	 */
	private String imageToShare = null;
	
	
	String ENGLISH = "en", DUTCH = "nl", FRENCH = "fr", GERMAN = "de", ITALIAN = "it", 
			SPANISH = "es";
	
	/**
	 * Receives every lifecycle callback below so Facebook dialog calls survive activity
	 * recreation.
	 */
	private UiLifecycleHelper uiHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created with a null session callback and given savedInstanceState before anything else,
		// so pending dialog state can be restored.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_share_jyoti);
		displayMetrics = new DisplayMetrics();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Publishes the size to shared static state; onResume refreshes these values.
		StaticVariables.screenWidth = (int) screenWidth;
		StaticVariables.screenHeight = (int) screenHeight;
		
		// Worked example for a 1080 px wide screen: top bar 216 px tall, side margin 1080/50 = 21,
		// icon margin 1080/16 = 67.
		topContainerSize = (int) (screenWidth * .2);
		
		topLRMargin = (int) (screenWidth / 50);
		shareLRMargin = (int) (screenWidth / 16);
		topContainerShare = (RelativeLayout) findViewById(R.id.topContainerShare);
		topContainerShareParams = new LinearLayout.LayoutParams(
				(int) screenWidth, (int) topContainerSize);
		
		topContainerShare.setLayoutParams(topContainerShareParams);
		
		shareArrow = (ImageView) findViewById(R.id.shareArrow);
		home = (ImageView) findViewById(R.id.homeShare);
	
		// For 1080 px the arrow is 216 x 83 px (1080*.077 = 83.16, truncated) with a 66 px top
		// margin.
		shareArrowParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * .2), (int) (screenWidth * .077));
		shareArrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		shareArrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		shareArrowParams.leftMargin = topLRMargin;
		shareArrowParams.topMargin = (int) (screenWidth * .0615);
		shareArrow.setImageResource(R.drawable.share_arrow);
		shareArrow.setColorFilter(Color.argb(255, 110, 110, 110));
		shareArrow.setLayoutParams(shareArrowParams);

		// The on-screen arrow acts like the system back button, so it also shows the
		// saved-to-gallery toast.
		shareArrow.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				onBackPressed();
				
			}
		});

		// For 1080 px the home icon is 108 x 108 px, pinned right, with a 54 px top margin.
		homeParams = new RelativeLayout.LayoutParams(
				(int) (screenWidth * .1), (int) (screenWidth * .1));
		homeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		homeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		homeParams.rightMargin = topLRMargin;
		homeParams.topMargin = (int) (screenWidth * .05);
		home.setImageResource(R.drawable.share_home);
		home.setColorFilter(Color.argb(255, 110, 110, 110));
		
		home.setLayoutParams(homeParams);

		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this screen and opens the main screen.
				Intent i = new Intent(getApplicationContext(),MainScreenActivity.class);
				finish();
				startActivity(i);
			}
		});
	
		shareImageContainer = (LinearLayout) findViewById(R.id.shareImagesContainer);

		shareImageContainerParams = new RelativeLayout.LayoutParams(
				(int) screenWidth, (int) screenWidth / 4);

		shareIconParams = new LinearLayout.LayoutParams(
				(int) screenWidth / 8, (int) screenWidth / 8);
		shareIconParams.leftMargin = shareLRMargin;
		shareIconParams.rightMargin = shareLRMargin;
		shareIconParams.topMargin = shareLRMargin;

		// Builds one square icon per tag (screenWidth/8, 135 px at 1080) sharing a single
		// LayoutParams instance. Each icon carries its tag for onClick and this activity as
		// listener.
		shareIcons = new ImageView[4];
		for (int i = 0; i < shareTags.length; i++) {
			shareIcons[i] = new ImageView(this);
			shareIcons[i].setTag(shareTags[i]);
			shareIcons[i].setLayoutParams(shareIconParams);
			shareIcons[i].setImageResource(shareDrawableIds[i]);
			shareIcons[i].setOnClickListener(this);

			shareImageContainer.addView(shareIcons[i]);
		}

		
		shareAd = (ImageView) findViewById(R.id.shareScrollAd);
		
		// Falls back to English if the locale lookup throws or returns null, so the comparisons
		// below always have a string.
		String language;
		try{
			language = Locale.getDefault().getLanguage();
		}catch(Exception e){
			language = ENGLISH;
		}
		
		if(language==null){
			language = ENGLISH;
		}
		// Maps the two-letter language code to a promo drawable; any unlisted language gets the
		// English image.
		int ad = R.drawable.square_ad_english;
		if(language.equalsIgnoreCase(ENGLISH)){
			ad = R.drawable.square_ad_english;
		}else if(language.equalsIgnoreCase(SPANISH)){
			ad = R.drawable.square_ad_spanish;
		}
		else if(language.equalsIgnoreCase(GERMAN)){
			ad = R.drawable.square_ad_german;
		}
		else if(language.equalsIgnoreCase(DUTCH)){
			ad = R.drawable.square_ad_dutch;
		}
		else if(language.equalsIgnoreCase(ITALIAN)){
			ad = R.drawable.square_ad_italian;
		}
		else if(language.equalsIgnoreCase(FRENCH)){
			ad = R.drawable.square_ad_french;
		}
		else{
			ad = R.drawable.square_ad_english;
		}
		
		// The promo image and its store link are set only when that package is absent; otherwise
		// shareAd keeps whatever the layout gives it.
		if(!isOveramDownloaded()){
			shareAd.setScaleType(ScaleType.FIT_CENTER);
			shareAd.setImageResource(ad);
		
			shareAd.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					String playstoreAddress = "https://play.google.com/store/apps/details?id=com.ralveno.camera.photoeditor.overam";
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playstoreAddress));
					startActivity(browserIntent);
					
				}
			});
		}
	

		// The launching intent must carry extras; imageToShareAddress may be absent, which leaves
		// imageToShare null.
		Bundle bundle = getIntent().getExtras();
		imageToShare = bundle.getString("imageToShareAddress");

		// Each caption keeps its default unless the caller supplied a string under the matching
		// action key.
		TEXT_FACEBOOK = (bundle.getString(ACTION_FACEBOOK) != null) ? bundle
				.getString(ACTION_FACEBOOK) : TEXT_FACEBOOK;
		TEXT_INSTAGRAM = (bundle.getString(ACTION_INSTAGRAM) != null) ? bundle
				.getString(ACTION_INSTAGRAM) : TEXT_INSTAGRAM;
		TEXT_OTHERS = (bundle.getString(ACTION_OTHERS) != null) ? bundle
				.getString(ACTION_OTHERS) : TEXT_OTHERS;
				
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Routes results of a tracked Facebook dialog through the helper; both outcomes are only
		// logged.
		uiHelper.onActivityResult(requestCode, resultCode, data,
			    new FacebookDialog.Callback() {
			        @Override
			        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			            Log.e("Activity", String.format("Error: %s", error.toString()));
			        }

			        @Override
			        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			            Log.i("Activity", "Success!");
			        }
			    });
	}
	
	/**
	 * Linear scan of all installed packages, compared case-insensitively, stopping at the first
	 * match.
	 */
	boolean isOveramDownloaded(){
		boolean download=false;
		
		List<PackageInfo> pis = getApplicationContext().getPackageManager()
                .getInstalledPackages(0);
		for(PackageInfo pi:pis){
			if(pi.packageName.equalsIgnoreCase("com.ralveno.camera.photoeditor.overam")){
				download = true;
				break;
			}
		}
		
		return download;
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		uiHelper.onResume();
		
		// Re-reads the display size on every resume, for example after a rotation, so
		// StaticVariables reflects the current metrics.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		StaticVariables.screenWidth = displayMetrics.widthPixels;
		StaticVariables.screenHeight = displayMetrics.heightPixels;
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

	
	@Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy may run on an instance whose helper was never assigned.
        if (uiHelper != null) {
            uiHelper.onDestroy();
        }
    }

	public void shareOnFacebook() {
		 // With an image, a photo share dialog is used only if the installed Facebook app supports
		 // PHOTOS, otherwise a toast is shown. Without an image, a link share dialog is presented.
		 if (imageToShare != null) {
			// If the Facebook app is installed and the version installed
			// supports photos
			if (FacebookDialog.canPresentShareDialog(
					getApplicationContext(),
					FacebookDialog.ShareDialogFeature.PHOTOS)) {

				// Create a list of photo file locations you want to upload
				List<File> photoFiles = new ArrayList<File>();
				File photo = new File(imageToShare);
				photoFiles.add(photo);

				FacebookDialog shareDialog = new FacebookDialog.PhotoShareDialogBuilder(
						ShareActivity.this).addPhotoFiles(photoFiles)
						.setApplicationName("Lumora").build();
				// Registering the pending call lets onActivityResult match the dialog's result to
				// it.
				uiHelper.trackPendingDialogCall(shareDialog.present());

				
			} else {
				Toast.makeText(getApplicationContext(),
						"You dont have a facebook app", Toast.LENGTH_SHORT)
						.show();
			}
		} else {

			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
					ShareActivity.this).setLink("http://lumora.example/get")
					.build();

			uiHelper.trackPendingDialogCall(shareDialog.present());

		}

		// Runs on every branch, including the toast case, so the activity closes and the Facebook
		// event is sent even when nothing was presented.
		finish();

		Tracker t = ((MyApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		
		t.send(new HitBuilders.EventBuilder()
		        .setCategory(getString(R.string.categoryPhotoShared))
		        .setAction(ACTION_FACEBOOK)
		        .build());
	}

	public void shareToInstagram() {
		shareViaIntent("com.instagram.android", imageToShare,
				TEXT_INSTAGRAM, ACTION_INSTAGRAM);
	}

	public void shareToOthers() {
		shareViaIntent(null, imageToShare, TEXT_OTHERS, ACTION_OTHERS);
	}

	/**
	 * setPackage limits the chooser to the given app; a null package lists every app. Without an
	 * image path the intent is plain text with no stream.
	 */
	private void shareViaIntent(String packageName,
			String imageToShare, String textToShare, String actionToReport) {
		
		
		// With an image path, the stream extra holds a file Uri and the type is image/jpeg. The
		// caption is sent as EXTRA_TEXT in both cases.
		Intent share = new Intent(android.content.Intent.ACTION_SEND);

		if (imageToShare != null) {
			share.setType("image/jpeg");

			File media = new File(imageToShare);
			Uri uri = Uri.fromFile(media);
			share.putExtra(Intent.EXTRA_STREAM, uri);
		} else {
			share.setType("text/plain");
		}
		share.putExtra(Intent.EXTRA_TEXT, textToShare);

		share.setPackage(packageName);

			startActivity(Intent.createChooser(share, "Share to"));

		// Closes right after starting the chooser, then reports actionToReport to the analytics
		// tracker.
		finish();
		
		Tracker t = ((MyApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		
		t.send(new HitBuilders.EventBuilder()
		        .setCategory(getString(R.string.categoryPhotoShared))
		        .setAction(actionToReport)
		        .build());
	}

	/**
	 * Dispatches by tag: save only shows a toast and closes, since this method writes nothing
	 * itself. Facebook failures of type FacebookException become a toast. Any tag other than the
	 * first three falls through to the general chooser.
	 */
	public void onClick(View v) {
		if (v.getTag().toString().equals(shareTags[0])) {
			Toast.makeText(getApplicationContext(), "Image Saved to Gallery",
					Toast.LENGTH_SHORT).show();
			
			finish();
		} else if (v.getTag().toString().equals(shareTags[1])) {
			try {
				shareOnFacebook();
			} catch (FacebookException e) {
				Toast.makeText(getApplicationContext(),
						"Facebook app is not installed in your Phone",
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getTag().toString().equals(shareTags[2])) {
			shareToInstagram();
		} else 
			shareToOthers();
	}
	
	/**
	 * Shows the same saved-to-gallery message as the save button before the normal back handling
	 * finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		
		Toast.makeText(getApplicationContext(), "Image Saved to Gallery",
				Toast.LENGTH_SHORT).show();
		
		super.onBackPressed();
	}
}
