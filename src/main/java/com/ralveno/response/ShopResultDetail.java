/*
 * One result image of a pack as a URL and a name; ShopEntity.setResults creates these, leaving the
 * name null where its names list runs short.
 */
package com.ralveno.response;

import java.io.Serializable;

public class ShopResultDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resultUrl;
	private String resultName;

	public String getResultUrl() {
		return resultUrl;
	}

	public void setResultUrl(String resultUrl) {
		this.resultUrl = resultUrl;
	}

	public String getResultName() {
		return resultName;
	}

	public void setResultName(String resultName) {
		this.resultName = resultName;
	}
}
