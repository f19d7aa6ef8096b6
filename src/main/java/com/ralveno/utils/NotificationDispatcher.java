package com.ralveno.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.response.NotificationResponse;
import com.ralveno.response.NotificationResponseList;

/** Shows the server's notifications; a tap opens the app. */
public class NotificationDispatcher {

	public void dispatch(NotificationResponseList list, Context context) {
		if (list == null || list.getNotificationList() == null)
			return;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int id = (int) (System.currentTimeMillis() % 100000);
		for (NotificationResponse notification : list.getNotificationList()) {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setContentTitle(notification.getTitle()).setContentText(notification.getDescription())
					.setSmallIcon(R.drawable.notification_icon).setContentIntent(pendingIntent).setAutoCancel(true)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getDescription()));
			manager.notify(id++, builder.build());
		}
	}
}
