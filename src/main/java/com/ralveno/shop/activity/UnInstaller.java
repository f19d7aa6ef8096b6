/*
 * Plain bean holding a pack address and a list of entries to delete, with getters and setters and
 * no logic of its own.
 */
package com.ralveno.shop.activity;

import java.util.List;

public class UnInstaller {
	private String pack_address;
	private List<String> delete_list;

	public String getPack_address() {
		return pack_address;
	}

	public void setPack_address(String pack_address) {
		this.pack_address = pack_address;
	}

	public List<String> getDelete_list() {
		return delete_list;
	}

	public void setDelete_list(List<String> delete_list) {
		this.delete_list = delete_list;
	}

}
