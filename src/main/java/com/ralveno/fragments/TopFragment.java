/*
 * Builds the top toolbar as icons created in code inside the inflated layout's container. Each
 * icon is sized and spaced from the screen width that the host MainActivity keeps in its
 * preferences. Brush and magnify are handled by onClick as a pair whose highlight follows the
 * host's upperView.zoom flag. The other added icons use onTouch, which highlights them on press
 * and reports on release. Every report is the icon's tag string sent to the host through
 * TopFragmentClickedListener, which onAttach requires. onCreateView must store the inflated view
 * before onActivityCreated looks up the container in it.
 */
package com.ralveno.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.finalworkspace.MainActivity;

public class TopFragment extends Fragment implements View.OnClickListener,	View.OnTouchListener
{

	RelativeLayout mainContainer;
	/**
	 * Tag values set on the icons and passed unchanged to onImageClicked_Top, so the host must
	 * compare against these exact strings; REFRESH's value is "undorefresh".
	 */
	String BRUSH = "brush";
	String MAGNIFY = "magnify";
	String SAVE = "save";
	String APPLY = "apply";
	String ORIGINAL = "original_icon";
	String UNDO = "undo";
	String REFRESH = "undorefresh";
	LinearLayout container;

	ImageView original, brush,  save,refresh, apply,magnify;
	RelativeLayout.LayoutParams originalParams, brushParams,applyParams, saveParams, refreshParams, undoParams, magnifyParams;

	int screenWidth;
	
	/**
	 * Opaque gray tint for idle icons; CLICKED_STATE_COLOR below is the highlight tint for a
	 * pressed icon or the active brush/magnify mode.
	 */
	int NORMAL_STATE_COLOR = Color.argb(255, 110, 110, 110);

	int CLICKED_STATE_COLOR = Color.argb(255, 0, 182, 153);
	/**
	 * Set in onAttach from the host activity and used by both onClick and onTouch to report tags.
	 */
	TopFragmentClickedListener mCallback;
	ImageView undo;

	View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because onActivityCreated builds the icons into this view after it is
		// returned.
		view = inflater.inflate(R.layout. topfragment_layout, null);

