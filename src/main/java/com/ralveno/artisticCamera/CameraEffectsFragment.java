/*
 * Builds a horizontally scrolling strip of camera effect icons from XML pack descriptions on disk
 * and reports taps to the hosting activity. onActivityCreated parses each pack file with Simple
 * XML into a LinearLayoutCamera, sorts the results with SortPacks and numbers their view ids from
 * 1189, so an id maps back to a list position. onClick and the shuffle icon's onTouch both move a
 * single overlay mask onto the chosen icon through setMask and then call the host's
 * onCameraEffectClickedListener. Fields such as prevTag, clickedEffectId and tapNo carry the
 * selection between taps, and preference values read from the host supply the previously applied
 * effect.
 */
package com.ralveno.artisticCamera;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralveno.activity.PackDownloadActivity;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.customview.CustomImageView;
import com.ralveno.customview.CustomTextView;
import com.ralveno.finalworkspace.FilePath;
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

public class CameraEffectsFragment extends Fragment implements OnClickListener,OnTouchListener{

	/**
	 * Callback contract the host activity must implement, enforced in onAttach. The first two
	 * methods receive the pack's default icon name as tag and its script path as kernelName, while
	 * closeFragment is used for packs that have no script path.
	 */
	public interface onCameraEffectClickedListener
	{
		public void onCameraEffectClicked(String tag,String kernelName,String address,String address_no_PName,int arrayPos);
		public void effectDoubleClicked(String tag,String kernelName,String address,String address_no_PName);
		public void closeFragment(String status,String packName,String downloadUrl);
	}
	
	RelativeLayout cameraEffectsParent;
	onCameraEffectClickedListener mCallback;
	int screenWidth,screenHeight;
	/**
	 * doubleDeckKaSize is 20% of the screen height and drives icon, text and margin sizes;
	 * textSize is 8% of it.
	 */
	double doubleDeckKaSize,textSize;
	List<Seekbar> listOfSeekBars;
	LinearLayout container,bottomContainer;
	ArrayList<File> xmlFiles;
	/**
	 * my_bg becomes 1 once any pack declares a background and is not reset, so later packs without
	 * one still use the last parsed color array.
	 */
	int my_bg,iconHeight,iconWidth,favIconWidth,favIconHeight,TBMargin,LRMargin;
	String prevEffectName;
	int ICON_COLOR=Color.argb(255, 245, 245, 245);
	HorizontalScrollView mainScroller;
	String colorString,SHUFFLE_TAG="shuffle";
	String []color;
	RelativeLayout.LayoutParams maskParams,mainContainerParams,iconParams,seekbarIconParams,nameParams,favIconParams,shuffleParams,bottomContainerParams;
	//Fav button code
	CustomImageView favIcon;
	Pack readPack; 
	CustomImageView imageIcon;
	CustomTextView imageName;
	/**
	 * Pack views in display order after sorting; index i corresponds to view id i+1189.
	 */
	LinkedList<LinearLayoutCamera> imageIconContainer;
	FilePath getXmlFile; 
	Serializer serializer;
	ImageView shuffleIcon;
	boolean clicked=false;
	/**
	 * prevTag holds the tag of the last icon tapped or shuffled to in this fragment, and stays
	 * null until the first one.
	 */
	String prevTag=null,MASK_TAG="mask";
	View v;
	/**
	 * clickedEffectId is the list position of the last tapped icon, or -1 once shuffle has used
	 * it; prevEffectId is a view id read from preferences.
	 */
	int clickedEffectId=-1,prevEffectId;
	ImageView mask=null;
	/**
	 * Puts non-negative sort orders first in ascending order, then negative ones in descending
	 * order, so orders [3, -1, 0, -5] end up as 0, 3, -1, -5.
	 */
	public class SortPacks implements Comparator<LinearLayoutCamera>
	{

