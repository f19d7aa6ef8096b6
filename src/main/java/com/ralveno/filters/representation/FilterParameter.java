package com.ralveno.filters.representation;

/** A filter setting with its range; a slider (0..100) moves it across the range. */
public class FilterParameter {

	private int min;
	private int max;
	private int value;

	public FilterParameter(int min, int max, int value) {
		this.min = min;
		this.max = max;
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValueFromSeekBar(int progress) {
		value = min + Math.round((max - min) * progress / 100f);
	}
}
