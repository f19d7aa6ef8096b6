/*
 * Wraps one slider-driven amount for a brightness filter; its FilterParameter maps a 0..100 slider
 * position into its own min..max range.
 */
package com.ralveno.filters.representation.edit;

import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.FilterRepresentation;

public class FilterRepresentationBrightness extends FilterRepresentation {

	private final FilterParameter amount;

	public FilterRepresentationBrightness(String name, FilterParameter amount) {
		super(name);
		this.amount = amount;
	}

	public FilterParameter getAmount() {
		return amount;
	}
}
