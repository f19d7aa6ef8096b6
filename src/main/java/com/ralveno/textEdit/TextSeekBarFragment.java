/*
 * Builds a text-editing control panel from an XML pack description stored under the app's files
 * directory. The panel has an upper row of icons, an optional direction drop-down, and then either
 * one labelled seekbar row per seekbar or a pair of rotation arrows. Every size is derived from
 * the host's screenWidth and from doubleDeckKaSize, the panel height, with leftover height shared
 * out as margins and spacers. The host must be a TextEditActivity that implements
 * onTextSeekBarChangedListener; its rotationClicked, shadowClicked, updatedSeekValues and
 * dropDownImageAddress fields choose what gets built, and user actions are reported back through
 * the stored callback. onDestroy calls release, which clears lists and drops references.
 */
package com.ralveno.textEdit;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.customview.CustomImageView;
import com.ralveno.customview.CustomSeekbar;
import com.ralveno.customview.CustomTextView;
import com.ralveno.customview.LinearLayoutEditSeekbar;
import com.ralveno.xmlParser.Icon;
import com.ralveno.xmlParser.Pack;
import com.ralveno.xmlParser.Seekbar;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Serves as its own click, seekbar-change and touch listener, so the seekbars and upper icons it
 * creates report straight back to the methods below.
 */
