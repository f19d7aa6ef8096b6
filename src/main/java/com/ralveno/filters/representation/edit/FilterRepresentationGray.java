/*
 * Carries only the inherited filter name; it has no settings.
 */
package com.ralveno.filters.representation.edit;

import com.ralveno.filters.representation.FilterRepresentation;

public class FilterRepresentationGray extends FilterRepresentation {

	public FilterRepresentationGray(String name) {
		super(name);
	}
}
