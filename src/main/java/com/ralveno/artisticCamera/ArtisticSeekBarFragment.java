package com.ralveno.artisticCamera;

import java.io.File;

import org.simpleframework.xml.core.Persister;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralveno.xmlParser.Pack;
import com.ralveno.xmlParser.Seekbar;

/**
 * The sliders of the camera's chosen effect (the pack.xml at the camera screen's xmlFileAddress):
 * one per seekbar, 0..100 (0..255 for opacity) from its default. Moves are reported as
 * "progressChange", the release as "stopTrack".
 */
public class ArtisticSeekBarFragment extends android.app.Fragment {

	public interface onProgressChangedSeekBarType1Listener {
		void onProgressChangedType1(String seekbarName, int seekbarVal, String scriptPath, String progressTag);
	}

	private onProgressChangedSeekBarType1Listener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (onProgressChangedSeekBarType1Listener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout panel = new LinearLayout(getActivity());
		panel.setOrientation(LinearLayout.VERTICAL);
		String address = getActivity().getSharedPreferences("ArtisticCameraPrefFile", 0).getString("xmlFileAddress", "");
		Pack pack;
		try {
			pack = new Persister().read(Pack.class, new File(getActivity().getFilesDir() + address));
		} catch (Exception e) {
			e.printStackTrace();
			return panel;
		}
		if (pack.getOnclick().getList_of_seekbars() == null)
			return panel;
		final String scriptPath = pack.getScript_path();
		for (final Seekbar seekbar : pack.getOnclick().getList_of_seekbars()) {
			TextView label = new TextView(getActivity());
			label.setText(seekbar.getSeekbar_name());
			label.setTextColor(Color.WHITE);
			panel.addView(label);
			SeekBar bar = new SeekBar(getActivity());
			bar.setMax(seekbar.getSeekbar_name().toLowerCase().contains("opacity") ? 255 : 100);
			bar.setProgress(seekbar.getDefault_value());
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					if (fromUser)
						listener.onProgressChangedType1(seekbar.getSeekbar_name(), progress, scriptPath, "progressChange");
				}

				@Override
				public void onStartTrackingTouch(SeekBar bar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar bar) {
					listener.onProgressChangedType1(seekbar.getSeekbar_name(), bar.getProgress(), scriptPath, "stopTrack");
				}
			});
			panel.addView(bar);
		}
		return panel;
	}
}
