/*
 * Simple XML binds one icon element's name and address here; an absent element leaves its field
 * null.
 */
package com.ralveno.xmlParser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "icon", strict = false)
public class Icon {

	@Element(required = false)
	private String icon_name;
	@Element(required = false)
	private String icon_address;

	public String getIcon_name() {
		return icon_name;
	}

	public String getIcon_address() {
		return icon_address;
	}
}
