/*
 * Carries only the inherited filter name; the class adds no settings.
 */
package com.ralveno.filters.representation.edit;

import com.ralveno.filters.representation.FilterRepresentation;

public class FilterRepresentationAWB extends FilterRepresentation {

	public FilterRepresentationAWB(String name) {
		super(name);
	}
}
