/*
 * Sets up the top bar of the edit screen from three icons declared in its layout: apply, refresh
 * and save. It tints them gray, sizes them from the screen width in EditActivity's preferences and
 * chains them leftwards from the right edge. Every click sends the icon's tag to the host through
 * OntopFragmentEditClickedListener. The host can hide or restore refresh, and its refreshHide flag
 * sets the starting state. The bar then fades in over 300 ms.
 */
package com.ralveno.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.finalworkspace.EditActivity;

public class TopFragmentEdit extends Fragment implements View.OnClickListener
{
	RelativeLayout mainContainer;
	ImageView apply,refresh,save;
	RelativeLayout.LayoutParams applyParams,refreshParams,saveParams;
	int screenWidth;
	String APPLY = "apply";
	String REFRESH = "refresh";
	String SAVE = "save";
	OntopFragmentEditClickedListener mCallback;
	int ICON_COLOR = Color.argb(255, 110, 110, 110);
/**
 * Holds the inflated layout so onActivityCreated can find the icons in it.
 */
View v;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.edit_topfragment, null);

		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if(getActivity() != null)
		{
			try
			{
				mainContainer = (RelativeLayout) v.findViewById(R.id.mainContainerTopFragment);
				// Like TopFragment, this falls back to a 480 px width when none is stored.
				screenWidth = ((EditActivity)getActivity()).preferenceFile.getInt("screenWidth", 480);
				
				apply = (ImageView)v.findViewById(R.id.applyEdit);
				refresh = (ImageView)v.findViewById(R.id.refreshEdit);
				save = (ImageView)v.findViewById(R.id.saveEdit);

				apply.setColorFilter(ICON_COLOR);
				refresh.setColorFilter(ICON_COLOR);
				save.setColorFilter(ICON_COLOR);

				apply.setPadding(8, 8, 8, 8);
				refresh.setPadding(8, 8, 8, 8);
				save.setPadding(8, 8, 8, 8);
				
				apply.setTag(APPLY);
				refresh.setTag(REFRESH);
				save.setTag(SAVE);
				
				apply.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.apply));
				// The refresh icon shows the same drawable that TopFragment uses for its original
				// icon.
				refresh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.original_icon));
				save.setImageResource(R.drawable.save);
				
				// With the 480 default each icon is 480 / 12 = 40 px square, with 480 / 35 = 13 px
				// side margins and 480 / 50 = 9 px top and bottom margins.
				applyParams = new RelativeLayout.LayoutParams(screenWidth / 12, screenWidth / 12);
				refreshParams = new RelativeLayout.LayoutParams(screenWidth / 12, screenWidth / 12);
				saveParams = new RelativeLayout.LayoutParams(screenWidth / 12, screenWidth / 12);
				
				
				
				saveParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				saveParams.setMargins(screenWidth / 35, screenWidth / 50, screenWidth / 35, screenWidth / 50);

				// Save is anchored to the right edge, apply sits left of save and refresh left of
				// apply, so these rules depend on the ids the layout gives the icons.
				applyParams.addRule(RelativeLayout.LEFT_OF,save.getId());
				applyParams.setMargins(screenWidth / 35, screenWidth / 50, screenWidth / 35, screenWidth / 50);
				
				refreshParams.addRule(RelativeLayout.LEFT_OF, apply.getId());
				refreshParams.setMargins(screenWidth / 35, screenWidth / 50, screenWidth / 35, screenWidth / 50); 
				
				apply.setLayoutParams(applyParams);
				refresh.setLayoutParams(refreshParams);
				save.setLayoutParams(saveParams);
				
				apply.setOnClickListener(this);
				refresh.setOnClickListener(this);
				save.setOnClickListener(this);
				
				// Runs after the listeners are attached so that a hidden refresh is also made
				// unclickable.
				if(((EditActivity)getActivity()).refreshHide)
				{
					hideRefresh();
				}
				
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
				anim.setDuration(300);
				
				mainContainer.startAnimation(anim);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// There is no animation guard here, so every click on any of the three icons is reported
		// at once.
		mCallback.onTopFragmentClicked(v.getTag().toString());
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			mCallback  = (OntopFragmentEditClickedListener)activity;
		}
		catch(ClassCastException e)
		{
			// Fails at attach time if the host does not implement the listener.
			throw new ClassCastException(activity.toString() + " must implement OntopFragmentEditClickedListener");
		}
	}
	
	public interface OntopFragmentEditClickedListener
	{
		/*
		 * Sends the tag of the clicked icon to the Activity hosting this fragment.
		 */
		public void onTopFragmentClicked(String tag);
	}
	
	/**
	 * Like hideRefresh, this needs onActivityCreated to have assigned refresh first.
	 */
	public void unhideRefresh()
	{
		refresh.setVisibility(View.VISIBLE);
		refresh.setClickable(true);
		refresh.setEnabled(true);		
	}
	
	public void hideRefresh()
	{
		// INVISIBLE keeps the icon's space in the layout, so apply and save do not shift, and
		// disabling it stops taps from reaching onClick.
		refresh.setVisibility(View.INVISIBLE);
		refresh.setClickable(false);
		refresh.setEnabled(false);
	}

}