		return view;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{

		super.onActivityCreated(savedInstanceState);

		try
		{
			if(getActivity() != null)
			{
				mainContainer = (RelativeLayout) view
						.findViewById(R.id.topFragmentContainer);

				// Falls back to 480 when no width is stored, in which case each icon below is 480
				// / 11 = 43 px square with 480 / 28 = 17 px left, top and bottom margins.
				screenWidth = ((MainActivity) getActivity()).preferenceFile.getInt("screenWidth", 480);

				originalParams = new  RelativeLayout. LayoutParams(
						screenWidth / 11, screenWidth / 11);
				originalParams.setMargins(screenWidth / 28,
						screenWidth / 28, 0, screenWidth / 28);
				originalParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
				original = new ImageView(getActivity());
				original.setColorFilter(NORMAL_STATE_COLOR);
				// Fixed ids let the RelativeLayout rules of later icons refer to this one, so each
				// setId must run before a later rule calls getId on the icon.
				original.setId(5000);
				original.setLayoutParams(originalParams);
				original.setPadding(8,8,8,8);
				original.setTag(ORIGINAL);
				original.setImageResource(R.drawable.original_icon);
				original.setOnTouchListener(this);
					
				mainContainer.addView(original);

				brushParams = new  RelativeLayout. LayoutParams(
						screenWidth / 11, screenWidth / 11);
				brushParams.setMargins(screenWidth / 28,
						screenWidth / 28, 0, screenWidth / 28);
				brushParams.addRule(RelativeLayout.RIGHT_OF, original.getId());
				
				brush = new ImageView(getActivity());
				// The brush starts highlighted only when zoom is off, and magnify below uses the
				// opposite test, so exactly one of the two starts highlighted.
				if(!((MainActivity)getActivity()).upperView.zoom)
				{
					brush.setColorFilter(CLICKED_STATE_COLOR);
				}
				else
				{
					brush.setColorFilter(NORMAL_STATE_COLOR);	
				}
				brush.setId(1000);
				brush.setLayoutParams(brushParams);
				brush.setTag(BRUSH);
				brush.setPadding(8,8,8,8);
				brush.setImageResource(R.drawable.brush);
				brush.setOnClickListener(this);
				mainContainer.addView(brush);
				
				refreshParams = new  RelativeLayout. LayoutParams(
                        screenWidth / 11, screenWidth / 11);
                refreshParams.setMargins(screenWidth / 28,
                        screenWidth / 28, 0, screenWidth / 28);
                refreshParams.addRule(RelativeLayout.RIGHT_OF, brush.getId());
                
                refresh = new ImageView(getActivity());
              
                refresh.setColorFilter(NORMAL_STATE_COLOR);
                refresh.setId(6000);
                refresh.setLayoutParams(refreshParams);
                refresh.setTag(REFRESH);
                refresh.setPadding(8,8,8,8);
                refresh.setImageResource(R.drawable.refresh);
                refresh.setOnTouchListener(this);
                mainContainer.addView(refresh);

				undoParams = new  RelativeLayout. LayoutParams(
						screenWidth / 11, screenWidth / 11);
				undoParams.setMargins(screenWidth / 28,
						screenWidth / 28, 0, screenWidth / 28);
				undoParams.addRule(RelativeLayout.RIGHT_OF, refresh.getId());
				
				// the undo icon is set up but not added to the container
				undo = new ImageView(getActivity());
				undo.setColorFilter(NORMAL_STATE_COLOR);
				undo.setId(7000);
				undo.setLayoutParams(undoParams);
				undo.setTag(UNDO);
				undo.setPadding(8,8,8,8);
				undo.setImageResource(R.drawable.revert);
				undo.setOnTouchListener(this);

				magnifyParams = new  RelativeLayout. LayoutParams(
						screenWidth / 11, screenWidth / 11);
				magnifyParams.setMargins(screenWidth / 28,
						screenWidth / 28, 0, screenWidth / 28);
				magnifyParams.addRule(RelativeLayout.RIGHT_OF, refresh.getId());
				
				magnify = new ImageView(getActivity());
				if(((MainActivity)getActivity()).upperView.zoom)
				{
					magnify.setColorFilter(CLICKED_STATE_COLOR);
				}
				else
				{
					magnify.setColorFilter(NORMAL_STATE_COLOR);	
				}
				magnify.setId(2000);
				magnify.setPadding(8,8,8,8);
				magnify.setLayoutParams(magnifyParams);
				magnify.setTag(MAGNIFY);
				magnify.setImageResource(R.drawable.magnify);
				magnify.setOnClickListener(this);
				mainContainer.addView(magnify);
				
				
				

				saveParams = new  RelativeLayout. LayoutParams(
						screenWidth / 11, screenWidth / 11);
				saveParams.setMargins(screenWidth / 28,
						screenWidth / 28, 0, screenWidth / 28);

				// Save is pinned to the right edge and apply is chained left of it, while
				// original, brush, refresh and magnify run rightwards from the left edge.
				saveParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
				save = new ImageView(getActivity());
				save.setColorFilter(NORMAL_STATE_COLOR);
				save.setId(3000);
				save.setLayoutParams(saveParams);
				save.setPadding(8,8,8,8);
				save.setTag(SAVE);
				save.setImageResource(R.drawable.save);
				save.setOnTouchListener(this);
				mainContainer.addView(save);

				applyParams = new  RelativeLayout. LayoutParams(
						screenWidth / 11, screenWidth / 11);
				applyParams.setMargins(screenWidth / 28,
						screenWidth / 28, 0, screenWidth / 28);

				applyParams.addRule(RelativeLayout.LEFT_OF, save.getId());
		
				apply = new ImageView(getActivity());
				apply.setColorFilter(NORMAL_STATE_COLOR);
				apply.setId(4000);
				apply.setLayoutParams(applyParams);
				apply.setTag(APPLY);
				apply.setPadding(8,8,8,8);
				apply.setImageResource(R.drawable.apply);
				apply.setOnTouchListener(this);
				mainContainer.addView(apply);
				
			
			}
		}
		catch(Exception e)
		{
			// Any failure here, such as a host that is not a MainActivity, is only printed, and
			// icons not yet added by then are missing from the bar.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// A host that does not implement the listener fails here at attach time with a message
			// naming the activity, not on the first tap.
			mCallback  = (TopFragmentClickedListener)activity;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement TopFragmentClickedListener");
		}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// Taps are ignored while the host reports an animation in progress, so neither the
			// highlight nor the callback changes.
			if(!((MainActivity)getActivity()).isInAnimation)
			{
				if(v.getTag().toString().equals(MAGNIFY) || v.getTag().toString().equals(BRUSH))
				{
					if(v.getTag().toString().equals(MAGNIFY))
					{
						// The magnify branch does not change zoom itself; it picks the colours
						// from zoom as read before the callback, so zoom false highlights magnify
						// and true highlights brush.
						if(!((MainActivity)getActivity()).upperView.zoom)
						{
							magnify.setColorFilter(CLICKED_STATE_COLOR);
							brush.setColorFilter(NORMAL_STATE_COLOR);
						}
						else
						{
							magnify.setColorFilter(NORMAL_STATE_COLOR);
							brush.setColorFilter(CLICKED_STATE_COLOR);
						}
					}
					else
					{

						brush.setColorFilter(CLICKED_STATE_COLOR);
						((MainActivity)getActivity()).upperView.zoom = false;
						magnify.setColorFilter(NORMAL_STATE_COLOR);
					}

					// Reached for both brush and magnify.
					mCallback.onImageClicked_Top(v.getTag().toString());

				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Press and release are both needed: the highlight is applied on down, and only the up
		// event restores gray and sends the tag.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			((ImageView)v).setColorFilter(CLICKED_STATE_COLOR);

		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			((ImageView)v).setColorFilter(NORMAL_STATE_COLOR);

			mCallback.onImageClicked_Top(v.getTag().toString());

		}
		
		// Returning true consumes every touch event, which is what lets this listener receive the
		// later up event of the gesture.
		return true;
	}
	
	/**
	 * Implemented by the host activity, which receives the tag string of the tapped icon.
	 */
	public  interface TopFragmentClickedListener {
	     public void onImageClicked_Top(String tag);
	}

}
