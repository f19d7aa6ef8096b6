package com.ralveno.filters.representation.edit;

import com.ralveno.filters.representation.FilterRepresentation;

/** A lookup table: channel c maps value v to bins[c * 256 + v]. */
public class FilterRepresentationBin extends FilterRepresentation {

	private final int[] bins;

	public FilterRepresentationBin(String name, int[] bins) {
		super(name);
		this.bins = bins;
	}

	public int[] getBins() {
		return bins;
	}
}
