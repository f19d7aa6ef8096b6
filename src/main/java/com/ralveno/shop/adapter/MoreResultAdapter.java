/*
 * Shows a list of shop results, each row a title and an image loaded by URL through the Universal
 * Image Loader. setResultList supplies the list, and until then, or while it is null, no rows
 * appear. The no-argument constructor leaves the context and loader unset, so only an adapter
 * built with a Context can produce views.
 */
package com.ralveno.shop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.response.ShopResultDetail;

import java.util.List;

public class MoreResultAdapter extends BaseAdapter
{
    Context mContext;
    private List<ShopResultDetail> resultList;
    private static final String TAG = "MoreResultAdapter";
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public MoreResultAdapter()
    {

    }

    public MoreResultAdapter(Context context)
    {
        // Initialize universal image loader
        mContext = context;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        // Configures the process-wide loader singleton with defaults and keeps a reference.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        // specify image display options
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();

    }

    @Override
    public int getCount() {
        return resultList==null?0:resultList.size();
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
        Log.i(TAG,"getView called");
        RecordHolder holder = null;
        // A recycled view is reused only when it carries a holder tag; otherwise a fresh row is
        // inflated.
        if (convertView != null && convertView.getTag()!=null)
        {
            holder = (RecordHolder) convertView.getTag();
        }
        else
        {


            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.more_result_entity, parent, false);
            holder = new RecordHolder();

            holder.packItemIcon = (ImageView)convertView.findViewById(R.id.more_result_image_item);
            holder.title = (TextView)convertView.findViewById(R.id.more_result_entity_title);

            convertView.setTag(holder);
        }
        String title = resultList.get(position).getResultName();
        // Drops the last four characters of the result name, so sunset.jpg shows as sunset; names
        // must have at least four characters.
        holder.title.setText(title.substring(0,title.length()-4));
        // Only disk caching is configured, so no placeholder shows while the image loads.
        imageLoader.displayImage(resultList.get(position).getResultUrl(),holder.packItemIcon,displayOptions);
        return convertView;
    }

    static public class RecordHolder
    {
        ImageView packItemIcon;
        TextView title;
    }
    public List<ShopResultDetail> getResultList() {
        return resultList;
    }

    public void setResultList(List<ShopResultDetail> resultList) {
        this.resultList = resultList;
    }

}
