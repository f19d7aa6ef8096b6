/*
 * Shows one notification as a ViewPager page: an image loaded through Universal Image Loader sits
 * above a short scrolling text block holding the description. The four-argument constructor keeps
 * the image address, description and action in fields and also copies them into the arguments
 * Bundle. When the framework recreates the page with the no-argument constructor, those fields and
 * the loader start out null, so onCreate reads the values back from the arguments and sets up the
 * loader from the activity. onCreateView runs after that and uses the fields and loader to build
 * the page.
 */
package com.ralveno.shop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;

public class ViewPagerNotificationFragment extends Fragment {

    private String imageAddress;
    private String description;
    private String action;

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    /** For the framework, which makes the page again from its arguments when it recreates it. */
    public ViewPagerNotificationFragment() {
        super();
    }

    /**
     * The Bundle keys written here must match the keys read back in onCreate, since the Bundle is
     * what a recreated page is rebuilt from.
     */
    public ViewPagerNotificationFragment(String imageAddress, String description, String action, Context context) {
        super();
        this.imageAddress = imageAddress;
        this.description = description;
        this.action = action;
        Bundle arguments = new Bundle();
        arguments.putString("imageAddress", imageAddress);
        arguments.putString("description", description);
        arguments.putString("action", action);
        setArguments(arguments);
        setUpImageLoader(context);
    }

    /** An ImageLoader that is already set up keeps its first configuration. */
    private void setUpImageLoader(Context context) {
        // The disk cache limit is 30 * 1024 * 1024 = 31,457,280 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCacheSize(30 * 1024 * 1024).build();

        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();

        // These display options keep this page's images out of the disk cache, show a small
        // spinner while an image loads and show an error drawable if it fails.
        displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(false)
                .showImageOnLoading(R.drawable.spinner_small).showImageOnFail(R.drawable.error_small).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null loader means onCreate is running on an instance from the no-argument constructor,
        // so the fields are restored from the arguments before the loader is set up with the
        // activity as its context.
        if (imageLoader == null) {
            imageAddress = getArguments().getString("imageAddress");
            description = getArguments().getString("description");
            action = getArguments().getString("action");
            setUpImageLoader(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false so the inflated view is only returned, leaving the container to
        // add it.
        View row = inflater.inflate(R.layout.viewpager_notification_fragment, container, false);

        ImageView iv = (ImageView) row.findViewById(R.id.imageview_notification);
        TextView text = (TextView)row.findViewById(R.id.textview_notification);
        ScrollView textScroll = (ScrollView)row.findViewById(R.id.text_scrollview_viewpager_notification);

        // The image spans the full width, takes its own height and is pinned to the top-left of
        // the parent.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


        // The image loads asynchronously, so the spinner shows until the image arrives or the
        // error drawable replaces it.
        imageLoader.displayImage(imageAddress, iv, displayOptions);
        iv.setLayoutParams(relativeParams);


        // The text area's height is 10% of StaticVariables.screenHeight, cut down to an int. For
        // example, 1920 gives 192 px. The BELOW rule keeps it under the image whatever height the
        // image ends up with.
        RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (StaticVariables.screenHeight*0.1));
        relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams1.addRule(RelativeLayout.BELOW, R.id.imageview_notification);

        textScroll.setLayoutParams(relativeParams1);

        text.setText(description);


        return row;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
