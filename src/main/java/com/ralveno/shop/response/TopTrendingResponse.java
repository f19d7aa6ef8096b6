/*
 * Holds the list of TopTrendingEntity items, which the setter replaces as a whole.
 */
package com.ralveno.shop.response;

import java.util.List;

public class TopTrendingResponse {

	private List<TopTrendingEntity> entities;

	public List<TopTrendingEntity> getEntities() {
		return entities;
	}

	public void setEntities(List<TopTrendingEntity> entities) {
		this.entities = entities;
	}
}
