/*
 * Wraps a single slider-driven fade amount, set once in the constructor and only read afterwards.
 */
package com.ralveno.filters.representation.edit;

import com.ralveno.filters.representation.FilterParameter;
import com.ralveno.filters.representation.FilterRepresentation;

public class FilterRepresentationFade extends FilterRepresentation {

	private final FilterParameter amount;

	public FilterRepresentationFade(String name, FilterParameter amount) {
		super(name);
		this.amount = amount;
	}

	public FilterParameter getAmount() {
		return amount;
	}
}
