package com.ralveno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.service.AppRegisterService;
import com.ralveno.service.ShopRefreshService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ACRA;

public class RegisterActivity extends Activity {
	SharedPreferences onlinePref;
	RelativeLayout mainContainer;
	int SEEKBAR_WALA_COLOR = Color.argb(255, 30, 160, 180);
	DisplayMetrics displayMetrics;
	/**
	 * Holds the email taken from a tapped row or the edit text. It stays null until one of these
	 * sets it, and ResetText does nothing while it is null.
	 */
	String currentEmail = null;
	Typeface tf;
	/**
	 * Result code passed to setResult just before finish, so the launching activity can tell that
	 * registration completed.
	 */
	private final int REGISTER = 2;
	int screenWidth, screenHeight;
	/**
	 * The checkbox of the currently ticked row, kept so the next tap can untick it first and only
	 * one row shows as ticked.
	 */
	CheckBox checkBox;
	TextView title;
	EditText emailEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// These pixel sizes drive the layout sizing below. For example, on a 1080 px wide screen
		// the edit text is 972 px wide with a 54 px left margin, and each row checkbox is 108 px
		// square.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		mainContainer = (RelativeLayout) findViewById(R.id.dialogBG);
		ListView emailList = (ListView) findViewById(R.id.email_listview);
		emailList.setAdapter(new EmailAdapter());
		emailList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// getView sets each row's tag to its email string. The fallback branch runs
					// the same tag text through Html.toHtml before ticking the row the same way.
					currentEmail = view.getTag().toString();
					if (checkBox != null)
						checkBox.setChecked(false);
					checkBox = (CheckBox) view
							.findViewById(R.id.email_checkbox);
					checkBox.setChecked(true);
				} catch (Exception e) {
					SpannableString contentText = new SpannableString(view.getTag()
							.toString());
					currentEmail = android.text.Html.toHtml(contentText).toString();
					if (checkBox != null)
						checkBox.setChecked(false);
					checkBox = (CheckBox) view
							.findViewById(R.id.email_checkbox);
					checkBox.setChecked(true);
				}
				// Puts the chosen address into the edit text, because Done validates and submits
				// only that field.
				ResetText(currentEmail);

			}
		});

		title = (TextView) findViewById(R.id.choose_email);
		title.setTypeface(tf);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.5f);

		TextView startEdit = (TextView) findViewById(R.id.register_start);
		startEdit.setTypeface(tf);
		startEdit
				.setText(Html.fromHtml("<u>Done</u>"));
		startEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

		TextView diffEmailId = (TextView) findViewById(R.id.differentEmail);
		diffEmailId.setTypeface(tf);
		diffEmailId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

		TextView TNCtext = (TextView) findViewById(R.id.TNCtext);
		TNCtext.setTypeface(tf);
		TNCtext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		// Shows the terms page over the screen with an "I agree" button below it
		TNCtext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A fixed id is needed so the WebView's ABOVE rule below can refer to this
					// button.
					okay = new TextView(getApplicationContext());
					okay.setId(1287341);
					LayoutParams okayParams = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					okay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
					okay.setBackgroundColor(Color.argb(255, 48, 117, 182));
					okay.setTextColor(Color.WHITE);
					okay.setTypeface(tf);
					okay.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					okay.setText(getResources().getString(R.string.Iagree));
					okayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					okayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					okay.setLayoutParams(okayParams);
					okay.setTag("OKAY");
					okay.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							onBackPressed();

						}
					});

					TNC = new WebView(getApplicationContext());
					TNC.setTag("TNC");
					TNC.setId(129837);
					// Full screen width by 90% of the height, for example 1728 px on a 1920 px
					// tall screen, pinned to the top and above the button.
					LayoutParams TNCParams = new LayoutParams(screenWidth,
							(int) (screenHeight * 0.9));
					TNCParams.addRule(RelativeLayout.ABOVE, okay.getId());
					TNCParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					TNC.setLayoutParams(TNCParams);
					TNC.loadUrl("file:///android_asset/tnc.html");
					// The "TNC" and "OKAY" tags let onBackPressed find these views. The button
					// itself calls onBackPressed, so agreeing simply closes the overlay.
					mainContainer.addView(TNC);
					mainContainer.addView(okay);
				} catch (Exception e) {

				}
			}
		});

		emailEditText = (EditText) findViewById(R.id.different_email_address);
		emailEditText.setTypeface(tf);
		LayoutParams editLayoutParams = new LayoutParams(
				(int) (screenWidth * 0.9), LayoutParams.WRAP_CONTENT);
		editLayoutParams.setMargins((int) (screenWidth * 0.05), 0, 0, 0);
		// A width of 90% plus a 5% left margin centres the field horizontally, and it sits
		// directly above Done.
		editLayoutParams.addRule(RelativeLayout.ABOVE, startEdit.getId());
		emailEditText.setLayoutParams(editLayoutParams);
		startEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editable email = emailEditText.getText();
				// Both paths, typing or tapping a row, end up here, because a tap also fills the
				// edit text.
				if (!isEmailValid(email.toString())) {
					Toast.makeText(getApplicationContext(),
							R.string.not_valid_email, Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						currentEmail = email.toString();
					} catch (Exception e) {
						currentEmail = android.text.Html.toHtml(email).toString();
					}

					// apply writes to disk asynchronously, while the ACRA write below uses commit,
					// which writes synchronously before the services start.
					onlinePref = getSharedPreferences("Shared_pref_online",
							Context.MODE_PRIVATE);
					Editor edit = onlinePref.edit();
					edit.putString("GenuineEmail", currentEmail);
					edit.apply();

					// The "acra.user.email" key is the user email that ACRA attaches to crash
					// reports.
					SharedPreferences prefs = ACRA.getACRASharedPreferences();
					prefs.edit().putString("acra.user.email", currentEmail)
							.commit();
					Log.i("Acra email = ", currentEmail);

					startService(new Intent(getApplicationContext(),
							AppRegisterService.class));

					startService(new Intent(getApplicationContext(),
							ShopRefreshService.class));
					// setResult must come before finish for the result to reach the caller.
					setResult(REGISTER);

					finish();
				}

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back first closes the terms overlay if either of its views is present. Only when nothing
		// was removed does it leave the screen.
		boolean overlayRemoved = false;
		if (mainContainer != null) {
			if (mainContainer.findViewWithTag("TNC") != null) {
				mainContainer.removeView(TNC);
				TNC = null;
				overlayRemoved = true;
			}

			if (mainContainer.findViewWithTag("OKAY") != null) {
				mainContainer.removeView(okay);
				okay = null;
				overlayRemoved = true;
			}
		}
		if (!overlayRemoved)
			super.onBackPressed();
	}

	/**
	 * These hold the overlay views between the terms click and onBackPressed. They are reset to
	 * null once removed.
	 */
	TextView okay = null;
	WebView TNC;

	public boolean isEmailValid(CharSequence email) {
		boolean isValid = false;

		String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression,
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Ignores its argument and copies currentEmail into the edit text.
	 */
	public void ResetText(String result) {
		if (emailEditText != null) {
			if (currentEmail != null)
				emailEditText.setText(currentEmail);
		}
	}

	/**
	 * Builds one row per string in emailList. getItem returns null and getItemId returns 0, so the
	 * click listener reads the email from the row's tag instead.
	 */
	private class EmailAdapter extends BaseAdapter {
		List<String> emailList = new ArrayList<String>();

		@Override
		public int getCount() {
			// Both branches of the ternary give the list size.
			return emailList.size() != 0 ? emailList.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call rather than reusing convertView.
			View emailContainer = getLayoutInflater().inflate(
					R.layout.email_checkbox_entity, null);

			TextView emailText = (TextView) emailContainer
					.findViewById(R.id.email_text);
			emailText.setTypeface(tf);
			emailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

			if (emailList != null)
				emailText.setText(emailList.get(position));
			emailText.setTextColor(getResources().getColor(
					R.color.cameraBgColor));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (screenWidth * 0.10), (int) (screenWidth * 0.10));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			CheckBox emailCheckBox = (CheckBox) emailContainer
					.findViewById(R.id.email_checkbox);
			emailCheckBox.setLayoutParams(params);
			// onItemClick reads this tag back as the selected email.
			emailContainer.setTag(emailList.get(position));
			return emailContainer;
		}

	}

}
