/*
 * Runs one background synchronization per received intent. It posts the cached shop pack ids and
 * modification dates to the shop endpoint, installs each returned pack's sample and stores the
 * response. It then asks the sticker endpoint in turn for new stickers, quotes and camera
 * stickers, and finally fetches notifications newer than a stored date. Each non-empty shop or
 * sticker-type batch raises a local notification through pushNotification. Every step's outcome
 * feeds setLastRefressSuccess, whose per-run flag keeps any failure sticky, and persistent state
 * lives in the "Shared_pref_online" preferences.
 */
package com.ralveno.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.frontscreen.FirstLaunchActivity;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.request.GetStickerRequest;
import com.ralveno.request.NotificationRequest;
import com.ralveno.request.ShopRefreshRequest;
import com.ralveno.response.NotificationResponseList;
import com.ralveno.response.ShopEntity;
import com.ralveno.response.ShopEntityWrapper;
import com.ralveno.response.StickerCategoryResponse;
import com.ralveno.response.StickerListResponse;
import com.ralveno.shop.activity.NewShopHomeActivity;
import com.ralveno.utils.FileUtils;
import com.ralveno.utils.NetworkUtils;
import com.ralveno.utils.NotificationDispatcher;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.RandomUtils;

//Besides the shop, this also refreshes stickers, quotes, camera stickers and notifications.

public class ShopRefreshService extends IntentService
{
    public static ContentResolver mContentResolver;
    public static Context mContext;

    private String TAG = "ShopRefreshService";
    /**
     * Set once any step of the current run fails and cleared at the start of onHandleIntent, so
     * the stored success flag reflects the whole run rather than the last step.
     */
    private boolean mRunFailed;
    private final String []stringTypes = {"presets","artistic","overlay","frames","camera","cameraOverlay"};

    public ShopRefreshService() {
        super("RefreshService");
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time, so the blocking network
     * calls below are allowed here and runs never overlap.
     */
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "Beginning network synchronization");
        // Reset before any step so a failure from a previous run does not carry into this run's
        // result.
        mRunFailed = false;

        SharedPreferences onlinePref =getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
        String response=null;
        ShopEntityWrapper s;
        //Check and refresh shop
        String shopUrl = StaticVariables.getShopRefreshUrl(getApplicationContext());

