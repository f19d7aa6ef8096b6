/*
 * Shows a vertical list of font names, each drawn in its own typeface, and reports the picked font
 * to the host activity. Once the activity exists, one white row per font is built, sized from the
 * TextEditActivity's screen size, tagged with view id 5656 plus its index, and the whole list
 * slides in. The font whose index equals the activity's clicked_font_id starts highlighted. A tap
 * greys every row, highlights the tapped one, and passes a Typeface loaded from the matching asset
 * path plus the index to the FontClickedInterface callback stored in onAttach. font_names and
 * fontAddress are parallel arrays: both loops index them with the same i, so they must keep the
 * same length and order.
 */
package com.ralveno.textEdit;

import android.app.Activity;
import android.app.Fragment;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.R;

import java.util.ArrayList;

public class FontFragment extends Fragment implements View.OnClickListener{

	View view;
	LinearLayout fontContainer;
	LinearLayout mainContainer;
	ArrayList<RelativeLayout> fontContainers;
	LinearLayout.LayoutParams fontContainerParams;
	RelativeLayout.LayoutParams fontParams;
	ArrayList<TextView> fontNames;
	
	/**
	 * Display labels; entry i is shown in the typeface loaded from fontAddress[i].
	 */
	String[] font_names={"Bangers",
								"Lobster",
								"Knewave",
								"Chewy",
								"Tangerine",
								"Nixie",
								"Castor",
								"Great Vibes",
								"Raleway",
								"College",
								"Mom's TypeWriter",
								"Sniglet",
								"Maven",
								"Monoton",
								"Roboto",
								"Fredericka The Great",
								"Single Sleeve",
								"Cookie",
								"Griffy",
								"Walkway",
								"Yikes"};
	
	/**
	 * Asset paths opened through Typeface.createFromAsset; index i here must be the same font as
	 * font_names[i].
	 */
	String[] fontAddress={"fonts/Bangers.ttf",
						   "fonts/Lobster.otf",
						   "fonts/Knewave-Regular.ttf",
						   "fonts/Chewy.ttf",
						   "fonts/Tangerine_Bold.ttf",
						   "fonts/NixieOne.ttf",
						   "fonts/CASTOR__.ttf",
						   "fonts/GreatVibes-Regular.ttf",
						   "fonts/Raleway-SemiBold.ttf",
						   "fonts/collegeb.ttf",
						   "fonts/Mom_type.ttf",
						   "fonts/Sniglet-ExtraBold.ttf",
						   "fonts/MavenPro-Medium.ttf",
						   "fonts/Monoton-Regular.ttf",
						   "fonts/Roboto-Regular.ttf",
						   "fonts/FrederickatheGreat-Regular.ttf",
						   "fonts/sing_14l.ttf",
						   "fonts/Cookie-Regular.ttf",
						   "fonts/Griffy-Regular.ttf",
						   "fonts/Walkway-Condensed.ttf",
						   "fonts/YIKES!__.TTF"};
	
	
	/**
	 * Reused for each row while building, so after the loop it holds only the last font.
	 */
	Typeface tf;
	
	int screenWidth;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Both containers are looked up here so onActivityCreated can size and fill them.
		view=inflater.inflate(R.layout.font_fragment, null);
		
		fontContainer = (LinearLayout)view.findViewById(R.id.mainFontContainer);
		
		mainContainer = (LinearLayout)view.findViewById(R.id.textFontContainer_1);
		
		return view;
	}

	int screenHeight;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		fontContainers = new ArrayList<RelativeLayout>();
		
		fontNames = new ArrayList<TextView>();
		
		if(getActivity()!=null){
			
			screenWidth = ((TextEditActivity)getActivity()).screenWidth;
			
			screenHeight = ((TextEditActivity)getActivity()).screenHeight;
			
			// The outer area takes 40% of the screen height; for a 1920 px tall screen that is 768
			// px, while each row below gets 10%, or 192 px.
			mainContainer.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int)(screenHeight*0.4)));
			
			fontContainerParams = new LinearLayout.LayoutParams(screenWidth, (int)(screenHeight*0.1));
			
			// One params object is shared by every label, centring it inside its row.
			fontParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			fontParams.addRule(RelativeLayout.CENTER_IN_PARENT);			
			
			for (int i = 0; i < fontAddress.length; i++) {
				
				// A new Typeface is loaded from assets for every font each time this runs.
				tf = Typeface.createFromAsset(getActivity().getAssets(), fontAddress[i]);
				
				TextView font_name = new TextView(getActivity());
				font_name.setText(font_names[i]);
				font_name.setTypeface(tf);
				
				// Restores the highlight for the font the activity last recorded as chosen, so the
				// selection shows again when the list is rebuilt.
				if(((TextEditActivity)getActivity()).clicked_font_id==i){
					font_name.setTextColor(Color.argb(255, 0, 182, 153));
				}else{
					font_name.setTextColor(Color.argb(255, 110, 110, 110));
				}
				
				font_name.setGravity(Gravity.CENTER_HORIZONTAL);
				font_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
				
				font_name.setLayoutParams(fontParams);
				fontNames.add(font_name);
				
				// The label is the row's only child, which onClick relies on when it reads
				// getChildAt(0).
				RelativeLayout container = new RelativeLayout(getActivity());
				container.setLayoutParams(fontContainerParams);
				container.setBackgroundColor(Color.argb(255, 255, 255, 255));
				// view id encodes the font index, offset by 5656
				container.setId(5656+i);
				container.addView(font_name);
				
				container.setOnClickListener(this);
				
				fontContainer.addView(container);
			}
			
			AnimationUtils anims = new AnimationUtils();
			
			// Played once on the list of rows, shortened to 220 ms; the listener's callbacks do
			// nothing.
			Animation anim = anims.loadAnimation(getActivity(), R.anim.slide_up);
			
			anim.setDuration(220);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			
			if(fontContainer!=null){
				fontContainer.startAnimation(anim);				
			}
			
		}
	}
	
	/**
	 * Set in onAttach; onClick checks it for null before use.
	 */
	FontClickedInterface mCallback;
	
	interface FontClickedInterface{
		public void onFontClicked(Typeface tf, int id);
	}

	/**
	 * The cast fails fast with a clearer message if the host does not implement
	 * FontClickedInterface.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 try {
	            mCallback = (FontClickedInterface) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " must implement FontClickedInterface");
	        }
	}

	@Override
	public void onClick(View v) {
		
		// Clears every highlight first so only the tapped row stays coloured; each lookup assumes
		// a row with id 5656+i was added for every font name.
		for (int i = 0; i < font_names.length; i++) {
			RelativeLayout container = (RelativeLayout)fontContainer.findViewById(5656+i);
			TextView font_name = (TextView)container.getChildAt(0);
			font_name.setTextColor(Color.argb(255, 110, 110, 110));
		}
		
		RelativeLayout container = (RelativeLayout)fontContainer.findViewById(v.getId());
		TextView font_name = (TextView)container.getChildAt(0);
		font_name.setTextColor(Color.argb(255, 0, 182, 153));
		
		if(mCallback!=null){
			// The Typeface is loaded again from assets rather than taken from the built rows; for
			// id 5656 it loads fontAddress[0] and passes index 0.
			mCallback.onFontClicked(Typeface.createFromAsset(getActivity().getAssets(), fontAddress[v.getId()-5656]), v.getId()-5656);
		}
		
	}
}
