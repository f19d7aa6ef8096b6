package com.ralveno.request;

/**
 * The date of the last notification received and the app's version code, for /getNotifications.
 */
public class NotificationRequest extends BaseRequest {

	private String lastNotificationDate;
	private String appVersionCode;

	public NotificationRequest(String lastNotificationDate, String appVersionCode) {
		this.lastNotificationDate = lastNotificationDate;
		this.appVersionCode = appVersionCode;
	}
}
