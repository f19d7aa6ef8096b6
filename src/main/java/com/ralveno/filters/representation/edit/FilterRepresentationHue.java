/*
 * Carries only the inherited filter name and adds nothing else.
 */
package com.ralveno.filters.representation.edit;

import com.ralveno.filters.representation.FilterRepresentation;

public class FilterRepresentationHue extends FilterRepresentation {

	public FilterRepresentationHue(String name) {
		super(name);
	}
}
