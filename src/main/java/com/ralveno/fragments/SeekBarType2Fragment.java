/*
 * Builds a sliding panel of editing controls from a pack XML file whose path comes from the
 * hosting MainActivity's preferences. The panel has a row of tappable icons with an optional
 * drop-down label, followed by one labelled slider row per seekbar entry. onAttach stores the host
 * as the OnDropDownSelected callback, onCreateView inflates the layout, and onActivityCreated
 * parses the XML with Simple XML and builds every view, sizing it from the screen width. Icon
 * taps, drop-down taps and slider movements are all reported through that callback. Slider
 * positions are also written into the host's seekValuesMain array so that a rebuilt panel can
 * restore them.
 */
package com.ralveno.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.customview.CustomImageView;
import com.ralveno.customview.CustomLinearforType2;
import com.ralveno.customview.CustomSeekbar;
import com.ralveno.customview.CustomTextView;
import com.ralveno.customview.LinearLayoutEditSeekbar;
import com.ralveno.finalworkspace.MainActivity;
import com.ralveno.xmlParser.Icon;
import com.ralveno.xmlParser.Pack;
import com.ralveno.xmlParser.Seekbar;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SeekBarType2Fragment extends Fragment implements  View.OnClickListener ,  SeekBar.OnSeekBarChangeListener
{


	View view ;
	LinearLayout container;
	/**
	 * Layout params shared by the dynamically created views; several are rebuilt or given new
	 * margins depending on how many sliders the pack declares.
	 */
	LinearLayout.LayoutParams emptyParams1 , imageParams, seekParams , emptyParams2 ,seekTextParams , upperViewImageParams , upperViewTextParams , dropDownTextParams , emptyViewParams;
	String TAG= "SeekBarType2" ;
	CustomSeekbar seekbar;
	public int seekbarProgress;
	CustomLinearforType2 firstChild;
	List<Seekbar> listOfSeekBars ;
	List<Icon> listOfIcons ;
	List<String> dropDownList ;
	CustomTextView seekbarText , dropDownText ;
	CustomImageView icon	;
	CustomImageView imageIconLarge , imageIconSmall ;
	Space space1, space2 ;
	/**
	 * num_of_seeks drives both the slider loop and the spacing and margin choices in
	 * onActivityCreated.
	 */
	int screenWidth , screenHeight , num_of_seeks ;
	Pack readPack ; 
	Serializer serializer ;
	/**
	 * One row layout per slider, in the same order as listOfSeekBars, so a slider's list index
	 * also selects its row here.
	 */
	LinkedList<LinearLayoutEditSeekbar> viewToAddforSeekbar ;
	ArrayList<File> xmlFiles;
	int ICON_COLOR = Color.argb(255, 110, 110, 110);
	/**
	 * Contract the host activity must implement; onAttach casts the activity to it.
	 */
	public interface OnDropDownSelected
	{
		public void onDropDownSelectedListener(List<String> dropDownList);
		/**
		 * Discrete actions (flips, rotations, blend modes) pass -1000 as seekValue with a null
		 * script path, while slider events pass the progress and an action of "progressChange" or
		 * "stopTrack".
		 */
		public void onSeekBarChangedType2(String scriptName, int seekValue, String seekbarScriptPath ,String action) ;
	}
	OnDropDownSelected mCallback ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The root view is kept in a field because onActivityCreated later looks up
		// seekbarContainer inside it.
		view = inflater.inflate(R.layout.seekbar_layout , null);
		return view  ;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try
		{
			if(getActivity() != null)
			{
				
			//accessing important variables
			String filetoFetch = ((MainActivity)getActivity()).preferenceFile.getString("xmlFileAddress", "/Workspace/Artistic/Sketch/Child1/pack.xml");
			// Screen size falls back to 480x640 when the preference is missing, and most sizes
			// below scale from screenWidth; at 480, the drop-down label is 480*50/175 = 137 px
			// wide and 480/9 = 53 px high.
			screenWidth = ((MainActivity)getActivity()).preferenceFile.getInt("screenWidth", 480);
			screenHeight = ((MainActivity)getActivity()).preferenceFile.getInt("screenHeight", 640);
			//getting reference of the container in xml file
			container = (LinearLayout) view.findViewById(R.id.seekbarContainer);
			container.setBackgroundResource(R.drawable.seek_bg);
			Typeface tf = Typeface.createFromAsset(getActivity().getAssets() , "fonts/Roboto-Regular.ttf");
			//creating layout params objects to infuse them on views
			dropDownTextParams  = new LinearLayout.LayoutParams((screenWidth*50/175) , screenWidth/9);
			// Weights split each slider row as space 5, label 25, slider 65 and space 5, for 100
			// in total.
			seekParams = new LinearLayout.LayoutParams(0 ,(int)LinearLayout.LayoutParams.WRAP_CONTENT , 65);
			seekTextParams = new LinearLayout.LayoutParams(0, (int)LinearLayout.LayoutParams.WRAP_CONTENT, 25);
			emptyParams2 = new LinearLayout.LayoutParams(0,(int)LinearLayout.LayoutParams.WRAP_CONTENT, 5);
			upperViewImageParams = new LinearLayout.LayoutParams(screenWidth/9, screenWidth/9);
			upperViewTextParams  = new LinearLayout.LayoutParams(screenWidth/9, screenWidth/9);
			emptyViewParams  = new LinearLayout.LayoutParams(0, 0, 1);
			// The stored address is appended directly to the files directory path, so it must
			// begin with a separator.
			File xmlToRead = new File(getActivity().getFilesDir()+filetoFetch);
			viewToAddforSeekbar = new LinkedList<LinearLayoutEditSeekbar>();
			serializer = new Persister();
			// reading important information from xml file
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true ;
			// If the file is missing or malformed, read throws and the outer catch ends setup,
			// leaving the panel partly built.
			readPack =  serializer.read(Pack.class, xmlToRead) ;
	        listOfSeekBars = readPack.getOnclick().getList_of_seekbars() ;
	        listOfIcons = readPack.getOnclick().getList_of_icons();
	        dropDownList = readPack.getOnclick().getList_of_dropdowns();

			
	        	firstChild = new CustomLinearforType2(getActivity());
				dropDownText = new CustomTextView(getActivity());
				dropDownText.setTag("dropDownText");
				dropDownText.setTypeface(tf);
				dropDownText.setGravity(Gravity.CENTER);
				dropDownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 14);
				dropDownText.setLayoutParams(dropDownTextParams );
			
			
			//  DYNAMICALLY ADD SEEKBARS
			if(listOfSeekBars !=null)
			{
				// The count comes from the parsed list when there is one, and otherwise from the
				// pack's declared number; slider rows are still built only when the list exists.
				num_of_seeks = listOfSeekBars.size() ;
			}
			else
			{
				num_of_seeks = readPack.getOnclick().getNumber_of_seekbars();
			}

			//add the icon to layout
	    if(listOfIcons != null){
			for(int i =0 ;i< listOfIcons.size();i++)
				{
				
					icon = new CustomImageView(getActivity());
					icon.setColorFilter(ICON_COLOR);
					// With sliders present, icons keep the screenWidth/9 size with small margins;
					// with none, they grow to screenWidth/7 (68 px at width 480) with larger
					// vertical margins.
					if(num_of_seeks!= 0)
					{
						upperViewImageParams.setMargins(screenWidth/50, screenWidth/36, screenWidth/50, screenWidth/36);
						dropDownTextParams.setMargins(screenWidth/50, screenWidth/36, 0, screenWidth/36);
					}
					if(num_of_seeks == 0)
					{
						upperViewImageParams = new LinearLayout.LayoutParams(screenWidth/7, screenWidth/7);
						upperViewImageParams.setMargins(screenWidth/50, screenWidth/25, screenWidth/50, screenWidth/25);
						dropDownTextParams.setMargins(0, screenWidth/25, 0, screenWidth/25);
					}
				
					icon.setLayoutParams(upperViewImageParams);
					// The tag is the icon name, and onClick dispatches on substrings of this tag.
					icon.setTag(listOfIcons.get(i).getIcon_name());
					// Each bitmap is decoded from the icon address under the files directory;
					// decodeFile returns null when the file cannot be read.
					firstChild.setBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir() + listOfIcons.get(i).getIcon_address(), options));
					firstChild.setImage(icon);
					icon.setOnClickListener(this);
					firstChild.addView(icon);
				}
	    	}
			
	    if(dropDownList != null) 
	    {
	    	// A label already chosen on the host takes precedence over the first entry of the
	    	// drop-down list.
	    	if(((MainActivity)getActivity()).dropDownText != null)
			{
				dropDownText.setText(((MainActivity)getActivity()).dropDownText);
			}
			else
			{
				// An empty drop-down list leaves the text blank.
				if(!dropDownList.isEmpty())
					dropDownText.setText(dropDownList.get(0));
			}
			
	    	if(num_of_seeks== 0)
			{
				upperViewTextParams  = new LinearLayout.LayoutParams(screenWidth/7, screenWidth/7);
				upperViewTextParams.setMargins(0, screenWidth/25, 0, screenWidth/25);
			}
			// Only a single slider gets vertical margins here; any other count, zero included,
			// ends with no top or bottom margin and a right margin of screenWidth/80.
			if(num_of_seeks == 1)
			{
				upperViewTextParams.setMargins(0, screenWidth/36, screenWidth/80, screenWidth/36);
			}
			else
			{
			upperViewTextParams.setMargins(0, 0, screenWidth/80, 0);
			}
	    	
	    	dropDownText.setGravity(Gravity.CENTER);
	    	dropDownText.setBackgroundResource(R.drawable.drop_downtext_bg);
	    	dropDownText.setTextColor(ICON_COLOR);
			dropDownText.setOnClickListener(this);
			firstChild.addView(dropDownText);
	    }
	    // The icon row, including any drop-down label added to it, reaches the container only when
	    // the pack lists icons.
	    if(listOfIcons != null)
			container.addView(firstChild);
	    
	    // Rows need both a nonzero count and the parsed list, since names and defaults are read
	    // from the list by index.
	    if(num_of_seeks != 0 && listOfSeekBars != null) 
	    {
			for(int i =0 ;i< num_of_seeks ;i++)
			{
				seekbar = new CustomSeekbar(getActivity());
				// Progress runs from 0 to 100, the same range stored in seekValuesMain.
				seekbar.setMax(100);
				seekbar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
				seekbar.setThumbOffset(1);
				seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
				seekbar.setVisibility(View.VISIBLE);
				seekbar.setLayoutParams(seekParams );
				
				seekbarText = new  CustomTextView(getActivity());
				seekbarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 14);
				seekbarText.setTypeface(tf);
				seekbarText.setTextColor(ICON_COLOR);
				seekbarText.setLayoutParams(seekTextParams);
				// The row is appended before it is read back by index i, which keeps the row list
				// aligned with the slider ids.
				LinearLayoutEditSeekbar customLayout = new LinearLayoutEditSeekbar(getActivity());
				viewToAddforSeekbar.add(customLayout);
				seekbar.setSeekbarName(listOfSeekBars.get(i).getSeekbar_name());
				seekbar.setId(7745+i);// id offset used later to find the seekbar's row
				//on first launch every adjustment seekbar is set to its default value, otherwise the stored seekValuesMain value is restored
				if(!((MainActivity)getActivity()).firstTimeLaunchMain && ((MainActivity)getActivity()).is_settingsClicked)
				{
					// -10000 in seekValuesMain marks a slot with no stored position, so the XML
					// default is used in its place.
					if(((MainActivity)getActivity()).seekValuesMain[i] == -10000)
					{
						seekbar.setProgress(listOfSeekBars.get(i).getDefault_value());
						seekbar.setSeekbarValue(listOfSeekBars.get(i).getDefault_value());
					}
					else
					{
						seekbar.setProgress(((MainActivity)getActivity()).seekValuesMain[i]);
						seekbar.setSeekbarValue(((MainActivity)getActivity()).seekValuesMain[i]);
					}
					
				}
				else
				{
					seekbar.setProgress(listOfSeekBars.get(i).getDefault_value());
					seekbar.setSeekbarValue(listOfSeekBars.get(i).getDefault_value());
				}
					
				seekbarText.setText(listOfSeekBars.get(i).getSeekbar_name());
				// Every row carries the pack's single script path, which is forwarded with that
				// row's slider events.
				viewToAddforSeekbar.get(i).setScriptPath(readPack.getScript_path());
				viewToAddforSeekbar.get(i).setSeekbar(seekbar);
				viewToAddforSeekbar.get(i).setIconName(seekbarText);
				space2 = new Space(getActivity());
				space2.setLayoutParams(emptyParams2);
				viewToAddforSeekbar.get(i).addView(space2);
				// The listener is attached only after the initial progress is set, so restoring
				// values here sends nothing to the host.
				seekbar.setOnSeekBarChangeListener(this);
				viewToAddforSeekbar.get(i).addView(seekbarText);
				viewToAddforSeekbar.get(i).addView(seekbar);
				space2 = new Space(getActivity());
				space2.setLayoutParams(emptyParams2);
				viewToAddforSeekbar.get(i).addView(space2);
				//Adding empty spaces between seekbars
				
				if(num_of_seeks== 1)
				{
					space1 = new Space(getActivity());
					emptyParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , screenHeight/34);
					space1.setLayoutParams(emptyParams1);
					container.addView(space1);
				}
				else
				{
					space1 = new Space(getActivity());
					emptyParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , screenWidth/80);
					space1.setLayoutParams(emptyParams1);
					container.addView(space1);
				}
				container.addView(viewToAddforSeekbar.get(i));
				if(num_of_seeks== 1)
				{
					space1 = new Space(getActivity());
					emptyParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenHeight/34);
					space1.setLayoutParams(emptyParams1);
					container.addView(space1);
				}
				else
				{
					space1 = new Space(getActivity());
					emptyParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , screenWidth/80);
					space1.setLayoutParams(emptyParams1);
					container.addView(space1);
				}
				
			}
	    }
			//Applying animation to the container 
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);  
			// Slide-in runs for 250 ms each time the panel is built.
			anim.setDuration(250);
			container.startAnimation(anim);
			}
		}
		catch (Exception e) 
		{
			// Any failure during setup is only logged, and the views added so far stay on screen.
			e.printStackTrace(); 
		}

	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try
		{
			// A host that does not implement the interface fails at attach time with a
			// ClassCastException naming the activity.
			mCallback = (OnDropDownSelected) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDropDownSelected");
		}
	}


	@Override
	public void onClick(View v) {
		try
		{
			// Checks run in order using contains, so a tag matching several keywords triggers only
			// the first match, and an icon with any other name does nothing; a view with no tag
			// throws, and the catch below absorbs it.
			if(v.getTag().toString().contains("dropDownText"))
			{
				mCallback.onDropDownSelectedListener(dropDownList);
			}
			else if(v.getTag().toString().contains("FlipX"))
			{
				mCallback.onSeekBarChangedType2("flip-X",-1000,null,null);
				
			}
			else if(v.getTag().toString().contains("FlipY"))
			{
				mCallback.onSeekBarChangedType2("flip-Y",-1000,null,null);
			}
			else if(v.getTag().toString().contains("RotationX"))
			{
				mCallback.onSeekBarChangedType2("rotation-Clock",-1000,null,null);
			}
			else if(v.getTag().toString().contains("RotationY"))
			{
				mCallback.onSeekBarChangedType2("rotation-Anticlock",-1000,null,null);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		try
		{
			if(getActivity() != null)
			{
			// The slider id minus 7745 is the row index; for example, the third slider has id 7747
			// and maps to index 2 in both seekValuesMain and viewToAddforSeekbar. fromUser is
			// ignored, so programmatic changes are reported as well.
			seekbarProgress = progress ;
			((MainActivity)getActivity()).seekValuesMain[seekBar.getId() - 7745] = progress;
			// Opacity is matched case-insensitively and sent with a null script path; every other
			// slider sends its row's script path.
			if(viewToAddforSeekbar.get(seekBar.getId() - 7745).getSeekbar().getSeekbarName().equalsIgnoreCase("opacity"))
			{
				mCallback.onSeekBarChangedType2("opacity", progress,null, "progressChange");
			}
			else
			{
				mCallback.onSeekBarChangedType2(viewToAddforSeekbar.get(seekBar.getId() - 7745).getSeekbar().getSeekbarName(),progress,viewToAddforSeekbar.get(seekBar.getId() - 7745).getScriptPath(), "progressChange");
			}
			// The stored value is what onStopTrackingTouch reports when the finger lifts.
			viewToAddforSeekbar.get(seekBar.getId() - 7745).getSeekbar().setSeekbarValue(progress);
			}
		}
		catch (Exception e) {
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		try {
			// On release, the host receives the slider's last stored value tagged "stopTrack",
			// after the stream of "progressChange" calls.
			mCallback.onSeekBarChangedType2(viewToAddforSeekbar.get(seekBar.getId() - 7745).getSeekbar().getSeekbarName(),viewToAddforSeekbar.get(seekBar.getId() - 7745).getSeekbar().getSeekbarValue(),viewToAddforSeekbar.get(seekBar.getId() - 7745).getScriptPath(), "stopTrack");
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Lets the host show a newly picked blend mode and report it as "blendmode-" followed by the
	 * name.
	 */
	public void updateText(String blendmodeName)
	{
		try
		{
			if(dropDownText!= null)
			{
				dropDownText.setText(null);
				dropDownText.setText(blendmodeName);
			}
			// The host is notified even when the label view was never created.
			mCallback.onSeekBarChangedType2("blendmode-"+blendmodeName,-1000,null, null);
		}
		catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		try
		{
		// Each collection is emptied and its reference dropped; any exception here is swallowed so
		// that super.onDestroy still runs.
		if(listOfSeekBars != null)
		{
			listOfSeekBars.clear();
			listOfSeekBars = null;
		}
		if(viewToAddforSeekbar!= null)
		{
			viewToAddforSeekbar.clear();
			viewToAddforSeekbar = null;
		}
		if(xmlFiles != null)
		{
			xmlFiles.clear();
			xmlFiles = null;
		}
		if(listOfIcons != null)
		{
			listOfIcons.clear();
			listOfIcons = null;
		}
		if(dropDownList!= null)
		{
			dropDownList.clear();
			dropDownList = null;
		}
		space1 = null;
		space2 = null;
		}catch (Exception e) {
		}
		super.onDestroy();
	}
	

}
