package com.ralveno.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.ralveno.response.ShopEntity;

import java.io.File;

/**
 * This class is used to enqueue the download in download manager 
 * with the given specified parameters 
 */
public class DownloadUtils {
	
	/**
	 * 
	 * @param downloadingUrl - url for downloading 
	 * @param fileName - Title of the downloading file
	 * @param destination - Address of the destination at which the file to be downloaded
	 * @param context
	 * @param entityDetail - Shop entity whose type, title, packId and price are used
	 * 
	 * @return - downloadIds -  long value of download Id returned by DownloadManager 
	 * 			 which can be further used to get the progress of the download  
	 */
	public static long downloadViaManager(String downloadingUrl, String fileName, String destination, Context context, ShopEntity entityDetail) {
		// Enqueues a pack download. It records the local path and the price under the title, and
		// DownloadReciever reads both back on completion.
		long downloadIds;
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri Download_Uri = Uri.parse(downloadingUrl);
		DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(true);

		// set title and description
		if(entityDetail.getType().equalsIgnoreCase("Camera")){
			fileName = entityDetail.getTitle()+" (Camera)";
		}
		if(entityDetail.getType().equalsIgnoreCase("Overlay")){
			fileName = entityDetail.getTitle()+" (Overlay)";
		}
		if(entityDetail.getType().equalsIgnoreCase("Frames")){
			fileName = entityDetail.getTitle()+" (Frames)";
		}
		if(entityDetail.getType().equalsIgnoreCase("Artistic")){
			fileName = entityDetail.getTitle()+" (Artistic)";
		}
		request.setTitle(fileName);
		request.setDescription("Download in progress.");
		
		/* 
		 * string destination is used to get the path where file to be saved
		 */
		request.setDestinationUri(Uri.parse(destination));
		// enqueue this request
		try{
			SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = onlinePref.edit();
			// The stored path is built from the pack id, not from destination. Stripping four
			// characters in the receiver then yields the pack id, e.g. ".../abc123.zip" gives
			// "abc123".
			editor1.putString(fileName, "file://"+context.getExternalCacheDir()+"/"+entityDetail.getPackId()+".zip");
			// The price must parse as an int, otherwise parseInt throws NumberFormatException.
			editor1.putInt(fileName+"-coins", Integer.parseInt(entityDetail.getPrice()));
			editor1.apply();
			// Preferences are applied before enqueueing, so the entry already exists when the
			// completion broadcast arrives.
			downloadIds = downloadManager.enqueue(request);
		}catch (SecurityException se) {
			se.printStackTrace();
			// The fallback keeps the file name and moves the download to the public Downloads
			// directory, e.g. ".../cache/abc123.zip" becomes "<Downloads>/abc123.zip". The stored
			// path is overwritten to match. If enqueue fails again here, the exception is not
			// caught and reaches the caller.
			String newDest = "file://"+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/"+new File(destination).getName();
			Log.i("DownloadUtils TAG - Security Exception" , "unable to download on SDcard cache, trying on other location at "+newDest);
			request.setDestinationUri(Uri.parse(newDest));
			SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = onlinePref.edit();
			editor1.putString(fileName, newDest);
			editor1.putInt(fileName+"-coins", Integer.parseInt(entityDetail.getPrice()));
			editor1.apply();
			downloadIds = downloadManager.enqueue(request);
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
			String newDest = "file://"+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/"+new File(destination).getName();
			Log.i("DownloadUtils TAG - Illegal Agrument Exception " , "unable to download on SDcard cache, trying on other location at "+newDest);
			request.setDestinationUri(Uri.parse(newDest));
			SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = onlinePref.edit();
			editor1.putString(fileName, newDest);
			editor1.putInt(fileName+"-coins", Integer.parseInt(entityDetail.getPrice()));
			editor1.apply();
			downloadIds = downloadManager.enqueue(request);
			}
		return downloadIds;
	}
	
