/*
 * The notifications of one reply together with latestDate, a date kept as a string; the list can
 * be replaced, while the date can only be read.
 */
package com.ralveno.response;

import java.util.List;

public class NotificationResponseList {

	private List<NotificationResponse> notificationList;
	private String latestDate;

	public List<NotificationResponse> getNotificationList() {
		return notificationList;
	}

	public void setNotificationList(List<NotificationResponse> notificationList) {
		this.notificationList = notificationList;
	}

	public String getLatestDate() {
		return latestDate;
	}
}
