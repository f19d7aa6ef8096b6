/*
 * Builds a row of pack icons from the XML descriptors that FilePathIcons finds under the app's
 * files directory, then reports icon taps to the host activity through
 * OnPacksIconSelectedListener. onActivityCreated parses each file into a Pack with the Simple XML
 * Persister and copies its fields onto a CustomLinearLayout. It then orders the layouts with
 * SortPacks, adds them to the inflated container and animates that container. onClick reads the
 * activity's canBeClicked, packTag and other fields. Level-2 icons are scaled up before the
 * callback fires, and the previously highlighted icon, found through viewToanimate or tag_icon, is
 * shrunk back. onDestroy drops the fragment's references and empties its containers.
 */
package com.ralveno.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import com.ralveno.camera.photoeditor.R;
import com.ralveno.customview.CustomImageView;
import com.ralveno.customview.CustomLinearLayout;
import com.ralveno.customview.CustomTextView;
import com.ralveno.finalworkspace.FilePathIcons;
import com.ralveno.finalworkspace.MainActivity;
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

public class PackFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inner container found in the inflated layout that receives the sorted icons; endAnimation
	 * and onClick look icons up in it by View tag.
	 */
	LinearLayout imageContainer_fragment = null;
	LinearLayout packContainer;
	FilePathIcons getXmlFile;
	Serializer serializer;
	int green,red,blue;
	Pack readPack;
	List<Seekbar> listOfSeekBars;
	/**
	 * Holds one layout per XML file, appended before that file is parsed, so index i in the
	 * building loop always matches xmlFiles.get(i).
	 */
	LinkedList<CustomLinearLayout> imageIconContainer;
	ArrayList<File> xmlFiles;
	/**
	 * imageIcon and imageName are rebuilt on every loop pass, so after onActivityCreated they
	 * refer only to the last icon's children.
	 */
	CustomImageView imageIcon;
	CustomTextView imageName;
	LinearLayout.LayoutParams iconParams;
	OnPacksIconSelectedListener mCallback;
	int screenWidth;
	String LOGHEAP="logheap";
	/**
	 * TAG of the last level-2 icon whose selection animation has finished, or null before any;
	 * onClick uses it to find and reset that icon.
	 */
	String tag_icon=null;
	/**
	 * ICON_COLOR is the normal label colour and SELECTED_COLOR marks the highlighted icon's label.
	 */
	int ICON_COLOR=Color.argb(255, 110, 110, 110),SELECTED_COLOR=Color.argb(255, 0, 182, 153);
	String TAG="PackFragment";
	ObjectAnimator shake,shake2;
	CustomLinearLayout viewToanimate;
	/**
	 * Overwritten by every parsed pack, so it ends up holding the level of the last file that
	 * parsed.
	 */
	int currentLevel=-1;
	CustomLinearLayout inMobiAd;
	CustomTextView text;
	View view;
	
	/**
	 * The host activity must implement this, because onAttach casts it and fails otherwise.
	 */
	public interface OnPacksIconSelectedListener 
	{
		void onArticleSelectedinPack(String tag,int what_to_do,String script_path,int no_of_seekbars,List<Seekbar> list_of_seekbars,String address,String folder_address,int seekbartype,int mylevel);
		void onLockedIconSelected(String packid);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view=inflater.inflate(R.layout.packfragment_layout, null);
		imageContainer_fragment=(LinearLayout ) view.findViewById(R.id.imageContainer_packfragment);
		return view;
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		try 
		{
			if (getActivity()!=null)
			{
				// Icon size and margins derive from this width. With the default 480, each icon is
				// 480/9 = 53 px square, and each side margin is 2400/234 = 10 px under integer
				// division.
				screenWidth=((MainActivity)getActivity()).preferenceFile.getInt("screenWidth", 480);

				imageIconContainer=new LinkedList<CustomLinearLayout>();
				packContainer=(LinearLayout) getActivity().findViewById(R.id.packsFragment);
				Typeface tf=Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
				packContainer.setBackgroundResource(R.drawable.linear_bg);
				String folderName = null;
				boolean test=((MainActivity)getActivity()).onBackPress;
				boolean test1=((MainActivity)getActivity()).callChotu;
				// When neither activity flag is set, the stored folderAddress is used as is;
				// otherwise its parent directory is used, so "/x/y" becomes "/x".
				if (!test&&!test1)
				{
					folderName=((MainActivity)getActivity()).preferenceFile.getString("folderAddress", "");
					Log.i("PACK FRAGMENT ---- ",folderName);
				}
				else
				{					
					File f=new File(((MainActivity)getActivity()).preferenceFile.getString("folderAddress", ""));
					folderName= f.getParent();
				}
				iconParams=new LinearLayout.LayoutParams(screenWidth/9, screenWidth/9);
				iconParams.setMargins((screenWidth*5)/234, 0, (screenWidth*5)/234, 0);
				serializer=new Persister();
				// The folder name is appended to the files-directory path by plain string
				// concatenation, so it must begin with a path separator to form a subdirectory.
				getXmlFile=new FilePathIcons(getActivity(), getActivity().getFilesDir()+folderName);
				xmlFiles=getXmlFile.fetchFileforWorkspaceIcons();
				BitmapFactory.Options options=new BitmapFactory.Options();
				// One mutable Options instance is shared by every decode in the loop, so each
				// decoded icon bitmap is mutable.
				options.inMutable=true;
				for(int i = 0; i < xmlFiles.size(); i++)
				{
					CustomLinearLayout customLayout = new CustomLinearLayout(getActivity());	
					imageIconContainer.add(customLayout);
					imageIcon=new CustomImageView(getActivity());
					imageName=new CustomTextView(getActivity());
					imageName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.6f);
					imageName.setTypeface(tf);
					imageName.setGravity(Gravity.CENTER);
					imageName.setTextColor(ICON_COLOR);
					// A parse failure is logged and treated like a null result, so the other
					// icons are still built.
					try
					{
						readPack=serializer.read(Pack.class, xmlFiles.get(i));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						readPack=null;
					}
					if(readPack!=null)
					{
						// getOnclick() is dereferenced without a check. A null there throws to the
						// outer catch, which skips the remaining files, the sort and adding the
						// views.
						listOfSeekBars=readPack.getOnclick().getList_of_seekbars();
						currentLevel=readPack.getMy_level();
						imageIconContainer.get(i).setAddress(readPack.getMy_address());
						// Icon paths in the XML are taken relative to the app's files directory.
						imageIconContainer.get(i).setBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir()+readPack.getIcon_path(),options));
						imageIconContainer.get(i).setTAG(readPack.getIcon_name_default());
						// The same default name is stored twice: getTAG() serves packTag
						// comparison and the callbacks, while the View tag is what findViewWithTag
						// matches.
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
						imageIconContainer.get(i).setScript_path(readPack.getScript_path());
						imageIconContainer.get(i).setFolderAddress(readPack.getFolder_address());
						imageIconContainer.get(i).setSeekbar_type(readPack.getOnclick().getSeekbar_type());
						imageIconContainer.get(i).setMy_level(readPack.getMy_level());
						imageIconContainer.get(i).setPackID(readPack.getPack_id());
						imageIcon.setLayoutParams(iconParams);
						imageIconContainer.get(i).addView(imageIcon);
						imageIconContainer.get(i).addView(imageName);
						imageIconContainer.get(i).setOnClickListener(this);

						// The icon whose TAG equals the activity's packTag is grown to 1.2x over
						// 125 ms and its label recoloured when that ends. viewToanimate keeps it
						// so onClick can shrink it later.
						if(((MainActivity)getActivity()).packTag != null)
						{
							if(imageIconContainer.get(i).getTAG().equals(((MainActivity)getActivity()).packTag))
							{
								viewToanimate=imageIconContainer.get(i);
								ObjectAnimator scaleX=ObjectAnimator.ofFloat(viewToanimate.getIconImage(), "scaleX", 1.2f);
								ObjectAnimator scaleY=ObjectAnimator.ofFloat(viewToanimate.getIconImage(), "scaleY", 1.2f);
								scaleX.setDuration(125);
								scaleY.setDuration(125);
								AnimatorSet scaleDown = new AnimatorSet();
								scaleDown.setInterpolator(new AccelerateDecelerateInterpolator());
								scaleDown.play(scaleX).with(scaleY);
								scaleDown.start();
								scaleDown.addListener(new AnimatorListenerAdapter() 
								{
									@Override
									public void onAnimationEnd(Animator animation)
									{
										super.onAnimationEnd(animation);
										try 
										{
											viewToanimate.getIconName().setTextColor(SELECTED_COLOR);
										} 
										catch (Exception e) 
										{
											e.printStackTrace();
										}
									}
								});
							}
						}
					}
				}
				// Sorting happens before any icon is attached, so the display order follows
				// SortPacks. Collections.sort is stable, so equal sort orders keep file order.
				Collections.sort(imageIconContainer, new SortPacks());
				
				for(int i = 0; i < imageIconContainer.size();i++)
				{
					imageContainer_fragment.addView(imageIconContainer.get(i));
				}
				
				AnimationUtils animationUtils=new AnimationUtils();
				Animation anim=animationUtils.loadAnimation(getActivity(), R.anim.slide_in);
				// The duration is forced to 180 ms whatever the animation resource declares.
				anim.setDuration(180);

				// All three callbacks are empty, so the listener has no effect.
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
				if(imageContainer_fragment != null)
					imageContainer_fragment.startAnimation(anim);
					
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Orders icons by sort order: non-negative values first, ascending, then negative values by
	 * ascending absolute value. Example: 3, -1, 1, -2 becomes 1, 3, -1, -2.
	 */
	public class SortPacks implements Comparator<CustomLinearLayout>
	{
		@Override
		public int compare(CustomLinearLayout lhs, CustomLinearLayout rhs)
		{
			int diff = 1;
			// Reaching the default of 1 here means lhs is negative and rhs is non-negative, so lhs
			// goes after rhs.
			if((lhs.getSortOrder() >= 0) || (rhs.getSortOrder() < 0))
			{
				// With lhs non-negative and rhs negative, lhs comes first, for example 3 before
				// -1.
				if((lhs.getSortOrder() >= 0) && (rhs.getSortOrder() < 0))
					diff = -1;
				else if((lhs.getSortOrder() < 0) && (rhs.getSortOrder() < 0))
				{
					// Two negatives compare by magnitude, so -1 (abs 1) sorts before -2 (abs 2).
					// Two non-negatives fall to the plain subtraction below.
					diff = Integer.valueOf(Math.abs(lhs.getSortOrder())).compareTo(Math.abs(rhs.getSortOrder()));
				}
				else
					diff = lhs.getSortOrder() - rhs.getSortOrder();
			}
			
			return diff;
		}
	}
	
	/**
	 * Keeps the host as the callback target. A host without the interface gets a
	 * ClassCastException naming it, so the fragment cannot attach.
	 */
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		try 
		{
			mCallback=(OnPacksIconSelectedListener ) activity;
		} 
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString()+" must implement OnPacksIconSelectedListener");
		}
	}
	
	/**
	 * Restores the icon tagged with the activity's packTag to the normal label colour and scale 1
	 * over 80 ms. If no view carries that tag, findViewWithTag returns null and the exception is
	 * only printed.
	 */
	public void endAnimation()
	{
		try
		{
			if(((MainActivity)getActivity()).packTag != null)
			{
				((CustomLinearLayout) imageContainer_fragment.findViewWithTag(((MainActivity)getActivity()).packTag)).getIconName().setTextColor(ICON_COLOR);
				HandlingScale(((CustomLinearLayout) imageContainer_fragment.findViewWithTag(((MainActivity)getActivity()).packTag)).getIconImage(), 1f, 1f,80);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Any accepted tap sets the activity's canBeClicked to false first. This method sets it back
	 * to true only in its catch block.
	 */
	@Override
	public void onClick(final View v) 
	{
		final View view_animate = v;
		try
		{
			if(((MainActivity)getActivity()).canBeClicked)
			{
				((MainActivity)getActivity()).canBeClicked = false;
				if(!((CustomLinearLayout)v).isLocked())
				{
					// Level-2 icons run a selection animation and call back when it ends; every
					// other unlocked icon calls back immediately with the same nine values.
					if(((CustomLinearLayout)v).getMy_level() == 2)
					{
						// With no tag_icon yet, the icon highlighted at creation is shrunk first
						// over 80 ms. Only when that ends is its label reset and the tapped icon
						// grown over 125 ms, so the two never animate at once.
						if(tag_icon == null)
						{
							if(((MainActivity)getActivity()).packTag != null && viewToanimate != null)
							{
								ObjectAnimator scaleX=ObjectAnimator.ofFloat(viewToanimate.getIconImage(), "scaleX", 1f);
								ObjectAnimator scaleY=ObjectAnimator.ofFloat(viewToanimate.getIconImage(), "scaleY", 1f);
								scaleX.setDuration(80);
								scaleY.setDuration(80);
								AnimatorSet scaleDown = new AnimatorSet();
								scaleDown.setInterpolator(new AccelerateDecelerateInterpolator());
								scaleDown.play(scaleX).with(scaleY);
								scaleDown.start();
								scaleDown.addListener(new AnimatorListenerAdapter() 
								{
									@Override
									public void onAnimationEnd(Animator animation)
									{
										try 
										{
											super.onAnimationEnd(animation);
											viewToanimate.getIconName().setTextColor(ICON_COLOR);
											HandlingScaleAndCall(view_animate, 1.2f, 1.2f, 125);
										} 
										catch (Exception e) 
										{
											e.printStackTrace();
										}
									}
								});
							}
							else
								HandlingScaleAndCall(view_animate, 1.2f, 1.2f, 125);
						}

						else
						{
							((CustomLinearLayout) imageContainer_fragment.findViewWithTag(tag_icon)).getIconName().setTextColor(ICON_COLOR);
							// With a known previous selection, its shrink over 80 ms runs
							// alongside the tapped icon's 280 ms growth, and the callback waits
							// for the growth to end.
							HandlingScale(((CustomLinearLayout) imageContainer_fragment.findViewWithTag(tag_icon)).getIconImage(), 1f, 1f,80);
							HandlingScaleAndCall(v, 1.2f, 1.2f,280);
						}
					}

					else 
					{
						mCallback.onArticleSelectedinPack(((CustomLinearLayout)v).getTAG(),((CustomLinearLayout)v).getWhat_to_do(),((CustomLinearLayout)v).getScript_path(),((CustomLinearLayout)v).getNo_of_Seekbars(),((CustomLinearLayout)v).getList_of_seekbars(),((CustomLinearLayout)v).getAddress(),((CustomLinearLayout)v).getFolderAddress(),((CustomLinearLayout)v).getSeekbar_type(),((CustomLinearLayout)v).getMy_level());
					}
				}
				else
				{
					// A locked icon reports only its pack ID and never reaches the selection
					// animations.
					mCallback.onLockedIconSelected(((CustomLinearLayout)v).getPackID());
				}
			}
		}
		catch(Exception e)
		{
			((MainActivity)getActivity()).canBeClicked = true;
			e.printStackTrace();
		}
	}


	/**
	 * Scales the image to the absolute targets x and y from its current scale over ms
	 * milliseconds. Passing 1f, 1f undoes an earlier 1.2x growth.
	 */
	public void HandlingScale(CustomImageView v, float x, float y,long ms)
	{
		CustomImageView viewToScale = v;
		try
		{
			ObjectAnimator scaleX=ObjectAnimator.ofFloat(viewToScale, "scaleX", x);
			ObjectAnimator scaleY=ObjectAnimator.ofFloat(viewToScale, "scaleY", y);
			scaleX.setDuration(ms);
			scaleY.setDuration(ms);
			AnimatorSet scaleDown = new AnimatorSet();
			scaleDown.setInterpolator(new AccelerateDecelerateInterpolator());
			scaleDown.play(scaleX).with(scaleY);
			scaleDown.addListener(new AnimatorListenerAdapter() 
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					super.onAnimationEnd(animation);
				}
			});
			if(scaleDown != null)
				scaleDown.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * v must be a CustomLinearLayout, since its icon image is scaled. The listener delays the
	 * label recolouring, the tag_icon update and the callback by ms.
	 */
	public void HandlingScaleAndCall(View v, float x, float y, long ms)
	{

		final View viewToCall = v;
		try
		{
			ObjectAnimator scaleX=ObjectAnimator.ofFloat(((CustomLinearLayout)v).getIconImage(), "scaleX", x);
			ObjectAnimator scaleY=ObjectAnimator.ofFloat(((CustomLinearLayout)v).getIconImage(), "scaleY", y);
			scaleX.setDuration(ms);
			scaleY.setDuration(ms);
			AnimatorSet scaleDown = new AnimatorSet();
			scaleDown.setInterpolator(new AccelerateDecelerateInterpolator());
			scaleDown.play(scaleX).with(scaleY);
			scaleDown.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation) 
				{
					super.onAnimationEnd(animation);
					try 
					{
						((CustomLinearLayout)viewToCall).getIconName().setTextColor(SELECTED_COLOR);
						// Recording the tag here, after the animation, lets the next level-2 tap
						// find this icon and shrink it.
						tag_icon = ((CustomLinearLayout)viewToCall).getTAG();
						mCallback.onArticleSelectedinPack(((CustomLinearLayout)viewToCall).getTAG(),((CustomLinearLayout)viewToCall).getWhat_to_do(),((CustomLinearLayout)viewToCall).getScript_path(),((CustomLinearLayout)viewToCall).getNo_of_Seekbars(),((CustomLinearLayout)viewToCall).getList_of_seekbars(),((CustomLinearLayout)viewToCall).getAddress(),((CustomLinearLayout)viewToCall).getFolderAddress(),((CustomLinearLayout)viewToCall).getSeekbar_type(),((CustomLinearLayout)viewToCall).getMy_level());
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
			if(scaleDown != null)
				scaleDown.start();	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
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

	/**
	 * Drops the references held by this fragment and empties the view groups it filled, including
	 * the activity-owned packsFragment layout, before calling super.
	 */
	@Override
	public void onDestroy() 
	{
		if(xmlFiles != null)
		{
			xmlFiles.clear();
			xmlFiles = null;
		}
		if(listOfSeekBars!=null)
		{
			listOfSeekBars.clear();
			listOfSeekBars=null;
		}

		if(viewToanimate != null)
		{
			if(viewToanimate.getChildCount() > 0)
				viewToanimate.removeAllViews();
			viewToanimate = null;
		}
		if(packContainer != null)
		{
			if(packContainer.getChildCount() > 0)
				packContainer.removeAllViews();
			packContainer = null;
		}
		if(imageIcon!=null)
		{
			imageIcon = null;
		}
		if(imageName!=null)
		{
			imageName=null;
		}
		if(imageIconContainer!=null)
		{
			for(int i =0; i < imageIconContainer.size(); i++)
			{
				// Each icon layout gets release() before the list is cleared, because afterwards
				// the list no longer reaches them.
				imageIconContainer.get(i).release();
			}
			imageIconContainer.clear();
		}
		if(serializer!=null)
		{
			serializer=null;
		}
		if(getXmlFile!=null)
		{
			getXmlFile=null;
		}
		if(readPack!=null)
		{
			readPack=null;
		}
		if(imageContainer_fragment != null)
		{
			if(imageContainer_fragment.getChildCount() > 0)
				imageContainer_fragment.removeAllViews();
			imageContainer_fragment = null;
		}
		if(mCallback!=null)
		{
			mCallback=null;
		}
		if(iconParams!=null)
		{
			iconParams=null;
		}
		if(LOGHEAP!=null)
		{
			LOGHEAP=null;
		}
		if(shake!=null)
		{
			shake=null;
		}
		if(shake2 != null)
		{
			shake2=null;
		}
		if(tag_icon!=null)
		{
			tag_icon=null;
		}
			
		// inMobiAd and the shake animators are never assigned in this class, so these branches run
		// only if other code sets them.
		if(inMobiAd != null)
		{
			if(inMobiAd.getChildCount() > 0)
				inMobiAd.removeAllViews();
			inMobiAd = null;
		}
		if(view != null)
		{
			view=null;
		}		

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

	/**
	 * Logs native heap and Java runtime memory in megabytes under the LOGHEAP tag, so it must run
	 * before onDestroy sets LOGHEAP to null.
	 */
	public void logHeap(String tag)
	{
		// Native sizes are divided as doubles and keep their fraction; for example 3,670,016 bytes
		// prints as 3.50.
		Double allocated= new Double(Debug.getNativeHeapAllocatedSize())/new Double((long)1048576);
		Double available= new Double(Debug.getNativeHeapSize())/1048576.0;
		Double free=new Double(Debug.getNativeHeapFreeSize())/1048576.0;
		DecimalFormat df=new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		Log.d(LOGHEAP, tag+"   debug. =================================");
		Log.d(LOGHEAP, tag+"   debug.heap native: allocated " +df.format(allocated)+"MB of "+df.format(available)+"MB (" +df.format(free)+"MB free)");        
		// The runtime figures are divided as longs before conversion, so they are truncated to
		// whole megabytes: 3,670,016 bytes gives 3 and prints as 3.00.
		Log.d(LOGHEAP, tag+"   debug.memory: allocated: "+df.format(new Double(Runtime.getRuntime().totalMemory()/1048576))+"MB of "+df.format(new Double(Runtime.getRuntime().maxMemory()/1048576))+"MB (" +df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) +"MB free)");      
	}
	
}
