package com.ralveno.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralveno.camera.photoeditor.MyApplication;
import com.ralveno.commons.asynctask.FileDownloadManager;
import com.ralveno.commons.asynctask.NetworkManager;
import com.ralveno.exceptions.HDException;
import com.ralveno.request.BaseRequest;

/** Server calls made on the calling thread, and the small helpers around them. */
public class NetworkUtils<T> {

	public T DeSerializeJson(String json, Class<T> type) throws HDException {
		try {
			return new Gson().fromJson(json, type);
		} catch (JsonParseException e) {
			throw new HDException("Could not parse the response: " + e.getMessage());
		}
	}

	/** The url with name=value added as a query parameter (the value URL-encoded). */
	public static String addParameter(String url, String name, String value) {
		try {
			return url + (url.contains("?") ? "&" : "?") + name + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** What NetworkManager does, on this thread: the body of a 200 answer, else null. */
	public static String NetworkManagerSync(final String url, String verb, BaseRequest request) {
		return new NetworkManager(request, verb, null, null) {
			String call() {
				return doInBackground(url);
			}
		}.call();
	}

	/** What FileDownloadManager does, on this thread: the downloaded (and installed) file's path, else null. */
	public static String FileDownloadManagerSync(final String url, String downloadDir, boolean dontUpdateDatabase, boolean install,
			Context context) {
		var download = new FileDownloadManager(null, downloadDir, null, context, null) {
			String call() {
				return doInBackground(url);
			}
		};
		download.setInstall(install);
		download.setDontUpdateDatabase(dontUpdateDatabase);
		return download.call();
	}

	public static void postToGoogleAnalytics(String category, String action, String label, Context context) {
		((MyApplication) context.getApplicationContext()).getTracker(MyApplication.TrackerName.APP_TRACKER)
				.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}
}