	/**
	 * Used for the indie cam to add the downloading flag along with the file path into the sharedpref
	 * 
	 * @param downloadingUrl
	 * @param fileName
	 * @param destination
	 * @param context
	 * @return - id of the enqueued download
	 */
	public static long downloadViaManager_IndieCam(String downloadingUrl, String fileName, String destination, Context context) {
		// This works like downloadViaManager, but with no title suffix and no price. It stores the
		// path, plus a "-status" of "downloading", under the given title.
		long downloadIds;
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri Download_Uri = Uri.parse(downloadingUrl);
		DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(true);
		
		// set title and description
		
		request.setTitle(fileName);
		request.setDescription("Download in progress.");
		
		/* 
		 * string destination is used to get the path where file to be saved
		 */
		request.setDestinationUri(Uri.parse(destination));
		// enqueue this request
		try{
			SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = onlinePref.edit();
			// The stored file name comes from destination. The "-status" entry applied here is
			// still in place if enqueue fails and a fallback branch runs.
			editor1.putString(fileName, "file://"+context.getExternalCacheDir()+"/"+new File(destination).getName());
			editor1.putString(fileName+"-status", "downloading");
			editor1.apply();
			downloadIds = downloadManager.enqueue(request);
		}catch (SecurityException se) {
			se.printStackTrace();
			String newDest = "file://"+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/"+new File(destination).getName();
			Log.i("DownloadUtils TAG - Security Exception" , "unable to download on SDcard cache, trying on other location at "+newDest);
			request.setDestinationUri(Uri.parse(newDest));
			SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = onlinePref.edit();
			editor1.putString(fileName, newDest);
			editor1.apply();
			downloadIds = downloadManager.enqueue(request);
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
			String newDest = "file://"+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/"+new File(destination).getName();
			Log.i("DownloadUtils TAG - Illegal Agrument Exception " , "unable to download on SDcard cache, trying on other location at "+newDest);
			request.setDestinationUri(Uri.parse(newDest));
			SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = onlinePref.edit();
			editor1.putString(fileName, newDest);
			editor1.apply();
			downloadIds = downloadManager.enqueue(request);
			}
		return downloadIds;
	}
	
	
	/**
	 * 
	 * Downloads the fonts pack via the download manager 
	 * 
	 * @param downloadingUrl - Url of the fonts pack to be downloaded 
	 * @param fileName - Title of the download 
	 * @param destination - The location where it is to be downloaded 
	 * 
	 * @return - DownloadIds - which returns by enqueuing the download Task
	 */
	public static long downloadFontsViaManager(String downloadingUrl, String fileName, String destination, Context context) {
		// The receiver treats this download as a font only if fileName ends with "(Font)".
		long downloadIds;
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri Download_Uri = Uri.parse(downloadingUrl);
		DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(true);

		// set title and description
		request.setTitle(fileName);
		request.setDescription("Download in progress.");
		

		/* 
		 * string destination is used to get the path where file to be saved
		 */
		request.setDestinationUri(Uri.parse(destination));
		// enqueue this request
		try{
			SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = onlinePref.edit();
			// Unlike the pack variant, destination is stored exactly as given, and no price entry
			// is written.
			editor1.putString(fileName, destination);
			editor1.apply();
			downloadIds = downloadManager.enqueue(request);
		}catch (SecurityException se) {
			se.printStackTrace();
			String newDest = "file://"+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/"+new File(destination).getName();
			Log.i("DownloadUtils TAG - Security Exception" , "unable to download on SDcard cache, trying on other location at "+newDest);
			request.setDestinationUri(Uri.parse(newDest));
			SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = onlinePref.edit();
			editor1.putString(fileName, newDest);
			editor1.apply();
			downloadIds = downloadManager.enqueue(request);
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
			String newDest = "file://"+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/"+new File(destination).getName();
			Log.i("DownloadUtils TAG - Illegal Agrument Exception " , "unable to download on SDcard cache, trying on other location at "+newDest);
			request.setDestinationUri(Uri.parse(newDest));
			SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = onlinePref.edit();
			editor1.putString(fileName, newDest);
			editor1.apply();
			downloadIds = downloadManager.enqueue(request);
			}
		return downloadIds;
	}
}
