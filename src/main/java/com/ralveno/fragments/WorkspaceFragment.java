/*
 * Builds a row of workspace icons: each file that FilePath.fetchFile returns for the app's
 * Workspace folder is read with Simple XML into a Pack, and each Pack becomes a CustomLinearLayout
 * that stores its settings. Two built-in entries are added, the list is sorted with SortPacks, and
 * store, feedback and optional no-ads entries are appended after it. A click goes through onClick,
 * which checks that the pack's folder holds installed files, shrinks the old selection, grows the
 * new one and, once that scale-up ends, passes the icon's stored settings to the host through
 * OnWorkspaceIconSelectedListener. The current selection lives in two places, tag_icon here and
 * workspaceTag on MainActivity, and both are read to find which icon to highlight or reset.
 * endAnimation, removeNoAdsIcon and changeOverlayIcon look icons up by view tag, so they need
 * onActivityCreated to have filled the row first.
 */
package com.ralveno.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.customview.CustomImageView;
import com.ralveno.customview.CustomLinearLayout;
import com.ralveno.customview.CustomTextView;
import com.ralveno.finalworkspace.FilePath;
import com.ralveno.finalworkspace.MainActivity;
import com.ralveno.xmlParser.Icon;
import com.ralveno.xmlParser.Pack;
import com.ralveno.xmlParser.Seekbar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Registers itself as the click listener of every icon it creates, so all icon taps arrive in
 * onClick.
 */
public class WorkspaceFragment extends Fragment implements View.OnClickListener{
	
	String TAG="WorkspaceFragment";
	
	/**
	 * Width in pixels read from MainActivity's preferences; it sizes every icon and its margins.
	 */
	int screenWidth;

	String LOGHEAP = "logheap";

	/**
	 * Tag of the icon selected through this fragment's own clicks, or null when none is selected.
	 * It is set only when a scale-up animation ends and cleared when an empty pack is clicked.
	 */
	String tag_icon=null;
	LinearLayout imageContainer_workspace;

	/**
	 * Hold the seekbar and icon lists of the Pack parsed most recently, overwritten on each loop
	 * pass.
	 */
	List<Seekbar> listOfSeekBars;
	 List<Icon> listOfIcons;
	
	/**
	 * Reused for each pack in the loop, so after onActivityCreated imageIcon and imageName refer
	 * only to the last pack's views.
	 */
	CustomImageView imageIcon,dualImage,feedbackImage,noAdsImage,splashImage,storeImage;
	CustomTextView imageName,noAdsName,dualName,feedbackName,splashName,storeName;
	/**
	 * One shared LayoutParams instance for every icon image in the row.
	 */
	LinearLayout.LayoutParams iconParams;
	CustomLinearLayout  storeContainer,feedbackContainer,adContainer,dualContainer,splashContainer;
	
	/**
	 * Icon highlighted on creation because its tag matched MainActivity.workspaceTag; onClick
	 * shrinks this same view when another icon is chosen.
	 */
	CustomLinearLayout viewToanimate;

	/**
	 * Holds containers in file order while the loop runs, then in SortPacks order after the
	 * built-in entries are added.
	 */
	LinkedList<CustomLinearLayout> imageIconContainer;

	Serializer serializer;

	FilePath getXmlFile;

	ArrayList<File> xmlFiles;

	Pack readPack;
	
	
	ObjectAnimator shake,shake2;
	
	/**
	 * Tags used both as view tags for findViewWithTag and as the custom TAG that onClick compares
	 * against.
	 */
	String
	
	STORE_TAG="store",
	FEEDBACK_TAG="feedback",
	REMOVE_ADS="noAds",SPLASH="splash",
	DUAL="dual";
	
	/**
	 * Grey for idle icons and labels, teal for the selected label.
	 */
	int 
	ICON_COLOR=Color.argb(255, 110, 110, 110),SELECTED_COLOR=Color.argb(255, 0, 182, 153);
	
	
	/**
	 * Its "addRemoved" flag decides whether the no-ads entry is shown.
	 */
	SharedPreferences forRemovingAds;
	
					/*This interface is used to communicate 
					 * from WorkspaceFragment to the host activity*/
					
					
					//=======================Interface===================================================
				
				public interface OnWorkspaceIconSelectedListener
				{
					/**
					 * Receives every stored field of the clicked icon, in the order onClick and
					 * HandlingScaleAndCall read them from the CustomLinearLayout.
					 */
					public void onArticleSelected(String iconType, 
							int what_to_do,  
							String script_path, int no_of_Seekbars,
								List<Seekbar> list_of_seekbars, 
								String address, String folder_path, 
								int seekbar_type,
								int number_of_icons,int level_of_icon);
								
				}
				
				/**
				 * Set in onAttach; every click that reaches the host goes through this reference.
				 */
				OnWorkspaceIconSelectedListener mCallback;
			
		/**
		 * The host activity must implement the listener; otherwise attaching fails at once with a
		 * clearer message rather than on the first click.
		 */
		@Override
		public void onAttach(Activity activity)
		{
			super.onAttach(activity);
		
			try
			{
				mCallback = (OnWorkspaceIconSelectedListener) activity;
			}
			catch (ClassCastException e)
			{
				throw new ClassCastException(activity.toString()
						+ " must implement OnWorkspaceIconSelectedListener");
			}
		}

	
	// Interface ends here
	
	
View view;
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		
		// Inflated without a parent; the row container found here is the one every icon is added
		// to later.
		view=inflater.inflate(R.layout.fragment_layout,null);
		imageContainer_workspace = (LinearLayout)view.findViewById(R.id.imageContainer_fragment);
	

