/*
 * Builds a page of tappable icons from an array of drawable ids and a parallel array of tags
 * passed in as fragment arguments, and reports each tap to the hosting activity by tag.
 * newInstance packs both arrays into a Bundle, onAttach binds the host as the callback, and
 * onActivityCreated reads the arrays, sizes the icons from the host's screen dimensions and adds
 * them to the panels. The first and third icons show a "new" image until a SharedPreferences flag
 * records a tap. onPause swaps in the normal image once that flag is set.
 */
package com.ralveno.finalworkspace;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralveno.camera.photoeditor.R;

public class MainScreenLowerFragment extends Fragment {

    View rootView;
    LinearLayout.LayoutParams params1, params2, params3, params4;

    int iconTopMargin, smallTopMargin, iconSideMargin, smallSideMargin, icon_size, topOffset, fifthScreenWidth;
    int ICON_COLOR = Color.argb(255, 110, 110, 110);
    int SELECTED_COLOR = Color.argb(255, 110, 110, 110);
    LinearLayout iconPanel1, iconPanel2, iconPanel3;

    int screenWidth, screenHeight, LRMargin, LRMargin2, TBMargin;

    private final int SELECT_PHOTO = 1;

    String tag[];
    String SHARED_PREF_NAME = "MainScreenPreferenceFile";
    SharedPreferences.Editor editPreference;
    SharedPreferences preferenceFile;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; rootView must be set here because onActivityCreated looks up
        // the icon panels inside it.
        rootView = inflater.inflate(R.layout.layout_mainscreenlower, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() == null) return;

        if (getArguments() != null) {
            iconPath = getArguments().getIntArray("resourceAddress");
            tag = getArguments().getStringArray("tags");
        }

        // These preferences hold the per-icon "clicked" flags across restarts; the editor is kept
        // so the click handlers can write to it.
        preferenceFile = getActivity().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        editPreference = preferenceFile.edit();

        icon1 = new ImageView(getActivity());
        icon2 = new ImageView(getActivity());
        icon3 = new ImageView(getActivity());
        icon4 = new ImageView(getActivity());
        icon5 = new ImageView(getActivity());
        icon6 = new ImageView(getActivity());

        iconPanel1 = (LinearLayout) rootView.findViewById(R.id.iconPanel1);
        iconPanel2 = (LinearLayout) rootView.findViewById(R.id.iconPanel2);
        iconPanel3 = (LinearLayout) rootView.findViewById(R.id.iconPanel3);

        // The host must be a MainScreenActivity whose screen size fields are already filled, or
        // this cast and the sizes below fail.
        screenWidth = ((MainScreenActivity) getActivity()).screenWidth;
        screenHeight = ((MainScreenActivity) getActivity()).screenHeight;
        topOffset = (int) (screenHeight - screenWidth * 0.75);

        fifthScreenWidth = screenWidth / 5;

        iconSideMargin = (int) (screenWidth * 0.15);
        // For a 1080x1920 screen: 1920*0.2 - 1080*0.25 = 384 - 270 = 114, so smallTopMargin is 28
        // after truncating 28.5.
        iconTopMargin = (int) ((screenHeight * 0.2) - (screenWidth * 0.25));
        smallTopMargin = (int) (iconTopMargin / 4.0);
        smallSideMargin = (int) (screenWidth * 3.0 / 40.0);

        // With a width of 1080, each icon is 216 wide with 162 on each side, so 216 + 162 + 162 =
        // 540 and two icons fill one row exactly.
        icon_size = screenWidth / 5;

        LRMargin = (int) (screenWidth / 6.0);
        LRMargin2 = (int) (screenWidth / 6.0);
        TBMargin = (int) ((screenHeight / 6.0) - (screenWidth * 0.225));

        params1 = new LinearLayout.LayoutParams(icon_size, icon_size);
        params1.leftMargin = iconSideMargin;
        params1.rightMargin = iconSideMargin;
        params1.topMargin = iconTopMargin;
        params1.bottomMargin = iconTopMargin;

        params3 = new LinearLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
        // This pushes the small square just past the screen's centre: 540 + 81 = 621 for a width
        // of 1080.
        params3.leftMargin = (int) (screenWidth / 2.0 + smallSideMargin);
        params3.rightMargin = smallSideMargin;
        params3.topMargin = smallTopMargin;