public class TextSeekBarFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
	
	CustomSeekbar seekbar;
	CustomTextView seekbarText;
	CustomImageView upperViewIcon;
	LinearLayout upperIconContainer;
	List<String> dropDownList;
	CustomImageView dropDownImage;
	LinearLayout.LayoutParams upperViewImageParams;
	ArrayList<File> xmlFiles;
	
	/**
	 * ICON_COLOR is the resting tint for icons and labels; onTouch swaps in SEEKBAR_WALA_COLOR
	 * while an icon is held down.
	 */
	int ICON_COLOR=Color.argb(255, 110, 110, 110);
	int SEEKBAR_WALA_COLOR=Color.argb(255, 0, 182, 153);
	boolean zoomClicked=false;
	LinearLayout mainContainer;
	View v;
	Typeface tf;
	/**
	 * Holds one row per seekbar in creation order, so list index i is the row whose seekbar id is
	 * 8745 + i.
	 */
	LinkedList<LinearLayoutEditSeekbar> seekbarView;
	LinearLayout.LayoutParams seekParams,emptyParams1,emptyParams2,seekTextParams,emptyViewParams;
	Space space1,space2;
	List<Seekbar> listOfSeekBars;
	List<Icon> listOfIcons;
	int progress;
	Pack readPack;
	Serializer serializer;
	int num_of_seeks;
	int screenWidth;
	BitmapFactory.Options options;
	/**
	 * onClick copies these values, by index, into the seekbar rows; while this is null, onClick
	 * changes nothing.
	 */
	int[]  seekbarValues;
	/**
	 * Total panel height in pixels; the vertical margins and spacers split whatever part of it the
	 * icons and seekbars do not use.
	 */
	double doubleDeckKaSize;
	LinearLayout containerForRotation;
	/**
	 * Vertical pixels left after the icon row and the seekbar thumbs; half goes to icon margins
	 * and half to the spacers around seekbars, or all of it to spacers when there are no icons.
	 */
	int x0;
	
	
	
	//Callback Interface
	public interface onTextSeekBarChangedListener{
		public void onTextSeekChanged(String type, String name, int progress);
		public void onUpperViewIconClicked(String property);
		public void onDropDownSelected(List<String> dropDownList);
		public void onRotationDirectionClicked(String type);
	}

	/**
	 * Assigned in onAttach and set to null by release.
	 */
	onTextSeekBarChangedListener mCallback;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent and kept in a field because onActivityCreated looks up the
		// containers from it.
		v= inflater.inflate(R.layout.textseekbar_layout, null);
		
		
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Any exception during the build, including a failed cast, a missing file or a bad XML
		// read, is caught and ignored, so the panel keeps only the views added before the failure.
		try {
			if (getActivity() != null) {
				screenWidth = ((TextEditActivity) getActivity()).screenWidth;

				// The stored path is relative to getFilesDir(); "/Workspace" is used when the
				// preference is unset.
				String filetoFetch = ((TextEditActivity) getActivity()).preferenceFileforText
						.getString("xmlFileAddress", "/Workspace");

				upperIconContainer = (LinearLayout) v
						.findViewById(R.id.upperContainerTextSeekbar);

				mainContainer = (LinearLayout) v
						.findViewById(R.id.textseekbarContainer);
				mainContainer.setBackgroundResource(R.drawable.linear_bg);
				
				tf = Typeface.createFromAsset(getActivity().getAssets(),
						"fonts/Roboto-Regular.ttf");

				// A seekbar row is label (15% of width, plus a left margin of screenWidth/80),
				// spacer (10%), seekbar (65%), spacer (10%); at 1080 px that is 162+13, 108, 702,
				// 108.
				seekParams = new LinearLayout.LayoutParams(
						(int) (screenWidth * 0.65), LinearLayout.LayoutParams.WRAP_CONTENT);
				seekTextParams = new LinearLayout.LayoutParams(
						(int) (screenWidth * 0.15),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				seekTextParams.setMargins(screenWidth / 80, 0, 0, 0);

				emptyParams2 = new LinearLayout.LayoutParams(
						(int) (screenWidth * 0.1),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				emptyViewParams = new LinearLayout.LayoutParams(0,0,14);

				File xmlToRead = new File(getActivity().getFilesDir()
						+ filetoFetch);
				seekbarView = new LinkedList<LinearLayoutEditSeekbar>();
				serializer = new Persister();
				options = new BitmapFactory.Options();
				// A mutable decode result is requested; this one options object is reused by every
				// icon and drop-down decode, including updateDirection.
				options.inMutable=true;
				// The Simple XML Persister maps the file onto Pack; its onclick section supplies
				// the drop-down, seekbar and icon lists, any of which may be null.
				readPack = serializer.read(Pack.class, xmlToRead);
				
				dropDownList=readPack.getOnclick().getList_of_dropdowns();
				listOfSeekBars = readPack.getOnclick().getList_of_seekbars();
				listOfIcons = readPack.getOnclick().getList_of_icons();
				
				// Without a seekbar list only a count is known, so the rows built later get an
				// empty name and no XML default value.
				if (listOfSeekBars != null) {
					num_of_seeks = listOfSeekBars.size();
				} else {
					num_of_seeks = readPack.getOnclick().getNumber_of_seekbars();
				}
				
				
				// Two rows of screenWidth/11, plus screenWidth*3/98 in integer division, plus 17.2
				// dp; at 1080 px and density 3 that is 196.36 + 33 + 51.6 = 280.96 px.
				doubleDeckKaSize=(double)(screenWidth/11.0)*2.0+(double) (screenWidth* 3
						/ 98)+17.2*getResources().getDisplayMetrics().density;
				
				
				

				int seekVar;

				// seekVar is the height reserved per seekbar: the thumb drawable's intrinsic
				// width, or 13 dp (39 px at density 3) if that is larger.
				if(getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth()>13*getResources().getDisplayMetrics().density){
					seekVar=(int) getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth();
				}else{
					seekVar=(int)(13*getResources().getDisplayMetrics().density);
				}
				

				// Each icon is a square of screenWidth/10; the chain below picks its margins by
				// mode: no seekbars, rotation, shadow, or the default seekbar layout.
				if (listOfIcons != null)
					for (int i = 0; i < listOfIcons.size(); i++) {

						upperViewIcon = new CustomImageView(getActivity());

						upperViewImageParams = new LinearLayout.LayoutParams(
								screenWidth / 10, screenWidth / 10);
						
						

						// With no seekbars the icon is centred vertically: top and bottom are
						// (doubleDeckKaSize - screenWidth/10)/2, about 86 px for the 1080 px
						// example. For up to six icons the unused width is split evenly, e.g. 4
						// icons: (1080 - 432)/8 = 81 px on each side.
						if (num_of_seeks == 0 && !((TextEditActivity)getActivity()).rotationClicked) {
							if (listOfIcons.size() <= 6) {
								upperViewImageParams
										.setMargins(
												(screenWidth - (int) (screenWidth
														* listOfIcons.size() / 10))
														/ (listOfIcons.size() * 2),
												(int) ((doubleDeckKaSize - screenWidth / 10.0)/2.0),
												(screenWidth - (int) (screenWidth
														* listOfIcons.size() / 10))
														/ (listOfIcons.size() * 2),
												(int)((doubleDeckKaSize - screenWidth / 10.0)/2.0));

							} else {
								upperViewImageParams
										.setMargins(
												(int) (screenWidth / 30),
												(int) ((doubleDeckKaSize - screenWidth / 10.0)/2.0),
												(int) (screenWidth / 30),
												(int) ((doubleDeckKaSize - screenWidth / 10.0)/2.0));

							}
						
						} else if (((TextEditActivity)getActivity()).rotationClicked) {
							if (listOfIcons.size() <= 6) {
								upperViewImageParams
										.setMargins(
												(screenWidth - (int) (screenWidth
														* listOfIcons.size() / 10))
														/ (listOfIcons.size() * 2),
												(int) ((doubleDeckKaSize - screenWidth / 5.0)/4.0),
												(screenWidth - (int) (screenWidth
														* listOfIcons.size() / 10))
														/ (listOfIcons.size() * 2),
												(int)((doubleDeckKaSize - screenWidth / 5.0)/4.0));

							} else {
								upperViewImageParams
										.setMargins(
												(int) (screenWidth / 30),
												(int) ((doubleDeckKaSize - screenWidth / 5.0)/2.0),
												(int) (screenWidth / 30),
												(int) ((doubleDeckKaSize - screenWidth / 5.0)/2.0));

							}
						
						} else if (((TextEditActivity) getActivity()).shadowClicked) {
							upperViewImageParams
									.setMargins(
											(int) (screenWidth / 6),
											(int) ((doubleDeckKaSize- screenWidth / 10.0-num_of_seeks*seekVar)/4.0),
											(int) (screenWidth / 12),
											(int) ((doubleDeckKaSize- screenWidth / 10.0-num_of_seeks*seekVar)/4.0));
							x0 =(int) (doubleDeckKaSize- screenWidth / 10.0-num_of_seeks*seekVar);
						} else {
							
							// Default case: with 1080 px, density 3, two seekbars and seekVar 39,
							// x0 = 280.96 - 108 - 78 = 94, giving the icon 23 px above and below
							// and leaving 94/2 for the seekbar spacers.
							x0 =(int) (doubleDeckKaSize- screenWidth / 10.0-num_of_seeks*seekVar);
							
							Log.i("TextSeekbarFragment", "in elseee drawable width   "+getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth());
							
							if (listOfIcons.size() <= 6) {
								upperViewImageParams
										.setMargins(
												(screenWidth - (int) (screenWidth
														* listOfIcons.size() / 10))
														/ (listOfIcons.size() * 2),
												x0/4,
												(int) (screenWidth - (int) (screenWidth
														* listOfIcons.size() / 10))
														/ (listOfIcons.size() * 2),
												x0/4);
							} else {
								upperViewImageParams
										.setMargins(
												(int) (screenWidth / 30),
												x0/4,
												(int) (screenWidth / 30),
												x0/4);

							}
							
						}

						
						upperViewIcon
								.setLayoutParams(upperViewImageParams);
						// The id is the loop index; the tag is the icon name that onTouch passes
						// to onUpperViewIconClicked.
						upperViewIcon.setId(i);
						upperViewIcon.setTag(listOfIcons.get(i).getIcon_name());
						upperViewIcon
								.setImageBitmap(BitmapFactory.decodeFile(
										getActivity().getFilesDir()
												+ listOfIcons.get(i)
														.getIcon_address(),
										options));
						upperViewIcon.setColorFilter(ICON_COLOR);
						// A touch listener rather than a click listener; onTouch handles the press
						// tint and sends the callback on release.
						upperViewIcon.setOnTouchListener(this);

						upperIconContainer.addView(upperViewIcon);

						// These views are added inside the icon loop, so each icon is followed by
						// its own label and, when drop-downs exist, its own drop-down box.
						if (((TextEditActivity) getActivity()).shadowClicked) {
							TextView direction = new TextView(getActivity());
							LinearLayout.LayoutParams directionParams = new LinearLayout.LayoutParams(
									screenWidth / 5,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							// The extra half of (screenWidth/10 - 13 dp) lowers the 13 dp label so
							// that it lines up with the middle of the icon beside it.
							directionParams.setMargins((int) (screenWidth / 12),
									(int) ((doubleDeckKaSize- screenWidth / 10.0-num_of_seeks*seekVar)/4.0+(screenWidth / 10.0 - 13.0*getResources().getDisplayMetrics().density)/2.0), 0, (int)((doubleDeckKaSize- screenWidth / 10.0-num_of_seeks*seekVar)/4.0+(screenWidth / 10.0 - 13.0*getResources().getDisplayMetrics().density)/2.0));
							
							direction.setTypeface(tf);
							direction.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
							direction.setLayoutParams(directionParams);
							direction.setTextColor(ICON_COLOR);
							direction.setText("Direction : ");

							upperIconContainer.addView(direction);
							
							if (dropDownList != null) {
								
								// The field is overwritten on each pass, so updateDirection later
								// changes only the last drop-down image built.
								dropDownImage = new CustomImageView(getActivity());
								dropDownImage.setColorFilter(ICON_COLOR);
								
								LinearLayout imageContainer=new LinearLayout(getActivity());
								
								LinearLayout.LayoutParams imageContainerParams=new LinearLayout.LayoutParams(screenWidth/5, screenWidth/10);
								imageContainerParams.setMargins( (int) (screenWidth / 12),
										(int) ((doubleDeckKaSize- screenWidth / 10.0-num_of_seeks*seekVar)/4.0), (int) (screenWidth / 12),
										(int) ((doubleDeckKaSize- screenWidth / 10.0-num_of_seeks*seekVar)/4.0));
								
								imageContainer.setLayoutParams(imageContainerParams);
								
								imageContainer.setBackgroundResource(R.drawable.drop_downtext_bg);
								
								// A previously chosen address stored on the activity takes
								// priority; otherwise the first drop-down entry is shown. An empty
								// list makes get(0) throw, and the outer catch then ends the
								// build.
								if (((TextEditActivity) getActivity()).dropDownImageAddress != null) {
										dropDownImage.setImageBitmap(
												BitmapFactory.decodeFile(
														getActivity().getFilesDir()
																+ ((TextEditActivity)getActivity()).dropDownImageAddress,
														options));

								}else {
									
									dropDownImage.setImageBitmap(
											BitmapFactory.decodeFile(
													getActivity()
															.getFilesDir()
															+ dropDownList.get(0),
													options));

								}
								
								
									
								
								// Centres a screenWidth/12 image inside the screenWidth/5 by
								// screenWidth/10 box; at 1080 px the side margins are (216 - 90)/2
								// = 63 and the top is (108 - 90)/2 = 9.
								LinearLayout.LayoutParams dropDownImageParams=new LinearLayout.LayoutParams(screenWidth/12,screenWidth/12);
								
								dropDownImageParams.setMargins( (int) (((double)screenWidth/5.0-(double)screenWidth/12.0)/2), 
										(int)(((double)screenWidth/10.0-(double)screenWidth/12.0)/2), 
										(int) (((double)screenWidth/5.0-(double)screenWidth/12.0)/2), 
										0);
								
								
								dropDownImage.setLayoutParams(dropDownImageParams);
								imageContainer.addView(dropDownImage);
								
								// A tap on the box sends the whole drop-down list to the host; the
								// displayed image changes only through updateDirection.
								imageContainer.setOnClickListener(new View.OnClickListener()
								{
						
									@Override
									public void onClick(View v) {

										mCallback.onDropDownSelected(dropDownList);
										
										
									}
									
								});
								
								
								
								
								
								
								upperIconContainer.addView(imageContainer);
								

							}
							

						}

						
					}else{
						// Without icons, all of the height not used by seekbar thumbs becomes
						// spacer height.
						x0=(int) (doubleDeckKaSize- num_of_seeks*seekVar);
					}
				
				
				

				// Rotation mode builds only the two arrows, so no seekbar rows are created even if
				// the pack defines seekbars.
				if (!((TextEditActivity) getActivity()).rotationClicked) {

					if (num_of_seeks != 0) {

						for (int i = 0; i < num_of_seeks; i++) {

							space1 = new Space(getActivity());
							// Each row gets a spacer of x0/(2*num_of_seeks) above and below, so
							// the spacers together take exactly x0 (up to integer rounding), e.g.
							// 94/4 = 23 px each for two seekbars.
							emptyParams1 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									(x0) / (num_of_seeks * 2));
							

							space1.setLayoutParams(emptyParams1);

							mainContainer.addView(space1);

							seekbar = new CustomSeekbar(getActivity());
							// Progress runs from 0 to 100.
							seekbar.setMax(100);
							seekbar.setThumb(getResources().getDrawable(
									R.drawable.thumb_control));
							seekbar.setThumbOffset(1);
							seekbar.setProgressDrawable(getResources()
									.getDrawable(R.drawable.dialog_progress));
							seekbar.setVisibility(View.VISIBLE);

							seekbarText = new CustomTextView(getActivity());
							seekbarText.setTypeface(tf);
							seekbarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									14);
							seekbarText.setTextColor(ICON_COLOR);
							seekbarText.setLayoutParams(seekTextParams);
							
							LinearLayoutEditSeekbar customLayout=new LinearLayoutEditSeekbar(getActivity());
							seekbarView.add(customLayout);

							if (listOfSeekBars != null) {
								seekbar.setSeekbarName(listOfSeekBars.get(i).getSeekbar_name());
								seekbarText.setText(listOfSeekBars.get(i).getSeekbar_name());
							} else {
								seekbar.setSeekbarName("");
							}
							// Only the first two seekbars can resume from the activity's
							// updatedSeekValues, where -1000 means no saved value; the others
							// always start from their XML default. With no list and no saved
							// value, progress stays at 0.
							if (i < 2) {
								if (((TextEditActivity) getActivity()).updatedSeekValues[i] != -1000) {
									seekbar.setProgress(((TextEditActivity) getActivity()).updatedSeekValues[i]);
									seekbar.setSeekbarValue(((TextEditActivity) getActivity()).updatedSeekValues[i]);
									
								} else if (listOfSeekBars != null) {
									seekbar.setProgress(listOfSeekBars.get(i).getDefault_value());
									seekbar.setSeekbarValue(listOfSeekBars.get(i) .getDefault_value());
								}
							} else if (listOfSeekBars != null) {
								seekbar.setProgress(listOfSeekBars.get(i).getDefault_value());
								seekbar.setSeekbarValue(listOfSeekBars.get(i) .getDefault_value());
							}

							// seekbar ids are offset by 8745 so they map back to their index in seekbarView
							seekbar.setId(8745 + i);
							seekbarView.get(i).setSeekbar(seekbar);
							seekbarView.get(i).setIconName(seekbarText);
							// Every row is given the first icon's name as its default clicked
							// icon.
							if (listOfIcons != null) {
								seekbarView.get(i).setIconClickedDefault(
										listOfIcons.get(0).getIcon_name());
							}
							
							// The listener is attached only after the initial progress is set, so
							// setting up a row does not send callbacks.
							seekbar.setOnSeekBarChangeListener(this);

							
							seekbar.setLayoutParams(seekParams);
							
							// Row order is label, spacer, seekbar, spacer; each Space needs a new
							// instance because a view can have only one parent.
							seekbarView.get(i).addView(seekbarText);
							
							space2 = new Space(getActivity());
							space2.setLayoutParams(emptyParams2);
							seekbarView.get(i).addView(space2);
							
							seekbarView.get(i).addView(seekbar);
							
							space2 = new Space(getActivity());
							space2.setLayoutParams(emptyParams2);
							seekbarView.get(i).addView(space2);
							
							mainContainer.addView(seekbarView.get(i));
							
							space1 = new Space(getActivity());
							emptyParams1 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									(x0) / (num_of_seeks * 2));
							space1.setLayoutParams(emptyParams1);
							mainContainer.addView(space1);

														
						}

					}
					
				} else {
					// Two screenWidth/10 arrows with outer margins of 3/10 and inner margins of
					// 1/10 fill the width: 3+1+1+1+1+3 tenths. The vertical margins centre them in
					// the height left after screenWidth/5.
					containerForRotation=new LinearLayout(getActivity());
					ImageView anti=new ImageView(getActivity());
					LinearLayout.LayoutParams antiParams=new LinearLayout.LayoutParams(screenWidth/10, screenWidth/10);
					antiParams.setMargins( (int)(screenWidth*3.0/10.0), (int)((doubleDeckKaSize- screenWidth/5.0)/2.0), screenWidth/10, (int)((doubleDeckKaSize- screenWidth/5.0)/2.0) );
					// The tag and the string passed to onRotationDirectionClicked are the only
					// things that tell the two arrows apart; both use the same image resource.
					anti.setTag("AntiClockRotation");
					anti.setImageResource(R.drawable.arrow);
					anti.setLayoutParams(antiParams);
					
					anti.setOnClickListener(new View.OnClickListener()
					{
			
						@Override
						public void onClick(View v) {

							mCallback.onRotationDirectionClicked("AntiClockRotation");
							
							
						}
						
					});
					
					containerForRotation.addView(anti);
					
					
					
					ImageView clockwise=new ImageView(getActivity());
					LinearLayout.LayoutParams clockParams=new LinearLayout.LayoutParams(screenWidth/10, screenWidth/10);
					clockParams.setMargins( screenWidth/10, (int)((doubleDeckKaSize- screenWidth/5.0)/2.0), (int)(screenWidth*3.0/10.0), (int)((doubleDeckKaSize- screenWidth/5.0)/2.0) );
					clockwise.setTag("ClockwiseRotation");
					clockwise.setImageResource(R.drawable.arrow);
					clockwise.setLayoutParams(clockParams);
					
					clockwise.setOnClickListener(new View.OnClickListener()
					{
			
						@Override
						public void onClick(View v) {

							mCallback.onRotationDirectionClicked("ClockwiseRotation");
							
							
						}
						
					});
					
					containerForRotation.addView(clockwise);
					mainContainer.addView(containerForRotation);
					
				}
				
				// The slide_in animation is loaded and its duration set to 180 ms before it runs
				// on the whole container.
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.slide_in);
				anim.setDuration(180);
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
				if (mainContainer != null) {
					mainContainer.startAnimation(anim);

				}

			}
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Check that the container activity has implemented the callback interface
		try {
			// Fails fast on attach if the host cannot receive the callbacks, with a message naming
			// the required interface.
			mCallback = (onTextSeekBarChangedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onTextSeekBarChangedListener");
		}
	}
	

	/**
	 * Pushes seekbarValues into the rows by index; setProgress fires onProgressChanged for each
	 * row, so opacity rows also notify the host. Any exception, such as more values than rows, is
	 * ignored.
	 */
	@Override
	public void onClick(View v) {

		try {
			if(seekbarValues!=null){
				for (int i = 0; i < seekbarValues.length; i++) {
					
					 seekbarView.get(i).getSeekbar().setProgress(seekbarValues[i]);
					
				}
			}
			

		} catch (Exception e) {

		}
		
	}

	/**
	 * Runs for user drags and for setProgress calls alike, mirrors progress into the
	 * CustomSeekbar's stored value, and reports to the host on every change only for seekbars
	 * whose name contains "Opacity".
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	
		this.progress=progress;
		seekbarView.get(seekBar.getId()-8745).getSeekbar().setSeekbarValue(progress);
		if(seekbarView.get(seekBar.getId()-8745).getSeekbar().getSeekbarName().contains("Opacity")){
			try {
				mCallback.onTextSeekChanged("onProgressChanged", seekbarView.get(seekBar.getId()-8745).getSeekbar().getSeekbarName(),progress);	
			} catch (Exception e) {
			}
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * Seekbars whose name contains "Blur" report once, on release, with the final progress rather
	 * than on every step.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			if(seekbarView.get(seekBar.getId()-8745).getSeekbar().getSeekbarName().contains("Blur")){
				mCallback.onTextSeekChanged("onStopTracking", seekbarView.get(seekBar.getId()-8745).getSeekbar().getSeekbarName(),seekBar.getProgress());
			}
			
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Empties the XML-derived lists and row list, removes the container's children and drops
	 * references, including the callback; any exception along the way is ignored.
	 */
	public void release() {
		
		try {
			
			if (listOfSeekBars != null) {
				listOfSeekBars.clear();
				listOfSeekBars = null;
			}
			if (listOfIcons != null) {
				listOfIcons.clear();
				listOfIcons = null;
			}
			if (seekbarView != null) {
				seekbarView.clear();
				seekbarView = null;
			}
			if (xmlFiles != null) {
				xmlFiles.clear();
				xmlFiles = null;
			}
			if (seekbarText != null) {
				seekbarText = null;
			}
			if (seekbar != null) {
				seekbar = null;
			}
			if (upperViewIcon != null) {
				upperViewIcon = null;
			}
			if (mCallback != null) {
				mCallback = null;
			}
			if (serializer != null) {
				serializer = null;
			}
			if (readPack != null) {
				readPack = null;
			}
			if (mainContainer != null) {
				mainContainer.removeAllViews();
			}
			if (mainContainer != null) {
				mainContainer.removeAllViews();
			}

			space1 = null;
			space2 = null;
			if (v != null) {
				
				v = null;
			}

		} catch (Exception e) {
			
		}		
	}
	
	@Override
	public void onDestroy() {
	
		// Fragment state is released before the framework's own destroy handling runs.
		release();
		super.onDestroy();
	}
	
	/**
	 * Shows the image at a path relative to getFilesDir() in the drop-down box; it does nothing
	 * when no drop-down was built, as outside shadow mode.
	 */
	public void updateDirection(String address){
		if(dropDownImage!=null){
			dropDownImage.setImageDrawable(null);
			dropDownImage.setImageBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir()+address, options));
		}
		
	}

	/**
	 * Returning true takes the whole gesture, so ACTION_UP reaches this view; press applies the
	 * highlight tint, and release restores ICON_COLOR and sends the icon's tag.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			((CustomImageView) v).setColorFilter(SEEKBAR_WALA_COLOR);
		
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			((CustomImageView) v).setColorFilter(ICON_COLOR);
			mCallback.onUpperViewIconClicked(((CustomImageView) v).getTag().toString());
		}
	
		return true;
	}

	
	
}
