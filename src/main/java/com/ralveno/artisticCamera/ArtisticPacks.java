package com.ralveno.artisticCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.core.Persister;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralveno.constants.StaticVariables;
import com.ralveno.customview.CustomImageView;
import com.ralveno.customview.CustomTextView;
import com.ralveno.finalworkspace.FilePathIcons;
import com.ralveno.xmlParser.Pack;
import com.ralveno.xmlParser.Seekbar;

/**
 * The camera's strip of effect packs: the pack.xml files under the camera screen's folderAddress,
 * in sort order. A tap reports the pack (or, for a locked one, its id) to the camera screen.
 */
public class ArtisticPacks extends android.app.Fragment {

	public interface OnEffectsIconSelectedListener {
		void onArticleSelectedinEffects(String tag, int what_to_do, String scriptPath, int no_of_seekbars, List<Seekbar> seekbarList,
				String address, String folderAddress, int seekbar_type, int my_level);

		void onLockedIconSelectedinEffects(String packID);
	}

	private OnEffectsIconSelectedListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (OnEffectsIconSelectedListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HorizontalScrollView scroller = new HorizontalScrollView(getActivity());
		LinearLayout strip = new LinearLayout(getActivity());
		scroller.addView(strip);
		String folder = getActivity().getSharedPreferences("ArtisticCameraPrefFile", 0).getString("folderAddress", StaticVariables.ARTISTIC_ADDRESS);
		List<Pack> packs = new ArrayList<Pack>();
		for (File xml : new FilePathIcons(getActivity(), getActivity().getFilesDir() + folder).fetchFileforWorkspaceIcons()) {
			try {
				packs.add(new Persister().read(Pack.class, xml));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Collections.sort(packs, (a, b) -> Integer.compare(a.getSort_order(), b.getSort_order()));
		int side = getResources().getDisplayMetrics().widthPixels / 8;
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		for (final Pack pack : packs) {
			LinearLayout item = new LinearLayout(getActivity());
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			item.setTag(pack.getIcon_name_default());
			CustomImageView icon = new CustomImageView(getActivity());
			icon.setImageBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir() + pack.getIcon_path()));
			item.addView(icon, new LinearLayout.LayoutParams(side, side));
			CustomTextView name = new CustomTextView(getActivity());
			name.setText(pack.getIcon_name());
			name.setTypeface(font);
			name.setTextColor(Color.WHITE);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			item.addView(name);
			item.setPadding(side / 6, 0, side / 6, 0);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(pack);
				}
			});
			strip.addView(item);
		}
		return scroller;
	}

	private void select(Pack pack) {
		Pack.Onclick onclick = pack.getOnclick();
		if (onclick.isIs_locked())
			listener.onLockedIconSelectedinEffects(pack.getPack_id());
		else
			listener.onArticleSelectedinEffects(pack.getIcon_name_default(), onclick.getWhat_to_do(), pack.getScript_path(),
					onclick.getNumber_of_seekbars(), onclick.getList_of_seekbars(), pack.getMy_address(), pack.getFolder_address(),
					onclick.getSeekbar_type(), pack.getMy_level());
	}
}
