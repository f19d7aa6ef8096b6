/*
 * Lists inspiration entries, each row pairing a cover image and a result image fetched by URL
 * through the Universal Image Loader. The response is passed to the constructor and can be swapped
 * with setParentResponse. getCount and getView both read its inspiration object list, so a null
 * response shows no rows.
 */
package com.ralveno.shop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.response.InspirationListResponse;
import com.ralveno.response.InspirationObjectDetail;

public class InspirationListAdapter extends BaseAdapter
{
    private InspirationListResponse parentResponse;
    // Universal Image Loader
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    Context mContext;

    /**
     * Builds the loader configuration and display options before storing the response, which may
     * be null.
     */
    public InspirationListAdapter(Context context, InspirationListResponse parentResponse)
    {
        // init universal image loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).diskCacheSize(30*1024*1024).build();
        // The shared loader's disk cache is capped at 30 MiB, which is 31,457,280 bytes.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.spinner_small)
                .showImageOnFail(R.drawable.error_small)
                .build();


        mContext = context;
        setParentResponse(parentResponse);
    }

    @Override
    public int getCount()
    {
        if(parentResponse==null)
            return 0;
        else
        {
            // Logs the list size on every call, and the list view calls getCount often.
            Log.i("InspirationAdapter","size of list"+parentResponse.getInspirationObjectList().size());
            return parentResponse.getInspirationObjectList().size();
        }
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
        Log.i("InspirationAdapter","getView called");
        RecordHolder holder = null;
        View row = convertView;
        // Any non-null recycled view is taken to be a row inflated here that carries a
        // RecordHolder tag.
        if(row == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.inspiration_image_container, parent, false);

            holder = new RecordHolder();
            // The cover spans the full StaticVariables.screenWidth and takes its height from the
            // image content.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(StaticVariables.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.coverImage = (ImageView)row.findViewById(R.id.inspiration_cover);
            holder.coverImage.setLayoutParams(layoutParams);

            holder.resultImage = (ImageView)row.findViewById(R.id.inspiration_result);

            row.setTag(holder);

        }
        else
        {
            holder = (RecordHolder)row.getTag();
        }
        // Entries must be InspirationObjectDetail; both images are requested on every call, so a
        // reused row is pointed at this position's URLs.
        imageLoader.displayImage(((InspirationObjectDetail) parentResponse.getInspirationObjectList().get(position)).getCoverUrl(),holder.coverImage,displayOptions);


        imageLoader.displayImage(((InspirationObjectDetail) parentResponse.getInspirationObjectList().get(position)).getResultUrl(),holder.resultImage,displayOptions);
        return row;
    }

    static class RecordHolder
    {
        ImageView coverImage;
        ImageView resultImage;
    }

    public InspirationListResponse getParentResponse() {
        return parentResponse;
    }

    /**
     * Only swaps the reference; nothing here asks the list to refresh.
     */
    public void setParentResponse(InspirationListResponse parentResponse) {
        this.parentResponse = parentResponse;
    }
}
