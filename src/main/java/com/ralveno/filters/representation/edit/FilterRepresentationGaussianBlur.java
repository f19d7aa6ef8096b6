/*
 * Holds a Gaussian blur's settings: a slider-driven diameter and a fixed sigma that no slider
 * changes. Both are set once by the constructor and only read afterwards.
 */
package com.ralveno.filters.representation.edit;

import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.FilterRepresentation;

public class FilterRepresentationGaussianBlur extends FilterRepresentation {

	private final FilterParameter diameter;
	private final float sigma;

	public FilterRepresentationGaussianBlur(String name, FilterParameter diameter, float sigma) {
		super(name);
		this.diameter = diameter;
		this.sigma = sigma;
	}

	public FilterParameter getDiameter() {
		return diameter;
	}

	public float getSigma() {
		return sigma;
	}
}