         // The two lists come from separate reads of the same cache file and line up by index: the
         // n-th pack id pairs with the n-th modified date. With no cache file both lists are
         // empty.
         response = NetworkUtils.NetworkManagerSync(shopUrl, "post", new ShopRefreshRequest(getShopPackNameList(), getShopPackModifiedDateList(), getBuildVersion()));
        if(response!=null) {
            // An empty body records neither success nor failure and installs nothing.
            if (!response.isEmpty()) {
                try {
                    // Parsing runs before the append, so a body Gson rejects is never written to
                    // the shop cache and goes to the catch below.
                    s = new Gson().fromJson(response, ShopEntityWrapper.class);
                    //append the response to json file, depending on purpose.
                    FileUtils.appendToShopUrl(getApplicationContext(), response);
                    setLastRefressSuccess(true);
                    for (ShopEntity s1 : s.getEntities())
                    {
                        // Each entity's sample URL gets type=samplePack added before the blocking
                        // install.
                        String downloadUrl = NetworkUtils.addParameter(s1.getPackSample(), "type", "samplePack");
                        FileUtils.InstallFromUrlSync(downloadUrl, getApplicationContext(), true);
                    }
                    if(s.getEntities().size() > 0)
                    {
                        // With isShop true, tapping opens the shop screen; for example two
                        // entities give "We have added 2 new elements in store".
                        String message = "We have added "+s.getEntities().size()+" new elements in store";
                        pushNotification("New elements added in Store", message, true);
                    }

                } catch (IllegalStateException | JsonSyntaxException exception) {
                    setLastRefressSuccess(false);
                }
            }
        }
        else
        {
            setLastRefressSuccess(false);
        }
        long currentTime = System.currentTimeMillis();
        long lastDynamicUpdate = onlinePref.getLong("lastDynamicRefreshTime", (long) 0.0); // no check made
        // Everything from here shares one catch: any exception, including a parse error for one
        // sticker type, skips all later steps and records failure.
        try {
            String email = onlinePref.getString("RegisteredEmail", "none");


            String stickerUrl = StaticVariables.getStickerUrl(getApplicationContext());
            // Sends the category names already cached for "stickers", or an empty list when that
            // cache is missing or unreadable.
            response = NetworkUtils.NetworkManagerSync(stickerUrl, "post", new GetStickerRequest(getStickerPackNameList("stickers"), "stickers"));
            if(response!=null && !response.isEmpty()) {
                // The body is appended before parsing, so it is stored even if Gson then throws.
                FileUtils.appendToStickers(getApplicationContext(), "stickers", response);
                StickerListResponse srlist = new Gson().fromJson(response, StickerListResponse.class);
                if(srlist.getStickerCategoryList().size() > 0)
                {

                    // This message has no prefix, so pushNotification adds it only to the expanded
                    // text: 3 categories give "3 new stickers" collapsed and "We have added 3 new
                    // stickers" expanded.
                    pushNotification("New Stickers added", srlist.getStickerCategoryList().size()+" new stickers", true);
                }
            }
            else
            {
                setLastRefressSuccess(false);
            }

            email = onlinePref.getString("RegisteredEmail", "none");
            // Quotes and camera stickers reuse stickerUrl and differ only in the type string sent
            // and the cache written; both notify with isShop false, which opens the launch screen.
            response = NetworkUtils.NetworkManagerSync(stickerUrl, "post", new GetStickerRequest(getStickerPackNameList("Quotes"), "Quotes"));
            if(response!=null) {
                FileUtils.appendToStickers(getApplicationContext(), "Quotes", response);
                StickerListResponse srlist = new Gson().fromJson(response, StickerListResponse.class);
                if(srlist.getStickerCategoryList().size() > 0)
                {
                    String msg = "We have added "+srlist.getStickerCategoryList().size()+" new quotes";
                    pushNotification("New Quotes added", msg, false);
                }
            }
            else
            {
                setLastRefressSuccess(false);
            }
            email = onlinePref.getString("RegisteredEmail", "none");
            response = NetworkUtils.NetworkManagerSync(stickerUrl, "post", new GetStickerRequest(getStickerPackNameList("Camera"), "Camera"));
            if(response!=null) {
                FileUtils.appendToStickers(getApplicationContext(), "Camera", response);
                //Notify
                StickerListResponse srlist = new Gson().fromJson(response, StickerListResponse.class);
                if(srlist.getStickerCategoryList().size() > 0)
                {
                    String msg = "We have added "+srlist.getStickerCategoryList().size()+" new camera stickers";
                    pushNotification("New Camera stickers added", msg, false);
                }
            }
            else
            {
                setLastRefressSuccess(false);
            }



            Log.i(TAG, "Changing Last shop refresh time");
            // The versionCode is sent as a string with the notification request; a failed package
            // lookup throws into the shared catch.
            PackageInfo pInfo =getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            int version = pInfo.versionCode;



            // With no stored date, the current time is saved first so the notification request
            // always carries a non-empty date. The pattern ends in Z, a numeric zone offset such
            // as +0530.
            if (onlinePref.getString("lastNotificationDate", "").equals("")) {

                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
                Date date = new Date();
                String dateTime = df.format(date);
                SharedPreferences.Editor editor = onlinePref.edit();
                editor.putString("lastNotificationDate", dateTime);
                editor.commit();
            }



            String lastNotificationDate = onlinePref.getString("lastNotificationDate", "");
            NotificationResponseList notificationResponse;
            String notificationResponseString = NetworkUtils.NetworkManagerSync(StaticVariables.NOTIFICATION_URL, "post", new NotificationRequest(lastNotificationDate, version+""));
            // Gson returns null for a null body; the size check below would then throw and the
            // shared catch records failure.
            notificationResponse = new Gson().fromJson(notificationResponseString, NotificationResponseList.class);


            // Both branches store getLatestDate; only a non-empty list is dispatched. Either
            // branch sets success to true, but a failure recorded earlier in this run is kept.
            if (notificationResponse.getNotificationList().size() != 0) {
                new NotificationDispatcher().dispatch(notificationResponse, getApplicationContext());
                setLastRefressSuccess(true);
                SharedPreferences.Editor editor = onlinePref.edit();
                editor.putString("lastNotificationDate", (notificationResponse.getLatestDate()));
                editor.commit();
            }
            if (notificationResponse.getNotificationList().size() == 0) {
                setLastRefressSuccess(true);
                SharedPreferences.Editor editor = onlinePref.edit();
                editor.putString("lastNotificationDate", (notificationResponse.getLatestDate()));
                editor.commit();
            }


        }
        catch (Exception e)
        {
            // Covers every step from the sticker request onward; the shop step above handles its
            // own outcome.
            setLastRefressSuccess(false);
            e.printStackTrace();
            Log.i(TAG, "Error in SRS");
        }
    }

    /**
     * apply() writes asynchronously, and several calls happen per run; once a failure is written
     * in a run, later calls in that run keep it.
     */
    private void setLastRefressSuccess(boolean b) {
        SharedPreferences onlinePref =getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = onlinePref.edit();
        if (!b) mRunFailed = true;
        // Worked run: calls with true, false, true store true, false, false, because the false
        // sets mRunFailed and b && !mRunFailed then stays false until the next run resets the
        // flag.
        editor.putBoolean("lastRefreshSuccess", b && !mRunFailed);
        editor.apply();

    }

    /**
     * Builds the cache path from the resource dir and the type's cache name and returns its
     * category names; a missing file or any parse error yields an empty list, never null.
     */
    private List<String> getStickerPackNameList(String stickerType) {

        StickerListResponse s1;
        List<StickerCategoryResponse> list;
        List<String> names = new ArrayList<String>();
        if (new File(FileUtils.GetResourceDir(getApplicationContext()) + StaticVariables.getDynamicCacheName(stickerType, getApplicationContext())).exists()) {
            try {
                JsonParser<StickerListResponse> response = new JsonParser<StickerListResponse>();
                s1 = response.DeSerialize(FileUtils.GetResourceDir(getApplicationContext()) + StaticVariables.getDynamicCacheName(stickerType, getApplicationContext()), StickerListResponse.class);
                for (StickerCategoryResponse category : s1.getStickerCategoryList()) {
                    names.add(category.getName());

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Log.i("Names = ", names.size() + "");
        return names;
    }
    /**
     * Same pattern for the shop cache, returning pack ids in file order.
     */
    private List<String> getShopPackNameList() {

        ShopEntityWrapper s;


        List<String> names = new ArrayList<String>();
        if (new File(FileUtils.GetResourceDir(getApplicationContext()) + StaticVariables.getShopCacheName(getApplicationContext())).exists()) {
            try {
                JsonParser<ShopEntityWrapper> response = new JsonParser<ShopEntityWrapper>();
                s = response.DeSerialize(FileUtils.GetResourceDir(getApplicationContext()) + StaticVariables.getShopCacheName(getApplicationContext()), ShopEntityWrapper.class);
                for (ShopEntity category : s.getEntities()) {
                    names.add(category.getPackId());

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Log.i("Names = ", names.size() + "");
        return names;
    }


    /**
     * Mirrors getShopPackNameList but collects modified dates, so both lists keep the same order.
     */
    private List<String> getShopPackModifiedDateList() {

        ShopEntityWrapper s;


        List<String> dates = new ArrayList<String>();
        if (new File(FileUtils.GetResourceDir(getApplicationContext()) + StaticVariables.getShopCacheName(getApplicationContext())).exists()) {
            try {
                JsonParser<ShopEntityWrapper> response = new JsonParser<ShopEntityWrapper>();
                s = response.DeSerialize(FileUtils.GetResourceDir(getApplicationContext()) + StaticVariables.getShopCacheName(getApplicationContext()), ShopEntityWrapper.class);
                for (ShopEntity category : s.getEntities()) {
                    dates.add(category.getModifiedDate());

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Log.i("ModifiedDate = ", dates.size() + "");
        return dates;
    }


    /**
     * SDK_INT as a decimal string; for example API level 23 gives "23".
     */
    private String getBuildVersion() {
        return Build.VERSION.SDK_INT+"";
    }

    private void pushNotification(String title, String message, boolean isShop)
    {
        Intent intent=null;
        // isShop picks the target: the shop home screen or the first-launch screen.
        if(isShop)
            intent = new Intent(getApplicationContext(), NewShopHomeActivity.class);
        else
            intent = new Intent(getApplicationContext(), FirstLaunchActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP with SINGLE_TOP hands the intent to an existing instance of the target
        // activity through onNewIntent instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 1 is shared, so with FLAG_UPDATE_CURRENT all notifications aimed at the
        // same activity share one PendingIntent, updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //Only prefix the expanded text when the message doesn't already carry the prefix
        String bigText = message.startsWith("We have added ") ? message : "We have added " + message;

        NotificationManager mNotifyManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setContentTitle(title).setContentText(message).setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true) .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        // The id is drawn from 1 to 999, so separate calls normally show as separate
        // notifications, though an equal draw replaces the earlier one.
        mNotifyManager.notify(RandomUtils.nextInt(1, 1000), mBuilder.build());
    }



}
