package com.ralveno.finalworkspace;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.ralveno.camera.photoeditor.R;

/**
 * Page 0 gets four icons and every other page two. The fragment reads the tag and icon arrays by
 * the same index, so each pair must be the same length.
 */
public class MainScreenLowerAdapter extends FragmentPagerAdapter {

    private int numPages;
    private Context context;
    private long baseId = 0;
    String[] activityName = {"MainActivity.class", "EditActivity.class"};

    public MainScreenLowerAdapter(FragmentManager fragmentManager, int numPages) {
        super(fragmentManager);
        this.numPages = numPages;
    }

    @Override
    public Fragment getItem(int position) {
        Log.i("In LowerAdpater of fragment", "In LowerAdpater of fragment " + position);
        MainScreenLowerFragment mainScreenLowerFragment;
        if (position == 0) {
            int iconPath[] = new int[]{R.drawable.camera_front, R.drawable.gallery_front, R.drawable.shop_front, R.drawable.noise_front};
            String tags[] = new String[]{"Camera", "Editor", "Shop", "Noise"};
            mainScreenLowerFragment = MainScreenLowerFragment.newInstance(iconPath, tags);
        } else {
            int iconPath[] = new int[]{R.drawable.share_fb, R.drawable.share_insta};
            String tags[] = new String[]{"Fb", "Instagram"};
            mainScreenLowerFragment = MainScreenLowerFragment.newInstance(iconPath, tags);
        }
        return mainScreenLowerFragment;
    }

    @Override
    public int getCount() {
        return numPages;
    }

    /**
     * FragmentPagerAdapter finds an existing fragment by this id, so raising baseId makes it build
     * fresh pages. With 2 pages and n = 1, baseId goes from 0 to 3 and the ids become 3 and 4.
     */
    @Override
    public long getItemId(int position) {
        // give an ID different from position when position has been changed
        return baseId + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // let the pager rebuild pages so a changed item id takes effect
        return POSITION_NONE;
    }

    // A method allowing you to change the position of a fragment
    public void notifyChangeInPosition(int n) {
        // shift the ID returned by getItemId outside the range of all previous
        // fragments
        baseId += getCount() + n;
    }

    /**
     * Returns the fragment the manager already holds for this item id, or else one from getItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        return fragment;
    }

}
