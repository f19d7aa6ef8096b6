/*
 * Simple XML binds one seekbar element here; absent elements leave the name null and the default
 * value 0.
 */
package com.ralveno.xmlParser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "seekbar", strict = false)
public class Seekbar {

	@Element(required = false)
	private String seekbar_name;
	@Element(required = false)
	private int default_value;

	public String getSeekbar_name() {
		return seekbar_name;
	}

	public int getDefault_value() {
		return default_value;
	}
}
