/*
 * Builds a panel of seek bars from an XML pack file read with Simple XML, one row per seekbar
 * entry, and forwards every slider change to the hosting activity. onAttach binds the activity as
 * the listener. onActivityCreated reads the pack path and screen size from MainActivity
 * preferences. It then creates each CustomSeekbar with id i + 6745, restores its value from
 * MainActivity.seekValuesMain and adds the row between computed spacers. The change handlers
 * subtract 6745 from the id to find the row in viewToAdd, so ids and list order must stay aligned.
 * onDestroy drops the lists.
 */
package com.ralveno.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.customview.CustomSeekbar;
import com.ralveno.customview.CustomTextView;
import com.ralveno.customview.LinearLayoutEditSeekbar;
import com.ralveno.finalworkspace.MainActivity;
import com.ralveno.xmlParser.Pack;
import com.ralveno.xmlParser.Seekbar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SeekBarFragment extends Fragment implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Assigned in onAttach; the handlers call it without a null check except in
	 * onStopTrackingTouch.
	 */
	onProgressChangedSeekBarType1Listener mCallback;

	String TAG = "SeekBarFragment";
	String LOGHEAP = "logheap";
	/**
	 * Holds the progress most recently reported by any of the seek bars, whichever one moved.
	 */
	public int seekbarProgress;
	LinearLayout container;
	CustomSeekbar seekbar;
	CustomTextView seekbarText;
	View view;
	List<Seekbar> listOfSeekBars;
	/**
	 * Entry i is the row whose seek bar has id i + 6745; both change handlers index this list with
	 * getId() - 6745.
	 */
	LinkedList<LinearLayoutEditSeekbar> viewToAdd;
	ArrayList<File> xmlFiles;
	int num_of_seeks;

	Serializer serializer;
	Pack readPack;
	Space space1, space2;
	LinearLayout.LayoutParams seekParams, seekTextParams, emptyParams1, emptyParams2;
	int screenWidth, screenHeight, ICON_COLOR = Color.argb(255, 110, 110, 110);

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.seekbar_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			if (getActivity() != null) {
				// The stored path is relative and is appended to getFilesDir() when the File is
				// built below.
				final String filetoFetch = ((MainActivity) getActivity()).preferenceFile
						.getString("xmlFileAddress",
								"/Workspace/Artistic/Sketch/Child1/pack.xml");
				screenWidth = ((MainActivity) getActivity()).preferenceFile.getInt("screenWidth", 480);
				screenHeight = ((MainActivity) getActivity()).preferenceFile.getInt("screenHeight", 640);
				Typeface tf = Typeface.createFromAsset(getActivity()
						.getAssets(), "fonts/Roboto-Regular.ttf");

				container = (LinearLayout) view
						.findViewById(R.id.seekbarContainer);
				container.setBackgroundResource(R.drawable.seek_bg);

				// Row weights add up to 100: a 5 spacer, the 25 label, the 65 seek bar and another
				// 5 spacer.
				seekParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
						65f);
				seekTextParams = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 25f);
				emptyParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
						5f);
				final File xmlToRead = new File(getActivity().getFilesDir()
						+ filetoFetch);
				viewToAdd = new LinkedList<LinearLayoutEditSeekbar>();

				serializer = new Persister();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inMutable = true;
				// A missing or unparsable pack throws here and lands in the catch at the end, so
				// the container gets no rows and no slide-in animation.
				readPack = serializer.read(Pack.class, xmlToRead);

				listOfSeekBars = readPack.getOnclick().getList_of_seekbars();
				// If the pack has no seekbar list, num_of_seeks still gets the declared count, but
				// the loop condition needs a non-null list, so no rows are built.
				if (listOfSeekBars != null)
					num_of_seeks = listOfSeekBars.size();
				else
					num_of_seeks = readPack.getOnclick().getNumber_of_seekbars();
				for (int i = 0; listOfSeekBars != null && i < num_of_seeks; i++) {
					seekbar = new CustomSeekbar(getActivity());
					// Opacity sliders run 0–255; every other slider runs 0–100.
					if(listOfSeekBars.get(i).getSeekbar_name().equalsIgnoreCase("opacity"))
						seekbar.setMax(255);
					else
						seekbar.setMax(100);
					seekbar.setThumb(getResources().getDrawable(
							R.drawable.thumb_control));
					seekbar.setThumbOffset(1);
					seekbar.setProgressDrawable(getResources().getDrawable(
							R.drawable.dialog_progress));
					seekbar.setVisibility(View.VISIBLE);

					seekbarText = new CustomTextView(getActivity());

					seekbarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					seekbarText.setTypeface(tf);
					seekbarText.setTextColor(getResources().getColor(R.color.iconColor));
					seekbarText.setLayoutParams(seekTextParams);

					final LinearLayoutEditSeekbar layout = new LinearLayoutEditSeekbar(
							getActivity());

					viewToAdd.add(layout);
					viewToAdd.get(i).setScriptPath(readPack.getScript_path());
					seekbarText.setText(listOfSeekBars.get(i)
							.getSeekbar_name());
					seekbar.setSeekbarName(listOfSeekBars.get(i).getSeekbar_name());
					
					// The 6745 offset is reversed in onProgressChanged and onStopTrackingTouch to
					// recover the index i.
					seekbar.setId(i + 6745);

					// Pack defaults apply on first launch or when settings were not clicked.
					// Otherwise seekValuesMain[i] is used, and -10000 there means no saved value.
					// The array must have at least num_of_seeks entries.
					if (((MainActivity) getActivity()).firstTimeLaunchMain
							|| !((MainActivity) getActivity()).is_settingsClicked) {
						seekbar.setProgress(listOfSeekBars.get(i)
								.getDefault_value());
						seekbar.setSeekbarValue(listOfSeekBars.get(i)
								.getDefault_value());
					} else {
						if(((MainActivity) getActivity()).seekValuesMain[i]==-10000){
							seekbar.setProgress(listOfSeekBars.get(i)
									.getDefault_value());
							seekbar.setSeekbarValue(listOfSeekBars.get(i)
									.getDefault_value());
						}else{
							seekbar.setProgress(((MainActivity) getActivity()).seekValuesMain[i]);
							seekbar.setSeekbarValue(((MainActivity) getActivity()).seekValuesMain[i]);
						}
					}

					viewToAdd.get(i).setIconName(seekbarText);
					viewToAdd.get(i).setSeekbar(seekbar);
					seekbar.setLayoutParams(seekParams);

					// The listener is attached only after setProgress above, so restoring the
					// initial value does not fire onProgressChanged.
					seekbar.setOnSeekBarChangeListener(this);
					space2 = new Space(getActivity());
					space2.setLayoutParams(emptyParams2);
					viewToAdd.get(i).addView(space2);
					viewToAdd.get(i).addView(seekbarText);
					viewToAdd.get(i).addView(seekbar);
					space2 = new Space(getActivity());
					space2.setLayoutParams(emptyParams2);
					viewToAdd.get(i).addView(space2);
					
					// A single row gets fixed gaps of screenHeight/13 above and screenHeight/13.5
					// below; 640 gives 49 and 47 px. With several rows the gap shrinks as the
					// count grows. For example, 2 rows at width 480 and density 1.5 give (96.96 +
					// 1.5·6)/4 = 26 px.
					if(num_of_seeks == 1){
					space1 = new Space(getActivity());
					emptyParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight/13);
					}else{
						space1 = new Space(getActivity());
						emptyParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								(int) ((.202*screenWidth+getResources().getDisplayMetrics().density*(28-11*num_of_seeks))/(2.0*num_of_seeks)));
					}
					space1.setLayoutParams(emptyParams1);
					// Each row sits between its own top and bottom spacer, so two spacers stack
					// between neighbouring rows.
					container.addView(space1);
					container.addView(viewToAdd.get(i));
					if(num_of_seeks == 1){
					space1 = new Space(getActivity());
					emptyParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(screenHeight/13.5));
					}else{
						space1 = new Space(getActivity());
						emptyParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								(int) ((.202*screenWidth+getResources().getDisplayMetrics().density*(28-11*num_of_seeks))/(2.0*num_of_seeks)));
					}
					space1.setLayoutParams(emptyParams1);
					container.addView(space1);

				}
				// Starts once, after all rows are in the container, sliding the whole panel in
				// over 180 ms.
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
				anim.setDuration(180);
				container.startAnimation(anim);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * Deal with the activity hosting this fragment
	 */
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// This makes sure the activity implements the callback interface
		try {
			// Fails attachment early with a clear message if the host cannot receive slider
			// events.
			mCallback = (onProgressChangedSeekBarType1Listener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onProgressChangedSeekBarType1Listener");
		}
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar,
			final int progress, final boolean fromUser) {
		try {if (getActivity() != null) {
			seekbarProgress = progress;
			
			((MainActivity) getActivity()).seekValuesMain[seekBar.getId() - 6745] = progress;
		
		// Opacity is reported with a null script path. Other sliders send their row's script path,
		// with the event "progressChange".
		if(viewToAdd.get(seekBar.getId() - 6745).getSeekbar().getSeekbarName().equalsIgnoreCase("opacity"))
			mCallback.onProgressChangedType1("opacity", progress, null, "progressChange");
		else
			mCallback.onProgressChangedType1(viewToAdd.get(seekBar.getId() - 6745).getSeekbar().getSeekbarName(), progress, viewToAdd.get(seekBar.getId() - 6745).getScriptPath(), "progressChange");
		// Keeps the row's stored value current so onStopTrackingTouch can report the final
		// position.
		viewToAdd.get(seekBar.getId() - 6745).getSeekbar().setSeekbarValue(progress);

			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	public void onStopTrackingTouch(final SeekBar seekBar) {
		// Reports the value stored during dragging with the event "stopTrack", giving the host a
		// distinct end-of-gesture signal after the stream of progressChange calls.
		if (null != mCallback)
		mCallback.onProgressChangedType1(viewToAdd
				.get(seekBar.getId() - 6745).getSeekbar().getSeekbarName(),
				viewToAdd.get(seekBar.getId() - 6745).getSeekbar()
						.getSeekbarValue(), viewToAdd.get(
						seekBar.getId() - 6745).getScriptPath(), "stopTrack");
	}

	// Container Activity must implement this interface
	public interface onProgressChangedSeekBarType1Listener {
		/**
		 * scriptPath is null for opacity during dragging; event is "progressChange" or "stopTrack"
		 * as sent by this fragment.
		 */
		public void onProgressChangedType1(String iconName, int progress,
				String scriptPath, String event);
	}
	public void logHeap(String Tag) {
	      // Native heap sizes come in bytes and are divided by 1048576 to give megabytes.
	      Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/new Double((1048576));
	      Double available = new Double(Debug.getNativeHeapSize())/1048576.0;
	      Double free = new Double(Debug.getNativeHeapFreeSize())/1048576.0;
	      
	      DecimalFormat df = new DecimalFormat();
	      df.setMaximumFractionDigits(2);
	      df.setMinimumFractionDigits(2);
	      Log.d(LOGHEAP, Tag + "   debug. =================================");
	      Log.d(LOGHEAP, Tag + "   debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
	      // The Runtime figures are divided as longs before being wrapped in Double, so they print
	      // as whole megabytes followed by .00.
	      Log.d(LOGHEAP, Tag + "   debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/1048576))+"MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) +"MB free)");
	  }
	@Override
	public void onDestroy() {
		// Any exception while clearing is swallowed, so super.onDestroy is still reached.
		try {
			if (listOfSeekBars != null) {
				listOfSeekBars.clear();
				listOfSeekBars = null;
			}
			if (viewToAdd != null) {

				viewToAdd.clear();
				viewToAdd = null;
			}
			if (xmlFiles != null) {

				xmlFiles.clear();
				xmlFiles = null;
			}
			space1 = null;
			space2 = null;
		} catch (Exception e) {
		}

		super.onDestroy();
	}
}
