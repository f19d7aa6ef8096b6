/*
 * Shows a fixed palette of colour swatches and reports the tapped colour to the host activity.
 * After the layout is inflated, one ImageView swatch is built per entry of colorCodes, with its
 * background set from that entry and its view id set to 200 plus its index. A tap maps the id back
 * to the index and passes that entry, split into its four parts, to the ColorFragmentClicked
 * callback stored in onAttach. The host must implement that interface and be a TextEditActivity,
 * whose screenWidth sizes the swatches.
 */
package com.ralveno.textEdit;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralveno.camera.photoeditor.R;

public class FontColorFragment extends Fragment implements View.OnClickListener{
View view;
LinearLayout colorContainer;

int screenWidth;

ImageView[] colors;

LinearLayout.LayoutParams colorParams;

/**
 * Each entry is "alpha,red,green,blue" as decimal 0–255 values, matching the argument order of
 * Color.argb; editing an entry changes both the swatch and what onColorPicked receives.
 */
public String[] colorCodes={"255,255,255,255",
							"255,159,159,159",
							"255,109,109,109",
							"255,51,51,51",
							"255,0,0,0",
							"255,247,169,176",
							"255,233,76,86",
							"255,239,0,24",
							"255,174,9,31",
							"255,94,0,10",
							"255,236,212,182",
							"255,241,171,91",
							"255,246,131,30",
							"255,180,70,27",
							"255,105,45,12",
							"255,249,244,182",
							"255,248,233,127",
							"255,255,255,44",
							"255,187,181,31",
							"255,96,97,17",
							"255,196,226,171",
							"255,118,191,137",
							"255,28,152,58",
							"255,18,98,38",
							"255,12,64,34",
							"255,166,199,248",
							"255,113,170,208",
							"255,49,136,200",
							"255,13,68,132",
							"255,6,31,75",
							"255,252,153,252",
							"255,204,102,204",
							"255,204,51,204",
							"255,152,51,152",
							"255,102,0,102"};

String[] color;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.color_picker_fragment, null);
	return view;
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	
	colorContainer = (LinearLayout)view.findViewById(R.id.colorContainer_fragment);
	
	if(getActivity()!=null){
		
		colors = new ImageView[colorCodes.length];
		
		screenWidth = ((TextEditActivity)getActivity()).screenWidth;

		// One params object is shared by every swatch: for a 1050 px wide screen each is 200 px
		// wide (1050/5.25) and 105 px tall (integer division 1050/10).
		colorParams = new LinearLayout.LayoutParams((int)(screenWidth/5.25f), (int)(screenWidth/10));
		
		for (int i = 0; i < colorCodes.length; i++) {
			
			color = colorCodes[i].split(",");
			
			colors[i] = new ImageView(getActivity());
			colors[i].setLayoutParams(colorParams);
			// view id encodes the index into colorCodes, offset by 200
			colors[i].setId(200+i);
			colors[i].setBackgroundColor(Color.argb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]), Integer.parseInt(color[3])));
			colors[i].setOnClickListener(this);
			colorContainer.addView(colors[i]);
		}
		
	}
	
}

/**
 * Set in onAttach, so it is available before any swatch can be tapped.
 */
ColorFragmentClicked mCallback;

interface ColorFragmentClicked{
	public void onColorPicked(String[] colors);
}

/**
 * The cast fails fast with a clearer message if the host does not implement ColorFragmentClicked.
 */
@Override
public void onAttach(Activity activity) {
	super.onAttach(activity);
	try {
        mCallback = (ColorFragmentClicked) activity;
    } catch (ClassCastException e) {
        throw new ClassCastException(activity.toString()
                + " must implement ColorFragmentClicked");
    }
}

@Override
public void onClick(View v) {
	// For a tap on id 203 this sends colorCodes[3] split into four strings; the callback gets text
	// values, not parsed ints.
	mCallback.onColorPicked(colorCodes[v.getId()-200].split(","));
}
}
