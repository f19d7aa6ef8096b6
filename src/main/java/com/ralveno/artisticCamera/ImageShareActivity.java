/*
 * Shows a saved photo full screen with share and delete buttons in a bar along the bottom.
 * onCreate reads the image path, a target size and an effect tag from the launching Intent,
 * decodes the file downsampled toward that size and sizes every view from the screen width. Share
 * hands the file to a chooser, while delete removes it and closes once that succeeds; each logs an
 * analytics event tagged with the effect name. A tap on the main container, or Back, registers the
 * file with the gallery if it still exists and then closes. The decoded bitmap is held in bmp and
 * recycled when the screen goes away.
 */
package com.ralveno.artisticCamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralveno.camera.photoeditor.MyApplication;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.utils.FileUtils;

import java.io.File;

public class ImageShareActivity extends Activity {

    DisplayMetrics displayMetrics;
    RelativeLayout mainShareContainer;
    LinearLayout shareContainer, deleteContainer;
    ImageView clickedImage, share, delete;
    int screenWidth, screenHeight, clickedImageWidth, clickedImageHeight;
    LinearLayout.LayoutParams shareParams, deleteParams;
    RelativeLayout.LayoutParams shareContainerParams, deleteContainerParams;
    RelativeLayout.LayoutParams clickedImageParams;
    String address, effectNameTag = "";
    Bitmap bmp;
    boolean canshare = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup, such as missing extras, is swallowed by the empty catch at
        // the end, leaving the screen partly built.
        try {
            setContentView(R.layout.camera_image_share);
            // getInt returns 0 for an absent key; a required size of 0 makes calculateInSampleSize
            // keep doubling until a half-dimension divided by the factor reaches 0.
            clickedImageWidth = getIntent().getExtras().getInt("imageWidth");
            clickedImageHeight = getIntent().getExtras().getInt("imageHeight");
            address = getIntent().getExtras().getString("imageAddress");
            effectNameTag = getIntent().getExtras().getString("effectNameTag");
            displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;

            mainShareContainer = (RelativeLayout) findViewById(R.id.mainShareContainer);

            shareContainer = (LinearLayout) findViewById(R.id.shareClickedImageContainer);
            shareContainer.setBackgroundResource(R.drawable.camera_bg);

            deleteContainer = (LinearLayout) findViewById(R.id.deleteClickedImageContainer);
            deleteContainer.setBackgroundResource(R.drawable.camera_bg);

            // Each container is half the screen width wide and a ninth of it tall; on a 1080-pixel
            // screen that is 540 by 120, with a margin of 540 + 4 = 544.
            shareContainerParams = new RelativeLayout.LayoutParams((screenWidth / 2), (screenWidth / 9));
            shareContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            shareContainerParams.rightMargin = (screenWidth / 2) + (screenWidth / 250);
            deleteContainerParams = new RelativeLayout.LayoutParams((screenWidth / 2), (screenWidth / 9));
            deleteContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            deleteContainerParams.leftMargin = (screenWidth / 2) + (screenWidth / 250);

            deleteContainer.setLayoutParams(deleteContainerParams);
            shareContainer.setLayoutParams(shareContainerParams);

            clickedImage = (ImageView) findViewById(R.id.clickedImage);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode pass only fills outWidth and outHeight in options, without
            // allocating pixels.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(address, options);
            options.inSampleSize = calculateInSampleSize(options, clickedImageWidth, clickedImageHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // inScaled false keeps density scaling from resizing the result, and inMutable asks
            // for a mutable bitmap.
            options.inScaled = false;
            options.inMutable = true;

            bmp = BitmapFactory.decodeFile(address, options);
            clickedImage.setImageBitmap(bmp);
            // The image fills the screen minus the bottom bar's height of screenWidth / 9.
            clickedImageParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight - (screenWidth / 9));
            clickedImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            clickedImage.setLayoutParams(clickedImageParams);

            // On a 1080-pixel screen the share icon is 90 square with a 202 left and 15 top
            // margin. The delete icon is 93 square with a 13 top margin, after integer truncation.
            shareParams = new LinearLayout.LayoutParams((screenWidth / 12), (screenWidth / 12));
            shareParams.setMargins(((screenWidth * 3) / 16), (screenWidth / 72), 0, 0);
            deleteParams = new LinearLayout.LayoutParams((int) (screenWidth / 11.5), (int) (screenWidth / 11.5));
            deleteParams.setMargins(((screenWidth * 3) / 16), (int) (screenWidth * 2.5 / 207), 0, 0);

            share = (ImageView) findViewById(R.id.shareClickedImage);
            share.setLayoutParams(shareParams);
            share.setTag("shareImage");
            shareContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    try {
                        // DOWN tints the icon blue as press feedback and UP restores it. Returning
                        // true consumes DOWN, so the UP of the same touch is delivered here.
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                            share.setColorFilter(Color.argb(255, 66, 134, 245));
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            share.setColorFilter(getResources().getColor(R.color.cameraIconColor));

                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("image/*");
                            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + address));
                            startActivity(Intent.createChooser(emailIntent, "RalveNo"));

