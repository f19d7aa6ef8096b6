/*
 * Builds the second-level text-editing icon strip from the files FilePath returns for the app's
 * Workspace/Text/text2 folder. Each file is parsed as a Pack and turned into a grey
 * CustomLinearLayout with an icon and a label, and the layouts are sorted by sort order and slid
 * into the fragment's container. Touch handling replaces clicks: a press highlights the entry, and
 * a release greys every entry and reports the entry's address, tag, action code and seekbar count
 * to the host. The host must be a TextEditActivity that implements
 * OnTextFragmentLevel2ClickedListener. onActivityCreated must run before any touch, because that
 * is where the list the touch handler walks is filled.
 */
package com.ralveno.textEdit;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.customview.CustomImageView;
import com.ralveno.customview.CustomLinearLayout;
import com.ralveno.customview.CustomTextView;
import com.ralveno.finalworkspace.FilePath;
import com.ralveno.xmlParser.Icon;
import com.ralveno.xmlParser.Pack;
import com.ralveno.xmlParser.Seekbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TextFragment2 extends Fragment implements View.OnClickListener, View.OnTouchListener {

	View view;
	LinearLayout mainContainerFragment, mainContainer;
	LinearLayout.LayoutParams transformsParams, alignmentParams, pencilParams,
			colorPickerParams, fontParams, mainContainerParams, iconParams;

	ImageView alignment, transforms, pencil, colorPicker, font;

	int screenWidth, screenHeight, LRMargin, TBMargin, iconSize;

	FilePath getXmlFile;

	ArrayList<File> xmlFiles;

	Pack readPack;
	Serializer serializer;
	List<Seekbar> listOfSeekBars;
	List<Icon> listOfIcons;

	CustomTextView imageName;
	CustomImageView imageIcon;

	CustomLinearLayout viewToanimate;
	LinkedList<CustomLinearLayout> imageIconContainer;

	String COLORPICKERTAG = "COLORPICK", TRANSFORMSTAG = "TRANSFORM",
			ALIGNMENTTAG = "ALIGNMENT", PENCILTAG = "PENCIL",
			FONTTAG = "FONT";
	
	/**
	 * Idle tint for icons and labels, and the tint shown while an entry is pressed.
	 */
	int ICON_COLOR = Color.argb(255, 65, 61, 61), SEEKBAR_WALA_COLOR = Color.argb(255, 30, 160, 180);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the framework attaches the returned view, and
		// onActivityCreated finds the icon container in it.
		view = inflater.inflate(R.layout.fragment_text_level2, null);
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Screen size comes from the host, which must be a TextEditActivity with these fields
		// already set.
		screenWidth = ((TextEditActivity) getActivity()).screenWidth;
		screenHeight = ((TextEditActivity) getActivity()).screenHeight;
		
		mainContainer = (LinearLayout) view
				.findViewById(R.id.imageContainer_textFragment2);

		mainContainerFragment = ((TextEditActivity) getActivity())
				.fragmentContainerlevel2;
		
		// The background goes on the activity's level-2 container, not on this fragment's view.
		mainContainerFragment.setBackgroundResource(R.drawable.linear_bg);

		// Integer division truncates: on a 1080 px wide screen LRMargin = 58, iconSize = 98 and
		// TBMargin = 10.
		LRMargin = (screenWidth * 6 / 110);
		iconSize = (screenWidth / 11);
		TBMargin = (screenWidth / 99);		

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");

		imageIconContainer = new LinkedList<CustomLinearLayout>();

		// A single square params object of iconSize is shared by every icon, with LRMargin on both
		// sides.
		iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconParams.setMargins(LRMargin, 0, LRMargin, 0);

		
		mainContainerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Gives the strip a bottom margin of twice TBMargin, which is 20 px on a 1080 px screen.
		mainContainerParams.setMargins(0, 0, 0, TBMargin*2);
		mainContainer.setLayoutParams(mainContainerParams);
		

		String folderName = "/Workspace/Text/text2";
		getXmlFile = new FilePath(getActivity(), getActivity().getFilesDir()
				+ folderName);
		xmlFiles = getXmlFile.fetchFile();
		serializer = new Persister();
		BitmapFactory.Options options=new BitmapFactory.Options();
		// These options are reused for every decode, so each icon bitmap is returned mutable.
		options.inMutable=true;

		for (int i = 0; i < xmlFiles.size(); i++) {
			try {

				CustomLinearLayout customLayout = new CustomLinearLayout(
						getActivity());
				// The layout is added before parsing so that get(i) below is this iteration's
				// layout. If the read throws, it remains in the list empty and is still sorted and
				// displayed.
				imageIconContainer.add(customLayout);

				imageIcon = new CustomImageView(getActivity());
				// Every icon starts grey here; unlike level 1, no entry starts highlighted.
				imageIcon.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_ATOP);
				imageName = new CustomTextView(getActivity());
				imageName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.6f);
				imageName.setTypeface(tf);
				imageName.setGravity(Gravity.CENTER);
				imageName.setTextColor(ICON_COLOR);

				// A file that fails to deserialise is only logged by the catch, and the loop
				// continues with the next file.
				readPack = serializer.read(Pack.class, xmlFiles.get(i));

				if (readPack != null) {
					listOfSeekBars = readPack.getOnclick()
							.getList_of_seekbars();
					listOfIcons = readPack.getOnclick().getList_of_icons();
					
					imageIconContainer.get(i).setAddress(
							readPack.getMy_address());
					imageIconContainer.get(i).setBitmap(BitmapFactory.decodeFile(
									getActivity().getFilesDir()
											+ readPack.getIcon_path(), options));
					// The default name is kept both as the custom TAG passed to the callback and
					// as the View tag.
					imageIconContainer.get(i)
									.setTAG(readPack.getIcon_name_default());

					imageIconContainer.get(i).setTag(readPack.getIcon_name_default());

					imageIconContainer.get(i).setText(
							readPack.getIcon_name());
					imageIconContainer.get(i).setIconName(imageName);
					imageIconContainer.get(i).setIconImage(imageIcon);
					imageIconContainer.get(i).setSortOrder(
							readPack.getSort_order());
					imageIconContainer.get(i).setWhat_to_do(
							readPack.getOnclick().getWhat_to_do());

					imageIconContainer.get(i).setNo_of_Seekbars(
							readPack.getOnclick().getNumber_of_seekbars());
					imageIconContainer.get(i).setMy_level(
							readPack.getMy_level());
					imageIconContainer.get(i).setList_of_seekbars(
							listOfSeekBars);
					
					// A pack without an icon list records zero upper icons.
					if (listOfIcons != null)
						imageIconContainer.get(i)
								.setNumber_upperViewIconsinSeekbarFragment(
										listOfIcons.size());
					else
						imageIconContainer.get(i)
								.setNumber_upperViewIconsinSeekbarFragment(0);

					imageIconContainer.get(i).setScript_path(
									readPack.getScript_path());
					imageIconContainer.get(i).setFolderAddress(
							readPack.getFolder_address());
					imageIconContainer.get(i).setSeekbar_type(
							readPack.getOnclick().getSeekbar_type());
					
					imageIcon.setLayoutParams(iconParams);

					imageIconContainer.get(i).addView(imageIcon);
					imageIconContainer.get(i).addView(imageName);
					// A touch listener is registered instead of a click listener, so the empty
					// onClick below is never reached through these entries.
					imageIconContainer.get(i).setOnTouchListener(this);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Sorting after the loop makes the display order follow sort_order instead of the file
		// order.
		Collections.sort(imageIconContainer, new SortPacks());
		
		for (int i = 0; i < imageIconContainer.size(); i++) {
			Log.i("in TextFragment2",
					"tag name :   " + imageIconContainer.get(i).getTAG());
			mainContainer.addView(imageIconContainer.get(i));
		}
		
		try {
			AnimationUtils animationUtils = new AnimationUtils();
			Animation anim = animationUtils.loadAnimation(getActivity(),
					R.anim.slide_in);
			// Overrides the duration from the slide_in resource; a failure here is only logged.
			anim.setDuration(450);
		
			if (mainContainer != null)
				mainContainer.startAnimation(anim);			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Implemented by the host to receive the address, tag, what_to_do code and seekbar count of a
	 * released entry.
	 */
	public static interface OnTextFragmentLevel2ClickedListener {
		public void onLevel2FragmentClicked(String address, String tag,
				int what_to_do, int No_of_Seekbars);

	}

	OnTextFragmentLevel2ClickedListener mCallback;

	/**
	 * The container activity handles the click events of the imageIcon
	 * container , NOTE: The container activity must implement
	 * OnTextFragmentLevel2ClickedListener for handling click
	 */

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast is checked when the fragment attaches, and the rethrow adds the activity's
			// name to the message.
			mCallback = (OnTextFragmentLevel2ClickedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTextFragmentLevel2ClickedListener");
		}
	}	


	@Override
	public boolean onTouch(View v, MotionEvent event) {
	
		// A press tints only the touched entry; other actions such as move or cancel change no
		// colours.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			((CustomLinearLayout) v).getIconImage().setColorFilter(SEEKBAR_WALA_COLOR);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			
			// On release every entry, the touched one included, returns to grey before the host is
			// told.
			for (int i = 0; i < imageIconContainer.size(); i++) {
				if (imageIconContainer.get(i).getIconImage() != null)
					imageIconContainer.get(i).getIconImage().setColorFilter(ICON_COLOR);
			}

			((CustomLinearLayout) v).getIconImage().setColorFilter(ICON_COLOR);
			mCallback.onLevel2FragmentClicked(
					((CustomLinearLayout) v).getAddress(),
					((CustomLinearLayout) v).getTAG(),
					((CustomLinearLayout) v).getWhat_to_do(),
					((CustomLinearLayout) v).getNo_of_Seekbars());

			return true;
		}
		
		// Returning true for every action consumes the whole gesture, which is why the report
		// happens on ACTION_UP here and not through onClick.
		return true;
	}	

	
	public class SortPacks implements Comparator<CustomLinearLayout> {

		public int compare(CustomLinearLayout left, CustomLinearLayout right) {

			// Entries with a non-negative order always precede entries with a negative order.
			if (left.getSortOrder() < 0 && right.getSortOrder() >= 0) {
				return 1;
			} else if (left.getSortOrder() >= 0 && right.getSortOrder() < 0) {
				return -1;
			} else if (left.getSortOrder() < 0 && right.getSortOrder() < 0) {
				// Negatives are compared by absolute value: -2 against -5 gives 2 - 5 = -3, so -2
				// sorts first.
				return Math.abs(left.getSortOrder()) - Math.abs(right
						.getSortOrder());
			} else
				return left.getSortOrder() - right.getSortOrder();

		}
	}
}
