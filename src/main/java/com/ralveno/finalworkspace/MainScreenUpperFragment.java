/*
 * Shows one page of the showcase as a single asset image. newInstance stores the asset path and an
 * activity name in the argument bundle. onCreateView later reads the path back, decodes that asset
 * and returns it as the page's whole view.
 */
package com.ralveno.finalworkspace;

import java.io.IOException;
import java.io.InputStream;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** One page of the main screen's showcase: an image from the assets. */
public class MainScreenUpperFragment extends Fragment {

	private static final String IMAGE_PATH = "imagePath", ACTIVITY_NAME = "activityName";

	/**
	 * The values go into the argument bundle rather than fields, so the fragment still has them
	 * when the system recreates it.
	 */
	public static MainScreenUpperFragment newInstance(String assetImagePath, String activityName) {
		MainScreenUpperFragment fragment = new MainScreenUpperFragment();
		Bundle args = new Bundle();
		args.putString(IMAGE_PATH, assetImagePath);
		args.putString(ACTIVITY_NAME, activityName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		// CENTER_CROP scales the bitmap until it covers the whole view and cuts off what
		// overflows, so no empty bars show.
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// try-with-resources closes the asset stream after decoding. If the path can't be opened,
		// the exception is only printed and the ImageView is returned with no bitmap.
		try (InputStream in = getActivity().getAssets().open(getArguments().getString(IMAGE_PATH))) {
			image.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
}
