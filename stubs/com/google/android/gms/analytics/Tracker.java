/*
 * Stand-in for Google Analytics' Tracker, which can't be had here: it sends nothing and
 * keeps the hits it is given, each tagged with the screen name set at the time.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> kept = new HashMap<String, String>(hit);
		if (screenName != null)
			kept.put("screenName", screenName);
		hits.add(kept);
	}

	public List<Map<String, String>> getHits() {
		return hits;
	}
}
