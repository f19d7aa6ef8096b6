/*
 * Carries a filter name plus one integer galaxy type, set once by the constructor and only read
 * afterwards.
 */
package com.ralveno.filters.representation;

public class FilterRepresentationGalaxy extends FilterRepresentation {

	private final int galaxyType;

	public FilterRepresentationGalaxy(String name, int galaxyType) {
		super(name);
		this.galaxyType = galaxyType;
	}

	public int getGalaxyType() {
		return galaxyType;
	}
}
