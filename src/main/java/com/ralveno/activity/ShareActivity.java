/*
 * Shows a bottom share sheet that sends one image, or only text when no image path is given, to a
 * chosen app or through the system chooser, then closes and logs an analytics event. onCreate
 * reads the image path and optional per-target captions from the launching intent's extras, sizes
 * the window and grid from the screen width, and attaches the grid adapter. The public share
 * methods read the fields set there, so they must run only after onCreate. Most targets go through
 * shareViaIntent; Facebook uses the SDK dialog, and its result comes back through onActivityResult
 * to the UiLifecycleHelper, which every lifecycle callback feeds.
 */
package com.ralveno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralveno.camera.photoeditor.MyApplication;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.shop.adapter.ShareGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity {


    /**
     * Each constant has two roles: the extras key a caller uses to override that target's caption,
     * and the analytics action sent after sharing to that target.
     */
    public static final String ACTION_FACEBOOK = "sharedToFacebook";
    public static final String ACTION_TWITTER = "sharedToTwitter";
    public static final String ACTION_WHATSAPP = "shareToWhatsapp";
    public static final String ACTION_INSTAGRAM = "sharedToInstagram";

    public static final String ACTION_LINE = "sharedToLine";
    public static final String ACTION_VK = "sharedToVK";
    public static final String ACTION_KAKAOTALK = "sharedToKakaoTalk";
    public static final String ACTION_KAKAOSTORY = "sharedToKakaoStory";
    public static final String ACTION_HANGOUT = "sharedToHangout";
    public static final String ACTION_VIBER = "sharedToViber";

    public static final String ACTION_WECHAT = "sharedToWechat";
    public static final String ACTION_KIK = "sharedToKik";
    public static final String ACTION_MESSENGER = "sharedToMessenger";
    public static final String ACTION_ODNOKLASSNIKI = "sharedToOdnoklassniki";
    public static final String ACTION_OTHERS = "sharedToOthers";

    DisplayMetrics displayMetrics;
    public int screenHeight;
    public int screenWidth;

    private UiLifecycleHelper uiHelper;

    /**
     * Default captions, one per target; onCreate replaces any of them for which the launching
     * intent carries a non-null string under the matching ACTION_ key.
     */
    private String TEXT_FACEBOOK = "";

    private String TEXT_TWITTER = "#picstudioapp #framelyapp";
    private String TEXT_INSTAGRAM = "Made with @picstudioapp #picstudioapp #framelyapp";
    private String TEXT_WHATSAPP = "Made with PicStudio http://picstudio.example/get";

    private String TEXT_LINE = "Made with PicStudio http://picstudio.example/get";
    private String TEXT_VK = "";
    private String TEXT_KAKAOTALK = "Made with PicStudio http://picstudio.example/get";
    private String TEXT_KAKAOSTORY = "Made with PicStudio http://picstudio.example/get";
    private String TEXT_HANGOUT = "Made with PicStudio http://picstudio.example/get";
    private String TEXT_VIBER = "Made with PicStudio http://picstudio.example/get";

    private String TEXT_WECHAT = "Made with PicStudio http://picstudio.example/get";
    private String TEXT_KIK = "Made with PicStudio http://picstudio.example/get";
    private String TEXT_MESSENGER = "Made with PicStudio http://picstudio.example/get";
    private String TEXT_ODNOKLASSNIKI = "";
    private String TEXT_OTHERS = "Made with PicStudio http://picstudio.example/get";

    /**
     * Absolute file path of the image, or null, which makes every share path send text only.
     */
    private String imageToShare = null;

    RelativeLayout.LayoutParams gridParams;
    RelativeLayout.LayoutParams titleParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper must see this activity's whole lifecycle, including saved state and activity
        // results, to track Facebook dialog calls that are still pending.
        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        displayMetrics = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        (windowManager.getDefaultDisplay()).getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Stored in the shared static holder as well as in the instance fields, so other code
        // reading StaticVariables sees the current screen size.
        StaticVariables.screenWidth = displayMetrics.widthPixels;
        StaticVariables.screenHeight = displayMetrics.heightPixels;

        // Place the window at the bottom of the screen, sized relative to the screen width
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Height and y offset both use the same 0.7448 × width figure, so the window's bottom edge
        // lands on the screen's bottom; on a 1080 × 1920 screen the window is 804 px tall with y =
        // 1920 − 804 = 1116.
        params.height = (int) (screenWidth * .7448);
        params.width = screenWidth;
        params.y = (int) (screenHeight - (screenWidth * .7448));
        getWindow().setAttributes(params);

        // The extras bundle must be present, because it is dereferenced right away; a missing
        // "imageToShareAddress" entry just leaves imageToShare null.
        Bundle bundle = getIntent().getExtras();
        imageToShare = bundle.getString("imageToShareAddress");



        // Each override applies only when the extra is non-null, so a caller may set captions for
        // some targets and leave the rest at their defaults.
        TEXT_FACEBOOK = (bundle.getString(ACTION_FACEBOOK) != null) ? bundle.getString(ACTION_FACEBOOK) : TEXT_FACEBOOK;
        TEXT_TWITTER = (bundle.getString(ACTION_TWITTER) != null) ? bundle.getString(ACTION_TWITTER) : TEXT_TWITTER;
        TEXT_INSTAGRAM = (bundle.getString(ACTION_INSTAGRAM) != null) ? bundle.getString(ACTION_INSTAGRAM) : TEXT_INSTAGRAM;
        TEXT_WHATSAPP = (bundle.getString(ACTION_WHATSAPP) != null) ? bundle.getString(ACTION_WHATSAPP) : TEXT_WHATSAPP;

        TEXT_LINE = (bundle.getString(ACTION_LINE) != null) ? bundle.getString(ACTION_LINE) : TEXT_LINE;
        TEXT_VK = (bundle.getString(ACTION_VK) != null) ? bundle.getString(ACTION_VK) : TEXT_VK;
        TEXT_KAKAOTALK = (bundle.getString(ACTION_KAKAOTALK) != null) ? bundle.getString(ACTION_KAKAOTALK) : TEXT_KAKAOTALK;
        TEXT_KAKAOSTORY = (bundle.getString(ACTION_KAKAOSTORY) != null) ? bundle.getString(ACTION_KAKAOSTORY) : TEXT_KAKAOSTORY;
        TEXT_HANGOUT = (bundle.getString(ACTION_HANGOUT) != null) ? bundle.getString(ACTION_HANGOUT) : TEXT_HANGOUT;
        TEXT_VIBER = (bundle.getString(ACTION_VIBER) != null) ? bundle.getString(ACTION_VIBER) : TEXT_VIBER;

        TEXT_WECHAT = (bundle.getString(ACTION_WECHAT) != null) ? bundle.getString(ACTION_WECHAT) : TEXT_WECHAT;
        TEXT_KIK = (bundle.getString(ACTION_KIK) != null) ? bundle.getString(ACTION_KIK) : TEXT_KIK;
        TEXT_MESSENGER = (bundle.getString(ACTION_MESSENGER) != null) ? bundle.getString(ACTION_MESSENGER) : TEXT_MESSENGER;
        TEXT_ODNOKLASSNIKI = (bundle.getString(ACTION_ODNOKLASSNIKI) != null) ? bundle.getString(ACTION_ODNOKLASSNIKI) : TEXT_ODNOKLASSNIKI;
        TEXT_OTHERS = (bundle.getString(ACTION_OTHERS) != null) ? bundle.getString(ACTION_OTHERS) : TEXT_OTHERS;

        // Layout values scale with screen width: on a 1080 px wide screen the title bar is 1080 /
        // 8 = 135 px tall, and the grid's top margin and cell spacing are each (int)(1080 ×
        // 0.0714) = 77 px.
        try {
            titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 8);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            RelativeLayout titleContainer = (RelativeLayout) findViewById(R.id.title_container_share);
            titleContainer.setLayoutParams(titleParams);
            TextView title = (TextView) findViewById(R.id.title_share);

            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
            title.setTypeface(typeface);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            // The adapter receives this activity itself, not just a context, which gives it access
            // to the public share methods below.
            ShareGridAdapter adapter = new ShareGridAdapter(this, getApplicationContext());

            gridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Placing the grid below the title container makes the grid depend on that container
            // having a valid id from the layout.
            gridParams.addRule(RelativeLayout.BELOW, titleContainer.getId());
            gridParams.topMargin = (int) (screenWidth * .0714);
            GridView grid = (GridView) findViewById(R.id.gridview_share);
            grid.setVerticalSpacing((int) (screenWidth * .0714));
            grid.setHorizontalSpacing((int) (screenWidth * .0714));
            grid.setLayoutParams(gridParams);
            grid.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A tap handled by the root layout closes the sheet without sharing anything and sends no
        // analytics event.
        RelativeLayout shareMasterLayout = (RelativeLayout) findViewById(R.id.share_master_parent_layout);
        shareMasterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the helper so it can match it against the dialog call recorded in
        // shareOnFacebook; both outcomes are only logged.
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("Activity", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("Activity", "Success!");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();

        // Only the static holder is refreshed here, for example after a rotation; the instance
        // fields screenWidth and screenHeight keep the values from onCreate.
        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        (windowManager.getDefaultDisplay()).getMetrics(displayMetrics);

        StaticVariables.screenWidth = displayMetrics.widthPixels;
        StaticVariables.screenHeight = displayMetrics.heightPixels;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when onCreate never got as far as creating the helper.
        if (uiHelper != null)
            uiHelper.onDestroy();
    }

    /**
     * With an image, a photo dialog opens only if the installed Facebook app supports photo
     * sharing; otherwise nothing is shown. Without an image, a link share dialog is used instead.
     */
    public void shareOnFacebook() {


        if (imageToShare != null) {
            if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
                    FacebookDialog.ShareDialogFeature.PHOTOS)) {

                List<File> photoFiles = new ArrayList<File>();
                File photo = new File(imageToShare);
                photoFiles.add(photo);

                FacebookDialog shareDialog = new FacebookDialog.PhotoShareDialogBuilder(this)
                        .addPhotoFiles(photoFiles)
                        .setApplicationName("PicStudio")
                        .build();
                // Recording the pending call lets the helper deliver the dialog's outcome to the
                // callback in onActivityResult.
                uiHelper.trackPendingDialogCall(shareDialog.present());
            }
        } else {

            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
                    .setLink("http://picstudio.example/get")
                    .build();
            uiHelper.trackPendingDialogCall(shareDialog.present());


        }
        // Every branch ends here, so the sheet closes and the Facebook event is logged even when
        // no dialog was presented.
        finish();

        // The code still runs after finish(), because finish() only asks for the activity to
        // close; the event is sent while this method completes.
        Tracker t = ((MyApplication) getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.categoryPhotoShared))
                .setAction(ACTION_FACEBOOK)
                .build());
    }

    /**
     * Each one-line share method passes its target's package name, the matching caption field and
     * its ACTION_ constant to shareViaIntent.
     */
    public void shareToViber() {
        shareViaIntent("com.viber.voip", imageToShare, TEXT_VIBER, ACTION_VIBER);
    }

    public void shareToKik() {
        shareViaIntent("kik.android", imageToShare, TEXT_KIK, ACTION_KIK);
    }

    public void shareToWeChat() {
        shareViaIntent("com.tencent.mm", imageToShare, TEXT_WECHAT, ACTION_WECHAT);

    }

    public void shareToMessenger() {
        shareViaIntent("com.facebook.orca", imageToShare, TEXT_MESSENGER, ACTION_MESSENGER);
    }

    public void shareToOdnoklanisski() {
        shareViaIntent("ru.ok.android", imageToShare, TEXT_ODNOKLASSNIKI, ACTION_ODNOKLASSNIKI);
    }

    public void shareToWhatsApp() {

        shareViaIntent("com.whatsapp", imageToShare, TEXT_WHATSAPP, ACTION_WHATSAPP);

    }

    public void shareToInstagram() {

        shareViaIntent("com.instagram.android", imageToShare, TEXT_INSTAGRAM, ACTION_INSTAGRAM);
    }

    public void shareToKakaoStory() {


        shareViaIntent("com.kakao.story", imageToShare, TEXT_KAKAOSTORY, ACTION_KAKAOSTORY);
    }

    public void shareToVK() {
        shareViaIntent("com.vkontakte.android", imageToShare, TEXT_VK, ACTION_VK);
    }

    public void shareToTwitter() {
        shareViaIntent("com.twitter.android", imageToShare, TEXT_TWITTER, ACTION_TWITTER);
    }

    public void shareToLine() {
        shareViaIntent("jp.naver.line.android", imageToShare, TEXT_LINE, ACTION_LINE);
    }

    public void shareToHangout() {
        shareViaIntent("com.google.android.talk", imageToShare, TEXT_HANGOUT, ACTION_HANGOUT);
    }

    public void shareToKakaoTalk() {
        shareViaIntent("com.kakao.talk", imageToShare, TEXT_KAKAOTALK, ACTION_KAKAOTALK);
    }

    /**
     * Builds the same send intent as shareViaIntent but sets no package, so the chooser lists
     * every app that accepts the MIME type.
     */
    public void shareToOthers() {

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        if (imageToShare != null) {
            share.setType("image/jpeg");
            File media = new File(imageToShare);
            Uri uri = Uri.fromFile(media);
            share.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            share.setType("text/plain");
        }
        // The caption is attached with the image too, so targets that read EXTRA_TEXT get both.
        share.putExtra(Intent.EXTRA_TEXT, TEXT_OTHERS);

        startActivity(Intent.createChooser(share, "Share to"));
        finish();

        Tracker t = ((MyApplication) getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.categoryPhotoShared))
                .setAction(ACTION_OTHERS)
                .build());
    }

    /**
     * The parameter imageToShare shadows the field of the same name; every caller in this class
     * passes the field, so the two match.
     */
    private void shareViaIntent(String packageName, String imageToShare, String textToShare, String actionToReport) {

        Intent share = new Intent(android.content.Intent.ACTION_SEND);

        if (imageToShare != null) {
            share.setType("image/jpeg");
            File media = new File(imageToShare);
            Uri uri = Uri.fromFile(media);
            share.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            share.setType("text/plain");
        }

        share.putExtra(Intent.EXTRA_TEXT, textToShare);
        // Setting the package limits the intent to that single app, so the chooser below shows
        // only it, or no app at all when it is not installed.
        share.setPackage(packageName);

        startActivity(Intent.createChooser(share, "Share to"));

        // Closes the sheet right after handing off the intent, before the user finishes in the
        // target app, so the event below records only the choice of target.
        finish();

        Tracker t = ((MyApplication) getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        // The analytics action is the ACTION_ constant passed in, so each target is reported under
        // its own name within the shared photo-shared category.
        t.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.categoryPhotoShared))
                .setAction(actionToReport)
                .build());
    }


}
