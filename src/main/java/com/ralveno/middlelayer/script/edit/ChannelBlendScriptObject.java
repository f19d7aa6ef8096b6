/*
 * Holds a mask-blend tool's settings, filled from its JSON script by field name, and turns them
 * into a FilterRepresentationChannelBlend. The width and height arguments go unused; the context
 * only locates the files folder.
 */
package com.ralveno.middlelayer.script.edit;

import android.content.Context;

import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationChannelBlend;

/**
 * A mask-blend tool's JSON script (the mask is under files/Resources/), e.g.
 * {"name":"Vignette","blendMode":"multiply","mask":"vignette.png","alpha":{"min":0,"max":100,"value":25}}
 */
public class ChannelBlendScriptObject {

	private String name;
	private String blendMode;
	private String mask;
	private FilterParameter alpha;
	private int requiredBitmapsSave;

	public FilterRepresentation getFilterRepresentation(Context context, int width, int height) {
		// The mask name is resolved against the app's files/Resources folder, so the script holds
		// only a file name.
		FilterRepresentationChannelBlend rep = new FilterRepresentationChannelBlend(name, blendMode,
				context.getFilesDir() + "/Resources/" + mask, alpha, false);
		// requiredBitmapsSave is copied only when positive, so 0 or a missing key leaves the
		// representation's own value.
		if (requiredBitmapsSave > 0)
			rep.requiredBitmapsSave = requiredBitmapsSave;
		return rep;
	}
}
