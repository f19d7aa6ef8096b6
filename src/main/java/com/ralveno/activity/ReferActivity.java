/*
 * Runs the referral screen, which shows the user's own code and coin count and offers a box for
 * entering a friend's code. onCreate draws from a cached ReferralResponse in the app cache
 * directory when that file exists; otherwise ReConnect goes to the network, first registering the
 * device by POST when the "IsRegistered" preference is false, then fetching referral details by
 * GET with the stored email. ReconnectCompleteListner writes each good reply to the cache before
 * populateUI draws it, and failures switch to the network-error image. ApplyCode sends a typed
 * code, and ApplyCodeListner patches the cached file with the returned count and redraws.
 */
package com.ralveno.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.commons.asynctask.AsyncTaskCompleteListener;
import com.ralveno.commons.asynctask.NetworkManager;
import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.request.AppRegisterRequest;
import com.ralveno.request.DeviceInfo;
import com.ralveno.response.BaseResponse;
import com.ralveno.response.ReferralResponse;
import com.ralveno.shop.activity.NewShopHomeActivity;
import com.ralveno.utils.LocationUtils;
import com.ralveno.utils.NetworkUtils;

import java.io.File;
import java.util.Locale;

public class ReferActivity extends Activity{

	/**
	 * Last code typed in ApplyCode; ApplyCodeListner copies it into the cached response after the
	 * server accepts it.
	 */
	String referredCode;
	private final String TAG = "Refer Activity Log";
	private final String CATEGORY_REFER="refer";
	private final String ACTION_CODE_APPLIED="codeApplied";
	private final String ACTION_UNLOCKED = "unlocked";
	/**
	 * Found in onCreate; ApplyCode hides this and shows applyingSpinner while a request runs, and
	 * ApplyCodeListner swaps them back.
	 */
	TextView applyButton;
	ProgressBar applyingSpinner;
	/**
	 * Set by populateUI from the server or cached reply and read by ShareCode and CopyToClipboard;
	 * it stays null until populateUI has run.
	 */
	String myReferralCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            setContentView(R.layout.activity_refer);
            applyingSpinner = (ProgressBar) findViewById(R.id.entercode_progressbar);
            applyButton = (TextView) findViewById(R.id.entercode_apply); 
            // Same cache path that ReconnectCompleteListner and ApplyCodeListner write, so a reply
            // saved in an earlier session is drawn here without a network call.
            File cachedReferral = new File( getApplicationContext().getCacheDir() + "/referral-cached.txt");
            if(! cachedReferral.exists()){
            	Log.i(TAG, "No cached Referral file found, contactinng network for update");
            	// Passing null is allowed because ReConnect never reads its View argument.
            	ReConnect(null);
            }else{
            	try {
					ReferralResponse details=(ReferralResponse) new JsonParser<ReferralResponse>().DeSerialize(getApplicationContext().getCacheDir() + "/referral-cached.txt", ReferralResponse.class);
					populateUI(details);
				} catch (HDException e) {
					e.printStackTrace();
					// An unreadable cache falls back to a fresh fetch rather than leaving the
					// screen empty.
					ReConnect(null);
				}
            }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		
		// populateUI sizes its views from these static values, so they must hold the pixel size
		// before it runs. On the cached path, onCreate calls populateUI before this method, so
		// that first draw uses whatever size was stored earlier.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		StaticVariables.screenWidth = metrics.widthPixels;
		StaticVariables.screenHeight = metrics.heightPixels;
	}
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds the loaded state: hides both spinners and the error image, shows the refresh icon and
	 * content, then sizes each block as a share of screen size. On a 1080x1920 screen the
	 * description is 972 wide by 288 high with a 192 top margin, and each divider is 972x2 with 48
	 * above and below.
	 */
	private void populateUI(ReferralResponse details){
		
		//Make the Spinner invisible
		ProgressBar spinner=(ProgressBar) findViewById(R.id.progressbar_refresh);
		spinner.setVisibility(View.GONE);
		ProgressBar MainSpinner=(ProgressBar) findViewById(R.id.refer_progressbar_main);
		MainSpinner.setVisibility(View.GONE);
		
		ImageView refresh=(ImageView) findViewById(R.id.refer_refresh);
		refresh.setVisibility(View.VISIBLE);
		
		
		ImageView networkErrorIv=(ImageView) findViewById(R.id.refer_network_error_imageview);
		networkErrorIv.setVisibility(View.GONE);

		RelativeLayout items_parent=(RelativeLayout) findViewById(R.id.refer_items_parent_layout);
		items_parent.setVisibility(View.VISIBLE);
		int scH=StaticVariables.screenHeight;
		LayoutParams lp= new LayoutParams((int)(StaticVariables.screenWidth*0.9),(int)(scH*0.15));
		lp.addRule(RelativeLayout.BELOW, R.id.title_container_refer);
		lp.setMargins(0, (int) (scH*0.1), 0, 0);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		TextView ReferDetails=(TextView) findViewById(R.id.refer_description);
		ReferDetails.setLayoutParams(lp);
		
		//Divider_1
		ImageView divider=(ImageView) findViewById(R.id.divider_1);
		LayoutParams lp1= new LayoutParams((int)(StaticVariables.screenWidth*0.9),2);
		lp1.addRule(RelativeLayout.BELOW, R.id.refer_description);
		lp1.setMargins(0,(int) (scH*0.025), 0, (int) (scH*0.025));
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		divider.setLayoutParams(lp1);
		
		//My Referral Code
		RelativeLayout MyReferral=(RelativeLayout) findViewById(R.id.mycode_container);
		LayoutParams lp2= new LayoutParams((int)(StaticVariables.screenWidth*0.9),(int)(scH*0.15));
		lp2.addRule(RelativeLayout.BELOW, R.id.divider_1);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		MyReferral.setLayoutParams(lp2);
		LayoutParams lp3= new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		TextView MycodeTitle=(TextView) findViewById(R.id.mycode_title);
		MycodeTitle.setLayoutParams(lp3);
		
		LayoutParams lp4= new LayoutParams((int)(StaticVariables.screenWidth*0.6),LayoutParams.WRAP_CONTENT);
		lp4.addRule(RelativeLayout.BELOW, R.id.mycode_title);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		TextView Mycodevalue=(TextView) findViewById(R.id.mycode_value);
		// Shows the user's own code and keeps it in myReferralCode for sharing and copying.
		Mycodevalue.setText(details.getMyReferralCode());
		myReferralCode = details.getMyReferralCode();
		Mycodevalue.setLayoutParams(lp4);
		
		LayoutParams lp5= new LayoutParams((int)(StaticVariables.screenWidth*0.25),(int)(StaticVariables.screenHeight*0.05));
		lp5.addRule(RelativeLayout.RIGHT_OF,R.id.mycode_value);
		lp5.addRule(RelativeLayout.ALIGN_TOP,R.id.mycode_value);
		
		TextView	share=(TextView) findViewById(R.id.mycode_share);
		share.setText("Share");
		share.setLayoutParams(lp5);
		
		//Divider_2
		ImageView divider_2=(ImageView) findViewById(R.id.divider_2);
		LayoutParams lp6= new LayoutParams((int)(StaticVariables.screenWidth*0.9),2);
		lp6.addRule(RelativeLayout.BELOW, R.id.mycode_container);
		lp6.setMargins(0,(int) (scH*0.025), 0, (int) (scH*0.025));
		lp6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		divider_2.setLayoutParams(lp6);
		
		// Referral Count
		RelativeLayout ReferredCount=(RelativeLayout) findViewById(R.id.count_container);
		LayoutParams lp7= new LayoutParams((int)(StaticVariables.screenWidth*0.9),(int)(StaticVariables.screenHeight*0.15));
		lp7.addRule(RelativeLayout.BELOW, R.id.divider_2);
		lp7.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		ReferredCount.setLayoutParams(lp7);
		
		LayoutParams lp8= new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp8.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		TextView CountTitle=(TextView) findViewById(R.id.count_title);
		CountTitle.setLayoutParams(lp8);
		
		LayoutParams lp9= new LayoutParams((int)(StaticVariables.screenWidth*0.6),LayoutParams.WRAP_CONTENT);
		lp9.addRule(RelativeLayout.BELOW, R.id.count_title);
		lp9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		TextView CountValue=(TextView) findViewById(R.id.count_value);
		// The referred count is shown as a coin total, e.g. 350 becomes "350 Coins".
		CountValue.setText(details.getReferredCount()+" Coins");
		CountValue.setLayoutParams(lp9);
		
		LayoutParams lp10= new LayoutParams((int)(StaticVariables.screenWidth*0.25),(int)(StaticVariables.screenHeight*0.05));
		lp10.addRule(RelativeLayout.CENTER_VERTICAL);
		lp10.addRule(RelativeLayout.RIGHT_OF,R.id.count_value);
		lp10.addRule(RelativeLayout.ALIGN_TOP,R.id.count_value);
		
		TextView	Unlock=(TextView) findViewById(R.id.refer_unlock);
		Unlock.setVisibility(View.VISIBLE);
		Unlock.setLayoutParams(lp10);
		Unlock.setBackgroundResource(R.drawable.rounded_corner_button_blue);
		// The button under the count is labelled "Store" and opens NewShopHomeActivity.
		Unlock.setText("Store");
		// Add listener
		Unlock.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	              Intent i=new Intent(ReferActivity.this.getApplicationContext(),NewShopHomeActivity.class);
				  startActivity(i);
			}
		});
		
		//Divider_3
		ImageView divider_3=(ImageView) findViewById(R.id.divider_3);
		LayoutParams lp11= new LayoutParams((int)(StaticVariables.screenWidth*0.9),2);
		lp11.addRule(RelativeLayout.BELOW, R.id.count_container);
		lp11.setMargins(0,(int) (scH*0.025), 0, (int) (scH*0.025));
		lp11.addRule(RelativeLayout.CENTER_HORIZONTAL);
		divider_3.setLayoutParams(lp11);
		
		//Layout manipulation for enter referral code
		RelativeLayout EnterReferral=(RelativeLayout) findViewById(R.id.entercode_container);
		// The enter-code block appears only while the reply has no referred code; once one is
		// stored it is hidden, so each user applies a code at most once from this screen.
		if(details.getReferredCode()==null){
			LayoutParams lp12= new LayoutParams((int)(StaticVariables.screenWidth*0.9),(int)(StaticVariables.screenHeight*0.15));
			lp12.addRule(RelativeLayout.BELOW, R.id.divider_3);
			lp12.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp12.setMargins(0, 0, 0, (int)(scH*0.1));
			EnterReferral.setLayoutParams(lp12);
			
			LayoutParams lp13= new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lp13.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp13.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			TextView EnterCodeDetails=(TextView) findViewById(R.id.entercode_title);
			EnterCodeDetails.setLayoutParams(lp13);
			
			LayoutParams lp14= new LayoutParams((int)(StaticVariables.screenWidth*0.6),LayoutParams.WRAP_CONTENT);
			lp14.addRule(RelativeLayout.BELOW, R.id.entercode_title);
			lp14.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Margins here are raw pixels, unlike the screen-fraction sizes elsewhere.
			lp14.setMargins(0, 5, 10, 0);
			EditText EnterCode=(EditText) findViewById(R.id.entercode_edittext);
			EnterCode.setGravity(Gravity.BOTTOM);
			EnterCode.setLayoutParams(lp14);
			
			LayoutParams lp15= new LayoutParams((int)(StaticVariables.screenWidth*0.25),(int)(StaticVariables.screenHeight*0.05));
			lp15.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.entercode_edittext);
			lp15.addRule(RelativeLayout.RIGHT_OF,R.id.entercode_edittext);
			
			applyButton = (TextView) findViewById(R.id.entercode_apply); 
			applyButton.setText("Apply");
			applyButton.setLayoutParams(lp15);
			
			ProgressBar applyingSpinner = (ProgressBar) findViewById(R.id.entercode_progressbar);
			// The spinner shares lp15 with the apply button, so it takes the button's slot when
			// ApplyCode swaps their visibility.
			applyingSpinner.setLayoutParams(lp15);
			applyingSpinner.setVisibility(View.GONE);
		}else{
			EnterReferral.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Create and display screen for a no connection
	 *  
	 * @return void
	 */    
	private void showConnectionError(){
		// Make spinner invisible
		ProgressBar spinner=(ProgressBar) findViewById(R.id.refer_progressbar_main);
		// Both spinners and the refresh icon are hidden, leaving only the error image, so no load
		// appears to be in progress.
		spinner.setVisibility(View.GONE);
		//make refresh progress bar invisible
		spinner =(ProgressBar) findViewById(R.id.progressbar_refresh);
		spinner.setVisibility(View.GONE);
		//make refresh invisible
		ImageView v=(ImageView) findViewById(R.id.refer_refresh);
		v.setVisibility(View.GONE);
		// Make parent invsiible
		RelativeLayout items_parent=(RelativeLayout) findViewById(R.id.refer_items_parent_layout);
		items_parent.setVisibility(View.GONE);
		//Load error image
		ImageView ReferredCount=(ImageView) findViewById(R.id.refer_network_error_imageview);
		ReferredCount.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Pull-style refresh: shows the small spinner in place of the refresh icon and refetches with
	 * the stored email, or "none" if none is stored. It skips the registration check that
	 * ReConnect makes.
	 */
	public void Refresh(View v){
		ProgressBar spinner=(ProgressBar) findViewById(R.id.progressbar_refresh);
		spinner.setVisibility(View.VISIBLE);
		v=(ImageView) findViewById(R.id.refer_refresh);
		v.setVisibility(View.GONE);
		
		SharedPreferences onlinePrefs = getSharedPreferences(
				"Shared_pref_online", Context.MODE_PRIVATE);
		String email = onlinePrefs.getString("RegisteredEmail", "none");
		// make get request
		String url = NetworkUtils.addParameter(
				StaticVariables.REFERRAL_URL, "email", email);
		NetworkManager nm = new NetworkManager(null, "get",
				new ReconnectCompleteListner(), null);
		nm.execute(url);
	}
	
	/**
	 * Full reload: hides content and error image and shows the main spinner. Unregistered devices
	 * go through the register POST, whose listener then runs the same GET as the registered
	 * branch.
	 */
	public void ReConnect(View v){
		
		
		//Make unneccesary views invisible
		RelativeLayout items_parent=(RelativeLayout) findViewById(R.id.refer_items_parent_layout);
		items_parent.setVisibility(View.GONE);
		ImageView ReferredCount=(ImageView) findViewById(R.id.refer_network_error_imageview);
		ReferredCount.setVisibility(View.GONE);
		ProgressBar networkIndicator=(ProgressBar) findViewById(R.id.refer_progressbar_main);
		networkIndicator.setVisibility(View.VISIBLE);
		
		
		SharedPreferences onlinePrefs = getSharedPreferences("Shared_pref_online",
				Context.MODE_PRIVATE);
		String email = onlinePrefs.getString("RegisteredEmail", "none");
		boolean isRegietered= onlinePrefs.getBoolean("IsRegistered", false);
		// "IsRegistered" is written only by RegisterCompleteListner after a "201" reply, so a
		// failed registration is retried on the next reconnect.
		if(isRegietered==false){
			
			// Missing locale parts or location are sent as empty strings rather than null;
			// coordinates come from the last known fix, so none are sent when no fix exists.
			String latitude="";
			String longitude="";
			String countryCode=getCountryCode();
			if(countryCode==null) countryCode="";
			
			String language = getLanguage();
			if(language==null) language="";
			
			Location loc=LocationUtils.getLastKnownLocation(getApplicationContext());
			if(loc!=null){
				 latitude = Double.toString(loc.getLatitude());
				 longitude = Double.toString(loc.getLongitude());
			}
			
			
			AppRegisterRequest registerRequset =new AppRegisterRequest();
			registerRequset.setCountry(countryCode);
			registerRequset.setLanguage(language);
			registerRequset.setEmail(email);
			registerRequset.setLatitude(latitude);
			registerRequset.setLongitude(longitude);
			registerRequset.setDeviceInfo(getDeviceInfo());
			// make post request
			NetworkManager nm= new NetworkManager(registerRequset, "post", new RegisterCompleteListner(), null);
			// Only the register call runs here; the referral GET follows from
			// RegisterCompleteListner once registration succeeds.
			nm.execute(StaticVariables.REGISTER_URL);
		}else{
			// Reads the email again from the same preference as above, so the value is identical.
			email = getSharedPreferences("Shared_pref_online",
					Context.MODE_PRIVATE).getString("RegisteredEmail", "none");

			// make get request
			String url = NetworkUtils.addParameter(StaticVariables.REFERRAL_URL, "email",email);
			NetworkManager nm= new NetworkManager(null, "get", new ReconnectCompleteListner(), null);
			nm.execute(url);
		}
	}
	


	/**
	 * Listener class for server response on reconnect button click
	 * 
	 */    
	public class ReconnectCompleteListner implements AsyncTaskCompleteListener<String>{

		@Override
		public void onTaskComplete(String response) {

			try {
				// A null response, a reply without the user's own code, and malformed JSON all
				// lead to the error view; only a reply with a code is cached and drawn.
				if(response!=null){
					ReferralResponse r=new Gson().fromJson(response, ReferralResponse.class);
					if(r.getMyReferralCode() == null){
						showConnectionError();
					}else{
						// Written before populateUI so the next onCreate can draw from the cache;
						// if writing fails, HDException skips populateUI and only the toast shows.
						new JsonParser<ReferralResponse>().Serialize(r, getApplicationContext().getCacheDir() + "/referral-cached.txt");
						populateUI(r);
					}
				}else{
					showConnectionError();
				}
			}catch(IllegalStateException | JsonSyntaxException e){
				showConnectionError();
			}
			catch (HDException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "error while Parsing data", Toast.LENGTH_SHORT).show();

			}
		}
	}

/**
 * Handles the register POST reply; a "201" status marks the device as registered and chains the
 * referral GET, and any other status, a null result or bad JSON shows the error view.
 */
public class RegisterCompleteListner  implements AsyncTaskCompleteListener<String>{

	@Override
	public void onTaskComplete(String result) {
		try {
		if( result!=null){
		BaseResponse baseObj =new Gson().fromJson(result,BaseResponse.class);
		// The literal is on the left, so a null status code compares as false and reaches the
		// error branch.
		if("201".equalsIgnoreCase(baseObj.getStatusCode())){
			SharedPreferences onlinePrefs = getSharedPreferences(
					"Shared_pref_online", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = onlinePrefs.edit();
			editor.putBoolean("IsRegistered", true);
			// apply() writes asynchronously; the in-memory preferences already hold true for any
			// read that follows.
			editor.apply();
			
			String email = getSharedPreferences("Shared_pref_online",
					Context.MODE_PRIVATE).getString("RegisteredEmail", "none");

			// make get request
			String url = NetworkUtils.addParameter(StaticVariables.REFERRAL_URL, "email",
					email);
			NetworkManager nm= new NetworkManager(null, "get",
					new ReconnectCompleteListner(), null);
			nm.execute(url);
		}else{
			showConnectionError();
		}
		}else{
			showConnectionError();
		}
		}
		catch (IllegalStateException | JsonSyntaxException e) {
			showConnectionError();
		}

	}
}
	
	//Button listeners
	
	public void ApplyCode(View v){
		// Cleared first so a failed read does not leave the previous code in place.
		referredCode = null;
		EditText et= (EditText) findViewById(R.id.entercode_edittext);
		try{
			referredCode=et.getText().toString();	
		}catch(Exception e){
			// If reading the plain text throws, the HTML form of the same text is used instead.
			referredCode = Html.toHtml(et.getText()).toString();
		}
		if(referredCode == null)Toast.makeText(this.getApplicationContext(),"Please enter a valid code", Toast.LENGTH_SHORT).show();
		if(isValidCode(referredCode)){
			// The button is hidden for the whole request, which keeps the same code from being
			// sent twice while a reply is pending.
			applyButton.setVisibility(View.GONE);
			applyingSpinner.setVisibility(View.VISIBLE);
			SharedPreferences onlinePrefs = getSharedPreferences(
					"Shared_pref_online", Context.MODE_PRIVATE);
			String email = onlinePrefs.getString("RegisteredEmail", "none");
			String url = NetworkUtils.addParameter(
					StaticVariables.APPLY_REFERRAL_CODE_URL, "email", email);
			// Adds the code to a URL that already carries the email, so the request holds both
			// parameters.
			url = NetworkUtils.addParameter(url, "code", referredCode);
			NetworkManager manager=new NetworkManager(null, "get", new ApplyCodeListner(), null);
			manager.execute(url);
		}else{
			Toast.makeText(this.getApplicationContext(),"Please enter a valid code", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Accepts exactly five characters: "AB12C" passes, while "AB12" and "AB12CD" fail.
	 */
	private boolean isValidCode(String code ){
		return ! code.isEmpty() && code.length()>=5 && code.length()<=5  ;
		
		
	}
	
	/**
	 * Handles the apply-code reply. "204" means an invalid code and "205" means a code already
	 * used. "200" is success and brings the new count; any other status is an error.
	 */
	public class ApplyCodeListner implements
	AsyncTaskCompleteListener<String> {

		@Override
		public void onTaskComplete(String result) {
			// Restored before the result is inspected, so every reply path, error or success,
			// re-enables the button.
			applyButton.setVisibility(View.VISIBLE);
			applyingSpinner.setVisibility(View.GONE);
			if(result!=null){
				BaseResponse baseObj;
				try {
					baseObj =new Gson().fromJson(result,BaseResponse.class);
				} catch (JsonSyntaxException JSE) {
					// Malformed JSON is handled like a missing status and gives the generic error
					// toast.
					baseObj = null;
				}
				if(baseObj==null || baseObj.getStatusCode()==null){
					Toast.makeText(getApplicationContext(),"Some Error occured",Toast.LENGTH_SHORT).show();
				}else if(baseObj.getStatusCode().equals("204")){
					// Invalid referral Code
					Toast.makeText(getApplicationContext(),"Please enter a valid code",Toast.LENGTH_SHORT).show();
				}else if(baseObj.getStatusCode().equals("205")){
					Toast.makeText(getApplicationContext(),"You have used the code already.",Toast.LENGTH_SHORT).show();
				}else if(!baseObj.getStatusCode().equals("200")){
					Toast.makeText(getApplicationContext(),"Some Error occured",Toast.LENGTH_SHORT).show();
				}else{
				try {
					Toast.makeText(getApplicationContext(),"Code applied successfuly",Toast.LENGTH_SHORT).show();
					// Starts from the cached reply, not a new fetch, and changes only the referred
					// code and count before writing it back.
					ReferralResponse r=(ReferralResponse) new JsonParser<ReferralResponse>().DeSerialize(getApplicationContext().getCacheDir() + "/referral-cached.txt", ReferralResponse.class);
					r.setReferredCode(referredCode);
					// the server returns the new count in the status message
					r.setReferredCount(Integer.parseInt(baseObj.getStatusMessage()));
					new JsonParser<ReferralResponse>().Serialize(r, getApplicationContext().getCacheDir() + "/referral-cached.txt");
					// Redrawing with a non-null referred code hides the enter-code block.
					populateUI(r);
					NetworkUtils.postToGoogleAnalytics(CATEGORY_REFER, ACTION_CODE_APPLIED, null, getApplicationContext());					
				} catch (HDException e) {
					e.printStackTrace();
				}catch (IllegalStateException ISE) {
					
				} catch (JsonSyntaxException JSE) {
				}
			}

			}else{
				try{
					Toast.makeText(getApplicationContext(),"Some Error occured",Toast.LENGTH_SHORT).show();

				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	

	public void ShareCode(View v){
    	// The message embeds myReferralCode as it is when the share button is pressed.
    	final String sharedText="I am using Ralveno to Edit my photos. Sign up with my coupon code, "
    			+ myReferralCode
    			+ ", to get 200 free coins to purchase premium filters.\n"
    			+ "Download the app here http://goo.gl/GsX6YE";
		// Each share target gets the same text under its own extra key; finish() takes this screen
		// off the back stack once ShareActivity starts.
		Intent i = new Intent(this.getApplicationContext(),ShareActivity.class);
		i.putExtra("sharedToFacebook", sharedText);
		i.putExtra("sharedToHangout", sharedText);
		i.putExtra("sharedToKakaoStory", sharedText);
		i.putExtra("sharedToKakaoTalk", sharedText);
		i.putExtra("sharedToKik", sharedText);
		i.putExtra("sharedToLine", sharedText);
		i.putExtra("sharedToMessenger", sharedText);
		i.putExtra("sharedToOdnoklassniki", sharedText);
		i.putExtra("sharedToOthers", sharedText);
		i.putExtra("sharedToTwitter", sharedText);
		i.putExtra("sharedToViber", sharedText);
		i.putExtra("sharedToVK", sharedText);
		i.putExtra("sharedToWechat", sharedText);
		i.putExtra("shareToWhatsapp", sharedText);
		startActivity(i);
		finish();
	}
	
	/**
	 * The toast appears only when copying succeeds; a failed copy gives no message.
	 */
	public void CopyToClipboard(View v){
		if(myReferralCode!=null){
			boolean status = copyToClipboard(myReferralCode);
			if(status)Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(getApplicationContext(), "Code is empty", Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressLint("NewApi")
	public boolean copyToClipboard(String text){
		boolean status;
		try {
		int sdk = Build.VERSION.SDK_INT;
		if (sdk < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// "myCode" is the clip label the system may show, not the copied content.
			android.content.ClipData clip = android.content.ClipData.newPlainText("myCode",text);
			clipboard.setPrimaryClip(clip);
		}
		status = true;
	}catch (Exception e) {
		status = false;
	}
		
		return status;
	}
	
	/**
	 * Default-locale country, which can be an empty string; ReConnect sends it as is.
	 */
	private String getCountryCode(){
		return Locale.getDefault().getCountry();
	}
	
	private String getLanguage(){
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * Gathers the Build identifiers that ReConnect attaches to the register request.
	 */
	private DeviceInfo getDeviceInfo(){
		DeviceInfo di = new DeviceInfo();
		di.setBrand(Build.BRAND);
		di.setDevice(Build.DEVICE);
		di.setDisplay(Build.DISPLAY);
		di.setHardware(Build.HARDWARE);
		di.setManufacturer(Build.MANUFACTURER);
		di.setModel(Build.MODEL);
		di.setProduct(Build.PRODUCT);
		return di;
	}
}
