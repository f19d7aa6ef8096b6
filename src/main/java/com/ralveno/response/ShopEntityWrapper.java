/*
 * Holds a list of shop packs, replaceable as a whole; it is null until set.
 */
package com.ralveno.response;

import java.util.List;

public class ShopEntityWrapper {

	private List<ShopEntity> entities;

	public List<ShopEntity> getEntities() {
		return entities;
	}

	public void setEntities(List<ShopEntity> entities) {
		this.entities = entities;
	}
}
