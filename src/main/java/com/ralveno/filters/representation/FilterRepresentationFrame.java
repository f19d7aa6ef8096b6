/*
 * Holds a frame overlay's settings: separate portrait and landscape mask paths, a blend mode name
 * and a slider-driven alpha. All are fixed at construction and read through getters; the name and
 * the image paths come from FilterRepresentation.
 */
package com.ralveno.filters.representation;

/** A frame image (paths under files/Resources/) blended over the photo. */
public class FilterRepresentationFrame extends FilterRepresentation {

	private final String portraitMask;
	private final String landscapeMask;
	private final String blendMode;
	/**
	 * A FilterParameter, so a 0..100 slider moves it within its own min..max range.
	 */
	private final FilterParameter alpha;

	public FilterRepresentationFrame(String name, String portraitMask, String landscapeMask, String blendMode, FilterParameter alpha) {
		super(name);
		this.portraitMask = portraitMask;
		this.landscapeMask = landscapeMask;
		this.blendMode = blendMode;
		this.alpha = alpha;
	}

	public String getPortraitMask() {
		return portraitMask;
	}

	public String getLandscapeMask() {
		return landscapeMask;
	}

	public String getBlendMode() {
		return blendMode;
	}

	public FilterParameter getAlpha() {
		return alpha;
	}
}
