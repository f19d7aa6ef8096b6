/*
 * Stores a mirror filter's type and line position as fixed values; neither is a FilterParameter,
 * so no slider moves them once the object is built.
 */
package com.ralveno.filters.representation;

/** mirrorType picks the mirror (1-8); amount (0..1) places the mirror line. */
public class FilterRepresentationMirror extends FilterRepresentation {

	private final int mirrorType;
	private final float amount;

	public FilterRepresentationMirror(String name, int mirrorType, float amount) {
		super(name);
		this.mirrorType = mirrorType;
		this.amount = amount;
	}

	public int getMirrorType() {
		return mirrorType;
	}

	public float getAmount() {
		return amount;
	}
}
