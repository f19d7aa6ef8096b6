/*
 * Builds the first-level text-editing icon strip from the files FilePath returns for the app's
 * Workspace/Text/text1 folder. Each file is parsed as a Pack, turned into a CustomLinearLayout
 * holding a tinted icon and a label, and the layouts are sorted by sort order, added to the
 * fragment's container and slid in. A tap highlights the tapped entry, greys the rest and forwards
 * its address, tag, action code and seekbar count to the host. The host must be a TextEditActivity
 * that implements OnTextFragmentClickedListener. resetIconColors and changeEditColor change
 * highlights later and need onActivityCreated to have filled the list first.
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

public class TextFragment1 extends Fragment implements View.OnClickListener {

	View view;
	LinearLayout mainContainerFragment, mainContainer;
	LinearLayout.LayoutParams transformsParams, alignmentParams, pencilParams,
			colorPickerParams, fontParams, iconParams;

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
	 * Idle tint for icons and labels, and the highlight tint for the tapped entry or an entry
	 * named Edit.
	 */
	int ICON_COLOR = Color.argb(255, 110, 110, 110), SEEKBAR_WALA_COLOR = Color.argb(255, 0, 182, 153);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the framework attaches the returned view, and
		// onActivityCreated looks up the icon container inside it.
		view = inflater.inflate(R.layout.fragment_text, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Screen size comes from the host, which must be a TextEditActivity with these fields
		// already set; every size below is a fraction of the width.
		screenWidth = ((TextEditActivity) getActivity()).screenWidth;
		screenHeight = ((TextEditActivity) getActivity()).screenHeight;
		mainContainer = (LinearLayout) view
				.findViewById(R.id.imageContainer_textFragment1);

		mainContainerFragment = ((TextEditActivity) getActivity())
				.fragmentContainerlevel1;
		// The background goes on the activity's level-1 container, not on this fragment's own
		// view.
		mainContainerFragment.setBackgroundResource(R.drawable.linear_bg);

		// Integer division truncates: on a 1080 px wide screen LRMargin = 6480 / 110 = 58,
		// iconSize = 98 and TBMargin = 10.
		LRMargin = (screenWidth * 6 / 110);
		iconSize = (screenWidth / 11);
		
		TBMargin = (screenWidth / 99);		

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");

		imageIconContainer = new LinkedList<CustomLinearLayout>();

		// One params object is shared by every icon: a square of iconSize with LRMargin on the
		// left and right.
		iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconParams.setMargins(LRMargin, 0, LRMargin, 0);

		String folderName = "/Workspace/Text/text1";
		getXmlFile = new FilePath(getActivity(), getActivity().getFilesDir()
				+ folderName);
		xmlFiles = getXmlFile.fetchFile();
		serializer = new Persister();
		
		BitmapFactory.Options options=new BitmapFactory.Options();
		// These options are reused for every decode, so each icon bitmap comes back mutable.
		options.inMutable=true;

		for (int i = 0; i < xmlFiles.size(); i++) {
			try {

				CustomLinearLayout customLayout = new CustomLinearLayout(
						getActivity());
				// The layout is added before parsing so that get(i) below refers to this
				// iteration's layout. If parsing throws, it stays in the list as an empty layout
				// and is still sorted and shown.
				imageIconContainer.add(customLayout);

				imageIcon = new CustomImageView(getActivity());
				imageIcon.setPadding(8, 8, 8, 8);

				imageName = new CustomTextView(getActivity());
				imageName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.2f);
				imageName.setTypeface(tf);
				imageName.setGravity(Gravity.CENTER);
				imageName.setTextColor(ICON_COLOR);

				// A file that fails to deserialise is logged by the catch below, and the loop
				// moves on to the next file.
				readPack = serializer.read(Pack.class, xmlFiles.get(i));

				if (readPack != null) {
					listOfSeekBars = readPack.getOnclick()
							.getList_of_seekbars();
					listOfIcons = readPack.getOnclick().getList_of_icons();

					imageIconContainer.get(i).setAddress(
							readPack.getMy_address());
					imageIconContainer.get(i).setBitmap(
							BitmapFactory.decodeFile(
									getActivity().getFilesDir()
											+ readPack.getIcon_path(), options));
					// Entries whose default name contains "Edit" start with the highlight tint and
					// all others start grey.
					if (readPack.getIcon_name_default().contains("Edit"))
						imageIcon.setColorFilter(SEEKBAR_WALA_COLOR,
								PorterDuff.Mode.SRC_ATOP);
					else
						imageIcon.setColorFilter(ICON_COLOR,
								PorterDuff.Mode.SRC_ATOP);
					// The default name is stored both as the custom TAG, which the callback
					// receives, and as the standard View tag.
					imageIconContainer.get(i).setTAG(
									readPack.getIcon_name_default());

					imageIconContainer.get(i).setTag(
									readPack.getIcon_name_default());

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
					// A pack without an icon list records zero upper icons instead of leaving the
					// count unset.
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
					// Clicks on every entry reach onClick below, which identifies the entry by
					// casting the clicked view.
					imageIconContainer.get(i).setOnClickListener(this);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Sorting after the loop makes the display order follow sort_order instead of the order of
		// the file list.
		Collections.sort(imageIconContainer, new SortPacks());
		
		for (int i = 0; i < imageIconContainer.size(); i++) {
			Log.i("in TextFragment1",
					"tag name :   " + imageIconContainer.get(i).getTAG());
			mainContainer.addView(imageIconContainer.get(i));
		}
		
		try {
			AnimationUtils animationUtils = new AnimationUtils();
			Animation anim = animationUtils.loadAnimation(getActivity(),
					R.anim.slide_in);
			// Overrides the duration given in the slide_in resource; a failure here is only logged
			// and the icons still show.
			anim.setDuration(450);
			if (mainContainer != null)
				mainContainer.startAnimation(anim);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Every entry is greyed first so that only the tapped one ends up highlighted.
		for (int i = 0; i < imageIconContainer.size(); i++) {
			if (imageIconContainer.get(i).getIconImage() != null)
				imageIconContainer.get(i).getIconImage().setColorFilter(ICON_COLOR);
		}

		((CustomLinearLayout) v).getIconImage().setColorFilter(SEEKBAR_WALA_COLOR);
		// mCallback was set in onAttach to the host activity, which receives the values stored on
		// the tapped layout.
		mCallback.onLevel1FragmentClicked(
				((CustomLinearLayout) v).getAddress(),
				((CustomLinearLayout) v).getTAG(),
				((CustomLinearLayout) v).getWhat_to_do(),
				((CustomLinearLayout) v).getNo_of_Seekbars());

	}
	
	/**
	 * Greys every entry, skipping any layout that has no icon image.
	 */
	public void resetIconColors() {
		for (int i = 0; i < imageIconContainer.size(); i++) {
			if (imageIconContainer.get(i).getIconImage() != null)
				imageIconContainer.get(i).getIconImage().setColorFilter(ICON_COLOR);
		}
	}
	
	/**
	 * Highlights index 0 of the sorted list; an empty list throws IndexOutOfBoundsException.
	 */
	public void changeEditColor() {
		imageIconContainer.get(0).getIconImage().setColorFilter(SEEKBAR_WALA_COLOR);		
	}

	/**
	 * Implemented by the host to receive the address, tag, what_to_do code and seekbar count of a
	 * tapped entry.
	 */
	public static interface OnTextFragmentClickedListener {
		public void onLevel1FragmentClicked(String address, String tag,
				int what_to_do, int No_of_Seekbars);

	}

	OnTextFragmentClickedListener mCallback;

	/**
	 * The container activity handles the click events of the imageIcon
	 * container , NOTE: The container activity must implement
	 * OnTextFragmentClickedListener for handling click
	 */

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast is checked at attach time, and the rethrow adds the activity's name to the
			// message.
			mCallback = (OnTextFragmentClickedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTextFragmentClickedListener");
		}
	}

	////////////////// sort linkedlist according to sortOrder
	public class SortPacks implements Comparator<CustomLinearLayout> {

		/**
		 * Non-negative orders come first in ascending order, then negatives by ascending absolute
		 * value. For example, orders 2, -1, 0, -3 sort to 0, 2, -1, -3.
		 */
		public int compare(CustomLinearLayout left, CustomLinearLayout right) {

			if (left.getSortOrder() < 0 && right.getSortOrder() >= 0) {
				return 1;
			} else if (left.getSortOrder() >= 0 && right.getSortOrder() < 0) {
				return -1;
			} else if (left.getSortOrder() < 0 && right.getSortOrder() < 0) {
				if (Math.abs(left.getSortOrder()) < Math.abs(right
						.getSortOrder()))
					return -1;
				else if (left.getSortOrder() == right.getSortOrder())
					return 0;
				else
					return 1;
			} else
				return left.getSortOrder() - right.getSortOrder();

		}
	}
}