		@Override
		public int compare(LinearLayoutCamera pack1, LinearLayoutCamera pack2) {
			 
			if(pack1.getSortOrder() >= 0 &&  pack2.getSortOrder() < 0)
			{
				return -1;
			}
			if(pack1.getSortOrder() < 0 &&  pack2.getSortOrder() >= 0)
			{
				return 1;
			}
			
			if(pack1.getSortOrder() <0 &&  pack2.getSortOrder() <0)
			{
				// Both negative: subtracting in reverse puts -1 ahead of -5.
				return  pack2.getSortOrder() - pack1.getSortOrder() ;
			}
			return pack1.getSortOrder() - pack2.getSortOrder();		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root is kept in v because onActivityCreated looks up the child views from it.
		v = inflater.inflate(R.layout.cameraeffects_layout, null);
		
		return v;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		try
		{
			if(getActivity() != null)
			{
				screenWidth =((CameraInterface)getActivity()).screenWidth;
				screenHeight=((CameraInterface)getActivity()).screenHeight;
				cameraEffectsParent=(RelativeLayout)v.findViewById(R.id.CameraEffectsParent);
				
				imageIconContainer=new LinkedList<LinearLayoutCamera>();
				container=(LinearLayout)v.findViewById(R.id.cameraEffectsContainer);
				mainScroller=(HorizontalScrollView)v.findViewById(R.id.cameraEffectsScrollerFragment);
				serializer=new Persister();
				String typeToTraverse=((CameraInterface)getActivity()).preferenceFile.getString("TypeToTraverse", null);
				
				// Without a stored TypeToTraverse value no icons are built and the strip stays
				// empty.
				if(typeToTraverse!=null)
				{
					prevEffectName=((CameraInterface)getActivity()).preferenceFile.getString("CameraEffectName", null);
					prevEffectId=((CameraInterface)getActivity()).preferenceFile.getInt("CameraEffectId", -1);
					
					// Pack XML files are looked up under the app's files directory in Live/<type>.
					getXmlFile=new FilePath(getActivity(), getActivity().getFilesDir()+"/Live/"+typeToTraverse);
					xmlFiles=getXmlFile.fetchFile();
					
					// Example: a 1920 px tall screen gives doubleDeckKaSize 384 and iconHeight
					// 215, since 384*0.56 = 215.04 is truncated.
					doubleDeckKaSize=(screenHeight*0.2);//magicNumbers
					iconHeight=(int)(doubleDeckKaSize*0.56);//magicNumbers
					
					mainContainerParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// The right margin leaves room for the shuffle icon, which is aligned to the
					// parent's right edge.
					mainContainerParams.rightMargin=(int)(iconHeight*0.8f);
					mainScroller.setLayoutParams(mainContainerParams);
					
					iconParams=new RelativeLayout.LayoutParams(iconHeight,iconHeight);
					iconParams.leftMargin=(int)((screenWidth/125.0));//magicNumbers
					iconParams.rightMargin=(int)((screenWidth/125.0));//magicNumbers
					seekbarIconParams=new RelativeLayout.LayoutParams((int)(iconHeight*0.8f), (int)(iconHeight*0.8f));
					seekbarIconParams.leftMargin=(int)((screenWidth/125.0+iconHeight*0.1));//magicNumbers
					seekbarIconParams.topMargin=(int)(screenHeight*(((double)0.1f)*2*textSize*getResources().getDisplayMetrics().density+0.0224f)/2);
					
					shuffleParams=new RelativeLayout.LayoutParams((int)(iconHeight*0.5f), (int)(iconHeight*0.5f));
					shuffleParams.rightMargin=(int)(screenWidth/45);
					shuffleParams.topMargin=(int)(screenHeight*(((double)0.1f)*2*textSize*getResources().getDisplayMetrics().density+0.056f)/2);
					shuffleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					
					bottomContainerParams=new RelativeLayout.LayoutParams(iconHeight,(int)(doubleDeckKaSize*0.14));//magic numbers
					// The name strip starts exactly where the square icon ends; both use 56% of
					// doubleDeckKaSize.
					bottomContainerParams.topMargin=(int)(doubleDeckKaSize*0.56);//magic numbers
					bottomContainerParams.leftMargin=(int)((screenWidth/125.0));//magicNumbers
					bottomContainerParams.rightMargin=(int)((screenWidth/125.0));//magicNumbers
					textSize=doubleDeckKaSize*0.08;//magicNumbers
					
					nameParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
					nameParams.topMargin=(int)(doubleDeckKaSize*0.56);//magicNumbers
					
					shuffleIcon=new ImageView(getActivity());
					shuffleIcon.setImageResource(R.drawable.shuffle);
					shuffleIcon.setLayoutParams(shuffleParams);
					shuffleIcon.setTag(SHUFFLE_TAG);
					// Only a touch listener is set, so shuffle logic runs in onTouch rather than
					// onClick.
					shuffleIcon.setOnTouchListener(this);
					
					mask=new ImageView(getActivity());
					mask.setTag(MASK_TAG);
					
					
					Typeface tf=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Regular.ttf");

					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inMutable=true;
					
					for(int i=0;i<xmlFiles.size();i++)
					{
						try
						{
							if(getActivity() != null)
							{
								
								// The layout is added before parsing, so index i in
								// imageIconContainer stays aligned with file i even when a later
								// step throws and the catch skips the rest of this pack; such an
								// entry gets no click listener.
								LinearLayoutCamera customLayout= new LinearLayoutCamera(getActivity());
								imageIconContainer.add(customLayout);
								imageIcon= new CustomImageView(getActivity());
								imageName=new CustomTextView(getActivity());
								imageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);//magicNumbers
								imageName.setTypeface(tf);
								imageName.setGravity(Gravity.CENTER);
								imageName.setTextColor(ICON_COLOR);
								favIcon=new CustomImageView(getActivity());
								bottomContainer=new LinearLayout(getActivity());
								bottomContainer.setLayoutParams(bottomContainerParams);
								// Simple XML deserializes the whole pack description; a malformed
								// file throws and is logged by the inner catch.
								readPack=serializer.read(Pack.class, xmlFiles.get(i));
								
								if(readPack != null)
								{
									listOfSeekBars=readPack.getOnclick().getList_of_seekbars();
									
									if(readPack.getMy_bg() != null)
									{
										my_bg=1;
										colorString=readPack.getMy_bg();
										// The background is a comma-separated alpha,red,green,blue
										// string: "200,10,20,30" gives the name strip alpha 200
										// with color 10,20,30, while the mask reuses only the last
										// three parts at alpha 160.
										color=colorString.split(",");
									}
									
									imageIconContainer.get(i).setAddress(readPack.getMy_address());
									Bitmap bmp=BitmapFactory.decodeFile(getActivity().getFilesDir()+readPack.getIcon_path(),options);
									if(bmp != null)imageIconContainer.get(i).setIconBitmap(bmp);
									imageIconContainer.get(i).setTAG(readPack.getIcon_name_default());
									imageIconContainer.get(i).setTag(readPack.getIcon_name_default());
									imageIconContainer.get(i).setIconNameText(readPack.getIcon_name_default());
									imageIconContainer.get(i).setParentName(readPack.getParent_name());
									imageIconContainer.get(i).setDownloadUrl(readPack.getDownload_url());
									imageIconContainer.get(i).setNo_of_Seekbars(readPack.getOnclick().getNumber_of_seekbars());
									
									
									//Fav button code start
									imageIconContainer.get(i).setFavBitmap(null);//ye icon lagana hai sahi me
									//Fav button code end
								
									imageIconContainer.get(i).setIconImage(imageIcon);
									imageIconContainer.get(i).setIconName(imageName);
									imageIconContainer.get(i).setFavIcon(favIcon);
									imageIconContainer.get(i).setBottomContainer(bottomContainer);
									imageIconContainer.get(i).setSortOrder(readPack.getSort_order());
									
									
									
									imageIconContainer.get(i).setScript_path(readPack.getScript_path());
									imageIconContainer.get(i).setFolderAddress(readPack.getFolder_address());
									
									
									imageIcon.setLayoutParams(iconParams);
									imageName.setLayoutParams(nameParams);
									imageIconContainer.get(i).addView(imageIcon);
									if(my_bg!=0)
									{
										bottomContainer.setBackgroundColor(Color.argb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]), Integer.parseInt(color[3])));
									}
									bottomContainer.addView(imageName);
									imageIconContainer.get(i).addView(bottomContainer);
									
									// The icon whose name matches the effect stored in preferences
									// gets the selection mask at start-up.
									if(prevEffectName!=null && readPack.getIcon_name_default().equals(prevEffectName))
									{
										if(readPack.getOnclick().getNumber_of_seekbars()!=0)
											{
												mask.setImageResource(R.drawable.camera_settings);
												
											}
										else if(my_bg!=0)
										{
											mask.setBackgroundColor(Color.argb(160, Integer.parseInt(color[1]), Integer.parseInt(color[2]), Integer.parseInt(color[3])));
										}
										mask.setLayoutParams(iconParams);
										imageIconContainer.get(i).addView(mask);
										// Seeds the shuffle position from the pack's sort order,
										// clamped to at least -1; a sort order of 3 gives tapNo 2.
										tapNo=Math.max(readPack.getSort_order()-1, -1);
									}
									imageIconContainer.get(i).setOnClickListener(this);
								}
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					// Sorting happens after all packs are built, so the ids assigned next reflect
					// sorted positions rather than file order.
					Collections.sort(imageIconContainer, new SortPacks());
					for(int i=0;i<imageIconContainer.size();i++)
					{
						// onClick, onTouch and setMask subtract 1189 from this id to get a list
						// position; the third icon gets id 1191.
						imageIconContainer.get(i).setId(i+1189);
						container.addView(imageIconContainer.get(i));
					}
					cameraEffectsParent.addView(shuffleIcon);
					new AnimationUtils();
					Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_in);
					// The slide_in resource's duration is overridden to 90 ms; the listener's
					// callbacks do nothing.
					anim.setDuration(90);
					anim.setAnimationListener(new AnimationListener() {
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
					if(cameraEffectsParent != null)
					{
						cameraEffectsParent.startAnimation(anim);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAttach (Activity activity)
	{
		super.onAttach(activity);
		
		try
		{
			// Throws if the host does not implement the listener, so mCallback is set before any
			// tap can arrive.
			mCallback= (onCameraEffectClickedListener)activity;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString()+" must implement onCameraEffectClickedListener");
		}
	}
	
	/**
	 * tapNo is the list index last reached by shuffle, with -1 meaning none; onClick resets it so
	 * the next shuffle starts after the tapped icon.
	 */
	int tapNo=-1;
	@Override
	public void onClick(View v) 
	{
		// A null script path marks a pack that cannot be applied here; the host instead gets the
		// pack's download status, parent name and download URL.
		if(((LinearLayoutCamera)v).getScript_path()==null)
		{
			String adapterStatus = PackDownloadActivity.getPackStatus(((LinearLayoutCamera)v).getParentName(), getActivity().getApplicationContext());
			
			mCallback.closeFragment(adapterStatus, ((LinearLayoutCamera)v).getParentName(), ((LinearLayoutCamera)v).getDownloadUrl());
		}
		else
		{
			clicked=(clicked)?false:true;
			// Example: an icon with id 1191 gives clickedEffectId 2.
			clickedEffectId=((LinearLayoutCamera)v).getId()-1189;
			
			Log.i("Camera effects **********************************", "effectId "+((LinearLayoutCamera)v).getId()+"  "+clickedEffectId+ "  "+clickedEffectId);
			
			tapNo=-1;
			// Rereads the stored effect name and id so that setMask removes the mask from the icon
			// the preferences currently point at.
			prevEffectName=((CameraInterface)getActivity()).preferenceFile.getString("CameraEffectName", null);
			prevEffectId=((CameraInterface)getActivity()).preferenceFile.getInt("CameraEffectId", -1);
			
			// First tap since the fragment was built: the mask moves, and tapping the effect
			// already stored in preferences opens its settings through effectDoubleClicked when it
			// has seekbars.
			if(prevTag==null)
			{
				prevTag=((LinearLayoutCamera)v).getTag().toString();
				setMask((LinearLayoutCamera) v);			
				if(prevEffectName !=null)
				{
					if(prevEffectName.equals(prevTag))
					{
						if(((LinearLayoutCamera)v).getNo_of_Seekbars() != 0)
						{
							mCallback.effectDoubleClicked(prevTag, ((LinearLayoutCamera)v).getScript_path(), ((LinearLayoutCamera)v).getAddress(),((LinearLayoutCamera)v).getFolderAddress());
						}
						else
						{
							mCallback.onCameraEffectClicked(prevTag, ((LinearLayoutCamera)v).getScript_path(), ((LinearLayoutCamera)v).getAddress(), ((LinearLayoutCamera)v).getFolderAddress(), ((LinearLayoutCamera)v).getId());	
						}
					}
					else
					{
						mCallback.onCameraEffectClicked(prevTag, ((LinearLayoutCamera)v).getScript_path(), ((LinearLayoutCamera)v).getAddress(), ((LinearLayoutCamera)v).getFolderAddress(), ((LinearLayoutCamera)v).getId());	
					}
				}
				else
				{
					mCallback.onCameraEffectClicked(prevTag, ((LinearLayoutCamera)v).getScript_path(), ((LinearLayoutCamera)v).getAddress(), ((LinearLayoutCamera)v).getFolderAddress(), ((LinearLayoutCamera)v).getId());	
				}
			}
			else if(((LinearLayoutCamera)v).getTag().toString().equals(prevTag))
			{
				if(((LinearLayoutCamera)v).getNo_of_Seekbars() != 0)
				{
					mCallback.effectDoubleClicked(prevTag, ((LinearLayoutCamera)v).getScript_path(), ((LinearLayoutCamera)v).getAddress(),((LinearLayoutCamera)v).getFolderAddress());
				}
				else
				{
					mCallback.onCameraEffectClicked(prevTag, ((LinearLayoutCamera)v).getScript_path(), ((LinearLayoutCamera)v).getAddress(), ((LinearLayoutCamera)v).getFolderAddress(), ((LinearLayoutCamera)v).getId());	
				}
				prevTag=((LinearLayoutCamera)v).getTag().toString();
			}
			else
			{
				// A different icon: move the mask and report a plain click.
				prevTag=((LinearLayoutCamera)v).getTag().toString();
				setMask((LinearLayoutCamera) v);
				mCallback.onCameraEffectClicked(prevTag, ((LinearLayoutCamera)v).getScript_path(), ((LinearLayoutCamera)v).getAddress(), ((LinearLayoutCamera)v).getFolderAddress(), ((LinearLayoutCamera)v).getId());	
				
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) 
	{
		// Only the shuffle icon has this listener, and its tag must be non-null for this
		// comparison.
		if(v.getTag().toString().equals(SHUFFLE_TAG))
		{
			if(e.getAction()==MotionEvent.ACTION_DOWN || e.getAction()==MotionEvent.ACTION_MOVE)
			{
				shuffleIcon.setColorFilter(Color.argb(255, 0xa3, 0x00, 0x06));
			}
			else if(e.getAction()==MotionEvent.ACTION_UP)
			{
				shuffleIcon.setColorFilter(null);
				// Picks the next index: after a tap, the icon following the tapped one, otherwise
				// tapNo+1, wrapping to 0 past the end or onto an entry without a script path. With
				// five icons and a tap on position 2, successive releases give 3, 4, 0. A tap on
				// the last icon falls through to the tapNo branch, where onClick's reset to -1
				// yields 0.
				if(clickedEffectId!=-1 && clickedEffectId<imageIconContainer.size()-1	)
				{
					tapNo=clickedEffectId+1 ;	
					if(imageIconContainer.get(tapNo).getScript_path()==null)
					{
						tapNo=0;
					}
					// Clearing clickedEffectId hands later shuffles over to tapNo.
					clickedEffectId=-1;
					Log.i("Camera Effect ", " if wala tap   " + clickedEffectId+" tap no "+tapNo  );
				}
				else if(tapNo<imageIconContainer.size()-1)
				{
					tapNo++;
					Log.i("Camera Effect ", " else mein if wala tap  tap no "+tapNo  );
					if(imageIconContainer.get(tapNo).getScript_path()==null)
					{
						tapNo=0;
					}
				}
				else
				{
					tapNo=0;
				}
				prevTag=imageIconContainer.get(tapNo).getTag().toString();
				prevEffectName=((CameraInterface)getActivity()).preferenceFile.getString("CameraEffectName", null);
				prevEffectId=((CameraInterface)getActivity()).preferenceFile.getInt("CameraEffectId", -1);
				
				Log.i("CameraEffctsFragment", " prev effect name in shuffle "+prevEffectName+ " tap no  "+tapNo);
				
				setMask(imageIconContainer.get(tapNo));
				
				try
				{	
					// Scrolls the strip horizontally to the chosen icon's x position inside the
					// container.
					mainScroller.scrollTo((int)imageIconContainer.get(tapNo).getX(), (int)imageIconContainer.get(tapNo).getY());
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				mCallback.onCameraEffectClicked(prevTag, imageIconContainer.get(tapNo).getScript_path(), imageIconContainer.get(tapNo).getAddress(),imageIconContainer.get(tapNo).getFolderAddress(),imageIconContainer.get(tapNo).getId());
			}
		}
		// Returning true consumes every event, which keeps the gesture's later ACTION_MOVE and
		// ACTION_UP events coming to this listener.
		return true;
	}
	
	/**
	 * Moves the single selection overlay onto v. The old mask is removed from the icon at
	 * prevEffectId-1189, which requires prevEffectId to follow the 1189-based numbering, and only
	 * when a stored effect name exists. The fresh mask shows the settings drawable for icons with
	 * seekbars, otherwise a tint at alpha 160 when a background color was parsed, otherwise
	 * nothing.
	 */
	void setMask(LinearLayoutCamera v)
	{
		Log.i("Camera Effects", " prev Effect Name  "+ prevEffectName);
		
		if(prevEffectName != null )
		{
			if(mask!=null)
			{
				
				mask.setImageResource(0);
				imageIconContainer.get(prevEffectId-1189).removeView(mask);
				mask=null;
				
			}
		}
		mask=new ImageView(getActivity());
		
		if(v.getNo_of_Seekbars()!=0)
		{
			mask.setImageResource(R.drawable.camera_settings);
		}
		else if(my_bg!=0)
		{
			mask.setBackgroundColor(Color.argb(160, Integer.parseInt(color[1]), Integer.parseInt(color[2]), Integer.parseInt(color[3])));
		}
		
		mask.setLayoutParams(iconParams);
		mask.setTag(MASK_TAG);
		v.addView(mask);
	}
}
