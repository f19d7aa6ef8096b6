/*
 * Bundles the settings of a mask blend: a blend mode name, a mask file path, a slider-driven alpha
 * and an isFast flag. All are final, set by the one constructor and exposed through getters only.
 */
package com.ralveno.filters.representation.edit;

import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.FilterRepresentation;

/** A mask image blended over the input in a named blend mode, at alpha percent. */
public class FilterRepresentationChannelBlend extends FilterRepresentation {

	private final String blendMode;
	private final String maskPath;
	private final FilterParameter alpha;
	/**
	 * A plain flag read through isFast(); nothing in this class changes it after construction.
	 */
	private final boolean isFast;

	public FilterRepresentationChannelBlend(String name, String blendMode, String maskPath, FilterParameter alpha, boolean isFast) {
		super(name);
		this.blendMode = blendMode;
		this.maskPath = maskPath;
		this.alpha = alpha;
		this.isFast = isFast;
	}

	public String getBlendMode() {
		return blendMode;
	}

	public String getMaskPath() {
		return maskPath;
	}

	public FilterParameter getAlpha() {
		return alpha;
	}

	public boolean isFast() {
		return isFast;
	}
}
