/*
 * Shows a coupon entry screen that makes sure the device is registered with a server and then
 * sends typed codes to be applied. onCreate reads the IsRegistered flag from the
 * Shared_pref_online preferences. If the flag is unset, it posts a register request carrying
 * locale, location, email and device details, and RegisterCompleteListner stores the flag when the
 * reply has status 201. ApplyCode posts the typed code, and RequestCompleteListner applies the
 * returned descriptor to the same preferences when the reply has status 302. Three view states
 * (form, network error and loading) are switched by populateUI, showConnectionError and ReConnect,
 * and all sizes come from the screen dimensions kept in StaticVariables.
 */
package com.ralveno.coupons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.commons.asynctask.AsyncTaskCompleteListener;
import com.ralveno.commons.asynctask.NetworkManager;
import com.ralveno.constants.StaticVariables;
import com.ralveno.request.AppRegisterRequest;
import com.ralveno.request.DeviceInfo;
import com.ralveno.response.BaseResponse;
import com.ralveno.utils.LocationUtils;

import java.util.Locale;

public class CouponActivity extends Activity {

    private final String TAG = "Coupon Activity Log";
    String couponCode;
    TextView applyButton;
    ProgressBar applyingSpinner;
    /**
     * Text shown in the status view by populateUI and set as the edit text's error by showError;
     * the listeners overwrite it with the server's message or an error text before they redraw.
     */
    String couponStatusText = "Please enter a coupon code";
    EditText couponEditText;
    AppRegisterRequest registerRequest;
    /**
     * These start empty and keep the last coordinates found, so with no known location they are
     * sent as empty strings.
     */
    String latitude = "", longitude = "";
    Location location;
    /**
     * Substring looked for in a descriptor returned by the server; ApplyCodeLocally sets
     * interstitialAdRemoved when the descriptor contains it.
     */
    private final String ADREMOVER_DESCRIPTOR = "adRemover";
    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_coupon);

        // Kept as fields because ApplyCode swaps them, hiding the button and showing this spinner
        // while a code is being sent.
        applyingSpinner = (ProgressBar)findViewById(R.id.coupon_apply_progressbar);
        applyButton = (TextView) findViewById(R.id.coupon_apply_textview);

        // Square box whose sides are 90% of the screen width. StaticVariables.screenWidth is
        // refreshed only in onResume, which runs after onCreate, so this uses the width stored
        // earlier; for example, 1080 px gives 972 x 972.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(StaticVariables.screenWidth * .9),(int)(StaticVariables.screenWidth*.9));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout couponParentLayout = (RelativeLayout)findViewById(R.id.coupon_items_parent_layout);
        couponParentLayout.setLayoutParams(layoutParams);

        SharedPreferences registerSP = getSharedPreferences("Shared_pref_online", Activity.MODE_PRIVATE);
        // Registration is remembered across launches in this preferences file, and a missing flag
        // counts as not registered.
        boolean isRegistered = registerSP.getBoolean("IsRegistered", false);

        if(isRegistered){
            // Passing true shows the form with no error mark on the edit text.
            populateUI(true);
        }
        else {
            // While registering, the error image is hidden and the main spinner is shown; a
            // listener later replaces this with the form or the error view.
            ImageView errorImage = (ImageView) findViewById(R.id.coupon_network_error_imageview);
            errorImage.setVisibility(View.GONE);

            ProgressBar progressBar = (ProgressBar) findViewById(R.id.coupon_progressbar_main);
            progressBar.setVisibility(View.VISIBLE);

            // Falls back to the literal "none" when no email has been saved.
            String registerMail = registerSP.getString("RegisteredEmail", "none");
            String country = getCountryCode();
            // A null country or language is replaced by an empty string before it goes into the
            // request.
            if (country == null) country = "";
            String language = getLanguage();
            if (language == null) language = "";
            location = LocationUtils.getLastKnownLocation(getApplicationContext());
            if (location != null) {
                latitude = Double.toString(location.getLatitude());
                longitude = Double.toString(location.getLongitude());
            }

            registerRequest = new AppRegisterRequest();
            registerRequest.setCountry(country);
            registerRequest.setLanguage(language);
            registerRequest.setEmail(registerMail);
            registerRequest.setLatitude(latitude);
            registerRequest.setLongitude(longitude);
            registerRequest.setDeviceInfo(getDeviceInfo());

            // The request is handed to NetworkManager with method "post", and its reply string
            // goes to RegisterCompleteListner.
            NetworkManager registerAppTask = new NetworkManager(registerRequest, "post", new RegisterCompleteListner(), null);
            registerAppTask.execute(StaticVariables.REGISTER_URL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Caches the real display size for the layout code; populateUI reads both values, so its
        // sizes follow the latest resume.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displaymetrics);
        StaticVariables.screenWidth = displaymetrics.widthPixels;
        StaticVariables.screenHeight = displaymetrics.heightPixels;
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
     * Handles the apply-coupon reply. A null reply means no connection, a status of exactly "302"
     * means the code was accepted and its descriptor is applied locally, and any other status
     * counts as an invalid code.
     */
    public class RequestCompleteListner implements AsyncTaskCompleteListener<String> {

        @Override
        public void onTaskComplete(String s) {
            try {
                if (s != null) {
                    Gson gson = new Gson();

                    CouponAppliedResponse response = gson.fromJson(s, CouponAppliedResponse.class);
                    if (response.getStatusCode().equals("302")) {
                        if(ApplyCodeLocally(response.getDescriptor())) {
                            couponStatusText = response.getMessage();
                            // Passing true clears the error mark on the edit text while the
                            // server's message goes in the status view; passing false shows
                            // couponStatusText as that error.
                            populateUI(true);
                        } else {
                            couponStatusText = "Coupon code is invalid";
                            populateUI(false);
                        }
                    } else {
                        couponStatusText = "Coupon code is invalid";
                        populateUI(false);
                    }
                } else {
                    couponStatusText = "Error connecting to internet";
                    populateUI(false);
                }

            } catch (IllegalStateException ex) {
            } catch (JsonSyntaxException ex) {
            }
        }
    }

    /**
     * Handles the register reply. On status "201", compared ignoring case, it saves IsRegistered
     * so that later launches skip registration, then shows the form; any other status or a null
     * reply shows the network error view.
     */
    public class RegisterCompleteListner implements AsyncTaskCompleteListener<String> {
        @Override
        public void onTaskComplete(String response) {
            BaseResponse registerResponse;
            try {
                if (response != null) {
                    Gson gson = new Gson();
                    registerResponse = gson.fromJson(response, BaseResponse.class);
                    if (registerResponse.getStatusCode().equalsIgnoreCase("201")) {
                        //Show coupon edittext
                        SharedPreferences.Editor edit = getSharedPreferences(
                                "Shared_pref_online", Activity.MODE_PRIVATE).edit();
                        edit.putBoolean("IsRegistered", true);
                        // apply() writes to disk in the background, but later reads of the flag in
                        // this process already see it.
                        edit.apply();
                        populateUI(true);
                    } else {
                        //Not registered - unable to apply codes. Show Error message.
                        showConnectionError();
                    }
                } else {
                    showConnectionError();
                }
            } catch (IllegalStateException ex) {
            } catch (JsonSyntaxException ex) {
            }
        }
    }

    /**
     * Hides the form and both spinners and shows only the error image; it also assigns
     * couponEditText, so showError can reach the edit text afterwards.
     */
    private void showConnectionError(){

        TextView statusTextView = (TextView)findViewById(R.id.coupon_status_details);
        statusTextView.setVisibility(View.GONE);

        ImageView imageView = (ImageView) findViewById(R.id.divider_1);
        imageView.setVisibility(View.GONE);

        couponEditText = (EditText) findViewById(R.id.coupon_edittext);
        couponEditText.setVisibility(View.GONE);

        TextView applyButton = (TextView) findViewById(R.id.coupon_apply_textview);
        applyButton.setVisibility(View.GONE);

        ImageView errorImage = (ImageView) findViewById(R.id.coupon_network_error_imageview);
        errorImage.setVisibility(View.VISIBLE);

        ProgressBar spinner = (ProgressBar) findViewById(R.id.coupon_apply_progressbar);
        spinner.setVisibility(View.GONE);

        ProgressBar mainSpinner = (ProgressBar)findViewById(R.id.coupon_progressbar_main);
        mainSpinner.setVisibility(View.GONE);
    }

    /**
     * Shows the form views, hides the error image and both spinners, then sizes the views from the
     * stored screen size. The box is a square 90% of the width, the status text and edit text are
     * 80% of the width wide, the edit text is 10% of the height tall and the button 7.5%. For 1080
     * x 1920 this gives 972 x 972, 864 wide, 192 tall and 144 tall.
     */
    private void populateUI(boolean error){

        TextView statusTextView = (TextView)findViewById(R.id.coupon_status_details);
        statusTextView.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) findViewById(R.id.divider_1);
        imageView.setVisibility(View.VISIBLE);

        couponEditText = (EditText)findViewById(R.id.coupon_edittext);
        couponEditText.setVisibility(View.VISIBLE);

        TextView applyButton = (TextView) findViewById(R.id.coupon_apply_textview);
        applyButton.setVisibility(View.VISIBLE);

        ImageView errorImage = (ImageView)findViewById(R.id.coupon_network_error_imageview);
        errorImage.setVisibility(View.GONE);

        ProgressBar spinner = (ProgressBar)findViewById(R.id.coupon_apply_progressbar);
        spinner.setVisibility(View.GONE);

        ProgressBar mainSpinner = (ProgressBar)findViewById(R.id.coupon_progressbar_main);
        mainSpinner.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(StaticVariables.screenWidth * .9),(int)(StaticVariables.screenWidth*.9));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout couponParentLayout = (RelativeLayout)findViewById(R.id.coupon_items_parent_layout);
        couponParentLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams((int)(StaticVariables.screenWidth * .8),RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams0.addRule(RelativeLayout.BELOW, R.id.title_container_coupon);
        // The status text sits below the title with 20 px above and below it, and the edit text
        // and button follow it in a chain of BELOW rules.
        layoutParams0.setMargins(0, 20, 0, 20);
        layoutParams0.addRule(RelativeLayout.CENTER_HORIZONTAL);

        Log.i("Coupon status text", couponStatusText);
        statusTextView.setText(couponStatusText);
        statusTextView.setPadding(0, 5 , 0, 5);
        statusTextView.setLayoutParams(layoutParams0);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((int)(StaticVariables.screenWidth * .8),(int)(StaticVariables.screenHeight * .1));
        layoutParams1.addRule(RelativeLayout.BELOW, R.id.coupon_status_details);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams1.setMargins(0, 20, 0, 20);

        couponEditText.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int)(StaticVariables.screenWidth * .8),(int)(StaticVariables.screenHeight * .075));
        layoutParams2.addRule(RelativeLayout.BELOW, R.id.coupon_edittext);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.setMargins(0, 10, 0, 0);
        applyButton.setLayoutParams(layoutParams2);

        // The spinner gets the same rules as the apply button, so it takes the button's place when
        // ApplyCode swaps the two.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int)(StaticVariables.screenWidth * .8),(int)(StaticVariables.screenHeight * .075));
        layoutParams3.addRule(RelativeLayout.BELOW, R.id.coupon_edittext);
        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams3.setMargins(0, 10, 0, 0);
        spinner.setLayoutParams(layoutParams3);

        // A false argument marks the edit text with couponStatusText as its error; true clears any
        // mark.
        if(!error){
            showError(true);
        } else {
            showError(false);
        }
    }

    /**
     * Reads the typed code and checks its length, then swaps the button for the spinner and posts
     * the code with email, locale and location; RequestCompleteListner handles the reply.
     */
    public void ApplyCode(View view) {
        EditText userCode = (EditText) findViewById(R.id.coupon_edittext);
        try {
            couponCode = userCode.getText().toString();
        } catch (Exception ex) {
            // If reading the text as a plain string throws, the HTML form of the editable is used
            // instead.
            Editable editable = userCode.getText();
            couponCode = Html.toHtml(editable).toString();
        }
        // This only shows a toast and does not return, so execution goes on to the length check
        // below.
        if (couponCode == null) {
            Toast.makeText(getApplicationContext(), "Please enter a valid code",
                    Toast.LENGTH_SHORT).show();
        }

        // Codes shorter than five characters are rejected before any request is sent; for example,
        // "ABCD" fails and "ABCDE" passes.
        if (!isValidCode(couponCode)) {
            Toast.makeText(getApplicationContext(), "Please enter a valid code",
                    Toast.LENGTH_SHORT).show();
        } else {
            applyButton.setVisibility(View.GONE);
            applyingSpinner.setVisibility(View.VISIBLE);

            SharedPreferences registerPref = this.getSharedPreferences("Shared_pref_online", Activity.MODE_PRIVATE);
            // Falls back to "none" when no email has been saved, as in registration.
            String registerMail = registerPref.getString("RegisteredEmail", "none");

            ApplyCodeRequest request = new ApplyCodeRequest();
            String country = getCountryCode();
            if (country == null) {
                country = "";
            }
            String language = getLanguage();
            if (language == null) {
                language = "";
            }
            // This writes the latitude and longitude fields, so if no location is found now, the
            // values from an earlier lookup in this activity are sent again.
            location = LocationUtils.getLastKnownLocation(getApplicationContext());
            if (location != null) {
                latitude = Double.toString(location.getLatitude());
                longitude = Double.toString(location.getLongitude());
            }

            request.setCode(couponCode);
            request.setCountry(country);
            request.setEmail(registerMail);
            request.setLanguage(language);
            request.setLatitude(latitude);
            request.setLongitude(longitude);

            // The reply string goes to a new RequestCompleteListner, which decides between the
            // success message and the invalid-code error.
            NetworkManager applyCouponTask = new NetworkManager(request, "post", new RequestCompleteListner(), null);
            applyCouponTask.execute(StaticVariables.APPLY_COUPON);
        }

    }

    /**
     * Records in Shared_pref_online what a server descriptor unlocks: any descriptor containing
     * "adRemover" sets interstitialAdRemoved to true, and other descriptors change nothing. It
     * returns true in every case, and commit() writes the change before it returns.
     */
    private boolean ApplyCodeLocally(String descriptor) {
        SharedPreferences onlineSharedPreferences = this.getSharedPreferences("Shared_pref_online", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = onlineSharedPreferences.edit();
        if (descriptor.contains(ADREMOVER_DESCRIPTOR)) {
            Toast.makeText(this.getApplicationContext(), "Ads Removed locally", Toast.LENGTH_SHORT).show();
            editor.putBoolean("interstitialAdRemoved", true);
        }
        editor.commit();
        return true;
    }

    /**
     * Retry handler for the error view. It hides every form and error view, shows the main spinner
     * and posts a fresh register request built the same way as in onCreate, so
     * RegisterCompleteListner again chooses between the form and the error view.
     */
    public void ReConnect(View view){

            TextView statusTextView = (TextView)findViewById(R.id.coupon_status_details);
            statusTextView.setVisibility(View.GONE);

            EditText editText = (EditText)findViewById(R.id.coupon_edittext);
            editText.setVisibility(View.GONE);

            ImageView imageView = (ImageView) findViewById(R.id.divider_1);
            imageView.setVisibility(View.GONE);

            TextView applyButton = (TextView) findViewById(R.id.coupon_apply_textview);
            applyButton.setVisibility(View.GONE);

            ProgressBar spinner = (ProgressBar)findViewById(R.id.coupon_apply_progressbar);
            spinner.setVisibility(View.GONE);

            ImageView imageView2 = (ImageView) findViewById(R.id.coupon_network_error_imageview);
            imageView2.setVisibility(View.GONE);

            ProgressBar mainSpinner = (ProgressBar)findViewById(R.id.coupon_progressbar_main);
            mainSpinner.setVisibility(View.VISIBLE);

            SharedPreferences registerSP = getSharedPreferences("Shared_pref_online", Activity.MODE_PRIVATE);
            String registerMail = registerSP.getString("RegisteredEmail", "none");
            // Unlike ApplyCode, these are locals, so they stay empty when no location is known at
            // this moment.
            String latitude = "";
            String longitude = "";
            String country = getCountryCode();
            if (country == null) country = "";
            String language = getLanguage();
            if (language == null) language = "";
            Location location = LocationUtils.getLastKnownLocation(getApplicationContext());
            if (location != null) {
                latitude = Double.toString(location.getLatitude());
                longitude = Double.toString(location.getLongitude());
            }

            AppRegisterRequest request = new AppRegisterRequest();
            request.setCountry(country);
            request.setLanguage(language);
            request.setEmail(registerMail);
            request.setLatitude(latitude);
            request.setLongitude(longitude);
            request.setDeviceInfo(getDeviceInfo());

            NetworkManager registerTask = new NetworkManager(request, "post", new RegisterCompleteListner(), null);
            registerTask.execute(StaticVariables.REGISTER_URL);
        }

    /**
     * Accepts any string of at least five characters, spaces included, with no check on which
     * characters are used; a null argument throws here.
     */
    private boolean isValidCode(String codeTyped) {
        if (codeTyped.isEmpty() || codeTyped.length() < 5) return false;
        return true;
    }

    @SuppressLint("NewApi")
    private String getCountryCode() {
        // Both values are read from the JVM's default locale at call time; for example, English
        // (United States) gives "US" and "en".
        Locale current = Locale.getDefault();
        return current.getCountry();

    }

    private String getLanguage() {
        Locale current = Locale.getDefault();
        return current.getLanguage();
    }

    /**
     * Copies the android.os.Build constants that describe this device into the object sent with
     * the register request.
     */
    private DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.setBrand(android.os.Build.BRAND);
        info.setDevice(android.os.Build.DEVICE);
        info.setDisplay(android.os.Build.DISPLAY);
        info.setHardware(android.os.Build.HARDWARE);
        info.setManufacturer(android.os.Build.MANUFACTURER);
        info.setModel(android.os.Build.MODEL);
        info.setProduct(android.os.Build.PRODUCT);
        return info;
    }

    /**
     * Sets couponStatusText as the edit text's error when value is true and clears the error
     * otherwise; it does nothing until populateUI or showConnectionError has looked up
     * couponEditText.
     */
    private void showError(boolean value){
        if(couponEditText != null) {
            if (value)
                couponEditText.setError(couponStatusText);
            else
                couponEditText.setError(null);
        }
    }
}
