package com.ralveno.request;

import java.util.List;

/**
 * The packs the app knows (ids and modified dates, index by index), for /shopRefresh.
 */
public class ShopRefreshRequest extends BaseRequest {

	private List<String> packIds;
	private List<String> modifiedDates;
	private String buildVersion;

	public ShopRefreshRequest(List<String> packIds, List<String> modifiedDates, String buildVersion) {
		this.packIds = packIds;
		this.modifiedDates = modifiedDates;
		this.buildVersion = buildVersion;
	}
}
