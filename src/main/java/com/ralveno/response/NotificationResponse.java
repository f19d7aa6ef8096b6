/*
 * One notification as a mutable title, description and action string; NotificationResponseList
 * carries a list of these together with the latest date.
 */
package com.ralveno.response;

public class NotificationResponse {

	private String title;
	private String description;
	private String action;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
