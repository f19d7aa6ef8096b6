/*
 * Fills a grid with overlay thumbnails from one of two sources: an online DynamicOverlay whose
 * thumbnails carry URLs, or a downloaded DynamicPack whose icons sit in app storage. When both are
 * set the online pack wins, in getCount and in getView alike, and with neither set the grid is
 * empty. setScreenWidth must come before the first getView, since it builds the square container
 * parameters that every new cell receives. Images from either source go through the shared
 * Universal Image Loader with disk caching and placeholder drawables.
 */
package com.ralveno.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.response.DynamicOverlay;
import com.ralveno.response.ShopThumbnailDetail;
import com.ralveno.xmlParser.DynamicPack;
import com.ralveno.xmlParser.Icon;

public class DynamicOverlayAdapter extends BaseAdapter
{
    Context mContext;
    int screenWidth;
    RelativeLayout.LayoutParams displayImageParams;
    /**
     * The online source is checked first everywhere, so it must be set to null for the downloaded
     * pack to show instead.
     */
    private DynamicOverlay packDetails;
    /**
     * Local source, used only while packDetails is null.
     */
    private DynamicPack downloadedPackDetails;
    private static final String TAG = "DynamicOverlayAdapter";
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public DynamicOverlayAdapter(Context context)
    {
        mContext = context;
        // Initialize universal image loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        ImageLoader.getInstance().init(config);
        // Configures the process-wide loader singleton and keeps a reference; the options below
        // clear each view before loading so a recycled cell drops its old picture.
        imageLoader = ImageLoader.getInstance();
        // specify image display options
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.spinner_small)
                .showImageOnFail(R.drawable.error_small)
                .resetViewBeforeLoading(true)
                .build();
    }

    public void setScreenWidth(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        // Square container side of width/2.5, so 432 at width 1080.
        this.displayImageParams = new RelativeLayout.LayoutParams((int)(screenWidth/2.5f),(int)(screenWidth/2.5f));
    }

    @Override
    public int getCount()
    {
        // The online pack wins: with both sources set, the count is the number of thumbnails, not
        // icons.
        if(packDetails!=null)
            return packDetails.getThumbnails().size();
        else if(downloadedPackDetails!=null)
            return downloadedPackDetails.getList_of_icons().size();
        else
            return 0;
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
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
            // Sizing is applied only when a cell is inflated; reused cells keep the parameters
            // they were created with.
            holder.packItemContainer.setLayoutParams(displayImageParams);
            //****************************************************
            //*************************************   IMage items
            holder.packItemIcon = (ImageView) convertView.findViewById(R.id.dynamic_item_image);
            //****************************************************
            //*****************************************   Tag items
            holder.tag = (TextView) convertView.findViewById(R.id.sponsored);
            // The sponsored label stays hidden for every overlay.
            holder.tag.setVisibility(View.INVISIBLE);
            //*******************************************************************************
            convertView.setTag(holder);
        }
        //********************* displaying thumbnail image
        if(packDetails!=null)
        {
            // The entry at this position in the online list must be a ShopThumbnailDetail; its URL
            // is loaded remotely.
            ShopThumbnailDetail thumbnaildetail = (ShopThumbnailDetail) packDetails.getThumbnails().get(position);
            String itemImageURL = thumbnaildetail.getThumbnailUrl();
            imageLoader.displayImage(itemImageURL,holder.packItemIcon,displayOptions);
        }
        //***************************************************
        // displaying overlay images
        if(packDetails==null && downloadedPackDetails!=null)
        {
            // Icon addresses are relative to the app's files directory under
            // Workspace/CameraOverlay and are appended with no separator, so they must begin with
            // a slash.
            String rootPath = mContext.getFilesDir()+"/Workspace/CameraOverlay";
            String imagePath = "file://"+rootPath+((Icon) downloadedPackDetails.getList_of_icons().get(position)).getIcon_address();
            imageLoader.displayImage(imagePath,holder.packItemIcon,displayOptions);
        }
        //***************************************************
        return convertView;
    }

    static public class RecordHolder
    {
        RelativeLayout packItemContainer;
        ImageView packItemIcon;
        TextView tag;

    }
    public DynamicOverlay getPackDetails() {
        return packDetails;
    }

    public void setPackDetails(DynamicOverlay packDetails) {
        this.packDetails = packDetails;
    }

    public DynamicPack getDownloadedPackDetails() {
        return downloadedPackDetails;
    }

    public void setDownloadedPackDetails(DynamicPack downloadedPackDetails) {
        this.downloadedPackDetails = downloadedPackDetails;
    }
}