		return view;
	}




	
	
	/**
	 * All icon building happens here rather than in onCreateView because it needs the activity's
	 * preferences, assets and views.
	 */
	@Override 
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Any exception outside the per-file loop is only printed, so a failure part-way leaves
		// the row with whatever was added so far.
		try {
		if(getActivity()!=null)
		{
		
			// Get the width of the screen
			screenWidth=((MainActivity) getActivity()).preferenceFile.getInt(
			("screenWidth"),480);

			
			
			
			forRemovingAds=getActivity().getSharedPreferences("Shared_pref_online", 0);
			
			((LinearLayout) getActivity().findViewById(R.id.workspaceFragment)).setBackgroundResource(R.drawable.linear_bg);
			
			// One Roboto typeface shared by every label.
			Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Regular.ttf");

			imageIconContainer=new LinkedList<CustomLinearLayout>(); 
		
			 String workspace = "/Workspace";
			 
		 
				     
			 
			  // Each icon is a square one tenth of the screen wide; with the default 480 that is
			  // 48 by 48 pixels.
			  iconParams=
				 new LinearLayout.LayoutParams((screenWidth/10),(screenWidth/10));
			 
			 // Side margins of 0.45 times the width over 11; for 480 this is (int)(216/11.0) = 19,
			 // so each icon takes 48 + 2 × 19 = 86 pixels across.
			 iconParams.setMargins((int)(0.45*screenWidth/(double)(10+1)), 
						0, 
						(int)(0.45*screenWidth/(double)(10+1)), 
						0); 
	
				serializer=new Persister();
				
				 // Pack descriptions are looked up under filesDir plus "/Workspace".
				 getXmlFile = new FilePath(getActivity(), getActivity().getFilesDir() + workspace);
				 xmlFiles=getXmlFile.fetchFile();
			

				 BitmapFactory.Options bitmapOptions=new BitmapFactory.Options();
				 // Decoded icon bitmaps are requested as mutable.
				 bitmapOptions.inMutable=true;

				 CustomLinearLayout l=null;
				 
				 
		 // One pass per file; a failure in one file is caught inside the loop, so the remaining
		 // files are still processed.
		 for (int i = 0; i < xmlFiles.size(); i++)
		 {
			try {  
					 
				
			
	
				 // The container is added to the list before the file is parsed, so index i always
				 // matches this file even when an earlier file threw part-way.
				 l=new CustomLinearLayout(getActivity());
				 
				 
				 imageIconContainer.add(l);
				 
				 imageIcon=new CustomImageView(getActivity());
				 imageIcon.setPadding(8, 8, 8, 8);
					
					imageName=new CustomTextView(getActivity());
					imageName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f);
					imageName.setTypeface(tf);
					imageName.setGravity(Gravity.CENTER);
					imageName.setTextColor(ICON_COLOR);
 
      // Parses the file into a Pack; a malformed file throws here and is caught at the end of the
      // pass.
      readPack=serializer.read(Pack.class, xmlFiles.get(i));
		
      if(readPack!=null)
      {
	    	  
	    	   // Both lists come from the pack's onclick section and may be null; the icon count
	    	   // below treats null as zero.
	    	   listOfSeekBars= readPack.getOnclick().getList_of_seekbars();
	    	
	    	   listOfIcons= readPack.getOnclick().getList_of_icons();

	    	   
	    	   imageIconContainer.get(i).setAddress(readPack.getMy_address());
	    	   
	    	   
	    	   
	            	
	            	// Once Splash or Dual has been clicked, Overlay and Frames show their "new" icon until they are clicked
	            	if((((MainActivity) getActivity()).preferenceFile.getBoolean("SplashClickedOneTime", false)))
	            	{
	            		// Matching is on the pack's default icon name, exactly and
	            		// case-sensitively.
	            		if(readPack.getIcon_name_default().equals("Overlay"))
	            		{
	            			
	            			// Until Overlay has been clicked once, the bundled overlays_new
	            			// drawable replaces the pack's own icon and no grey filter is applied.
	            			if(!(((MainActivity) getActivity()).preferenceFile.getBoolean("OverlaysClickedOneTime", false)))
	            			{
	            				
	            				imageIconContainer.get(i).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.overlays_new));
	            					
	            				
	            			}
	            			else
	            			{	
	            				imageIcon.setColorFilter(ICON_COLOR,PorterDuff.Mode.SRC_ATOP);
	            				// The pack's icon path is appended to filesDir, so it has to start
	            				// with a separator.
	            				imageIconContainer.get(i).setBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir()+readPack.getIcon_path(),bitmapOptions));
	            				
	            				
	            				
	            			}
	            		}
	            		else if(readPack.getIcon_name_default().equals("Frames"))
	            		{
	            			
	            			// Same rule for Frames, with FramesClickedOneTime and frames_new.
	            			if(!(((MainActivity) getActivity()).preferenceFile.getBoolean("FramesClickedOneTime", false)))
	            			{
	            				
	            				imageIconContainer.get(i).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.frames_new));
	            					
	            				
	            			}
	            			else
	            			{	
	            				imageIcon.setColorFilter(ICON_COLOR,PorterDuff.Mode.SRC_ATOP);
	            				imageIconContainer.get(i).setBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir()+readPack.getIcon_path(),bitmapOptions));
	            				
	            				
	            				
	            			}
	            		}
	            		else
	            		{
	            			
	            			// Any other pack always shows its own icon file, tinted grey.
	            			imageIconContainer.get(i).setBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir()+readPack.getIcon_path(),bitmapOptions));
	        				imageIcon.setColorFilter(ICON_COLOR,PorterDuff.Mode.SRC_ATOP);
	            			
	            		}
	            			
	            		
	            	}
	            	
	            	else
	            	{
	            	 // Reached when Splash has not been clicked; DualClickedOneTime alone then
	            	 // enables the "new" drawables.
	            	 if((((MainActivity) getActivity()).preferenceFile.getBoolean("DualClickedOneTime", false)))
	            		{
	            			
	            		if(readPack.getIcon_name_default().equals("Overlay"))
	            		{
	            			
	            			if(!(((MainActivity) getActivity()).preferenceFile.getBoolean("OverlaysClickedOneTime", false)))
	            			{
	            				
	            				imageIconContainer.get(i).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.overlays_new));
	            				
	            			}
	            			else
	            			{	
	            				imageIcon.setColorFilter(ICON_COLOR,PorterDuff.Mode.SRC_ATOP);
	            				imageIconContainer.get(i).setBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir()+readPack.getIcon_path(),bitmapOptions));
	            				
	            			}
	            		}
	            		else if(readPack.getIcon_name_default().equals("Frames"))
	            		{
	            			
	            			if(!(((MainActivity) getActivity()).preferenceFile.getBoolean("FramesClickedOneTime", false)))
	            			{
	            				
	            				imageIconContainer.get(i).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.frames_new));
	            					
	            				
	            			}
	            			else
	            			{	
	            				imageIcon.setColorFilter(ICON_COLOR,PorterDuff.Mode.SRC_ATOP);
	            				imageIconContainer.get(i).setBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir()+readPack.getIcon_path(),bitmapOptions));
	            				
	            				
	            				
	            			}
	            		}
	            		else
	            		{
	            			
	            			imageIconContainer.get(i).setBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir()+readPack.getIcon_path(),bitmapOptions));
	        				imageIcon.setColorFilter(ICON_COLOR,PorterDuff.Mode.SRC_ATOP);
	            			
	            		}
	            			
	            		}
	            	else
	            		{
							
	            		// With neither Splash nor Dual clicked, every pack shows its own icon
	            		// file, Overlay and Frames included.
	            		imageIconContainer.get(i).setBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir()+readPack.getIcon_path(),bitmapOptions));
	            		
	            		imageIcon.setColorFilter(ICON_COLOR,PorterDuff.Mode.SRC_ATOP);
	            		}
	            	}
            	    // The default name is stored twice: setTAG for the string onClick compares,
            	    // setTag for the view tag that findViewWithTag searches.
            	    imageIconContainer.get(i).setTAG(readPack.getIcon_name_default());
            	    
            	    imageIconContainer.get(i).setTag(readPack.getIcon_name_default());
            	    // The visible label uses the display name, which may differ from the default
            	    // name used as tag.
            	    imageIconContainer.get(i).setText(readPack.getIcon_name());
            	    
    	    	    
    	    	    //Passing the objects into the container as well its parent
    	    	    imageIconContainer.get(i).setIconName(imageName);
    	    	    // Keeping the child views on the container lets later code recolor the label
    	    	    // and scale the image from the container alone.
    	    	    imageIconContainer.get(i).setIconImage(imageIcon);
    	    	    
    	    	    // Read by SortPacks to place this pack in the row.
    	    	    imageIconContainer.get(i).setSortOrder(readPack.getSort_order());
    	    	    
    	    	    
    	    	    //Sets what is the pre-defined functionality of this icon
    	    	    imageIconContainer.get(i).setWhat_to_do(readPack.getOnclick().getWhat_to_do()); 
    	    	    // Everything from here to setSeekbar_type is only stored; it is sent unchanged
    	    	    // to the host in onArticleSelected when the icon is chosen.
    	    	    imageIconContainer.get(i).setMyChildsPlace(readPack.getOnclick().getMy_child_place());
    	    	    imageIconContainer.get(i).setLocked(readPack.getOnclick().isIs_locked());
    	    	    imageIconContainer.get(i).setNo_of_Seekbars(readPack.getOnclick().getNumber_of_seekbars());  
    	    	
    	    	    //Gives information about what is the level of the current icon
    	    	    imageIconContainer.get(i).setMy_level(readPack.getMy_level());
    	    	    
    	    	    
    	    	    //Seekbars object
    	    	    imageIconContainer.get(i).setList_of_seekbars(listOfSeekBars);
    	    	    
    	    	    
    	    	  // Number of icons the pack lists, or 0 when the list is absent.
    	    	  imageIconContainer.get(i).setNumber_upperViewIconsinSeekbarFragment( 
    	    			  (listOfIcons!=null)?listOfIcons.size():0);
    	    	    
    	    	    //Sets the path of the script associated with current icon
    	    	    imageIconContainer.get(i).setScript_path(readPack.getScript_path());
    	    	    
    	    	    //Sets the folder holding the icons associated with current icon
    	    	    imageIconContainer.get(i).setFolderAddress(readPack.getFolder_address());
    	    	    
    	    	    // Sets the type of Seekbar Fragment associated with this icon
    	    	    imageIconContainer.get(i).setSeekbar_type(readPack.getOnclick().getSeekbar_type());
    	    		 
					  
    	    	    imageIcon.setLayoutParams(iconParams);
					
					
					
					// Image is added before label, so the label sits below or beside it depending
					// on the container's orientation.
					imageIconContainer.get(i).addView(imageIcon);
				    imageIconContainer.get(i).addView(imageName);
					imageIconContainer.get(i).setOnClickListener(this);
					
			
					//Highlight the icon of the currently selected functionality======================================
					if(((MainActivity) getActivity()).workspaceTag!=null)
					{
						// Restores the highlight when MainActivity already holds a selected tag,
						// for example when the fragment is rebuilt.
						if(imageIconContainer.get(i).getTAG().equals(((MainActivity) getActivity()).workspaceTag))
						{
							viewToanimate=imageIconContainer.get(i);
							
							// Grows the matched icon to 1.2 times its size over 150 ms; the label
							// turns teal only after the growth ends.
							final ObjectAnimator 
							scaleX = ObjectAnimator.ofFloat(viewToanimate.getIconImage(), "scaleX", 1.2f),
							scaleY = ObjectAnimator.ofFloat(viewToanimate.getIconImage(), "scaleY", 1.2f);
							
							
							(scaleX).setDuration(150);
							(scaleY).setDuration(150);
							
							final AnimatorSet scaleDown = new AnimatorSet();
							scaleDown.setInterpolator(new AccelerateDecelerateInterpolator());
							
							scaleDown.play(scaleX).with(scaleY);
							// start is called before the listener is added; the end callback still
							// fires because the animation ends on a later frame.
							scaleDown.start();
							
							scaleDown.addListener(new AnimatorListenerAdapter() {
							 @Override
							public void onAnimationEnd(Animator animation)
							 {
									super.onAnimationEnd(animation);
									try {
										// Errors while recoloring the label are swallowed so the
										// highlight cannot stop the rest of creation.
										viewToanimate.getIconName().setTextColor(SELECTED_COLOR);
										
										
								
									} catch (Exception e) {
									}

									
							}
							});
					
						}
					}
					
					
			}
			} catch (Exception e) {
			
				// Only this file's icon is affected; its container stays in the list even if it is
				// incomplete.
				e.printStackTrace();
			}	
				
		 }// For ends over here======================================================
					
							
		 
		 
		 
								
										// Built-in entry with fixed sort order 10 and label
										// "Galaxy"; it carries no pack settings.
										splashContainer=new CustomLinearLayout(getActivity());
										splashContainer.setTag(SPLASH);
									     splashContainer.setTAG(SPLASH);
									     
									     splashImage=new CustomImageView(getActivity());
									     splashName=new CustomTextView(getActivity());
									     splashName.setTextColor(ICON_COLOR);
									     splashName.setTypeface(tf);
									     splashName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f);
									     splashName.setGravity(Gravity.CENTER);
									     // Before the first Splash click the splash_red drawable
									     // is shown untinted; afterwards splash_normal is shown
									     // with the grey filter.
									     if((((MainActivity) getActivity()).preferenceFile.getBoolean("SplashClickedOneTime", false)))
		            	{
									   
									    
									     splashContainer.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.splash_normal));
		            	splashImage.setColorFilter(ICON_COLOR);
									     }
									     else
									     {
									    	 
									    	 splashContainer.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.splash_red)); 
									     }
									     
									     
									     splashImage.setPadding(8, 8, 8, 8);
									     splashImage.setLayoutParams(iconParams);
									     
									     splashContainer.setText("Galaxy");
									
									     
										 // Order 10 puts it after packs with orders 0 to 9 and
										 // before any with higher orders, following SortPacks.
										 splashContainer.setSortOrder(10);
									     
									   
									     splashContainer.setIconImage(splashImage);
									     splashContainer.setIconName(splashName);
									     
									     
									     splashContainer.addView(splashImage);
									     splashContainer.addView(splashName);
									     splashContainer.setOnClickListener(this);
									     
									      
									    
									     
									     // Second built-in entry, label "IO" and order 11; it
									     // switches between io_red and io on DualClickedOneTime in
									     // the same way.
									     dualContainer=new CustomLinearLayout(getActivity());
									     dualContainer.setTag(DUAL);
									     dualContainer.setTAG(DUAL);
									     
									    		 dualImage=new CustomImageView(getActivity());
									    		 dualName=new CustomTextView(getActivity());
									    		 dualName.setTextColor(ICON_COLOR);
									    		 dualName.setTypeface(tf);
									    		 dualName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f);
									    		 dualName.setGravity(Gravity.CENTER);
									        	if((((MainActivity) getActivity()).preferenceFile.getBoolean("DualClickedOneTime", false)))
									        		{
									        		
									        		dualContainer.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.io));
									        		dualImage.setColorFilter(ICON_COLOR);
									        		}
									        		else
									        		{
									        			
									        			dualContainer.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.io_red));
									        		}
									        	
									        	dualImage.setPadding(8, 8, 8, 8);
									        	dualImage.setLayoutParams(iconParams);
									        	
									        	dualContainer.setText("IO");
									        	
									        
									        	dualContainer.setSortOrder(11);
									        	
									        	dualContainer.setIconImage(dualImage);
									        	dualContainer.setIconName(dualName);
									        	
									    		dualContainer.addView(dualImage);
									    		dualContainer.addView(dualName);
									    		dualContainer.setOnClickListener(this);

					
					   // Built-in entries join the pack list before sorting, so their place
					   // depends on the packs' sort orders.
					   imageIconContainer.add(splashContainer);
					   imageIconContainer.add(dualContainer);
					   
					   
					   // Sorts the list in place; a stable sort, so equal orders keep their file
					   // order.
					   Collections.sort(imageIconContainer,new SortPacks());
					   for(int i=0;i<imageIconContainer.size();i++)
					{
						   // Adds the sorted icons to the row; the store, feedback and no-ads
						   // entries added next always come after them.
						   imageContainer_workspace.addView(imageIconContainer.get(i));
					}
					
	 
	// StoreView===========================================================================================
	 
					
						storeContainer=new CustomLinearLayout(getActivity());
					// Store entry: label from the storeName string resource, not sorted, always
					// shown.
					storeContainer.setTag(STORE_TAG);
				     storeContainer.setTAG(STORE_TAG);
				     
				     storeImage=new CustomImageView(getActivity());
				     storeName=new CustomTextView(getActivity());
				     storeName.setTextColor(ICON_COLOR);
				     storeName.setTypeface(tf);
				     storeName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f);
				     storeName.setGravity(Gravity.CENTER);
				     
				     storeImage.setColorFilter(ICON_COLOR);
				    
				     storeImage.setPadding(8, 8, 8, 8);
				     storeImage.setLayoutParams(iconParams);
				  
				     
				     // The bitmap is handed to the container; setIconImage below links the image
				     // view that displays it.
				     storeContainer.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.store));
				     
				     storeContainer.setText(getResources().getString(R.string.storeName));
						    
				     storeContainer.setIconImage(storeImage);
				     storeContainer.setIconName(storeName);
				     
				     storeContainer.addView(storeImage);
				     storeContainer.addView(storeName);
				     
				     storeContainer.setOnClickListener(this);
			
				     if(imageContainer_workspace!=null)
				     imageContainer_workspace.addView(storeContainer);
					    
					  
					 
				    // FeedbackView==============================================================================
					 
						
						feedbackContainer=new CustomLinearLayout(getActivity());
					// Feedback entry, added right after the store entry.
					feedbackContainer.setTag(FEEDBACK_TAG);
				     feedbackContainer.setTAG(FEEDBACK_TAG);
				     
				     feedbackImage=new CustomImageView(getActivity());
				     feedbackName=new CustomTextView(getActivity());
				     feedbackName.setTextColor(ICON_COLOR);feedbackName.setTypeface(tf);
				     feedbackName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f);
				     feedbackName.setGravity(Gravity.CENTER);
				     
				     feedbackImage.setColorFilter(ICON_COLOR);
				  
				   feedbackImage.setLayoutParams(iconParams);
				  
				     
				     feedbackContainer.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.feedback));
				     
				     feedbackContainer.setText("Feedback");
						    
				     feedbackContainer.setIconImage(feedbackImage);
				     feedbackContainer.setIconName(feedbackName);
				     
				   
				     feedbackContainer.addView(feedbackImage);
				     feedbackContainer.addView(feedbackName);
				     
				     feedbackContainer.setOnClickListener(this);
				     if(imageContainer_workspace!=null)
				     imageContainer_workspace.addView(feedbackContainer);
					     
				     
				     
				     
				  //=================================================================================================
				     
				     
				     adContainer=new CustomLinearLayout(getActivity());
					// No-ads entry is built every time but added to the row only while
					// "addRemoved" is false.
					adContainer.setTag(REMOVE_ADS);
				     adContainer.setTAG(REMOVE_ADS);
				    
				     noAdsImage=new CustomImageView(getActivity());
				     noAdsName=new CustomTextView(getActivity());
				     noAdsName.setTextColor(ICON_COLOR);
				     noAdsName.setTypeface(tf);
				     noAdsName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f);
				     noAdsName.setGravity(Gravity.CENTER);
				     noAdsImage.setPadding(8, 8, 8, 8);
				     noAdsImage.setLayoutParams(iconParams);
				  
				     
				     
				     
				     adContainer.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_ads));
				     
				     adContainer.setText("No Ads");
					
				     
				     adContainer.setIconImage(noAdsImage);
				     adContainer.setIconName(noAdsName);
				     
				     
				     adContainer.addView(noAdsImage);
				     adContainer.addView(noAdsName);
				     
				     adContainer.setOnClickListener(this);

				     
				     // The flag defaults to false, so the entry appears when the preference was
				     // never written.
				     if(!(forRemovingAds.getBoolean("addRemoved", false))) 
				     {
				     if(imageContainer_workspace!=null)
				     imageContainer_workspace.addView(adContainer);
				     }
				     
				     
				     
				// ===================Animation just visible to the users==================================================
				    try { 
						AnimationUtils animation = new AnimationUtils();
						// Slides the whole row in; the 450 ms set here replaces the resource's own
						// duration.
						Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
						slide.setDuration(450);
						if(imageContainer_workspace!=null)
						imageContainer_workspace.startAnimation(slide);
					
					} catch (Exception e) {
					e.printStackTrace();
					}
				     
				     
				     
		}
		} catch (Exception e) {

			e.printStackTrace();
			
			
		} 
		
		
	}
	
	
	
	 
	 
	 
	 //==================================================================================================
	 
	 
	// Resets the highlight of the currently selected icon

	 public void endAnimation ()
	 {
		 // Clears the highlight of MainActivity's selected icon by turning its label grey and
		 // shrinking it to normal over 80 ms.
		 try {
			if(getActivity()!=null)
		{
			if (((MainActivity) getActivity()).workspaceTag != null)
			{
				(((CustomLinearLayout) imageContainer_workspace
						.findViewWithTag(((MainActivity) getActivity())
								.workspaceTag))).getIconName()
						.setTextColor(ICON_COLOR);
				
				
				 // findViewWithTag works on the view tag set with setTag, so workspaceTag has to
				 // equal a tag given during creation.
				 HandlingScale(((CustomLinearLayout) imageContainer_workspace
						 .findViewWithTag(((MainActivity) getActivity())
						 .workspaceTag)).getIconImage(),
						 1.0f, 1.0f, 80);
			}
			
			
			}
		} catch (Exception e)
		{
			
			(((CustomLinearLayout) imageContainer_workspace
					.findViewWithTag(((MainActivity) getActivity())
					.workspaceTag))).getIconName()
					.setTextColor(ICON_COLOR);
			  (((CustomLinearLayout) imageContainer_workspace
					 .findViewWithTag(((MainActivity) getActivity())
					 .workspaceTag))).getIconImage().setScaleX(1.0f);
			  (((CustomLinearLayout) imageContainer_workspace
						 .findViewWithTag(((MainActivity) getActivity())
						 .workspaceTag))).getIconImage().setScaleY(1.0f);
			
				e.printStackTrace();
		}
	 }
	 
	
	/**
	 * Orders icons by sort order: non-negative values first in ascending order, then negative
	 * values by rising absolute value. For orders 3, -1, 0, -5, 10 the result is 0, 3, 10, -1, -5.
	 */
	public class SortPacks implements Comparator<CustomLinearLayout>
	{

		@Override
		public int compare(CustomLinearLayout pack1, CustomLinearLayout pack2)
		
		{
			
			// A negative order always goes after a non-negative one, whichever argument it is.
			if(pack1.getSortOrder()<0&&pack2.getSortOrder()>=0)
			{
				return 1;
			}
			if(pack1.getSortOrder()>=0&&pack2.getSortOrder()<0)
			{
				return -1;
			}
			if(pack1.getSortOrder()<0&&pack2.getSortOrder()<0)
			{
				// Two negatives compare by magnitude, so -1 comes before -5.
				return Math.abs(pack1.getSortOrder())-Math.abs(pack2.getSortOrder());
				
				
			}
			
		// Two non-negatives compare directly.
		return (pack1.getSortOrder()-pack2.getSortOrder());
		}
		
		}
	
	
	
	
 /**
  * Icons whose TAG matches one of the names listed below skip the installed-file check and the
  * animation and go straight to the host. Any other icon reaches the host only after the scale-up
  * ends, and only when its folder holds a non-XML file.
  */
 @Override
	public void onClick(View v)
	{
	 // Reset for each click; it stays true unless a non-XML file is found.
	 installables_empty=true;

	 // Kept final so the animation listener below can scale the clicked view after the old one has
	 // shrunk.
	 final View view_animate=v;
	try {
		 
		  Log.i("WF", "Tag of view clicked"+((CustomLinearLayout) v).getTAG());
		
		// The comparisons ignore case, so "sticker" and "STICKER" are both routed straight to the
		// host.
		if(!((CustomLinearLayout) v).getTAG().equalsIgnoreCase("Sticker")
				&&!((CustomLinearLayout) v).getTAG().equalsIgnoreCase("Edit")
				&&!((CustomLinearLayout) v).getTAG().equalsIgnoreCase("Quotes")
				&&!((CustomLinearLayout) v).getTAG().equalsIgnoreCase(STORE_TAG)
				&&!((CustomLinearLayout) v).getTAG().equalsIgnoreCase(FEEDBACK_TAG)
				&&!((CustomLinearLayout) v).getTAG().equalsIgnoreCase("Text")
				&&!((CustomLinearLayout) v).getTAG().equalsIgnoreCase(REMOVE_ADS)
				&&!((CustomLinearLayout) v).getTAG().equalsIgnoreCase(SPLASH)
				&&!((CustomLinearLayout) v).getTAG().equalsIgnoreCase(DUAL)
				)
				{
					
					 //Checks if the folder holds any installed (non-xml) file
					 File f=new File(getActivity().getFilesDir()+((CustomLinearLayout) v).getFolderAddress());
					 // listFiles returns null when the path is not a readable folder; the null
					 // length then throws and the outer catch ends the click.
					 File[] file=f.listFiles();
					 for(int i=0;i<file.length;i++)
					 {
					 if(!file[i].getName().contains(".xml"))
					 {
						 installables_empty=false;
						 break;
						 
					 }
					 }
					 
					
					 
					 
					
					
					// Installed pack: move the highlight to the clicked icon.
					if(!installables_empty)
					{
					// No selection made in this fragment yet; the highlight, if any, was restored
					// in onActivityCreated.
					if(tag_icon==null) 
					{
						
						
						
						
						// Shrinks the restored highlight over 80 ms first, and only when that ends
						// starts growing the clicked icon, so the two animations run one after the
						// other.
						if(((MainActivity)getActivity()).workspaceTag!=null)
						{
						
							final ObjectAnimator 
							scaleX = ObjectAnimator.ofFloat(viewToanimate.getIconImage(), "scaleX", 1.0f),
							scaleY = ObjectAnimator.ofFloat(viewToanimate.getIconImage(), "scaleY", 1.0f);
							
							
							(scaleX).setDuration(80);
							(scaleY).setDuration(80);
							
							final AnimatorSet scaleDown = new AnimatorSet();
							scaleDown.setInterpolator(new AccelerateDecelerateInterpolator());
							
							scaleDown.play(scaleX).with(scaleY);
							scaleDown.start();
							
							scaleDown.addListener(new AnimatorListenerAdapter() {
							 @Override
							public void onAnimationEnd(Animator animation)
							 {
									super.onAnimationEnd(animation);
										// The old label turns grey only once the shrink has
										// finished.
										viewToanimate.getIconName().setTextColor(ICON_COLOR);
										
										
										HandlingScaleAndCall(view_animate, 1.2f, 1.2f, 150);

									
							}
							});
					
					
						}
						
						else
						{
							// Nothing highlighted: grow the clicked icon at once.
							HandlingScaleAndCall(v, 1.2f, 1.2f, 150);
						}
						
						
					

					}
					else
					{
						
		
						((CustomLinearLayout) imageContainer_workspace
								.findViewWithTag(tag_icon)).getIconName()
								.setTextColor(ICON_COLOR);
					
					HandlingScale(((CustomLinearLayout) imageContainer_workspace
							.findViewWithTag(tag_icon)).getIconImage(),
							1.0f, 1.0f, 80);
					
					
					HandlingScaleAndCall(v, 1.2f, 1.2f, 280);
					
					 
					}
					
				}//If ends over here =====================================
				
				else
				{
				
				
				
					// Folder has no installed files: show a store hint, clear any highlight and
					// let MainActivity handle the empty pack through forWorkspaceFragment.
					if(tag_icon==null) 
					{
						
						
						Toast.makeText(getActivity(),"Please install a pack from our store",Toast.LENGTH_SHORT).show();
						
							
						// Only the MainActivity selection needs clearing when this fragment has
						// none of its own.
						if(getActivity()!=null&&((MainActivity)getActivity()).workspaceTag!=null)
						{
						
						(((CustomLinearLayout) imageContainer_workspace
								.findViewWithTag(((MainActivity) getActivity())
										.workspaceTag))).getIconName()
								.setTextColor(ICON_COLOR);
						
						
						 // Shrinks the icon found by workspaceTag back to 1.0 over 80 ms.
						 HandlingScale(((CustomLinearLayout) imageContainer_workspace
								 .findViewWithTag(((MainActivity) getActivity())
								 .workspaceTag)).getIconImage(),
								 1.0f, 1.0f, 80);
						
						
						 if(getActivity()!=null)
						 
							 
						 ((MainActivity) getActivity()).forWorkspaceFragment();
						 
				 	 }
				    
					
					}
					else
					{
						((CustomLinearLayout) imageContainer_workspace
								.findViewWithTag(tag_icon)).getIconName()
								.setTextColor(ICON_COLOR);
						
						 // Resets this fragment's own selection, after which tag_icon is cleared
						 // so the next click starts from no selection.
						 HandlingScale(((CustomLinearLayout) imageContainer_workspace
								 .findViewWithTag(tag_icon)).getIconImage(),
								 1.0f, 1.0f, 80);
						 
						 
						 if(getActivity()!=null)
							 
						 ((MainActivity) getActivity()).forWorkspaceFragment();
						 
						 tag_icon=null;
								  
						Toast.makeText(getActivity(),"Please install a pack from our store",Toast.LENGTH_SHORT).show();
			 	 
					}
				
					// The callback is not reached for an empty pack.
					return;
				}

			}//===============================================================================
				
				 else
				{
					 // Tags from the listed set report at once with their stored fields; for the
					 // built-in entries these are whatever the container holds by default, since
					 // none are set here.
					 mCallback.onArticleSelected(((CustomLinearLayout) v).getTAG(),
							((CustomLinearLayout) v).getWhat_to_do(), // What to do 
							((CustomLinearLayout) v).getScript_path(), // Path of the script
							((CustomLinearLayout) v).getNo_of_Seekbars(),
							 ((CustomLinearLayout) v).getList_of_seekbars(),
						  ((CustomLinearLayout) v).getAddress(),
								((CustomLinearLayout) v).getFolderAddress(),
						 ((CustomLinearLayout) v).getSeekbar_type(),
						 ((CustomLinearLayout) v).getNumber_upperViewIconsinSeekbarFragment(),
						 ((CustomLinearLayout) v).getMy_level());
						
					 return;
				}
			
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	
		
	}//On click ends over here
	
 

/**
 * Drops the no-ads entry from the row; nulling the field makes a second call do nothing.
 */
public void removeNoAdsIcon()
{
  if(imageContainer_workspace!=null &&adContainer!=null)
  {	
  (adContainer).removeAllViews();
  imageContainer_workspace.removeView(adContainer);
  adContainer=null;
  
  }
  
  
}
/**
 * Replaces the bitmap of the icon whose view tag is tag with drawable id and applies the grey
 * filter to its image view.
 */
public void changeOverlayIcon(String tag,int id)
{
				if(imageContainer_workspace!=null)
				{
				(((CustomLinearLayout)imageContainer_workspace.findViewWithTag(tag))).getIconImage().setColorFilter(ICON_COLOR);
				(((CustomLinearLayout)imageContainer_workspace.findViewWithTag(tag))).setBitmap(BitmapFactory.decodeResource(getResources(), id));
				
				
			  
				}
	
}
/**
 * Shared between onClick's folder scan and its branches; true means no installed file was found.
 */
boolean installables_empty=true;


/**
 * Animates an image view's scale to x and y over ms milliseconds with an accelerate-decelerate
 * curve; it does nothing else when finished.
 */
public void HandlingScale(final CustomImageView v,float x,float y,long ms)
{
	
try {
	final ObjectAnimator 
	scaleX = ObjectAnimator.ofFloat(v, "scaleX", x),
	scaleY = ObjectAnimator.ofFloat(v, "scaleY", y);
	
	
	(scaleX).setDuration(ms);
	(scaleY).setDuration(ms);
	
	final AnimatorSet scaleDown = new AnimatorSet();
	scaleDown.setInterpolator(new AccelerateDecelerateInterpolator());
	
	// Both axes are played together so the icon scales evenly.
	scaleDown.play(scaleX).with(scaleY);
	(scaleDown).addListener(new AnimatorListenerAdapter() {
	 @Override
	public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
	}
	});
	
	if(scaleDown!=null)
	scaleDown.start();
} catch (Exception e) {
	e.printStackTrace();
}
	

}
/**
 * Scales the container's image to x and y, then on completion marks the container as selected and
 * reports it to the host. The callback's timing therefore follows the animation: 150 or 280 ms
 * after the click, depending on the caller.
 */