                            // The event is logged after the chooser starts, with the effect tag as
                            // its action.
                            Tracker t = ((MyApplication) ImageShareActivity.this.getApplication()).getTracker(
                                    MyApplication.TrackerName.APP_TRACKER);
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory(ImageShareActivity.this.getString(R.string.categoryPhotoShared))
                                    .setAction(effectNameTag)
                                    .build());
                        }
                    } catch (Exception e) {
                    }
                    return true;
                }
            });
            share.setColorFilter(getResources().getColor(R.color.cameraIconColor));
            share.setImageResource(R.drawable.share);

            delete = (ImageView) findViewById(R.id.deleteClickedImage);
            delete.setColorFilter(getResources().getColor(R.color.cameraIconColor));
            delete.setLayoutParams(deleteParams);
            delete.setTag("deleteImage");
            delete.setImageResource(R.drawable.delete);
            deleteContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    try {
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                            delete.setColorFilter(Color.argb(255, 66, 134, 245));
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            delete.setColorFilter(getResources().getColor(R.color.cameraIconColor));
                            File file = new File(address);
                            if (file.exists()) {
                                // The screen closes and the event is logged only if the file
                                // existed and was actually deleted; otherwise the touch has no
                                // further effect. finish only schedules closing, so the logging
                                // after it still runs.
                                if (file.delete()) {
                                    ImageShareActivity.this.finish();
                                    Tracker t = ((MyApplication) ImageShareActivity.this.getApplication()).getTracker(
                                            MyApplication.TrackerName.APP_TRACKER);
                                    t.send(new HitBuilders.EventBuilder()
                                            .setCategory(ImageShareActivity.this.getString(R.string.categoryPhotoDeleted))
                                            .setAction(effectNameTag)
                                            .build());
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    return true;
                }
            });
            // A background tap keeps the photo by registering it with the gallery, then releases
            // the bitmap. The view is cleared first so it never draws a recycled bitmap.
            mainShareContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    File file = new File(address);
                    if (file.exists()) {
                        FileUtils.addImageToGallery(address, getApplicationContext());
                    }
                    if(clickedImage != null) {
                        clickedImage.setImageBitmap(null);
                        if(bmp != null) {
                            bmp.recycle();
                            bmp = null;
                        }
                    }
                    ImageShareActivity.this.finish();
                }
            });
        } catch (Exception e) {}
    }
    /**
     * Returns the largest power of two that keeps both decoded dimensions above the requested
     * ones, or 1 if the image is no larger. Example: for a 4000 by 3000 image with 1000 by 750
     * requested, the halves are 2000 by 1500. Factor 2 is taken because 2000 > 1000 and 1500 >
     * 750. Then 2000 / 2 = 1000 is not above 1000, so 2 is returned and the decode is 2000 by
     * 1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    @Override
    protected void onDestroy() {
        // bmp may already be null after the background-tap path; the view is cleared before
        // recycling.
        if(clickedImage != null) {
            clickedImage.setImageBitmap(null);
            if(bmp != null) {
                bmp.recycle();
                bmp = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back registers the photo with the gallery like a background tap does but leaves
        // recycling bmp to onDestroy.
        File file = new File(address);
        if (file.exists()) {
            FileUtils.addImageToGallery(address, getApplicationContext());
        }
        ImageShareActivity.this.finish();
        super.onBackPressed();
    }
}
