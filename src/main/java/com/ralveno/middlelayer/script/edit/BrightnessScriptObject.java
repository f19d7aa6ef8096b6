/*
 * Holds a Brightness tool's settings, filled from its JSON script by field name, and builds the
 * matching FilterRepresentationBrightness. The context, width and height arguments go unused.
 */
package com.ralveno.middlelayer.script.edit;

import android.content.Context;

import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationBrightness;

/**
 * A Brightness tool's JSON script, e.g.
 * {"name":"Brightness","amount":{"min":-100,"max":100,"value":0},"requiredBitmapsSave":2}
 */
public class BrightnessScriptObject {

	private String name;
	private FilterParameter amount;
	private int requiredBitmapsSave;

	public FilterRepresentation getFilterRepresentation(Context context, int width, int height) {
		FilterRepresentationBrightness rep = new FilterRepresentationBrightness(name, amount);
		// The value is copied only when positive, so a script without the key (0) keeps the
		// representation's own value.
		if (requiredBitmapsSave > 0)
			rep.requiredBitmapsSave = requiredBitmapsSave;
		return rep;
	}
}
