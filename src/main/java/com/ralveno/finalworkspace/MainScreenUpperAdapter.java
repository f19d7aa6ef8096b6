package com.ralveno.finalworkspace;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * There are only four image paths and activity names, so numPages above 4 makes getItem throw
 * ArrayIndexOutOfBoundsException.
 */
public class MainScreenUpperAdapter extends FragmentPagerAdapter {

    private int numPages;
    private Context context;
    private long baseId = 0;
    String[] imagePath = {"frontscreen/1.jpg","frontscreen/2.jpg","frontscreen/3.jpg","frontscreen/4.jpg"};
    String[] activityName = {"MainActivity.class","EditActivity.class","TextEditActivity.class","TextEditActivity.class"};

    public MainScreenUpperAdapter(FragmentManager fragmentManager, Context context, int numPages) {
        super(fragmentManager);
        this.numPages = numPages;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        MainScreenUpperFragment mainScreenUpperFragment = MainScreenUpperFragment.newInstance(imagePath[position], activityName[position]);
        return mainScreenUpperFragment;
    }

    @Override
    public int getCount() {
        return numPages;
    }

    /**
     * This uses the same id scheme as the lower adapter: moving baseId past all earlier ids makes
     * the pager build new fragments.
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

}
