/*
 * Carries the motion blur settings as final fields: two slider-driven parameters (amount and
 * angle), a fixed step count and a length cap, all passed through the constructor for a filter to
 * read.
 */
package com.ralveno.filters.representation;

/** Motion blur: amount percent of maxAllowedLength, at angle degrees, in divisions steps. */
public class FilterRepresentationLinearBlur extends FilterRepresentation {

	private final FilterParameter amount;
	/**
	 * A plain count, unlike amount and angle, so no slider changes it.
	 */
	private final int divisions;
	private final FilterParameter angle;
	private final double maxAllowedLength;

	public FilterRepresentationLinearBlur(String name, FilterParameter amount, int divisions, FilterParameter angle, double maxAllowedLength) {
		super(name);
		this.amount = amount;
		this.divisions = divisions;
		this.angle = angle;
		this.maxAllowedLength = maxAllowedLength;
	}

	public FilterParameter getAmount() {
		return amount;
	}

	public int getDivisions() {
		return divisions;
	}

	public FilterParameter getAngle() {
		return angle;
	}

	public double getMaxAllowedLength() {
		return maxAllowedLength;
	}
}
