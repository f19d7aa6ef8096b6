/*
 * Holds two slider-driven parameters, saturation and hue, both set once in the constructor.
 */
package com.ralveno.filters.representation.edit;

import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.FilterRepresentation;

/** Saturation, and optionally hue (null leaves the hue alone). */
public class FilterRepresentationHueSaturation extends FilterRepresentation {

	private final FilterParameter saturationAmount;
	/**
	 * May be null, so a reader has to check it before asking for a value; saturationAmount gets no
	 * such null handling here.
	 */
	private final FilterParameter hueAmount;

	public FilterRepresentationHueSaturation(String name, FilterParameter saturationAmount, FilterParameter hueAmount) {
		super(name);
		this.saturationAmount = saturationAmount;
		this.hueAmount = hueAmount;
	}

	public FilterParameter getSaturationAmount() {
		return saturationAmount;
	}

	public FilterParameter getHueAmount() {
		return hueAmount;
	}
}
