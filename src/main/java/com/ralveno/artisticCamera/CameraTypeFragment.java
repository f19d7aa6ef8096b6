/*
 * Builds a row of camera-type icons, one per XML file found in the app's "Live" files directory,
 * and reports taps on them to the host activity. onCreateView inflates and stores the root view,
 * and onActivityCreated then uses it to find the container. Each file is read into a Pack with
 * Simple XML, which supplies the icon bitmap path, the tag and an id derived from the sort order.
 * The icons are then sorted by SortPacks, added to the container and slid in. onAttach requires
 * the host to implement CameraTypeClickListener, and onClick passes the tapped icon's tag to it.
 */
package com.ralveno.artisticCamera;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.customview.CustomImageView;
import com.ralveno.finalworkspace.FilePath;
import com.ralveno.xmlParser.Pack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class CameraTypeFragment extends android.app.Fragment implements View.OnClickListener{
	
	LinearLayout container;
	/**
	 * Filled in the same order as xmlFiles, so icon.get(i) is the view for file i until
	 * Collections.sort reorders it.
	 */
	LinkedList <CustomImageView> icon;
	int screenWidth,screenHeight;
	int iconWidth,TBMargin,LRMargin, iconHeight;
	View v;
	LinearLayout.LayoutParams iconParams;
	Serializer serializer;
	Pack readPack;
	/**
	 * 20% of the screen height; the icon side length is 56% of it.
	 */
	double doubleDeckKaSize;
	ArrayList <File> xmlFiles;
	FilePath getXmlFile;
	int ICON_COLOR = Color.argb(255, 65, 61, 61);

	/**
	 * Implemented by the host activity, which receives the tag of the tapped icon (the pack's icon
	 * name).
	 */
	public static interface CameraTypeClickListener{
		public void onCameraTypeClicked(String tag);
	}

	/** The callback used when a camera type icon is clicked */
	CameraTypeClickListener mCallback;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Kept in v so that onActivityCreated can look up the icon container after the activity
		// exists.
		v = inflater.inflate(R.layout.cameratype_layout, null);
		return v;	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			if(getActivity() !=null) {
				container = (LinearLayout) v.findViewById(R.id.cameraTypeContainer);
				// The host must be a CameraInterface; a failed cast is caught by the outer catch,
				// and no icons are built.
				screenWidth = ((CameraInterface)getActivity()).screenWidth;
				screenHeight = ((CameraInterface)getActivity()).screenHeight;
				serializer = new Persister();
				getXmlFile = new FilePath(getActivity(), getActivity().getFilesDir() +"/Live");
				xmlFiles = getXmlFile.fetchFile();
				doubleDeckKaSize =  (double) screenHeight *0.20;
				// With no XML files this divides by zero, and the outer catch skips the rest, so
				// neither icons nor the animation appear.
				iconWidth = screenWidth/xmlFiles.size();
				// Example: screenHeight 1920 gives 384 for the deck, then 0.56 * 384 = 215 px.
				iconHeight =(int)((doubleDeckKaSize*0.56));
				// Both sides use iconHeight, so every icon is a square sharing this one params
				// object.
				iconParams = new LinearLayout.LayoutParams(iconHeight, iconHeight);
				// Example: 1080 / 125.0 = 8.64, truncated to an 8 px margin on each side.
				iconParams.leftMargin = (int) (screenWidth/125.0);
				iconParams.rightMargin = (int) (screenWidth/125.0);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// One options object is shared by every decode, so each icon bitmap is decoded
				// mutable.
				options.inMutable = true;
				icon = new LinkedList<CustomImageView>();
				for(int i=0; i<xmlFiles.size(); i++) {
					try {
						CustomImageView singleIcon = new CustomImageView(getActivity());
						// The view is added before the XML is read. If reading fails, it stays in
						// the list with no image and the default id (View.NO_ID, -1), and it is
						// still added to the container.
						icon.add(singleIcon);
						readPack =	serializer.read(Pack.class, xmlFiles.get(i));
						if(readPack!=null) {
							icon.get(i).setImageBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir() + readPack.getIcon_path(), options));
							icon.get(i).setTag(readPack.getIcon_name());
							icon.get(i).setLayoutParams(iconParams);
							// Offsetting by 1234 lets SortPacks subtract 1234 to recover the sort
							// order; -1 from an unread pack maps below 0.
							icon.get(i).setId(readPack.getSort_order()+1234);
							icon.get(i).setOnClickListener(this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Sorting happens before adding views, so the on-screen left-to-right order
				// follows sort_order.
				Collections.sort(icon, new SortPacks());
				for(int i=0; i<icon.size(); i++) {
					container.addView(icon.get(i));
				}
				AnimationUtils animUtils = new AnimationUtils();
				Animation anim = animUtils.loadAnimation(getActivity(), R.anim.slide_in);
				// Overrides whatever duration the slide_in resource sets, so the slide runs for 90
				// ms.
				anim.setDuration(90);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) { }
					@Override
					public void onAnimationRepeat(Animation animation) {    }

					@Override
					public void onAnimationEnd(Animation animation) {
						try {
							// Assumes the host is a CameraWorkspace; the arrow ends rotated to 180
							// once the slide finishes, and a failed cast is caught.
							if(((CameraWorkspace)getActivity()).cameraArrow !=null) {
								((CameraWorkspace)getActivity()).cameraArrow.setRotation(0);
								((CameraWorkspace)getActivity()).cameraArrow.setRotation(180);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				if(container !=null) {
					container.startAnimation(anim);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Failing fast here means onClick can call mCallback without a type check.
			mCallback = (CameraTypeClickListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement CameraTypeClickListener");
		}
	}

	@Override
	public void onClick(View v) {
		// The tag was set from readPack.getIcon_name() in onActivityCreated.
		mCallback.onCameraTypeClicked(((CustomImageView) v).getTag().toString());
	}
	
	/**
	 * Orders icons by id: ids of 1234 and above come first, ascending by sort order, and ids below
	 * 1234 come after, ordered by distance from 1234. Example: ids 1236, -1, 1234 sort to 1234,
	 * 1236, -1.
	 */
	public class SortPacks implements Comparator<ImageView> {

        @Override
        public int compare(ImageView pack1, ImageView pack2) {
        	int comparison = 1;
        	if ((pack1.getId()-1234 < 0) && (pack2.getId()-1234 >= 0)){
        		comparison = 1;
        	}
        	else if ((pack1.getId()-1234 >= 0) && (pack2.getId()-1234 < 0)){
        		comparison = -1;
        	}
        	else if ((pack1.getId()-1234 < 0) && (pack2.getId()-1234 < 0)){
        		// Both below the offset: for example, ids 1000 and -1 give 234 - 1235 < 0, so 1000
        		// goes first.
        		comparison = Math.abs(pack1.getId()-1234) - Math.abs(pack2.getId()-1234);
        	}
        	else {
        		comparison = (pack1.getId()-1234) - (pack2.getId()-1234);
        	}
        	return comparison;
        }
	}
	
}
