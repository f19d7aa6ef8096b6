/*
 * Keeps one slider-driven diameter for a high-pass filter; like the other single-parameter
 * classes, it is final and exposed through a getter only.
 */
package com.ralveno.filters.representation.edit;

import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.FilterRepresentation;

public class FilterRepresentationHighPass extends FilterRepresentation {

	private final FilterParameter diameter;

	public FilterRepresentationHighPass(String name, FilterParameter diameter) {
		super(name);
		this.diameter = diameter;
	}

	public FilterParameter getDiameter() {
		return diameter;
	}
}
