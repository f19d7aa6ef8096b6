/*
 * Builds an editing panel from a pack XML file read with Simple XML. It puts a row of icons in the
 * upper container and one row per seekbar in the main container, then slides the panel in. Icon
 * taps recolour the icons and ask the host, through EditActivityUpperViewListener, for new seekbar
 * values. Seekbar moves are reported back by seekbar name. onActivityCreated fills the shared
 * fields: seekbarView holds the rows by position, and each seekbar's id is its position plus 5745
 * so the listener callbacks can find their row. The host must implement the listener (checked in
 * onAttach) and is cast to EditActivity throughout; release, run from onDestroy, drops references
 * and empties both containers.
 */
package com.ralveno.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Space;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.customview.CustomImageView;
import com.ralveno.customview.CustomSeekbar;
import com.ralveno.customview.CustomTextView;
import com.ralveno.customview.LinearLayoutEditSeekbar;
import com.ralveno.customview.edit.ColorSplashView;
import com.ralveno.finalworkspace.EditActivity;
import com.ralveno.xmlParser.Icon;
import com.ralveno.xmlParser.Pack;
import com.ralveno.xmlParser.Seekbar;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class EditSeekBarFragment extends Fragment implements OnClickListener,
		OnSeekBarChangeListener {

	ArrayList<File> xmlFiles;
	/**
	 * Number of seekbar rows built. It is the list size when the pack lists seekbars, otherwise
	 * the pack's declared count, in which case the rows get no name or default value.
	 */
	int num_of_seeks;
	Serializer serializer;
	View v;
	Pack readPack;
	List<Seekbar> listOfSeekBars;
	List<Icon> listOfIcons;
	/**
	 * One row layout per seekbar in creation order; index i belongs to the seekbar whose id is i +
	 * 5745.
	 */
	LinkedList<LinearLayoutEditSeekbar> seekbarView;
	LinearLayout.LayoutParams seekParams, seekTextParams,
			upperViewImageParams, emptyViewParams, emptyParams1, emptyParams2;
	CustomTextView seekbarText;
	CustomSeekbar seekbar;
	Space space1, space2;
	LinearLayout mainContainer;

	/**
	 * Read from preferences with a default of 480; every icon size, margin and spacer height below
	 * is an integer fraction of it, used directly as a layout size.
	 */
	int screenWidth;
	/**
	 * Grey for inactive icons and label text; SEEKBAR_WALA_COLOR is the highlight for the active
	 * icon.
	 */
	int ICON_COLOR = Color.argb(255, 110, 110, 110);
	int SEEKBAR_WALA_COLOR = Color.argb(255, 0, 182, 153);

	LinearLayout upperImageViewContainer;
	CustomImageView upperViewIcon;
	/**
	 * Last array returned by onIconClicked; entry i is applied to row i.
	 */
	int seekbarValues[];

	boolean zoomClicked = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent and kept in v so onActivityCreated can look up both containers
		// after the activity exists.
		v = inflater.inflate(R.layout.editseekbar_layout, null);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			if (getActivity() != null) {

				screenWidth = ((EditActivity) getActivity()).preferenceFile
						.getInt("screenWidth", 480);

				// The path is appended to the app's files directory by plain string concatenation,
				// so it must begin with a separator.
				String filetoFetch = ((EditActivity) getActivity()).preferenceFile
						.getString("xmlFileAddressEdit",
								"/Workspace/Edit/Pack0/pack.xml");

				mainContainer = (LinearLayout) v
						.findViewById(R.id.editseekbarContainer);

				mainContainer.setBackgroundResource(R.drawable.linear_bg);

				Typeface tf = Typeface.createFromAsset(getActivity()
						.getAssets(), "fonts/Roboto-Regular.ttf");

				upperImageViewContainer = (LinearLayout) v
						.findViewById(R.id.upperContainerEditSeekbar);

				// Row weights are 4 + 27 + 65 + 4 = 100 with zero width, so the space, label,
				// seekbar and space split the row width in those shares.
				seekParams = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 65);
				seekTextParams = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 27);
				emptyParams2 = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 4);

				emptyViewParams = new LinearLayout.LayoutParams(0, 0, 14);

				File xmlToRead = new File(getActivity().getFilesDir()
						+ filetoFetch);

				seekbarView = new LinkedList<LinearLayoutEditSeekbar>();

				serializer = new Persister();

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Icon bitmaps are decoded as mutable, which allows the colour filters set later
				// to tint them.
				options.inMutable = true;

				// A missing or malformed file throws here, and the outer catch handles it before
				// any view is added.
				readPack = serializer.read(Pack.class, xmlToRead);
				listOfSeekBars = readPack.getOnclick().getList_of_seekbars();
				listOfIcons = readPack.getOnclick().getList_of_icons();

				if (listOfSeekBars != null) {
					num_of_seeks = listOfSeekBars.size();
				} else {
					num_of_seeks = readPack.getOnclick().getNumber_of_seekbars();
				}

				if (listOfIcons != null) {
					for (int j = 0; j < listOfIcons.size(); j++) {
						upperViewIcon = new CustomImageView(getActivity());

						// With no seekbars the icons are drawn larger, at an eighth of the screen
						// width each.
						if (num_of_seeks == 0) {
							upperViewImageParams = new LinearLayout.LayoutParams(
									(int) (screenWidth / 8),
									(int) (screenWidth / 8), 14);
							upperViewImageParams.setMargins(
									(int) (screenWidth / 50),
									(int) (screenWidth / 45),
									(int) (screenWidth / 50),
									(int) (screenWidth / 45));
						} else {
							// Leftover width, used to centre the row of icons
							int remainder = screenWidth-(listOfIcons.size() * ((screenWidth / 11) + (int) (screenWidth / 50)));

							// Example: screenWidth 480 and 4 icons give an icon size of 480/11 =
							// 43 and a margin of 480/50 = 9. The remainder is 480 - 4*52 = 208, so
							// the first icon's left margin is 104 + 9 = 113.
							upperViewImageParams = new LinearLayout.LayoutParams(
									(int) (screenWidth / 11),
									(int) (screenWidth / 11), 14);
							
							if(j==0){
							upperViewImageParams.setMargins(
									(int) ((int) (remainder/2)+(screenWidth / 50)),
									(int) (screenWidth / 45),
									(int) (screenWidth / 50),
									(int) (screenWidth / 45));
							}
							else{
								upperViewImageParams.setMargins(
										(int) (screenWidth / 50),
										(int) (screenWidth / 45),
										(int) (screenWidth / 50),
										(int) (screenWidth / 45));
							}
						}
						upperViewIcon.setLayoutParams(upperViewImageParams);
						// The id is the icon's index in the pack list.
						upperViewIcon.setId(j);

						// Brush starts highlighted; every other icon starts grey.
						if (listOfIcons.get(j).getIcon_name().equals("Brush")) {
							upperViewIcon.setColorFilter(SEEKBAR_WALA_COLOR);
						} else {
							upperViewIcon.setColorFilter(ICON_COLOR);
						}

						// The tag is the icon name; onClick compares tags and passes the tag to
						// onIconClicked.
						upperViewIcon.setTag(listOfIcons.get(j).getIcon_name());
						upperViewIcon.setImageBitmap((BitmapFactory
								.decodeFile(
										getActivity().getFilesDir()
												+ listOfIcons.get(j)
														.getIcon_address(),
										options)));
						// The first icon is highlighted as well when the activity's setColorFilter
						// flag is on.
						if (j == 0) {
							if (((EditActivity) getActivity()).setColorFilter) {
								upperViewIcon.setColorFilter(SEEKBAR_WALA_COLOR,
										PorterDuff.Mode.SRC_ATOP);
							}
						}
						upperViewIcon.setOnClickListener(this);
						upperImageViewContainer.addView(upperViewIcon);
					}
				}

				if (num_of_seeks != 0) {
					for (int i = 0; i < num_of_seeks; i++) {

						space1 = new Space(getActivity());
						// Spacer height shared above and below each row. Example: width 480,
						// density 2, 2 seekbars: (96 + 2*(28 - 27)) / 4 = 24. With 1 seekbar: (96
						// + 2*14.5) / 2 = 62.
						emptyParams1 = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								(int) ((screenWidth * 0.2 + (getResources()
										.getDisplayMetrics().density * (28 - (13.5 * num_of_seeks)))) / (2 * num_of_seeks)));
						space1.setLayoutParams(emptyParams1);
						mainContainer.addView(space1);

						seekbar = new CustomSeekbar(getActivity());

						// Progress runs from 0 to 100, and the pack defaults are applied on that
						// scale.
						seekbar.setMax(100);
						seekbar.setThumb(getResources().getDrawable(
								R.drawable.thumb_control));
						seekbar.setThumbOffset(1);
						seekbar.setProgressDrawable(getResources().getDrawable(
								R.drawable.dialog_progress));
						seekbar.setVisibility(SeekBar.VISIBLE);

						seekbarText = new CustomTextView(getActivity());
						seekbarText.setTypeface(tf);
						seekbarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						seekbarText.setTextColor(ICON_COLOR);
						seekbarText.setLayoutParams(seekTextParams);

						LinearLayoutEditSeekbar customLayout = new LinearLayoutEditSeekbar(
								getActivity());

						seekbarView.add(customLayout);

						// Without a seekbar list the row keeps an empty label and no stored name,
						// so its callbacks report a null or empty name.
						if (listOfSeekBars != null) {
						seekbar.setSeekbarName(listOfSeekBars.get(i)
								.getSeekbar_name());

						seekbarText.setText(listOfSeekBars.get(i)
								.getSeekbar_name());
						seekbar.setProgress(listOfSeekBars.get(i)
								.getDefault_value());
						seekbar.setSeekbarValue(listOfSeekBars.get(i)
								.getDefault_value());
						}

						// Ids are offset by 5745 and mapped back to seekbarView indices
						seekbar.setId(i + 5745);

						seekbarView.get(i).setSeekbar(seekbar);
						seekbarView.get(i).setIconName(seekbarText);

						// Each row is told the first icon's name as its default selection.
						if (listOfIcons != null) {
							seekbarView.get(i).setIconClickedDefault(
									listOfIcons.get(0).getIcon_name());
						}

						seekbar.setOnSeekBarChangeListener(this);
						seekbar.setLayoutParams(seekParams);

						space2 = new Space(getActivity());
						space2.setLayoutParams(emptyParams2);
						// Added left to right as space, label, seekbar, space, matching the
						// weights set above.
						seekbarView.get(i).addView(space2);
						seekbarView.get(i).addView(seekbarText);
						seekbarView.get(i).addView(seekbar);

						// A fresh Space is needed because the one added above already has a
						// parent.
						space2 = new Space(getActivity());
						space2.setLayoutParams(emptyParams2);
						seekbarView.get(i).addView(space2);

						mainContainer.addView(seekbarView.get(i));

						space1 = new Space(getActivity());
						emptyParams1 = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								(int) ((screenWidth * 0.2 + (getResources()
										.getDisplayMetrics().density * (28 - (13.5 * num_of_seeks)))) / (2 * num_of_seeks)));
						space1.setLayoutParams(emptyParams1);
						mainContainer.addView(space1);
					}
				}

				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.slide_in);
				// The duration set here overrides whatever the slide_in resource defines.
				anim.setDuration(180);
				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Sets the activity flag once the slide-in finishes; the exception is
						// swallowed if the fragment is no longer attached.
						try {
							((EditActivity) getActivity()).makeRefreshclickable = true;
						} catch (Exception e) {
						}

					}
				});
				if (mainContainer != null) {
					mainContainer.startAnimation(anim);
				}

			}
		} catch (Exception e) {
			((EditActivity) getActivity()).makeRefreshclickable = true;
			e.printStackTrace();
		}

	}

	EditActivityUpperViewListener mCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast while attaching if the host cannot receive icon and seekbar callbacks.
			mCallback = (EditActivityUpperViewListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement EditActivityUpperViewListener");
		}

	}

	@Override
	public void onClick(View v) {
		try {
			if(listOfIcons!=null){

				// Resets every icon to grey except those tagged Zoom, Refresh or Brush, which keep
				// their filter here and are handled below.
				for (int i = 0; i < upperImageViewContainer.getChildCount(); i++) {

					if (!((CustomImageView) upperImageViewContainer.getChildAt(i))
						.getTag().equals("Zoom")
						&& !((CustomImageView) upperImageViewContainer.getChildAt(i))
						.getTag().equals("Refresh")
						&& !((CustomImageView) upperImageViewContainer.getChildAt(i))
						.getTag().equals("Brush")) {
						((CustomImageView) upperImageViewContainer.getChildAt(i))
						.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_ATOP);
					}

				}

				// When the flag is on, the tapped icon is highlighted whatever its tag.
				if (((EditActivity) getActivity()).setColorFilter) {
					((CustomImageView) v).setColorFilter(SEEKBAR_WALA_COLOR,
							PorterDuff.Mode.SRC_ATOP);
				} else {

					// Otherwise only Zoom and Brush are recoloured, and every other tapped icon
					// stays grey after the reset.
					if (v.getTag().toString().equalsIgnoreCase("zoom") || v.getTag().toString().equalsIgnoreCase("brush")) {
						if (v.getTag().toString().equalsIgnoreCase("zoom")) {
							// Reads the image view's zoom state before the callback runs. If zoom
							// is off, Zoom is highlighted and Brush greyed; if it is on, the
							// reverse. Tapping Brush highlights Brush and greys Zoom.
							if (!((ColorSplashView) ((EditActivity) getActivity()).mainImage).zoom) {
								((CustomImageView) v).setColorFilter(SEEKBAR_WALA_COLOR,
										PorterDuff.Mode.SRC_ATOP);
								if (upperImageViewContainer != null) {
									((CustomImageView) upperImageViewContainer.findViewWithTag("Brush"))
											.setColorFilter(ICON_COLOR);
								}
							} else {
								((CustomImageView) v).setColorFilter(ICON_COLOR,
										PorterDuff.Mode.SRC_ATOP);
								if (upperImageViewContainer != null) {
									((CustomImageView) upperImageViewContainer.findViewWithTag("Brush"))
											.setColorFilter(SEEKBAR_WALA_COLOR);	
								}
							}
						} else {

							((CustomImageView) v).setColorFilter(SEEKBAR_WALA_COLOR,
									PorterDuff.Mode.SRC_ATOP);

							((CustomImageView) upperImageViewContainer.findViewWithTag("Zoom"))
									.setColorFilter(ICON_COLOR);

						}

					}

				}
			}

			// Runs on every tap, even when there are no icons. A returned array longer than
			// seekbarView makes get throw, and the empty catch ends the loop silently.
			seekbarValues = mCallback.onIconClicked(v.getTag().toString());
			if (seekbarValues != null) {
				for (int i = 0; i < seekbarValues.length; i++) {
					seekbarView.get(i).getSeekbar().setProgress(seekbarValues[i]);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		try {
			// The id minus 5745 gives back the row index. The stored value is what
			// onStopTrackingTouch reports later. This also fires for programmatic setProgress
			// calls from onClick, because fromUser is not checked.
			seekbarView.get(seekBar.getId() - 5745).getSeekbar()
					.setSeekbarValue(progress);

			mCallback.onSeekChanged(seekbarView.get(seekBar.getId() - 5745)
					.getSeekbar().getSeekbarName(), progress, "progressChanged");
		} catch (Exception e) {
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Reports the last stored value with the "stopTracking" marker. Unlike onProgressChanged,
		// this is outside a try, so a bad id or a released fragment throws.
		mCallback.onSeekChanged(seekbarView.get(seekBar.getId() - 5745)
				.getSeekbar().getSeekbarName(), seekbarView.get(seekBar.getId()
				- 5745).getSeekbar().getSeekbarValue(), "stopTracking");
	}

	/**
	 * onIconClicked returns progress values for the rows in order, or null to leave them
	 * unchanged. onSeekChanged receives the seekbar name, the value, and a marker string that says
	 * which event produced it.
	 */
	public interface EditActivityUpperViewListener {
		public int[] onIconClicked(String iconName);

		public void onSeekChanged(String seekbarName, int progress,
				String value);
	}

	/**
	 * Drops the parsed data, the row list, the callback and the view references, and empties both
	 * containers. Any failure partway is swallowed, leaving the remaining fields as they were.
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

			if (upperImageViewContainer != null) {
				upperImageViewContainer.removeAllViews();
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
		// Release runs before the superclass teardown while the containers are still reachable.
		release();
		super.onDestroy();
	}

}
