/*
 * Shows the images of one pack in a grid, loading each icon from its URL through the Universal
 * Image Loader. setScreenWidth must run before the first getView, because it stores the width and
 * builds the container parameters that getView applies. An itemType of "Quotes" switches the cells
 * to wide, short ones, and any other value gives squares. setPackDetails takes the pack response
 * and sorts its image list in place by sort order, and getView then reads the entry at each
 * position and hands its icon URL to the loader.
 */
package com.ralveno.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.response.ImageDetailSticker;
import com.ralveno.response.StickerCategoryResponse;

import java.util.Collections;
import java.util.Comparator;

public class DynamicAdapter extends BaseAdapter
{
    Context mContext;
    int screenWidth;
    RelativeLayout.LayoutParams displayImageParams;
    AbsListView.LayoutParams fullOneCellParams;
    private StickerCategoryResponse packDetails;
    private static final String TAG = "DynamicAdapter";
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    /**
     * Compared with equals in setScreenWidth and getView, so it must not be null.
     */
    String itemType;

    public DynamicAdapter(Context context,String itemType)
    {
        mContext = context;
        this.itemType = itemType;
        // Initialize universal image loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        ImageLoader.getInstance().init(config);
        // The loader is a process-wide singleton configured here with default settings; the
        // options below cache on disk, show a spinner while loading and an error drawable on
        // failure, and clear the view first so a recycled cell does not keep the last item's
        // picture.
        imageLoader = ImageLoader.getInstance();
        // specify image display options
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.spinner_small)
                .showImageOnFail(R.drawable.error_small)
                .resetViewBeforeLoading(true)
                .build();
    }

    public void setScreenWidth(int screenWidth, int screenHeight)
    {
        this.screenWidth = screenWidth;

        if(itemType.equals("Quotes"))
        {
            // Quotes container: at width 1080 this is 864 by 280, since 1080/1.25 is 864 and
            // 1080*0.26 is 280.8, truncated by the cast.
            this.displayImageParams = new RelativeLayout.LayoutParams((int)(screenWidth/1.25f),(int)(screenWidth*0.26));
        }
        else
        {
            // Other types get a square of width/3.5, which is 308 at width 1080.
            this.displayImageParams = new RelativeLayout.LayoutParams((int)(screenWidth/3.5f),(int)(screenWidth/3.5f));
        }

        this.displayImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

    }

    @Override
    public int getCount() {
        // Zero until setPackDetails has been called.
        return packDetails==null?0: packDetails.getImageDetailList().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RecordHolder holder = null;
        if (convertView != null && convertView.getTag()!=null)
        {
            holder = (RecordHolder) convertView.getTag();
        }
        else
        {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.dynamic_pack_item, parent, false);
            holder = new RecordHolder();
            //********************** container
            holder.packItemContainer = (RelativeLayout) convertView.findViewById(R.id.gridImageContainer);
            holder.packItemContainer.setLayoutParams(displayImageParams);
            //****************************************************
            //*************************************   IMage items
            holder.packItemIcon = (ImageView) convertView.findViewById(R.id.dynamic_item_image);


            //*****************************************   Tag items
            holder.tag = (TextView) convertView.findViewById(R.id.sponsored);
            // The sponsored label is hidden for every item in this adapter.
            holder.tag.setVisibility(View.INVISIBLE);
            //*******************************************************************************8
            if(itemType.equals("Quotes"))
            {
                // For quotes the whole cell spans the screen width and is width/3.25 tall, 1080 by
                // 332 at width 1080; other types get a 332 square.
                this.fullOneCellParams = new AbsListView.LayoutParams(screenWidth, (int) (screenWidth/3.25f));
            }
            else
            {
                this.fullOneCellParams = new AbsListView.LayoutParams((int)(screenWidth/3.25f), (int) (screenWidth/3.25f));
            }
            convertView.setLayoutParams(fullOneCellParams);
            convertView.setBackgroundColor(Color.argb(255,22,29,33));
            convertView.setTag(holder);
        }

        //********************* display values
        ImageDetailSticker thumbnaildetail = (ImageDetailSticker)packDetails.getImageDetailList().get(position);
        // After setPackDetails the list holds ImageDetailSticker entries in sort order, and the
        // index is the grid position.
        String itemImageURL = thumbnaildetail.getIconUrl();
        //**************************************************************************************

        //********************************displaying IMAGE ITEMS
        imageLoader.displayImage(itemImageURL,holder.packItemIcon,displayOptions);

        //***************************************************

        return convertView;
    }

    static public class RecordHolder
    {
        RelativeLayout packItemContainer;
        ImageView packItemIcon;
        TextView tag;
    }
    public StickerCategoryResponse getPackDetails() {
        return packDetails;
    }

    public void setPackDetails(StickerCategoryResponse packDetails) {
        this.packDetails = packDetails;
        // Sorting changes the response's own list, and packDetails must not be null here.
        Collections.sort(packDetails.getImageDetailList(),new SortPacks());
    }

    public class SortPacks implements Comparator<ImageDetailSticker>
    {

        @Override
        public int compare(ImageDetailSticker shopPackDetail1, ImageDetailSticker shopPackDetail2) {
            // Sorts ascending by sort order: values 3 and 1 give 2, which is positive, so the item
            // with 1 comes first.
            return shopPackDetail1.getSortOrder()-shopPackDetail2.getSortOrder();
        }
    }

}