public void HandlingScaleAndCall(final View v,float x,float y,long ms)
{
try {
	// v must be a CustomLinearLayout; otherwise the cast throws and the empty catch below leaves
	// the click without effect.
	final ObjectAnimator 
	scaleX = ObjectAnimator.ofFloat(((CustomLinearLayout)v).getIconImage(), "scaleX", x),
	scaleY = ObjectAnimator.ofFloat(((CustomLinearLayout)v).getIconImage(), "scaleY", y);
	
	
	(scaleX).setDuration(ms);
	(scaleY).setDuration(ms);
	
	final AnimatorSet scaleDown = new AnimatorSet();
	scaleDown.setInterpolator(new AccelerateDecelerateInterpolator());
	
	scaleDown.play(scaleX).with(scaleY);
	(scaleDown).addListener(new AnimatorListenerAdapter() {
	 @Override
	public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			
		
			try {
			
				((CustomLinearLayout)v).getIconName().setTextColor(SELECTED_COLOR);
			// The selection is recorded only after the animation ends, so a click during the
			// animation still sees the previous tag_icon.
			tag_icon=((CustomLinearLayout) v).getTAG();
			
			
		
			// Sends the same ten values as the direct branch in onClick, in the same order.
			mCallback.onArticleSelected(((CustomLinearLayout) v).getTAG(),
					((CustomLinearLayout) v).getWhat_to_do(), // What to do 
					((CustomLinearLayout) v).getScript_path(), // Path of the script
					((CustomLinearLayout) v).getNo_of_Seekbars(),
					 ((CustomLinearLayout) v).getList_of_seekbars(),
				  ((CustomLinearLayout) v).getAddress(),
						((CustomLinearLayout) v).getFolderAddress(),
				 ((CustomLinearLayout) v).getSeekbar_type(),
				 ((CustomLinearLayout) v).getNumber_upperViewIconsinSeekbarFragment(),
				 ((CustomLinearLayout) v).getMy_level());

			} catch (Exception e) {
				e.printStackTrace();
			}
										
	}
	});
	
	scaleDown.start();
}
catch (Exception e) {
}
}

/**
 * Logs native heap use and Java runtime memory in megabytes, prefixed with Tag.
 */
public void logHeap(String Tag)

{
    // Native sizes are converted to double before dividing by 1048576, so their fractions survive;
    // 3,670,016 bytes prints as 3.50.
    Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / ((double) (1048576));
    Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
    Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
    DecimalFormat df = new DecimalFormat();
    df.setMaximumFractionDigits(2);
    df.setMinimumFractionDigits(2);
    Log.d(LOGHEAP, Tag + "   debug. =================================");
    Log.d(LOGHEAP, Tag + "   debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
    // Runtime values are divided as longs before wrapping, so they are whole megabytes and always
    // print with .00.
    Log.d(LOGHEAP, Tag + "   debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
}



@Override
public void onDestroy()
{
	
	
	super.onDestroy();
	
}

}
