package com.ralveno.filters.representation.edit;

import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.FilterRepresentation;

/**
 * A second image blended over the input. Modes: 0 normal, 1 multiply, 2 screen, 3 overlay,
 * 4 soft light; alpha is a percentage.
 */
public class FilterRepresentationCombineLayers extends FilterRepresentation {

	private final String sBitmap;
	private final int mode;
	private final FilterParameter alpha;

	public FilterRepresentationCombineLayers(String name, String sBitmap, int mode, FilterParameter alpha) {
		super(name);
		this.sBitmap = sBitmap;
		this.mode = mode;
		this.alpha = alpha;
	}

	public String getsBitmap() {
		return sBitmap;
	}

	public int getMode() {
		return mode;
	}

	public FilterParameter getAlpha() {
		return alpha;
	}
}
