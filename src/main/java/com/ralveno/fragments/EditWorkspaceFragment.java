/*
 * Builds the edit workspace's row of icons from XML pack files stored under the app's files
 * directory, and reports which icon was tapped to the host activity. When the activity is created,
 * each file is parsed with Simple XML into a Pack, and its values are copied onto a
 * CustomLinearLayout that holds an image and a label. The layouts are then sorted with SortPacks
 * and added to the container inflated in onCreateView. onAttach must bind the host as
 * OnEditWorkspaceIconSelectedListener before any click, because onClick highlights the tapped
 * icon, resets the others and forwards the layout's stored fields through that callback. onDestroy
 * drops the views, the lists and the references.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.customview.CustomImageView;
import com.ralveno.customview.CustomLinearLayout;
import com.ralveno.customview.CustomTextView;
import com.ralveno.finalworkspace.EditActivity;
import com.ralveno.finalworkspace.FilePathIcons;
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

public class EditWorkspaceFragment extends Fragment implements View.OnClickListener{
	View view;
	String TAG="EditWorkspaceFragment";
	//default icon color and highlight color of the selected icon
	int ICON_COLOR=Color.argb(255, 110, 110, 110);
	/**
	 * Color applied with SRC_ATOP in onClick to the icon of the layout that was just tapped.
	 */
	int SEEKBAR_WALA_COLOR=Color.argb(255, 0,182, 153);
	/**
	 * Read from the activity's preferences with 480 as the fallback, and used only to size the
	 * icons and their margins.
	 */
	int screenWidth;
	LinearLayout imageContainer_editWorkspace;
	/**
	 * imageIcon and imageName are reassigned for every pack in the loop, so after the loop they
	 * refer only to the last icon built.
	 */
	CustomImageView imageIcon;
	CustomTextView imageName;
	/**
	 * Holds one layout per XML file. Each layout is added before its file is parsed, so index i in
	 * the loop always matches file i, and the list is sorted in place before display.
	 */
	LinkedList<CustomLinearLayout> imageIconContainer;
	Pack readPack;
	List<Icon> listOfIcons;
	List<Seekbar> listOfSeekBars;
	Serializer serializer;
	FilePathIcons getXmlFile;
	ArrayList<File> xmlFiles;
	LinearLayout.LayoutParams iconParams;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_layout, null);
		imageContainer_editWorkspace=(LinearLayout) view.findViewById(R.id.imageContainer_fragment);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			try {
			if(getActivity()!=null){
				
			    // The cast requires the host to be EditActivity. A ClassCastException here is
			    // caught by the outer catch, and then no icons are built.
			    screenWidth=((EditActivity)getActivity()).preferenceFile.getInt("screenWidth", 480);

			((EditActivity)getActivity()).workspaceFragmentContainer.setBackgroundResource(R.drawable.linear_bg);
			Typeface tf= Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
			
			imageIconContainer=new LinkedList<CustomLinearLayout>();
			
		    // Each icon is a square one tenth of the screen wide, with side margins of
		    // 0.45*width/11. At the default width of 480 this gives a 48 px square with margins of
		    // 19 px, since 216/11 = 19.6 is truncated.
		    iconParams=new LinearLayout.LayoutParams(screenWidth/10, screenWidth/10);
			iconParams.setMargins((int)((0.45*screenWidth)/11), 0, (int)((0.45*screenWidth)/11), 0);		
			
			serializer = new Persister();
			getXmlFile=new FilePathIcons(getActivity(), getActivity().getFilesDir()+"/Workspace/Edit");
			xmlFiles=getXmlFile.fetchFileforWorkspaceIcons();			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable=true;
			for(int i =0;i<xmlFiles.size();i++){
				// A failure on one file prints its trace and the loop moves on to the next file.
				// The layout for the failed file is already in the list, so it is still sorted and
				// added to the container.
				try {
					CustomLinearLayout customLayout = new CustomLinearLayout(getActivity());
					imageIconContainer.add(customLayout);
					imageIcon = new CustomImageView(getActivity());
					imageIcon.setPadding(8, 8, 8, 8);
					imageName= new CustomTextView(getActivity());
					imageName.setTextColor(ICON_COLOR);
					imageName.setTypeface(tf);
					imageName.setGravity(Gravity.CENTER);
					imageName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.2f);
					// Deserializes file i into a Pack. The fields readPack, listOfSeekBars and
					// listOfIcons keep the values of the most recently read pack.
					readPack=serializer.read(Pack.class, xmlFiles.get(i));
					if(readPack!=null){
					listOfSeekBars=readPack.getOnclick().getList_of_seekbars();
					listOfIcons=readPack.getOnclick().getList_of_icons();

					// Once the HDBoostClickedOneTime preference is true, every pack takes its icon
					// from its stored path. Before that, only the HD-Boost pack uses the bundled
					// hd_boost_new drawable. The stored path is joined directly after the files
					// directory, so it must begin with a separator.
					if(((EditActivity)getActivity()).preferenceFile.getBoolean("HDBoostClickedOneTime", false)){
						imageIconContainer.get(i).setBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir()+readPack.getIcon_path(), options));

						
					    imageIcon.setColorFilter(ICON_COLOR,android.graphics.PorterDuff.Mode.SRC_ATOP);
					    
					}
					else{
						if(readPack.getIcon_name_default().equals("HD-Boost")){
							imageIconContainer.get(i).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hd_boost_new));
						}
						else{
							imageIconContainer.get(i).setBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir()+readPack.getIcon_path(), options));

							imageIcon.setColorFilter(ICON_COLOR,android.graphics.PorterDuff.Mode.SRC_ATOP);
						}
					}
					imageIconContainer.get(i).setAddress(readPack.getMy_address());
					imageIconContainer.get(i).setTAG(readPack.getIcon_name_default());
					// The view tag holds the default icon name, which lets changeHdIcon find the
					// HD-Boost layout with findViewWithTag.
					imageIconContainer.get(i).setTag(readPack.getIcon_name_default());
					imageIconContainer.get(i).setText(readPack.getIcon_name());
					imageIconContainer.get(i).setIconName(imageName);
					imageIconContainer.get(i).setIconImage(imageIcon);
					imageIconContainer.get(i).setSortOrder(readPack.getSort_order());
					imageIconContainer.get(i).setWhat_to_do(readPack.getOnclick().getWhat_to_do());
					imageIconContainer.get(i).setMyChildsPlace(readPack.getOnclick().getMy_child_place());
					imageIconContainer.get(i).setLocked(readPack.getOnclick().isIs_locked());
					imageIconContainer.get(i).setNo_of_Seekbars(readPack.getOnclick().getNumber_of_seekbars());
					imageIconContainer.get(i).setList_of_seekbars(listOfSeekBars);
					// When the pack has no icon list, the upper-view icon count is recorded as 0.
					if(listOfIcons!=null)
					imageIconContainer.get(i).setNumber_upperViewIconsinSeekbarFragment(listOfIcons.size());
					else
					imageIconContainer.get(i).setNumber_upperViewIconsinSeekbarFragment(0);
					imageIconContainer.get(i).setScript_path(readPack.getScript_path());
					imageIconContainer.get(i).setFolderAddress(readPack.getFolder_address());
					imageIconContainer.get(i).setSeekbar_type(readPack.getOnclick().getSeekbar_type());
					imageIcon.setLayoutParams(iconParams);
					imageIconContainer.get(i).addView(imageIcon);
					imageIconContainer.get(i).addView(imageName);
					imageIconContainer.get(i).setOnClickListener(this);
					}
				}
				
				
				catch (Exception e) {
					e.printStackTrace();
				}

				
			}
			
			/*Sort the pack in their order of Priority*/
			Collections.sort(imageIconContainer,new SortPacks());
			for(int k=0;k<imageIconContainer.size();k++){
				// Layouts are added in sorted order. If the container is missing, none are shown.
				if(imageContainer_editWorkspace!=null){
				imageContainer_editWorkspace.addView(imageIconContainer.get(k));
				}
			}

			}
		} catch (Exception e) {}
	}


	/*Replaces the HD-Boost Icon with its regular image*/
	public void changeHdIcon(){
		// Swaps the image of the layout tagged HD-Boost for hd_boost, and does nothing when no
		// child has that tag. The container field must be non-null, which holds from onCreateView
		// until onDestroy nulls it.
		if(imageContainer_editWorkspace.findViewWithTag("HD-Boost")!=null){
			((CustomLinearLayout)imageContainer_editWorkspace.findViewWithTag("HD-Boost")).getIconImage().setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hd_boost));
		}
	}
	/**
	 * Set to the host activity in onAttach and cleared in onDestroy.
	 */
	OnEditWorkspaceIconSelectedListener mCallback;

	// Container Activity must implement this interface
	public interface OnEditWorkspaceIconSelectedListener {
		/**
		 * Receives the tapped layout's stored fields in the order in which onClick reads them.
		 */
		public void onArticleSelectedinEdit(String tag, int what_to_do, String script_path, int number_of_seekbars, List<Seekbar> list_of_seekbars, String address, String folder_address, int seekbar_type, int number_upperViewIconsinSeekbarFragment);
	}


	public void onAttach(Activity activity) {
		super.onAttach(activity);


		try {
			// Rethrows with a message naming the activity, so a host without the interface fails
			// at attach time rather than on the first click.
			mCallback = (OnEditWorkspaceIconSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnEditWorkspaceIconSelectedListener");
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Every child is reset to ICON_COLOR before v is tinted, so only one icon stays
			// highlighted. Any exception, such as a child that is not a CustomLinearLayout, is
			// swallowed, and then the callback is not made.
			for(int i=0 ; i<imageContainer_editWorkspace.getChildCount() ; i++)
				if(((CustomLinearLayout) imageContainer_editWorkspace.getChildAt(i)).getIconImage()!=null)
				((CustomLinearLayout) imageContainer_editWorkspace.getChildAt(i)).getIconImage().setColorFilter(ICON_COLOR, android.graphics.PorterDuff.Mode.SRC_ATOP);
			((CustomLinearLayout) v).getIconImage().setColorFilter(SEEKBAR_WALA_COLOR,android.graphics.PorterDuff.Mode.SRC_ATOP);
			mCallback.onArticleSelectedinEdit(((CustomLinearLayout) v).getTAG(), ((CustomLinearLayout) v).getWhat_to_do(), ((CustomLinearLayout) v).getScript_path(), ((CustomLinearLayout) v).getNo_of_Seekbars(), ((CustomLinearLayout) v).getList_of_seekbars(),((CustomLinearLayout) v).getAddress(),((CustomLinearLayout) v).getFolderAddress(),((CustomLinearLayout) v).getSeekbar_type(),((CustomLinearLayout) v).getNumber_upperViewIconsinSeekbarFragment());
		} catch (Exception e) {}
	}
	/**Returns a custom Interpolator for the animation*/
	public Interpolator getInterpolatorAnimation(){
		// A new Interpolator instance is returned on each call.
		Interpolator i=new Interpolator() {
			@Override
			public float getInterpolation(float input) {			
				// (1 - cos(pi*x))/2 starts at 0, reaches 0.5 at x = 0.5 and ends at 1 at x = 1, so the
				// animation eases in and out and stops at its target distance.
				return (float) ((1.0 - Math.cos(input * Math.PI)) / 2.0);     
			}	       
		};
		return i;
	}

	/*Function to set the color of the Icon to its ORIGINAL_COLOR*/
	public void setOriginalColor() {
		// Performs the same reset as onClick but highlights no icon, which clears the visible
		// selection.
		try{
		for(int i=0 ; i<imageContainer_editWorkspace.getChildCount() ; i++)
			if(((CustomLinearLayout) imageContainer_editWorkspace.getChildAt(i)).getIconImage()!=null)
			((CustomLinearLayout) imageContainer_editWorkspace.getChildAt(i)).getIconImage().setColorFilter(ICON_COLOR, android.graphics.PorterDuff.Mode.SRC_ATOP);
	} catch (Exception e) {}
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	

	@Override
	public void onStop() {
		
		super.onStop();
	}


	@Override
	public void onDestroy() {
		TAG=null;
		// The container is emptied and nulled only when it has children; with no children the
		// reference is kept.
		if(imageContainer_editWorkspace!=null){
		if(imageContainer_editWorkspace.getChildCount()>0){
		imageContainer_editWorkspace.removeAllViews();
		imageContainer_editWorkspace=null;
		}
		}
		
		imageIcon=null;
		imageName=null;
		if(imageIconContainer!=null){
		// release is called on each layout before the list is cleared.
		for(int i=0;i<imageIconContainer.size();i++){
			imageIconContainer.get(i).release();
		}
		imageIconContainer.clear();
		}
		serializer=null;
		getXmlFile=null;
		readPack=null;
		mCallback=null;
		if(xmlFiles!=null)
		xmlFiles.clear();
		iconParams=null;

		// The lists taken from the last pack read are cleared only when they exist.
		if(listOfSeekBars!=null)
			listOfSeekBars.clear();
		if(listOfIcons!=null)
			listOfIcons.clear();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/*This class implements Comparator interface and it is used to sort the packs inside editWorkspace fragment*/
	public class SortPacks implements Comparator<CustomLinearLayout>{

		@Override
		public int compare(CustomLinearLayout pack1, CustomLinearLayout pack2) {
			// Positive sort orders come first in ascending order, and negative ones follow ordered
			// by absolute value, so orders 2, -1, 5, -3 end up as 2, 5, -1, -3. Zero counts with
			// the positive orders, and two non-negative orders fall through to plain subtraction.
			int returnValue=1;
			if(pack1.getSortOrder()<0 && pack2.getSortOrder()>=0)
				returnValue=1;
			else if(pack1.getSortOrder()>=0 && pack2.getSortOrder()<0)
				returnValue=-1;
			else if(pack1.getSortOrder()<0 && pack2.getSortOrder()<0){
				// Two negative orders with equal absolute value compare as 0, so the sort keeps
				// their existing relative order.
				if(Math.abs(pack1.getSortOrder())>Math.abs(pack2.getSortOrder()))
					returnValue=1;
				else if(Math.abs(pack1.getSortOrder())<Math.abs(pack2.getSortOrder()))
					returnValue=-1;
				else
					returnValue=0;
			}
			else
				returnValue = pack1.getSortOrder() - pack2.getSortOrder();

			return returnValue;
		}

	}
}
