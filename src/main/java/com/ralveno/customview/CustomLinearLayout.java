/*
 * Vertical layout that carries the data for one icon entry: a bitmap and label, a list of Seekbar
 * descriptions, script and folder paths, a pack id, a lock flag and several integer settings. init
 * gives the fields their starting values and creates an image view and a text view, which it does
 * not add as children. setIconImage and setIconName copy the stored bitmap and text into the views
 * they receive, so setBitmap and setText must be called first. release recycles the bitmap and
 * drops references once the entry is done.
 */
package com.ralveno.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralveno.xmlParser.Seekbar;

import java.util.List;

public class CustomLinearLayout extends LinearLayout {

	/**
	 * address, script_path and seekbar_name are not set in init and start as null.
	 */
	String TAG, address, text, myChildsPlace, packID;
	/**
	 * no_of_Seekbars, default_value and number_upperViewIconsinSeekbarFragment keep Java's default
	 * of 0; init starts what_to_do and my_level at -1 and sortOrder at -100.
	 */
	int id, what_to_do, no_of_Seekbars, number_upperViewIconsinSeekbarFragment,
			default_value, my_level, seekbar_type, sortOrder;
	Context context;
	boolean isLocked;
	Bitmap bitmap; // bitmap shown in the icon image
	List<Seekbar> list_of_seekbars;
	CustomImageView iconImage;
	CustomTextView iconName;
	String script_path, seekbar_name, folderAddress;

	public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CustomLinearLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Called from every constructor after context is stored, because the child views are built
	 * with that context.
	 */
	public void init() {
		TAG = null;
		id = 0;
		iconImage = new CustomImageView(context);
		iconName = new CustomTextView(context);
		bitmap = null;
		text = null;
		myChildsPlace = null;
		what_to_do = -1;

		isLocked = false;
		folderAddress = null;
		seekbar_type = 0;
		my_level = -1;
		packID = null;
		sortOrder = -100;

		setOrientation(VERTICAL);

	}

	/******************************************************************************************************************************
	 * 
	 * Getters and Setters
	 * 
	 *******************************************************************************************************************************/

	public int getSeekbar_type() {
		return seekbar_type;
	}

	public void setSeekbar_type(int seekbar_type) {
		this.seekbar_type = seekbar_type;
	}

	public String getFolderAddress() {
		return folderAddress;
	}

	public void setFolderAddress(String folderAddress) {
		this.folderAddress = folderAddress;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Overrides View's id accessors to read and write this class's own id field, which init sets
	 * to 0.
	 */
	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public String getTAG() {
		return TAG;
	}

	public void setTAG(String tag) {
		TAG = tag;
	}

	public CustomImageView getIconImage() {
		return iconImage;
	}

	public void setIconImage(CustomImageView iconImage) {
		this.iconImage = iconImage;
		// A null bitmap leaves the view without an image and paints a light gray background
		// instead; a bitmap set after this call is not pushed to the view.
		if (getBitmap() != null)
			this.iconImage.setImageBitmap(getBitmap());
		else
			this.iconImage.setBackgroundColor(Color.argb(255, 245, 245, 245));
	}

	public CustomTextView getIconName() {
		return iconName;
	}

	public void setIconName(CustomTextView iconName) {
		this.iconName = iconName;
		// The null check comes first, so isEmpty is never called on null; a missing or empty label
		// makes the name view unclickable.
		this.iconName.setText(getText());
		if (getText() == null || getText().isEmpty())
			this.iconName.setClickable(false);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMyChildsPlace() {
		return myChildsPlace;
	}

	public void setMyChildsPlace(String myChildsPlace) {
		this.myChildsPlace = myChildsPlace;
	}

	public int getWhat_to_do() {
		return what_to_do;
	}

	public void setWhat_to_do(int what_to_do) {
		this.what_to_do = what_to_do;
	}

	public int getNo_of_Seekbars() {
		return no_of_Seekbars;
	}

	public void setNo_of_Seekbars(int no_of_Seekbars) {
		this.no_of_Seekbars = no_of_Seekbars;
	}

	public List<Seekbar> getList_of_seekbars() {
		return list_of_seekbars;
	}

	public void setList_of_seekbars(List<Seekbar> list_of_seekbars) {
		this.list_of_seekbars = list_of_seekbars;
	}

	public String getScript_path() {
		return script_path;
	}

	public void setScript_path(String script_path) {
		this.script_path = script_path;
	}

	public String getSeekbar_name() {
		return seekbar_name;
	}

	public void setSeekbar_name(String seekbar_name) {
		this.seekbar_name = seekbar_name;
	}

	public int getDefault_value() {
		return default_value;
	}

	public void setDefault_value(int default_value) {
		this.default_value = default_value;
	}

	public int getNumber_upperViewIconsinSeekbarFragment() {
		return number_upperViewIconsinSeekbarFragment;
	}

	public void setNumber_upperViewIconsinSeekbarFragment(
			int number_upperViewIconsinSeekbarFragment) {
		this.number_upperViewIconsinSeekbarFragment = number_upperViewIconsinSeekbarFragment;
	}

	public int getMy_level() {
		return my_level;
	}

	public void setMy_level(int my_level) {
		this.my_level = my_level;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getPackID() {
		return packID;
	}

	public void setPackID(String packID) {
		this.packID = packID;
	}

	/**
	 * Afterwards the bitmap is recycled and getIconImage and getIconName return null. The seekbar
	 * list passed to setList_of_seekbars is emptied in place, so any other holder of that list
	 * sees it empty. TAG, id, packID and the integer fields are left as they are.
	 */
	public void release() {

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		iconImage = null;
		iconName = null;
		context = null;
		address = null;
		text = null;
		myChildsPlace = null;
		if (list_of_seekbars != null)
			list_of_seekbars.clear();
		script_path = null;
		seekbar_name = null;
		folderAddress = null;
	}

}
