/*
 * Keeps one slider-driven amount for a contrast filter, final and readable only through its
 * getter.
 */
package com.ralveno.filters.representation.edit;

import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.FilterRepresentation;

public class FilterRepresentationContrast extends FilterRepresentation {

	private final FilterParameter amount;

	public FilterRepresentationContrast(String name, FilterParameter amount) {
		super(name);
		this.amount = amount;
	}

	public FilterParameter getAmount() {
		return amount;
	}
}
