/*
 * Simple XML binds a dynamic_pack root into this holder, and strict = false skips elements the
 * class doesn't declare. Every element is optional, so an absent one leaves its field null, or 0
 * for sort_order. The getters hand back the bound lists themselves.
 */
package com.ralveno.xmlParser;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** pack.xml of a camera overlay pack (Workspace/CameraOverlay/<pack>/pack.xml). */
@Root(name = "dynamic_pack", strict = false)
public class DynamicPack {

	@Element(required = false)
	private Icon icon;
	@Element(required = false)
	private String cover_address;
	@Element(required = false)
	private int sort_order;
	@ElementList(required = false, entry = "icon")
	private List<Icon> list_of_icons;
	@ElementList(required = false, entry = "item_address")
	private List<String> list_of_item_address;

	public Icon getIcon() {
		return icon;
	}

	public String getCover_address() {
		return cover_address;
	}

	public int getSort_order() {
		return sort_order;
	}

	public List<Icon> getList_of_icons() {
		return list_of_icons;
	}

	public List<String> getList_of_item_address() {
		return list_of_item_address;
	}
}
