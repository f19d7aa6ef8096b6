/*
 * Holds the data behind one effect entry: its icon, favourite badge and name views, plus path and
 * link strings, seekbar settings, sort order and a lock flag. Each of the three constructors calls
 * init, which creates fresh views and resets most fields; the remaining members are plain getters
 * and setters. The setters for the three views also push the stored bitmap or text into the new
 * view, so the matching data setter has to run first.
 */
package com.ralveno.artisticCamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralveno.customview.CustomImageView;
import com.ralveno.customview.CustomTextView;
import com.ralveno.xmlParser.Seekbar;

import java.util.List;

public class LinearLayoutCamera extends RelativeLayout {

    /*
    this class is to hold all elements of a single camera effect icon design
     */
    Context context;
    /**
     * sortOrder, no_of_Seekbars and default_value are not reset by init and start at Java's
     * default of 0; address and seekbar_name likewise start as null.
     */
    int id, seekbar_type, default_value, no_of_Seekbars, sortOrder;
    CustomTextView iconName;
    CustomImageView iconImage, favIcon;
    String address, iconNameText, script_path, seekbar_name, folderAddress, parentName, downloadUrl;
    LinearLayout bottomContainer;
    String TAG;
    List<Seekbar> list_of_seekbars;
    Bitmap iconBitmap, favBitmap;
    boolean isLocked;

    public LinearLayoutCamera(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public LinearLayoutCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LinearLayoutCamera(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Creates the child views but does not add them to this layout here, and replaces any views
     * set before it runs.
     */
    public void init(){
        this.TAG = null;
        this.id = 0;
        this.iconImage = new CustomImageView(context);
        this.iconName = new CustomTextView(context);
        this.favIcon = new CustomImageView(context);
        this.bottomContainer = new LinearLayout(context);
        this.bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.iconBitmap = null;
        this.favBitmap = null;
        this.iconNameText = null;
        this.folderAddress = null;
        this.seekbar_type = 0;
        this.script_path = null;
        this.parentName = null;
        this.downloadUrl = null;
        isLocked = false;
    }

    /**
     * id lives in this class's own field rather than being passed to View, so getId returns only
     * what setId stored here, 0 after init.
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

    public void setTAG(String tAG) {
        this.TAG = tAG;
    }

    public CustomImageView getIconImage() {
        return iconImage;
    }

    public void setIconImage(CustomImageView iconImage) {
        this.iconImage = iconImage;
        // Order matters: setIconBitmap must run first, or the view gets only a light grey
        // background (245, 245, 245) and no image.
        if(this.getIconBitmap() != null){
            this.iconImage.setImageBitmap(this.getIconBitmap());
        }
        else {
            this.iconImage.setBackgroundColor(Color.argb(255, 245, 245, 245));
        }
    }

    public CustomTextView getIconName() {
        return iconName;
    }

    public void setIconName(CustomTextView iconName) {
        this.iconName = iconName;
        // Precondition: setIconNameText must have run with a non-null string, since init leaves
        // the text null and isEmpty would throw. An empty name makes the label not clickable,
        // while a non-empty one leaves clickability unchanged.
        this.iconName.setText(this.getIconNameText());
        if(this.getIconNameText().isEmpty()){
            this.iconName.setClickable(false);
        }
    }

    public CustomImageView getFavIcon() {
        return favIcon;
    }

    public void setFavIcon(CustomImageView favIcon) {
        this.favIcon = favIcon;
        // With no fav bitmap stored, the view's image is cleared, so the badge shows nothing.
        if(this.getFavBitmap() != null){
            this.favIcon.setImageBitmap(this.getFavBitmap());
        }
        else{
            this.favIcon.setImageBitmap(null);
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public LinearLayout getBottomContainer() {
        return bottomContainer;
    }

    public void setBottomContainer(LinearLayout bottomContainer) {
        this.bottomContainer = bottomContainer;
    }

    public String getIconNameText() {
        return iconNameText;
    }

    public void setIconNameText(String iconNameText) {
        this.iconNameText = iconNameText;
    }

    public Bitmap getFavBitmap() {
        return favBitmap;
    }

    public void setFavBitmap(Bitmap favBitmap) {
        this.favBitmap = favBitmap;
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

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * up here.
     */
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

    public String getFolderAddress() {
        return folderAddress;
    }

    public void setFolderAddress(String folderAddress) {
        this.folderAddress = folderAddress;
    }

    public int getSeekbar_type() {
        return seekbar_type;
    }

    public void setSeekbar_type(int seekbar_type) {
        this.seekbar_type = seekbar_type;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
