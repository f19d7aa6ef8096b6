/*
 * Runs the app's home screen: an upper pager that advances itself on a timer, a lower pager of
 * icons whose clicks arrive through onIconClicked, and the background upkeep done on each resume.
 * onResume re-measures the display, reloads the native filter libraries if they went missing,
 * starts registration or shop-refresh services from flags in the "Shared_pref_online" preferences,
 * and may show a one-time update dialog. Gallery picks come back through onActivityResult and are
 * handed to the editor or noise-remover screen as an "imageUri" string extra. The timer created in
 * onResume is cancelled in onPause, so only one auto-scroll timer runs while the screen is
 * visible.
 */
package com.ralveno.finalworkspace;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralveno.activity.NoiseRemoverActivity;
import com.ralveno.activity.ReferActivity;
import com.ralveno.artisticCamera.CameraWorkspace;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.AlertDialogCustomView;
import com.ralveno.customview.CustomAlertDialogNew;
import com.ralveno.service.AppRegisterService;
import com.ralveno.service.ShopRefreshService;
import com.ralveno.shop.activity.NewShopHomeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

public class MainScreenActivity extends FragmentActivity implements
		MainScreenLowerFragment.InterfaceLowerFragment
{
	/**
	 * Display size in pixels, refreshed in onCreate, onResume and onActivityResult and passed to
	 * the custom dialogs.
	 */
	public int screenHeight, screenWidth;
	private static final String APP_TITLE = "RalveNo";
	/**
	 * Rate-prompt thresholds used by app_launched: at least this many days since first launch and
	 * this many launches.
	 */
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 10;
	/**
	 * Auto-scroll timer for the upper pager; created by pageSwitcher and cancelled and nulled in
	 * onPause.
	 */
	Timer timer;
	ImageView icon1, icon2, icon3, icon4;
	LinearLayout iconPanel1, iconPanel2;
	int icon_size;

	int LRMargin, LRMargin2;
	ViewPager upperPager, lowerPager;
	MainScreenUpperAdapter mPagerAdapter;
	LinearLayout.LayoutParams topPagerMainScreenParams;
	LinearLayout.LayoutParams params1, params2;
	MainScreenLowerAdapter lPagerAdapter;
	int[] iconPath = { R.drawable.camera_front, R.drawable.gallery_front,
			R.drawable.shop_front, R.drawable.insta_icon_freeicon };
	String[] tag = { "Camera", "Editor", "Store", "Instagram" };
	int ICON_COLOR = Color.argb(255, 110, 110, 110);
	/**
	 * Next upper-pager index for RemindTask; not reset on resume, so scrolling continues from
	 * where it stopped.
	 */
	int page = 0;
	DisplayMetrics displayMetrics;
	/**
	 * Order matters: onIconClicked matches incoming tags against these entries by index, so
	 * reordering changes which screen each icon opens.
	 */
	String[] iconTags = { "Camera", "Editor", "Noise", "Shop", "Instagram",
			"Refer" };
	/**
	 * Request codes that tell onActivityResult which picker returned; 3 also serves the
	 * re-launched picker after a failed noise-remover pick.
	 */
	private final int SELECT_PHOTO = 1;
	private final int SELECT_PHOTO_NOISE_REMOVER = 3;
	SharedPreferences StartActivity_Pref;
	SharedPreferences.Editor editor;
	String PREF_FILE = "StartActivity_launcher";

	/**
	 * Shows a plain message dialog; only when the text equals the install-success string does OK
	 * also finish this activity, otherwise OK just closes it.
	 */
	void alert(String message)
	{
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		if (message.equals(getString(R.string.install_successful)))
		{

			bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					MainScreenActivity.this.finish();
				}
			});
		}
		else
		{
			bld.setNeutralButton("OK", null);
		}
		// Any exception from building or showing the dialog is printed rather than thrown, so the
		// caller keeps running.
		try
		{
			bld.create().show();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Loads OpenCV once when the class loads and, only if that succeeds, the app's own native
	 * filter library; failures are printed, not thrown, so the class still loads.
	 */
	static
	{
		if (!OpenCVLoader.initDebug())
		{

		}
		else
		{
			try
			{
				System.loadLibrary("EditFilters");
				Log.i("", "Successfully Loaded Libraries");
			} catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mainscreen);
		// Creating a Mat needs the native code; an UnsatisfiedLinkError here means the libraries
		// are not loaded, so the same load sequence as the static block is retried.
		try
		{
			Mat m = new Mat();
		} catch (UnsatisfiedLinkError e)
		{
			Log.i("Library udd gyi", "Library udd gyi");
			if (!OpenCVLoader.initDebug())
			{

			}
			else
			{
				try
				{
					System.loadLibrary("EditFilters");
					Log.i("", "Successfully Loaded Libraries");
				} catch (Throwable e1)
				{
					Log.i("load bhi nai hui library", "load bhi nai hui library");
					e1.printStackTrace();
					e.printStackTrace();
				}
			}

		}
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		StartActivity_Pref = getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);

		mPagerAdapter = new MainScreenUpperAdapter(getSupportFragmentManager(),
				getApplicationContext(), 4);
		// The upper pager is sized to a 4:3 box across the full width, e.g. a 1080-pixel-wide
		// screen gives a height of 810.
		topPagerMainScreenParams = new LinearLayout.LayoutParams(screenWidth,
				(int) (screenWidth * (0.75)));

		upperPager = (ViewPager) findViewById(R.id.topPagerMainScreen);
		upperPager.setLayoutParams(topPagerMainScreenParams);
		upperPager.setAdapter(mPagerAdapter);
		// Both pagers start at the "currentPosition" extra, or page 0 when the launching intent
		// has none.
		upperPager.setCurrentItem(getIntent().getIntExtra("currentPosition", 0));

		lowerPager = (ViewPager) findViewById(R.id.middlePagerMainScreen);
		lPagerAdapter = new MainScreenLowerAdapter(getSupportFragmentManager(),
				1);
		lowerPager.setAdapter(lPagerAdapter);
		lowerPager.setCurrentItem(getIntent().getIntExtra("currentPosition", 0));

		try
		{

			// The "tag" extra defaults to -10, so this dialog appears only when the launcher
			// passed 1005 explicitly; its button just closes it.
			if (getIntent().getIntExtra("tag", -10) == 1005)
			{

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("   ERROR ..!!  ")
						.setMessage(
								" Application Cache got cleared . Hence Re-starting")
						.setPositiveButton("OKAY",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which)
									{
										return;
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Returns true when any running service has the given class's fully qualified name, letting
	 * callers avoid starting a service twice.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass)
	{
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE))
		{
			if (serviceClass.getName().equals(service.service.getClassName()))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume()
	{
		// Metrics are re-read here and copied into StaticVariables because other screens read the
		// size from there.
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		StaticVariables.screenWidth = screenWidth;
		StaticVariables.screenHeight = screenHeight;

		// Same native-library check and reload as in onCreate, so returning to this screen
		// recovers libraries that are no longer available.
		try
		{
			Mat m = new Mat();
		} catch (UnsatisfiedLinkError e)
		{
			Log.i("Library udd gyi", "Library udd gyi");
			if (!OpenCVLoader.initDebug())
			{

			}
			else
			{
				try
				{
					System.loadLibrary("EditFilters");
					Log.i("", "Successfully Loaded Libraries");
				} catch (Throwable e1)
				{
					Log.i("load bhi nai hui library", "load bhi nai hui library");
					e1.printStackTrace();
					e.printStackTrace();
				}
			}

		}

		SharedPreferences onlinePref = getSharedPreferences(
				"Shared_pref_online", Context.MODE_PRIVATE);

		// When getString returns its own default, no email has been registered yet, so only the
		// registration service is started and the shop-refresh logic is skipped.
		String emailLocal = onlinePref.getString(
				"RegisteredEmail", "default.user@mail.example");
		if (emailLocal.equals("default.user@mail.example"))
		{
			if (!this.isMyServiceRunning(AppRegisterService.class))
			{
				Intent START_APP_REGISTRATION = new Intent(
						getApplicationContext(), AppRegisterService.class);
				startService(START_APP_REGISTRATION);
			}
		}
		else
		{
			onlinePref = getSharedPreferences(
					"Shared_pref_online", Context.MODE_PRIVATE);
			long previousTime = onlinePref.getLong(
					"lastOUpdatePopUpTime", 0);
			// A zero value means the key was never written; this stores the current time only on
			// the first resume after registration.
			if (previousTime == 0)
			{
				SharedPreferences.Editor editor = onlinePref.edit();
				editor.putLong("lastOUpdatePopUpTime",
						System.currentTimeMillis());
				editor.apply();
			}

			boolean isRegisteredOnServer = onlinePref.getBoolean(
					"IsRegistered", false);
			// Registration is retried on every resume until the service side has set
			// "IsRegistered".
			if (!isRegisteredOnServer)
			{
				if (!this.isMyServiceRunning(AppRegisterService.class))
				{
					Intent START_APP_REGISTRATION = new Intent(
							getApplicationContext(), AppRegisterService.class);
					startService(START_APP_REGISTRATION);
				}
			}

			// Check for last refresh time from shared prefs
			long lastSync = onlinePref.getLong(
					"lastShopRefreshTime", 0);

			// Check whether the last shop refresh succeeded
			if (onlinePref.getBoolean(
					"lastRefreshSuccess", true))
			{

				// Record when the app was first started
				if (onlinePref.getLong("appStartDate", 0) == 0)
				{
					SharedPreferences.Editor editor = onlinePref.edit();
					editor.putLong("appStartDate",
							System.currentTimeMillis());
					editor.apply();

				}
				// Refresh daily, or every 3 days once the app is older than 10 days
				long daysInMillis = 86400000L;
				if ((System.currentTimeMillis() - onlinePref.getLong(
						"appStartDate", 0)) > 864000000L)
				{
					daysInMillis = 259200000L;
				}

				// A never-written lastSync of 0 makes the elapsed time huge, so the first resume
				// always triggers a refresh.
				if ((System.currentTimeMillis() - lastSync) > daysInMillis)
				{
					if (!this.isMyServiceRunning(ShopRefreshService.class))
					{
						Intent START_REFRESH = new Intent(
								getApplicationContext(), ShopRefreshService.class);
						startService(START_REFRESH);
					}
					// Besides the immediate start, a repeating wake-up alarm is set to fire the
					// service with the same action after each interval; the fixed request code and
					// action make each call's PendingIntent match the earlier one, which
					// FLAG_CANCEL_CURRENT cancels before creating the new one.
					Intent myIntent = new Intent(getApplicationContext(),
							ShopRefreshService.class);
					myIntent.setAction("notificationServiceStartIntent");
					PendingIntent pintent = PendingIntent.getService(
							getApplicationContext(),
							12345,
							myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					AlarmManager alarm = (AlarmManager) getApplicationContext()
							.getSystemService(Context.ALARM_SERVICE);

					Calendar calendar = Calendar.getInstance();
					alarm.setRepeating(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis() + daysInMillis,
							daysInMillis, pintent);

				}
			}
			else
			{
				// After a failed refresh the service is started again right away, ignoring the
				// interval.
				if (!this.isMyServiceRunning(ShopRefreshService.class))
				{
					Intent START_REFRESH = new Intent(getApplicationContext(),
							ShopRefreshService.class);
					startService(START_REFRESH);
				}
			}

			if (onlinePref.getLong("lastOpenedTime", 0) == 0)
			{
				SharedPreferences.Editor editor = onlinePref.edit();
				editor.putLong("lastOpenedTime",
						System.currentTimeMillis());
				editor.apply();
			}
		}

		// Show the update dialog to old users who have not dismissed it yet
		onlinePref = getSharedPreferences("Shared_pref_online",
				Context.MODE_PRIVATE);
		// The update notice repeats on every resume for old users until either of its buttons sets
		// "appTurboDialogDissmissed".
		if (!onlinePref.getBoolean("appTurboDialogDissmissed",
				false))
		{
			if (onlinePref.getBoolean("isOldUser", false))
			{
				populateOldUserDialog();
			}
		}

		try
		{
			// Starts the four-second auto-scroll; onPause cancels it, so each resume creates
			// exactly one new timer.
			pageSwitcher(4);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			if (lPagerAdapter != null)
			{
				// Fetches the fragment at position 0 of the lower pager so its icon colours are
				// reset after returning from another screen.
				MainScreenLowerFragment fragment = (MainScreenLowerFragment) lPagerAdapter
						.instantiateItem(lowerPager, 0);
				fragment.resetColors();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Ticks immediately and then every seconds*1000 ms, e.g. 4 gives a 4000 ms period; each tick
	 * runs RemindTask on the timer thread.
	 */
	public void pageSwitcher(int seconds)
	{
		timer = new Timer();
		timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
	}

	// Called when an icon in a lower fragment is clicked; each lower fragment
	// passes its icon clicks here
	@Override
	public void onIconClicked(String tag)
	{
		// Camera and shop open their screens directly, the two picker branches differ only in
		// request code, and an unmatched tag does nothing.
		if (tag.equals(iconTags[0]))
		{
			Intent i = new Intent(getApplicationContext(), CameraWorkspace.class);
			startActivity(i);
		}
		else if (tag.equals(iconTags[1]))
		{
			Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, SELECT_PHOTO);
		}
		else if (tag.equals(iconTags[2]))
		{
			Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent,
					SELECT_PHOTO_NOISE_REMOVER);
		}
		else if (tag.equals(iconTags[3]))
		{
			Intent i = new Intent(getApplicationContext(), NewShopHomeActivity.class);
			startActivity(i);
		}
		else if (tag.equals(iconTags[4]))
		{
			try
			{

				String url = "http://instagram.com/exampleaccount";
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				// getPackageInfo throws when the app is not installed, which lands in the catch
				// below and opens the profile in a browser instead.
				if (getApplication().getPackageManager().getPackageInfo(
						"com.instagram.android", 0) != null)
				{
					// A trailing slash is dropped first so the text after the last slash is the
					// user name, which is then put into the app's deep-link form and pinned to its
					// package.
					if (url.endsWith("/"))
						url = url.substring(0, url.length() - 1);
					final String username = url
							.substring(url.lastIndexOf("/") + 1);
					intent.setData(Uri.parse("http://instagram.com/_u/"
							+ username));
					intent.setPackage("com.instagram.android");

				}

				startActivity(intent);

			} catch (Exception e)
			{
				Uri uri = Uri.parse("http://instagram.com/exampleaccount");
				Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(likeIng);
			}
		}
		else if (tag.equals(iconTags[5]))
		{
			Intent i = new Intent(getApplicationContext(), ReferActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Builds and shows the update notice; both buttons dismiss it and set the dismissed flag, so
	 * it is not shown again.
	 */
	private void populateOldUserDialog()
	{
		final SharedPreferences onlinePref = getApplicationContext()
				.getSharedPreferences("Shared_pref_online",
						Context.MODE_PRIVATE);

		// The callback reads the alertDialog field when a button is pressed, which is after the
		// assignment below has filled it.
		AlertDialogCustomView.AlertInterface updateDialogCallback = new AlertDialogCustomView.AlertInterface() {

			@Override
			public void onOKPressed()
			{
				if (alertDialog != null)
				{
					alertDialog.dismiss();
				}
				alertDialog.dismiss();
				SharedPreferences.Editor editor = onlinePref.edit();
				editor.putBoolean("appTurboDialogDissmissed",
						true);
				editor.apply();
			}

			@Override
			public void onCancelPressed()
			{

				// Just dismiss the dialog
				alertDialog.dismiss();

				// Quick Edit in shared pref
				SharedPreferences.Editor editor = onlinePref.edit();
				editor.putBoolean("appTurboDialogDissmissed",
						true);
				editor.apply();

			}

		};

		// Stored in the shared alertDialog field, which showRateDialog also overwrites; whichever
		// dialog was created last is the one the callbacks dismiss.
		alertDialog = new AlertDialogCustomView(this,
				R.style.Theme_Custom_Dialog);

		alertDialog.setCancelable(true);
		alertDialog.setCancelButtonVisibility(true);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);

		alertDialog.setScreenWidth(screenWidth);

		alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
		alertDialog.setTextColor(getResources().getColor(
				R.color.cameraBgColor));

		alertDialog.setScreenHeight(screenHeight);

		alertDialog.setAlertTitle("We have updated");
		alertDialog
				.setMessage("We have updated ralveno to a whole new version. The packs you downloaded will not be available in this version. But we have re-funded all the coins you own in your RalveNo account. Hope you like the 2.0 :)");

		alertDialog.setmCallback(updateDialogCallback);
		alertDialog.setCancelString("Done");
		alertDialog.show();
	}

	CustomAlertDialogNew customAlertDialog;

	/**
	 * Shows a CustomAlertDialogNew kept in customAlertDialog so defaultCallback can dismiss it;
	 * leftRes of 0 means no title icon, otherwise the drawable is drawn at 25 by 25 pixels.
	 */
	private void showCustomAlertDialog(String okString, String cancelString,
			String title, String message, CustomAlertDialogNew.AlertInterface mCallback,
			boolean cancelButtonVisibility, int leftRes)
	{
		customAlertDialog = new CustomAlertDialogNew(this, R.style.Theme_Custom_Dialog);
		customAlertDialog.setCancelable(true);
		customAlertDialog.setCancelButtonVisibility(cancelButtonVisibility);
		customAlertDialog.setCanceledOnTouchOutside(true);
		customAlertDialog.setOkString(okString);
		customAlertDialog.setCancelString(cancelString);
		customAlertDialog.setBgResource(R.drawable.alertdialog_shape);
		customAlertDialog.setScreenWidth(screenWidth);
		customAlertDialog.setScreenHeight(screenHeight);
		customAlertDialog.setAlertTitle(title);
		customAlertDialog.setMessage(message);
		customAlertDialog.setmCallback(mCallback);
		if (leftRes != 0)
		{
			Drawable left = getApplicationContext().getResources().getDrawable(leftRes);
			left.setBounds(0, 0, 25, 25);
			customAlertDialog.setTitleLeftDrawable(left);
		}
		customAlertDialog.show();
	}

	AlertDialogCustomView alertDialog;

	/**
	 * Callback for showCustomAlertDialog: OK closes the current dialog if one exists, cancel does
	 * nothing.
	 */
	CustomAlertDialogNew.AlertInterface defaultCallback = new CustomAlertDialogNew.AlertInterface() {

		@Override
		public void onOKPressed()
		{
			if (customAlertDialog != null) customAlertDialog.dismiss();
		}

		@Override
		public void onCancelPressed()
		{

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent)
	{
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		Log.i("OnActivityResult in MSA", "OnActivityResult in MSA *****");
		// Screen size is re-read here because this can run before onResume, and the next screens
		// read StaticVariables.
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		StaticVariables.screenWidth = screenWidth;
		StaticVariables.screenHeight = screenHeight;
		switch (requestCode)
		{
		case SELECT_PHOTO:
			// The editor is opened only for a successful pick with a content URI; this activity is
			// finished first, so returning from the editor does not come back here.
			if (resultCode == RESULT_OK && imageReturnedIntent != null
					&& imageReturnedIntent.getData() != null)
			{
				Uri imageUri = imageReturnedIntent.getData();
				Intent i1 = new Intent(getApplicationContext(), MainActivity.class);
				i1.putExtra("imageUri", imageUri.toString());
				MainScreenActivity.this.finish();
				startActivity(i1);
			}
			break;

		case SELECT_PHOTO_NOISE_REMOVER:
			if (resultCode == RESULT_OK)
			{
				Uri imageUri;
				try
				{
					// A missing result intent or URI throws here, and the catch shows the failure
					// toast and reopens the picker with the same request code, so the user is
					// asked again.
					imageUri = imageReturnedIntent.getData();
					Intent i1 = new Intent(getApplicationContext(),
							NoiseRemoverActivity.class);
					i1.putExtra("imageUri", imageUri.toString());
					startActivity(i1);
				} catch (Exception e)
				{
					Toast.makeText(getApplicationContext(),
							R.string.gallery_failure, Toast.LENGTH_LONG).show();
					Intent photoPickerIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, SELECT_PHOTO_NOISE_REMOVER);
					e.printStackTrace();
				}

			}
			break;
		}
	}

	/**
	 * Always returns 3.
	 */
	int calibrateSize()
	{
		int iconSize;
		iconSize = 3;
		return iconSize;
	}

	/**
	 * Each tick posts to the UI thread because the pager may only be changed there. With page
	 * starting at 0 it shows items 0, 1, 2, 3, then on the tick where page is 4 it only wraps page
	 * to 0 without moving, so the cycle is five ticks long.
	 */
	class RemindTask extends TimerTask
	{
		@Override
		public void run()
		{

			runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					try
					{

						if (page > 3)
						{
							page %= 4;
						}
						else
						{
							if (upperPager != null)
								upperPager.setCurrentItem(page++);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.i("OnDestory in MSA", "OnDestory in MSA &&&&&&");
	}

	/**
	 * Copies src to dst with a single channel transfer; the nested finally blocks close the output
	 * before the input, and still close the input if opening dst fails.
	 */
	public void copy(File src, File dst) throws IOException
	{
		FileInputStream inStream = new FileInputStream(src);
		try
		{
			FileOutputStream outStream = new FileOutputStream(dst);
			try
			{
				FileChannel inChannel = inStream.getChannel();
				FileChannel outChannel = outStream.getChannel();
				inChannel.transferTo(0, inChannel.size(), outChannel);
			} finally
			{
				outStream.close();
			}
		} finally
		{
			inStream.close();
		}
	}

	/**
	 * Resizes widthHeight in place, as {width, height}, to fit the box while keeping the aspect
	 * ratio. Example: 400x300 in 1000x600 gives ratio 0.75 and 1000x750; 750 exceeds 600, so the
	 * result is 600 high and 800 wide.
	 */
	public void calibrateInputJPG(int maxWidth, int maxHeight,
			int[] widthHeight)
	{
		double ratio = ((double) widthHeight[1] / widthHeight[0]);
		widthHeight[0] = maxWidth;
		widthHeight[1] = (int) (maxWidth * ratio);
		if (widthHeight[1] > maxHeight)
		{
			widthHeight[1] = maxHeight;
			widthHeight[0] = (int) (maxHeight / ratio);
		}

		// The fitted size is saved before scaling, so the preferences hold the full-size view
		// dimensions while the array ends up multiplied by StaticVariables.scaleDownFactor.
		SharedPreferences kohliSharedPref = getSharedPreferences(
				"workspaceSharedPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editt = kohliSharedPref.edit();
		editt.putInt("workspaceImageViewWidth",
				widthHeight[0]);
		editt.putInt("workspaceImageViewHeight",
				widthHeight[1]);
		editt.apply();
		widthHeight[0] = (int) (StaticVariables.scaleDownFactor * widthHeight[0]);
		widthHeight[1] = (int) (StaticVariables.scaleDownFactor * widthHeight[1]);

	}

	// Marks the first launch as done in the start preferences

	public int firstTimeLaunch()
	{
		if (StartActivity_Pref.getBoolean("firstTimeLaunch", true) == true)
		{

			SharedPreferences.Editor edit = StartActivity_Pref.edit();
			edit.putBoolean("firstTimeLaunch", false);
			edit.apply();
			return 0;
		}

		return 0;

	}

	/**
	 * Returns the largest power-of-two sampling factor that keeps both halved dimensions above the
	 * request. Example: 4000x3000 asked for 1000x750 gives halves 2000 and 1500; factor 2 gives
	 * 1000 and 750, which are no longer greater, so 2 is returned. An image already within the
	 * request returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth)
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Counts launches in "AppRatePref" and shows the rate dialog from the tenth launch onward once
	 * three days have passed since the first launch; "dontshowagain" stops all counting.
	 */
	private void app_launched(Context mContext)
	{
		SharedPreferences prefs = mContext.getSharedPreferences("AppRatePref",
				0);
		if (prefs.getBoolean("dontshowagain", false))
		{
			return;
		}

		// Increment launch counter
		editor = prefs.edit();
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (date_firstLaunch == 0)
		{
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening

		if (launch_count >= LAUNCHES_UNTIL_PROMPT)
		{
			// The three days are 3*24*60*60*1000 = 259,200,000 ms, which still fits in an int
			// before being added to the long.
			if (System.currentTimeMillis() >= date_firstLaunch
					+ (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
			{
				showRateDialog(mContext, editor);
			}
		}

		// commit writes synchronously, so the new count and first-launch time are stored before
		// this method returns.
		editor.commit();
	}

	/**
	 * Reuses the shared alertDialog field for the rate prompt, replacing any dialog previously
	 * held there.
	 */
	private void showRateDialog(final Context mContext,
			final SharedPreferences.Editor editor)
	{

		alertDialog = new AlertDialogCustomView(this,
				R.style.Theme_Custom_Dialog);
		alertDialog.setCancelable(true);
		alertDialog.setCancelButtonVisibility(true);
		alertDialog.setCanceledOnTouchOutside(false);

		alertDialog.setOkString("Yes, Rate Now");
		alertDialog.setCancelString("Maybe Later");

		alertDialog.setBgResource(R.drawable.rate_us_shape);

		alertDialog.setScreenWidth(screenWidth);

		alertDialog.setScreenHeight(screenHeight);

		alertDialog.setAlertTitle("Rate " + APP_TITLE);
		alertDialog
				.setMessage("Enjoying our App? Please Rate us 5 Stars, this keeps us Motivated :)");
		alertDialog.show();
	}
}
