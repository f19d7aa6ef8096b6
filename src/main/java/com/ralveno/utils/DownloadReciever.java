/*
 * Turns each finished DownloadManager download into an installed or rolled-back pack and tells the
 * user the result. onReceive looks up the finished download by id, reads its status, local file
 * and title, and takes a font path when the title ends with "(Font)" and a shop-pack path
 * otherwise. Both paths install through FileUtils and delete the downloaded file. They share the
 * "Shared_pref_online" preferences written by DownloadUtils, which hold the target path and coin
 * price keyed by download title. Shop packs also update ShopDbPersister and refund coins on
 * failure; font packs update a comma-separated "fontDownloadingList" and broadcast an
 * install-status intent.
 */
package com.ralveno.utils;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.frontscreen.FirstLaunchActivity;
import com.ralveno.response.NotificationResponse;
import com.ralveno.response.NotificationResponseList;
import com.ralveno.shop.db.ShopDbPersister;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.RandomUtils;

/**
 * Broadcast Reciever for Download completion of download Manager 
 * After the download of some item via manager this receiver is broadcasted 
 * Notification and Installation of packs is carried out here in this receiver 
 *  
 * Initially it checks whether the downloaded file is a Font or Not, i.e. whether
 * the download title ends with "(Font)"
 */
public class DownloadReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action reaching this receiver is ignored; only completion events carry the
		// download id read below.
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		    Bundle extras = intent.getExtras();
		    DownloadManager.Query q = new DownloadManager.Query();
		    // The query is narrowed to the single download id carried in the broadcast, so the
		    // cursor holds at most one row.
		    q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
		    Cursor c = downloadManager.query(q);
		    try {
		    // An empty cursor, for example when the download was removed from DownloadManager
		    // before this ran, means nothing is installed, deleted or notified.
		    if (c.moveToFirst()) {
		      int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
		      String address = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
		      String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
		      // The title is the one DownloadUtils gave the request, such as "Name (Overlay)" or a
		      // font title ending in "(Font)", so the suffix alone picks the branch.
		      if (!title.endsWith("(Font)")) {
		    	  if (status == DownloadManager.STATUS_SUCCESSFUL) {
			    	  String tempStr  = new File(address).getName();
			    	  // The last four characters of the file name are dropped to get the pack id,
			    	  // so "abc.zip" gives "abc". Any pack already installed under that id is
			    	  // removed first; install below runs whether or not one was found.
			    	  String uninstallStatus = FileUtils.unInstall(tempStr.substring(0, tempStr.length()-4),context , false);
			    	  if(uninstallStatus == null){
			    		  Log.i("Download Reciever", "UnInstalled Sample Pack");
			    	  }
			    	  else {
			    		  Log.i("Download Reciever", "No Sample Pack Found");
					  }
			    	  // A null result from Install means success; any other value is treated as
			    	  // failure.
			    	  String installStatus = FileUtils.Install(address, context);
					   	  if (installStatus == null) {
					   		  String temp = new File(address).getName();
					   		  try {
					   			 Log.i("Download Successful", "updating installed status for   packId  = "+temp.substring(0,temp.length()-4));
					   			ShopDbPersister dbPersister = new ShopDbPersister(context); 
								// The database row is marked installed only after Install
								// succeeds, so the shop never shows a pack whose files failed to
								// unpack.
								dbPersister.UpdateInstalledStatus(temp.substring(0,temp.length()-4));
								// Success goes through the app's own dispatcher, while failures
								// below post a system notification directly.
								dispatchNotification(title + " - Ralveno", "Install Successful.", context);
						   		  } 
					   		  	catch (RemoteException e) {
								    e.printStackTrace();
								  } 
							    catch (OperationApplicationException e) {
								    e.printStackTrace();
								  }
				    		  } 
					   	  else {
				    		  SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
								address = Uri.parse(onlinePref.getString(title, "NONE")).getPath();
								// The price saved at enqueue time defaults to 0 when missing, so
								// no refund is made for unknown titles.
								int coins = onlinePref.getInt(title+"-coins", 0);
										
								String temp = new File(address).getName();
								
								try {
									if(coins>0){
										// A failed install gives the pack's coins back through the
										// profile update, with a reason string naming the title.
										ShopUtils.updateProfile(null, "download failure for = "+title+" reason install Unsuccessful", coins, null, "NA", null, context);
									}
									ShopDbPersister dbPersister = new ShopDbPersister(context); 
								    // The pack is marked uninstalled so it can be bought or
								    // downloaded again.
								    dbPersister.UpdateUnInstalledStatus(temp.substring(0,temp.length()-4));
									
									try {
										// Creating an intent
										Intent i = new Intent(context, FirstLaunchActivity.class);
										i.setAction("android.intent.action.VIEW");
										// CLEAR_TOP with SINGLE_TOP reuses a running
										// FirstLaunchActivity instead of stacking a new copy when
										// the notification is tapped.
										i.addFlags(	Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);

										//Creating PendingIntent
										PendingIntent contentIntent = PendingIntent.getActivity(context,1,i,PendingIntent.FLAG_UPDATE_CURRENT);
										///Sending the notification
										NotificationManager mNotifyManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
										NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context);
										mBuilder.setContentTitle(title + " - Ralveno")
										.setContentText("Install Failure.")
										.setSmallIcon(R.drawable.notification_icon)
										.setContentIntent(contentIntent)
										.setAutoCancel(true);
										// The id is random in 1 to 999, so successive
										// notifications usually stack instead of replacing each
										// other.
										mNotifyManager.notify(RandomUtils.nextInt(1, 1000),mBuilder.build());
									} catch (Exception e) {
									}
													
										
								} catch (RemoteException e) {
									e.printStackTrace();
								} catch (OperationApplicationException e) {
									e.printStackTrace();
								}
								
			    		  } 
			    	  // This runs after both install outcomes, so the downloaded archive never
			    	  // stays on disk once processed.
			    	  File file = new File(address);
			    	  file.delete();
			      	}
		    	  // This check is separate from the success check, but the two statuses exclude
		    	  // each other; any other status, such as paused, does nothing.
		    	  if (status == DownloadManager.STATUS_FAILED) {
			    		  SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
							address = Uri.parse(onlinePref.getString(title, "NONE")).getPath();
							File file = new File(address);
							// The partial file is deleted at the saved path before anything else,
							// so it is gone even if the refund or notification below throws.
							file.delete();
									
							String temp = new File(address).getName();
							int coins = onlinePref.getInt(title+"-coins", 0);
							try {
								if(coins>0){
									ShopUtils.updateProfile(null, "download failure for = "+title+" reason downloadManager status failed", coins, null, "NA", null, context);
								}
								// Clears the "-status" marker that downloadViaManager_IndieCam
								// sets to "downloading" for the same title.
								onlinePref.edit().remove(title + "-status").apply();
								ShopDbPersister dbPersister = new ShopDbPersister(context); 
							    dbPersister.UpdateUnInstalledStatus(temp.substring(0,temp.length()-4));
							    
								// Creating an intent
								Intent i = new Intent(context, FirstLaunchActivity.class);
								i.setAction("android.intent.action.VIEW");
								i.addFlags(	Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);

								//Creating PendingIntent
								PendingIntent contentIntent = PendingIntent.getActivity(context,1,i,PendingIntent.FLAG_UPDATE_CURRENT);
								///Sending the notification
								NotificationManager mNotifyManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
								NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context);
								mBuilder.setContentTitle(title + " - Ralveno")
								.setContentText("Install Failure.")
								.setSmallIcon(R.drawable.notification_icon)
								.setContentIntent(contentIntent)
								.setAutoCancel(true);
								mNotifyManager.notify(RandomUtils.nextInt(1, 1000),mBuilder.build());
							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.i("Download Failed", "..............");
			      }
		      }
		      else {
		    	  // Font packs get no uninstall step and no database update; progress is tracked
		    	  // only in the downloading list.
		    	  if (status == DownloadManager.STATUS_SUCCESSFUL) {
			    	  String tempStr  = new File(address).getName();
			    	  // The pack id leaves the downloading list before installing, so the list is
			    	  // updated whatever Install returns.
			    	  removeFromDownloadingList(tempStr.substring(0, tempStr.length()-4),context);
			    	  String installStatus = FileUtils.Install(address, context);
					   	  if (installStatus == null) {
					   		  String temp = new File(address).getName();
							   	try {
							   		 Log.i("Download Successful", " for font with  packId  = "+temp.substring(0,temp.length()-4));
							   	  	// Creating an intent
									Intent i = new Intent(context, FirstLaunchActivity.class);
									i.setAction("android.intent.action.VIEW");
									i.addFlags(	Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);

									//Creating PendingIntent
									PendingIntent contentIntent = PendingIntent.getActivity(context,1,i,PendingIntent.FLAG_UPDATE_CURRENT);
									///Sending the notification
									NotificationManager mNotifyManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
									NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context);
									mBuilder.setContentTitle(title + " - Ralveno")
									.setContentText("Install Successful.")
									.setSmallIcon(R.drawable.notification_icon)
									.setContentIntent(contentIntent)
									.setAutoCancel(true);
									mNotifyManager.notify(RandomUtils.nextInt(1, 1000),mBuilder.build());
									
									Intent intnt = new Intent();
									// The boolean extra lets whichever component listens for this
									// action react to the outcome; the failure paths send the same
									// action with false.
									intnt.putExtra("fontInstallStatus", true);
									intnt.setAction("com.ralveno.camera.photoeditor.font.installStatus"); 
									context.sendBroadcast(intnt);
							   	  } catch (Exception e) {
							   		e.printStackTrace();
							   	}
					   	  	}
					   	  else {
				    		  SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
				    		  	address = Uri.parse(onlinePref.getString(title, "NONE")).getPath();
				    		  	String temp = new File(address).getName();
				    		  	// The id comes from the saved path rather than the DownloadManager
				    		  	// file, matching how the list entry was keyed.
				    		  	removeFromDownloadingList(temp.substring(0,temp.length()-4),context);
									
					    		try {
									///Sending the notification
									NotificationManager mNotifyManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
									// This notification has no content intent or auto-cancel, so
									// tapping it opens nothing.
									NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context);
									mBuilder.setContentTitle(title + " - Ralveno")
									.setContentText("Install Failure.")
									.setSmallIcon(R.drawable.notification_icon);
									mNotifyManager.notify(RandomUtils.nextInt(1, 1000),mBuilder.build());
									
									Intent i1 = new Intent();
									i1.putExtra("fontInstallStatus", false);
									i1.setAction("com.ralveno.camera.photoeditor.font.installStatus");
									context.sendBroadcast(i1);
					    		} catch (Exception e) {
								}
			    		  } 
			    	  File file = new File(address);
			    	  file.delete();
			      	}
		    	  if (status == DownloadManager.STATUS_FAILED) {
			    		  SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
							address = Uri.parse(onlinePref.getString(title, "NONE")).getPath();
							File file = new File(address);
							// As in the shop branch, the file is deleted before the list and
							// notification updates that may throw.
							file.delete();
							String temp = new File(address).getName();
							removeFromDownloadingList(temp.substring(0,temp.length()-4),context);
							
							try {
								NotificationManager mNotifyManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
								NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context);
								mBuilder.setContentTitle(title + " - Ralveno")
								.setContentText("Install Failure.")
								.setSmallIcon(R.drawable.notification_icon);
								mNotifyManager.notify(RandomUtils.nextInt(1, 1000),mBuilder.build());
								
								Intent i = new Intent();
								i.putExtra("fontInstallStatus", false);
								i.setAction("com.ralveno.camera.photoeditor.font.installStatus");
								context.sendBroadcast(i);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.i("Download Failed", "..............");
		      }
		      }
		    }
		    } finally {
		    	// Closing in finally releases the cursor even when a branch throws an unchecked
		    	// exception.
		    	c.close();
		    }
		}
	}
	
	/**
	 * Removes the downloading item from the list of downloading packs 
	 * 
	 * @param packId
	 * @param context
	 */
	private void removeFromDownloadingList(String packId, Context context){
		// Reads and rewrites one comma-separated string; a missing key reads as "none", which
		// stays in the list unless packId is "none".
		SharedPreferences onlinePref = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
		String downloadingIds = onlinePref.getString("fontDownloadingList", "none");
		// The list is rebuilt by skipping every entry equal to packId, so duplicates are all
		// removed: "a,b,c,b" without "b" gives "a,c".
		List<String> aList = new ArrayList<String>(Arrays.asList(downloadingIds.split(",")));
		String packIds = "";
		for(String id : aList){
			if(!id.equals(packId)){
				// The first kept id starts the string without a leading comma; removing the only
				// entry leaves an empty string.
				if(packIds.equals("")){
					packIds = id;
				} else {
					packIds = packIds + "," + id;
				}
			}
		}
		SharedPreferences.Editor editor = context.getSharedPreferences("Shared_pref_online",
				Context.MODE_PRIVATE).edit();
		// apply writes asynchronously, so a read right after this call in the same process still
		// sees the new value in memory.
		editor.putString("fontDownloadingList", packIds);
		editor.apply();
	}
	
	private void dispatchNotification(String title, String description, Context context){
		// Wraps one response in a list because the dispatcher takes a NotificationResponseList;
		// fields set after adding still apply since the list holds the same object.
		NotificationResponse response = new NotificationResponse();
		List<NotificationResponse> responseList = new ArrayList<NotificationResponse>();
		responseList.add(response);
		NotificationResponseList list = new NotificationResponseList();
		list.setNotificationList(responseList);
		response.setAction("mainScreen");
		response.setDescription(description);
		response.setTitle(title);
		NotificationDispatcher dispatcher = new NotificationDispatcher();
		// The application context is passed so the dispatcher does not hold the receiver's
		// short-lived context.
		dispatcher.dispatch(list, context.getApplicationContext());
	}
}
