/*
 * Builds its panel in code: a row of equal-width white text buttons over a 0..255 alpha bar, with
 * the first button and a Colour button chosen by the host intent's DynamicItem extra. All buttons
 * share one click handler that forwards the tag, so the host tells them apart only by tag string.
 * The host must implement the listener and, for animateDelete, be a StickerActivity;
 * onTouchDownSticker and animateDelete rely on onCreateView having run.
 */
package com.ralveno.sticker;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.R;

/**
 * The sticker tools: more stickers (or quotes), zoom, delete, colour (quotes) and an alpha bar.
 * Taps report their tag and the bar its value ("Alpha", 0..255) to the activity.
 */
public class StickerEssentialsFragment extends Fragment implements View.OnClickListener {

	public interface OnStickerEssentialsFragmentListener {
		void onStickerEssentialSelected(String tag);

		void seekbarSticker(int position, String tag);
	}

	private OnStickerEssentialsFragmentListener listener;
	private TextView delete, colour;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host without the interface fails here with ClassCastException, at attach time rather
		// than at the first tap.
		listener = (OnStickerEssentialsFragmentListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout panel = new LinearLayout(getActivity());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(getResources().getColor(R.color.cameraBgColor)); // dark, under the white button text
		LinearLayout buttons = new LinearLayout(getActivity());
		// Only the exact string "Quotes" switches to quotes mode; a missing extra gives the
		// sticker buttons.
		boolean quotes = "Quotes".equals(getActivity().getIntent().getStringExtra("DynamicItem"));
		button(buttons, quotes ? "Quotes" : "Stickers", quotes ? "moreQuotes" : "moreSticker");
		button(buttons, "Zoom", "zoomSticker");
		delete = button(buttons, "Delete", "deleteSticker");
		// colour stays null outside quotes mode, which onTouchDownSticker checks.
		if (quotes)
			colour = button(buttons, "Colour", "colorPickerQuotes");
		panel.addView(buttons);
		SeekBar alpha = new SeekBar(getActivity());
		alpha.setTag("Alpha");
		alpha.setMax(255);
		// The bar starts opaque; setting progress before the listener is attached keeps 255 from
		// being reported to the host at creation.
		alpha.setProgress(255);
		alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Fires for programmatic changes too, since fromUser is not checked.
				listener.seekbarSticker(progress, (String) seekBar.getTag());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		panel.addView(alpha);
		return panel;
	}

	private TextView button(LinearLayout row, String text, String tag) {
		TextView button = new TextView(getActivity());
		button.setText(text);
		button.setTag(tag);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setPadding(24, 16, 24, 16);
		button.setOnClickListener(this);
		// Width 0 with weight 1 splits the row evenly: three buttons get a third each, four a
		// quarter.
		row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	@Override
	public void onClick(View v) {
		listener.onStickerEssentialSelected((String) v.getTag());
	}

	/** Shows the colour of the photo under the finger on the colour button. */
	public void onTouchDownSticker(int sampledBgColor) {
		// Outside quotes mode there is no colour button, and the sampled colour is dropped.
		if (colour != null)
			colour.setBackgroundColor(sampledBgColor);
	}

	/** Fades the delete button, then deletes the current sticker. */
	public void animateDelete() {
		// Fades to 20% opacity over 200 ms; without fill-after the button returns to full opacity
		// when the fade ends.
		Animation fade = new AlphaAnimation(1f, 0.2f);
		fade.setDuration(200);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((StickerActivity) getActivity()).deleteCurrentSticker();
			}
		});
		// delete is set in onCreateView, so a call before the view exists throws
		// NullPointerException; the sticker is removed only when the fade ends.
		delete.startAnimation(fade);
	}
}
