/*
 * Receives a pack title and relative URL as intent extras, then runs InitiateDownloadAsync behind
 * a blocking progress dialog. The background step checks the network, the system download provider
 * and the target path in order. It either hands the zip download to the system download manager or
 * returns an error string. onPostExecute matches that string, shows a toast and finishes. If the
 * download provider is disabled, it instead shows a dialog leading to that app's settings.
 */
package com.ralveno.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.CustomAlertDialogNew;
import com.ralveno.utils.DownloadUtils;
import com.ralveno.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;

public class PackDownloadActivity extends Activity {
	private String title;
	private String downloadUrl;
	private ProgressDialog pdWait;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no extras, only a toast is shown. The activity stays open and no download starts.
		Bundle b = getIntent().getExtras();  

		if (b != null) {
			title = b.getString("title");
			downloadUrl = b.getString("downloadUrl");
			// The extra is a path appended to a fixed base address.
			downloadUrl="http://packs.example/"+downloadUrl;
			Log.i("Pack Download","title  "+title+" url   "+downloadUrl);
			InitiateDownloadAsync initiateDownload = new InitiateDownloadAsync();
			initiateDownload.execute();
		}  else{
			Toast.makeText(getApplicationContext(),"Parameters are null", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Any existing dialog is dismissed before a new one is shown, so at most one is tracked in
	 * pdWait. Exceptions from showing or dismissing are printed, not thrown.
	 */
	private void setProgressDialog(boolean start, String message) {
		try {
			if (start) {
				if (pdWait != null) {
					pdWait.dismiss();
					pdWait = null;
				}
				pdWait = new ProgressDialog(this);
				pdWait.setMessage(message);
				pdWait.setCancelable(false);
				pdWait.show();
			} else {
				if (pdWait != null) {
					pdWait.dismiss();
					pdWait = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class InitiateDownloadAsync extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			setProgressDialog(true, "Please Wait...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			String reply="";
			if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
				reply= "Network Not Available";
			}else{
				ApplicationInfo ai = null;
				try {
					// This is the system download provider package. If it is not installed, ai
					// stays null and the result is "Error".
					ai = getApplicationContext().getPackageManager().getApplicationInfo( "com.android.providers.downloads", 0);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				if(ai == null){
					reply= "Error";
				}else if(!ai.enabled){
					reply= "Disabled Download Manager";
				}else if(!isInExternalCacheDir(title+".zip")){
					reply= "Error";
				}else{
					
						// The destination is a file URI of title.zip in the external cache
						// directory. Success here only means the request was handed off, so the
						// toast says it continues in the background.
						DownloadUtils.downloadViaManager_IndieCam(downloadUrl, title, "file://"+getApplicationContext().getExternalCacheDir()+"/"+title+".zip", getApplicationContext());
						reply= "download";
				}
			}

			return reply;
		}

		@Override
		protected void onPostExecute(final String result) {
			if(result.equals("Network Not Available")){
				setProgressDialog(false, "null");
				Toast.makeText(getApplicationContext(),"Network Not Available", Toast.LENGTH_SHORT).show();
				finish();
			}
			
			if(result.equalsIgnoreCase("Error")){
				setProgressDialog(false, "null");
				Toast.makeText(getApplicationContext(),"Some Error Occured", Toast.LENGTH_SHORT).show();
				finish();
			}
			if(result.equalsIgnoreCase("download")){
				setProgressDialog(false, "null");
				Toast.makeText(getApplicationContext(),"Download will continue in background", Toast.LENGTH_SHORT).show();
				finish();
			}
			if (result.equals("Disabled Download Manager")) {
				setProgressDialog(false, "null");
				CustomAlertDialogNew.AlertInterface updateDialogCallback = new CustomAlertDialogNew.AlertInterface() {
					
					@Override
					public void onOKPressed() {
					
						// Opens the system application-details screen for the download provider,
						// where it can be enabled.
						Intent in = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", "com.android.providers.downloads", null);
						in.setData(uri);
						startActivity(in);
						finish();
					}

					@Override
					public void onCancelPressed() {
						finish();
					}
				};
				 showCustomAlertDialog("Enable Now","Cancel","Enable Download Manager","Click on \"Enable Now\".\nThis will take you to Download Manager App Settings, where you have to press Enable.",updateDialogCallback,true,0);
			}
		}
	}
	

	/**
	 * Canonical paths resolve ".." and links. With base /c, "p.zip" gives /c/p.zip and passes,
	 * while "../p.zip" gives /p.zip and fails. Appending the separator stops a sibling such as /c2
	 * from matching. A null cache directory or an IOException returns false.
	 */
	private boolean isInExternalCacheDir(String name) {
		File base = getApplicationContext().getExternalCacheDir();
		if (base == null) {
			return false;
		}
		try {
			String basePath = base.getCanonicalPath();
			String target = new File(base, name).getCanonicalPath();
			return target.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	CustomAlertDialogNew customAlertDialog;
	
	/**
	 * Screen size comes from StaticVariables. A leftResource of 0 means no title icon. Otherwise
	 * the drawable is bounded to 25x25 pixels.
	 */
	@SuppressLint("NewApi")
	private void showCustomAlertDialog(String okString,String cancelString,String title,String message,CustomAlertDialogNew.AlertInterface mCallback,boolean cancelButtonVisibility,int leftResource) {
		customAlertDialog = new CustomAlertDialogNew(this,R.style.Theme_Custom_Dialog);
		customAlertDialog.setCancelable(true);
		customAlertDialog.setCancelButtonVisibility(cancelButtonVisibility);
		customAlertDialog.setCanceledOnTouchOutside(true);
		customAlertDialog.setOkString(okString);
		customAlertDialog.setCancelString(cancelString);
		customAlertDialog.setBgResource(R.drawable.alertdialog_shape);
		customAlertDialog.setScreenWidth(StaticVariables.screenWidth);
		customAlertDialog.setScreenHeight(StaticVariables.screenHeight);
		customAlertDialog.setAlertTitle(title);
		customAlertDialog.setMessage(message);
		customAlertDialog.setmCallback(mCallback);
		if (leftResource!=0) {
			Drawable d =getApplicationContext().getResources().getDrawable(leftResource);
			d.setBounds(0, 0, 25, 25);
			customAlertDialog.setTitleLeftDrawable(d);
		}
		customAlertDialog.show();
	}
	
	/**
	 * Reads the pack's status from the "Shared_pref_online" preferences under title plus
	 * "-status". If nothing has been stored, it returns "notdownloaded".
	 */
	public static String getPackStatus(String title, Context con){
		SharedPreferences sp=con.getSharedPreferences("Shared_pref_online", 0);
		return sp.getString(title+"-status", "notdownloaded");
	}
}
