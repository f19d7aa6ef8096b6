package com.ralveno.finalworkspace;

/** The colour picker's callback: the colour chosen, as an ARGB int. */
public class ColorPickerDialog {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}
}
