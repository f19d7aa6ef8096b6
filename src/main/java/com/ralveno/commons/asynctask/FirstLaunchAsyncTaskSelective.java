/*
 * Sets up a first launch limited to five named sample archives. It records the app's version code
 * in preferences, checks free space, then copies each archive from the "Installables" assets into
 * the cache and installs it. Last, it loads the cached shop listing into the shop database. No
 * asset folder is copied into the files directory here. The listener receives null on success, or
 * "insufficient space" or "No Space".
 */
package com.ralveno.commons.asynctask;

import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.ralveno.constants.StaticVariables;
import com.ralveno.copytodata.CopytoData;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.response.ShopEntityWrapper;
import com.ralveno.shop.db.ShopDbPersister;
import com.ralveno.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

public class FirstLaunchAsyncTaskSelective extends
		AsyncTask<String, String, String> {
	AsyncTaskCompleteListener<String> listner;
	ProgressBar pb;
	Context context;
	/**
	 * Archive count as a float so currentCount / count yields a fraction, not integer division.
	 */
	float count;
	boolean dontUpdateDatabase = false;

	public FirstLaunchAsyncTaskSelective(
			AsyncTaskCompleteListener<String> listener, ProgressBar pb,
			Context context) {
		this.listner = listener;
		this.pb = pb;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		// Stays 0 if the package lookup fails, and 0 is then written under "currentAppVersion".
		int version = 0;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences onlinePref = context.getSharedPreferences(
				"Shared_pref_online", 0);
		onlinePref.edit().putInt("currentAppVersion", version).commit();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... arg0) {
		CopytoData copydata = new CopytoData(context);
		// Space check
		String installablePath = "Installables";
		// Only these names are processed, whatever else the Installables folder holds.
		String[] installerZips = { "quirky_sample.zip",
				"halloween_sample.zip", "glitche_sample.zip",
				"vogue_sample.zip", "cameraFrames.zip"
		};
		long totalSize = 0;
		for (String installer : installerZips) {
			try {
				// A name whose descriptor cannot be opened is logged and contributes nothing to
				// the size total.
				AssetFileDescriptor fd = context.getAssets().openFd(installablePath + "/" + installer);
				totalSize += fd.getLength();
				fd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Needs the listed archives' size plus a 5 MiB margin: 12 MiB of archives requires at
		// least 17 MiB free on the data partition.
		if (getAvailableInternalStorage(context) < totalSize + 5 * 1024 * 1024) {
			return "insufficient space";
		}
		// end space check

		count = installerZips.length;
		float currentCount = 0;
		for (String installer : installerZips) {
			// Each archive is staged in the cache directory before it is installed. The first copy
			// or install failure ends the task with "No Space", and archives installed before it
			// stay installed.
			if (!copydata.copyAsset(context.getAssets(), installablePath + "/"
					+ installer, context.getCacheDir() + "/" + installer)) {
				return "No Space";
			}
			if (FileUtils.Install(context.getCacheDir() + "/" + installer,
					context) != null) {
				return "No Space";
			}
			currentCount++;
			// With five archives each step adds 0.2, so the third publishes "0.6", shown as 60.
			publishProgress(Float.toString(currentCount / count));
		}

		// persist the cached shop entries into the database
		try {
			// Each failure type is logged under its own name, but the task still returns null, so
			// the listener sees success.
			ShopEntityWrapper existingPacks = new JsonParser<ShopEntityWrapper>()
					.DeSerialize(FileUtils.GetResourceDir(context)
							+ StaticVariables.getShopCacheName(context),
							ShopEntityWrapper.class);
			ShopDbPersister persister = new ShopDbPersister(context);
			Gson gson = new Gson();
			persister.PersistRows(gson.toJson(existingPacks));

		} catch (HDException e) {
			e.printStackTrace();
			Log.i("First Launch Async Task ", "HDException");
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.i("First Launch Async Task ", "RemoteException");
		} catch (ParseException e) {
			e.printStackTrace();
			Log.i("First Launch Async Task ", "ParseException");
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			Log.i("First Launch Async Task ", "OperationApplicationException");
		}
		Log.i("First Launch Async Task ", "returning null");
		return null;
	}

	// Updates progressBar
	@Override
	protected void onProgressUpdate(String... data) {
		// Scales the 0–1 fraction to the bar's 0–100 range.
		int p = (int) ((Float.parseFloat(data[0])) * 100);
		pb.setProgress(p);
	}

	@Override
	protected void onPostExecute(String result) {
		if (listner != null) {
			listner.onTaskComplete(result);
		}
	}

	/**
	 * Free bytes on the data partition are available blocks times block size; the log shows whole
	 * MiB.
	 */
	private long getAvailableInternalStorage(Context context) {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		Log.i("Install Tag",
				"available memory = "
						+ Long.toString((availableBlocks * blockSize) / 1048576));
		return availableBlocks * blockSize;
	}
}