        params4 = new LinearLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
        params4.leftMargin = smallSideMargin;
        params4.rightMargin = smallSideMargin;
        params4.topMargin = smallTopMargin;

        // Show the "new" image until the icon has been clicked once
        icon1.setTag(tag[0]);
        // The default is false, so the "new" image shows until the first tap is recorded.
        if (!preferenceFile.getBoolean("CameraClickedNorberg", false)) {
            icon1.setImageResource(R.drawable.camera_new);
        } else {
            icon1.setImageResource(iconPath[0]);
        }
        icon1.setLayoutParams(params1);
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is committed before notifying the host. The image is not changed here;
                // onPause or the next onActivityCreated shows the normal icon.
                editPreference.putBoolean("CameraClickedNorberg", true).commit();
                icon1.setColorFilter(SELECTED_COLOR);
                mCallback.onIconClicked(tag[0]);
            }
        });

        icon2.setTag(tag[1]);
        icon2.setImageResource(iconPath[1]);
        icon2.setLayoutParams(params1);
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                icon2.setColorFilter(SELECTED_COLOR);
                mCallback.onIconClicked(tag[1]);
            }
        });
        iconPanel1.addView(icon1);
        iconPanel1.addView(icon2);

        // The adapter's second page passes only two drawables, so only the first page fills
        // iconPanel2.
        if (iconPath.length >= 3) {
            icon3.setTag(tag[2]);
            if (!preferenceFile.getBoolean("StoreClickedNorberg", false)) {
                icon3.setImageResource(R.drawable.shop_front_new);
            } else {
                icon3.setImageResource(iconPath[2]);
            }
            icon3.setLayoutParams(params1);
            icon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editPreference.putBoolean("StoreClickedNorberg", true).commit();
                    icon3.setColorFilter(SELECTED_COLOR);
                    mCallback.onIconClicked(tag[2]);
                }
            });

            icon4.setTag(tag[3]);
            icon4.setImageResource(iconPath[3]);
            icon4.setLayoutParams(params1);
            icon4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    icon4.setColorFilter(SELECTED_COLOR);
                    mCallback.onIconClicked(tag[3]);
                }
            });
            iconPanel2.addView(icon3);
            iconPanel2.addView(icon4);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Replaces the "new" image after a tap without rebuilding the view. The null check covers
        // a pause that comes before onActivityCreated has created the icons.
        if (preferenceFile.getBoolean("CameraClickedNorberg", false)) {
            if (icon1 != null)
                icon1.setImageResource(iconPath[0]);
        }

        if (preferenceFile.getBoolean("StoreClickedNorberg", false)) {
            if (icon3 != null && iconPath.length >= 3)
                icon3.setImageResource(iconPath[2]);
        }
    }

    /**
     * Call only after onActivityCreated. All four ImageViews exist then, even on a page whose
     * third and fourth icons were never added, so it clears the tint on either page.
     */
    public void resetColors() {
        icon1.setColorFilter(null);
        icon2.setColorFilter(null);
        icon3.setColorFilter(null);
        icon4.setColorFilter(null);
    }

    ImageView icon1, icon2, icon3, icon4, icon5, icon6;

    int[] iconPath;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host must implement InterfaceLowerFragment. A failed cast is rethrown with a
            // message naming the activity.
            mCallback = (InterfaceLowerFragment) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement InterfaceLowerFragment");
        }
    }

    /**
     * The keys must match those read in onActivityCreated. tags[i] is the tag reported for the
     * icon showing resourceAddress[i].
     */
    public static MainScreenLowerFragment newInstance(int[] resourceAddress, String[] tags) {
        MainScreenLowerFragment mainScreenLowerFragment = new MainScreenLowerFragment();
        Bundle args = new Bundle();
        args.putIntArray("resourceAddress", resourceAddress);
        args.putStringArray("tags", tags);
        mainScreenLowerFragment.setArguments(args);
        return mainScreenLowerFragment;
    }

    interface InterfaceLowerFragment {
        public void onIconClicked(String tag);
    }

    /**
     * Set in onAttach. Every click handler reports through it, so taps rely on onAttach having
     * run.
     */
    InterfaceLowerFragment mCallback;
}
