/*
 * Feeds a grid with fifteen text cells, one per entry of TARGETS, and routes a tap, by the cell's
 * position, to the matching share method of the ShareActivity passed in. The order of TARGETS and
 * the case numbers in share must stay in step: inserting a name shifts every later case to the
 * wrong target. Facebook is the only target whose failure is caught here.
 */
package com.ralveno.shop.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;

import com.ralveno.activity.ShareActivity;

/** One cell per share target; a tap calls the ShareActivity method for that target. */
public class ShareGridAdapter extends BaseAdapter {

	private static final String[] TARGETS = { "Facebook", "WhatsApp", "Instagram", "Messenger", "Twitter", "Viber", "Kik",
			"WeChat", "Line", "Hangouts", "KakaoTalk", "KakaoStory", "VK", "OK", "More" };

	private final ShareActivity activity;
	private final Context context;

	public ShareGridAdapter(ShareActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return TARGETS.length;
	}

	@Override
	public Object getItem(int position) {
		return TARGETS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only if it is a TextView; every property is set again because
		// a reused cell still carries an older position's text, tag and listener.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setText(TARGETS[position]);
		cell.setTag(TARGETS[position]);
		cell.setGravity(Gravity.CENTER);
		cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		cell.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
		// The minimum height is a fifth of the grid's width; before layout the parent's width is
		// 0, giving no minimum.
		cell.setMinHeight(parent.getWidth() / 5);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured from the enclosing getView call, so each listener shares to
				// the target its cell showed when bound.
				share(position);
			}
		});
		return cell;
	}

	private void share(int position) {
		switch (position) {
		case 0:
			// Without the Facebook app the dialog can't be built; the user is told so, as in finalworkspace.ShareActivity.
			try {
				activity.shareOnFacebook();
			} catch (FacebookException e) {
				Toast.makeText(context, "Facebook app is not installed in your Phone", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1: activity.shareToWhatsApp(); break;
		case 2: activity.shareToInstagram(); break;
		case 3: activity.shareToMessenger(); break;
		case 4: activity.shareToTwitter(); break;
		case 5: activity.shareToViber(); break;
		case 6: activity.shareToKik(); break;
		case 7: activity.shareToWeChat(); break;
		case 8: activity.shareToLine(); break;
		case 9: activity.shareToHangout(); break;
		case 10: activity.shareToKakaoTalk(); break;
		case 11: activity.shareToKakaoStory(); break;
		case 12: activity.shareToVK(); break;
		case 13: activity.shareToOdnoklanisski(); break;
		// Position 14, "More", ends up here, as does any position not listed above.
		default: activity.shareToOthers();
		}
	}
}
