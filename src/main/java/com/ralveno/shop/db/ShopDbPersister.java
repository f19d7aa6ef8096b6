/*
 * Keeps the local shop table, reached through a content provider at FeedContract.Shop.CONTENT_URI,
 * in step with a downloaded JSON pack list and with per-pack install and price changes.
 * PersistRows deserializes the JSON, keys the packs by id in a map, walks every local row to queue
 * updates or deletes while removing handled ids from the map, then queues inserts for the ids
 * still left, and applies all of it in one batch. The Update methods each query by pack_id, give
 * up when more than one row matches, and apply a one-operation batch. The readers scan the whole
 * table through PROJECTION, and the COLUMN_ constants index into its order, so the two must change
 * together.
 */
package com.ralveno.shop.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.response.ShopEntity;
import com.ralveno.response.ShopEntityWrapper;
import com.ralveno.shop.provider.FeedContract;
import com.ralveno.utils.NetworkUtils;
import com.ralveno.utils.ShopUtils;
import com.ralveno.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShopDbPersister {

    /**
     * Context is kept for shared preferences and for ShopUtils; the resolver is fetched once here
     * and used by every query and batch below.
     */
    public Context mContext;
    public ContentResolver mContentResolver;

    public ShopDbPersister(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    private String TAG = "ShopDbPersister";


    /**
     * Returns null whenever it does not throw. If a stored or downloaded modified date does not
     * parse, the cursor is closed and the ParseException is rethrown before applyBatch is reached,
     * so none of the queued operations touch the table.
     */
    public String PersistRows(String JsonString) throws ParseException, RemoteException, OperationApplicationException, HDException {
        //here we persist the shop information in the local db
        ShopEntityWrapper allPackEntities = (ShopEntityWrapper) new NetworkUtils<ShopEntityWrapper>().DeSerializeJson(JsonString, ShopEntityWrapper.class);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Keyed by pack id, so when the JSON holds two packs with the same id only the later one
        // stays in the map; the insert loop's identity check then skips the earlier one.
        HashMap<String, ShopEntity> entryMap = new HashMap<String, ShopEntity>();

        for (ShopEntity packEntity : allPackEntities.getEntities()) {
            entryMap.put(packEntity.getPackId(), packEntity);
        }
        //Now we have the web entity in the hashmap
        //Let's get the  existing data
        Cursor c = mContentResolver.query(FeedContract.Shop.CONTENT_URI, PROJECTION, null, null, null);
        c.getCount();
        Log.i(TAG, "Found " + c.getCount() + " local entries. Computing merge solution...");


        // Find stale data
        int rowId;
        String packId, title;
        ShopEntity packInDb;
        while (c.moveToNext()) {
            rowId = c.getInt(COLUMN_ID);
            packId = c.getString(COLUMN_PACK_ID);
            String packeModifiedDateInDb = c.getString(COLUMN_PACK_MODIFIED_DATE);
            packInDb = entryMap.get(packId);


            if (packInDb != null) {
                title = c.getString(COLUMN_PACK_TITLE);
                new StringBuilder(String.valueOf(title)).toString();
            }
            //The local entry has no modified date yet,
            //so update the entry for this pack with the downloaded content
            if (packeModifiedDateInDb == null && packInDb != null) {
                packInDb = entryMap.get(packId);

                // Overwrites every column except pack_id and installed, so a merge never resets a
                // pack's install state.
                operations.add(ContentProviderOperation.newUpdate(FeedContract.Shop.CONTENT_URI)
                        .withSelection("pack_id = ?", new String[]{packId})
                        .withValue("type", packInDb.getType())
                        .withValue("title", packInDb.getTitle())
                        .withValue("description", packInDb.getDescription())
                        .withValue("price", packInDb.getPrice())
                        .withValue("discount", packInDb.getDiscount())
                        .withValue("download_date", packInDb.getDownloadDate())
                        .withValue("modified_date", packInDb.getModifiedDate())
                        .withValue("thumbnail_urls", packInDb.GetThumbnailUrls("|"))
                        .withValue("thumbnail_names", packInDb.GetThumbnailNames("|"))
                        .withValue("icon_address", packInDb.getIcon())
                        .withValue("result_urls", packInDb.GetResultUrls("|"))
                        .withValue("result_names", packInDb.GetResultNames("|"))
                        .withValue("cover_url", packInDb.getCover())
                        .withValue("sample_pack_url", packInDb.getPackSample())
                        .withValue("final_pack_url", packInDb.getPackFinal())
                        .withValue("sort_order", packInDb.getSortOrder())
                        .withValue("compatibility", packInDb.getCompatibility())
                        .build());
                // Removing the id marks it as handled; any id still in the map after the row loop
                // is treated as new and inserted.
                entryMap.remove(packId);
            } else if (packInDb != null) {
                //both sides have a modified date, update only if the downloaded one is newer
                DateFormat df = new SimpleDateFormat("MM/dd/yyyy' 'HH:mm:ss");
                Date dFromdb, dFromWeb;
                try {
                    dFromdb = df.parse(packeModifiedDateInDb);
                    dFromWeb = df.parse(packInDb.getModifiedDate());
                } catch (ParseException e) {
                    c.close();
                    throw e;
                }

                // Only a strictly newer downloaded date triggers an update; equal timestamps leave
                // the row as it is.
                if (dFromWeb.after(dFromdb)) {
                    //update the db entry
                    packInDb = entryMap.get(packId);

                    operations.add(ContentProviderOperation.newUpdate(FeedContract.Shop.CONTENT_URI)
                            .withSelection("pack_id = ?", new String[]{packId})
                            .withValue("type", packInDb.getType())
                            .withValue("title", packInDb.getTitle())
                            .withValue("description", packInDb.getDescription())
                            .withValue("price", packInDb.getPrice())
                            .withValue("discount", packInDb.getDiscount())
                            .withValue("download_date", packInDb.getDownloadDate())
                            .withValue("modified_date", packInDb.getModifiedDate())
                            .withValue("thumbnail_urls", packInDb.GetThumbnailUrls("|"))
                            .withValue("thumbnail_names", packInDb.GetThumbnailNames("|"))
                            .withValue("icon_address", packInDb.getIcon())
                            .withValue("result_urls", packInDb.GetResultUrls("|"))
                            .withValue("result_names", packInDb.GetResultNames("|"))
                            .withValue("cover_url", packInDb.getCover())
                            .withValue("sample_pack_url", packInDb.getPackSample())
                            .withValue("final_pack_url", packInDb.getPackFinal())
                            .withValue("sort_order", packInDb.getSortOrder())
                            .withValue("compatibility", packInDb.getCompatibility())
                            .build());
                    entryMap.remove(packId);
                } else {
                    // An up-to-date row must still leave the map, or the insert loop would add a
                    // second row for the same pack.
                    entryMap.remove(packId);
                }
            } else {
                //the Json doesn't have this pack
                operations.add(ContentProviderOperation.newDelete(FeedContract.Shop.CONTENT_URI)
                        .withSelection("pack_id = ?", new String[]{packId})
                        .build());
            }
        }

        // The insert pass below needs only the JSON list and what remains in the map, so the
        // cursor can be closed here.
        c.close();

        // Find new data and add it to DB.
        for (ShopEntity packEntity : allPackEntities.getEntities()) {
            // Compares references, not ids: a pack is inserted only when the map still holds this
            // exact object, meaning no local row claimed its id and it was the last JSON entry
            // with that id.
            if (entryMap.get(packEntity.getPackId()) == packEntity) {
                // Runs while the batch is still being built, before applyBatch, once for each new
                // pack's type.
                ShopUtils.addNewAvailablePacks(packEntity.getType(), mContext);
                // Inserts are the only place installed is set during a merge; a new pack always
                // starts as "NO".
                operations.add(ContentProviderOperation.newInsert(FeedContract.Shop.CONTENT_URI)
                        .withValue("pack_id", packEntity.getPackId())
                        .withValue("type", packEntity.getType())
                        .withValue("title", packEntity.getTitle())
                        .withValue("description", packEntity.getDescription())
                        .withValue("price", packEntity.getPrice())
                        .withValue("discount", packEntity.getDiscount())
                        .withValue("download_date", packEntity.getDownloadDate())
                        .withValue("modified_date", packEntity.getModifiedDate())
                        .withValue("thumbnail_urls", packEntity.GetThumbnailUrls("|"))
                        .withValue("thumbnail_names", packEntity.GetThumbnailNames("|"))
                        .withValue("icon_address", packEntity.getIcon())
                        .withValue("result_urls", packEntity.GetResultUrls("|"))
                        .withValue("result_names", packEntity.GetResultNames("|"))
                        .withValue("cover_url", packEntity.getCover())
                        .withValue("sample_pack_url", packEntity.getPackSample())
                        .withValue("final_pack_url", packEntity.getPackFinal())
                        .withValue("installed", "NO")
                        .withValue("sort_order", packEntity.getSortOrder())
                        .withValue("compatibility", packEntity.getCompatibility())
                        .build());
            }
        }

        long startTime = System.currentTimeMillis();

        // Apply operations
        mContentResolver.applyBatch("com.ralveno.shop", operations);

        return null;
    }

    /**
     * Column order here fixes the indices of the COLUMN_ constants below; inserting or reordering
     * a name shifts every getString and getInt that uses them.
     */
    private static final String[] PROJECTION = new String[]{
            "_id",
            "pack_id",
            "type",
            "title",
            "description",
            "price",
            "discount",
            "download_date",
            "modified_date",
            "installed",
            "icon_address",
            "thumbnail_urls",
            "thumbnail_names",
            "result_urls",
            "result_names",
            "cover_url",
            "sample_pack_url",
            "final_pack_url",
            "sort_order",
            "compatibility"
    };

    // Constants representing column positions from PROJECTION.
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_PACK_ID = 1;
    public static final int COLUMN_PACK_TYPE = 2;
    public static final int COLUMN_PACK_TITLE = 3;
    public static final int COLUMN_PACK_DEDCRIPTION = 4;
    public static final int COLUMN_PACK_PRICE = 5;
    public static final int COLUMN_PACK_DISCOUNT = 6;
    public static final int COLUMN_PACK_DOWNLOAD_DATE = 7;
    public static final int COLUMN_PACK_MODIFIED_DATE = 8;
    /**
     * Holds the strings this class writes: "NO" on merge insert or uninstall, "PROGRESS" while
     * installing, "YES" once installed.
     */
    public static final int COLUMN_PACK_INSTALLED = 9;
    public static final int COLUMN_PACK_ICON = 10;
    public static final int COLUMN_PACK_THUMBNAIL_URLS = 11;
    public static final int COLUMN_PACK_THUMBNAIL_NAMES = 12;
    public static final int COLUMN_PACK_RESULT_URLS = 13;
    public static final int COLUMN_PACK_RESULT_NAMES = 14;
    public static final int COLUMN_PACK_COVER = 15;
    public static final int COLUMN_PACK_SAMPLE = 16;
    public static final int COLUMN_PACK_FINAL = 17;
    public static final int COLUMN_PACK_SORTORDER = 18;
    public static final int COLUMN_PACK_COMPATIBILITY = 19;


    /**
     * Returns false when the query gives no cursor or when more than one row has this pack_id.
     * With one row it marks it installed; with none it inserts a row holding only pack_id and
     * installed, so every other column is left unset until a later merge fills it in by pack_id.
     */
    public boolean UpdateInstalledStatus(String packId) throws RemoteException, OperationApplicationException {

        //ask the table is packId is there?
        //if yes , then update the record
        //if no package with this pac ID ,then add a new package

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        Cursor c = mContentResolver.query(FeedContract.Shop.CONTENT_URI, PROJECTION, "pack_id = ?", new String[]{packId}, null);
        if (c == null)
            return false;
        // Two or more rows for one pack_id make the target unclear, so nothing is written and
        // false is returned.
        if (c.getCount() > 0) {
            if (c.getCount() > 1) {
                c.close();
                return false;
            } else {
                c.close();
                operations.add(ContentProviderOperation.newUpdate(FeedContract.Shop.CONTENT_URI)
                        .withSelection("pack_id = ?", new String[]{packId})
                        .withValue("installed", "YES")
                        .build());

            }
        } else {
            c.close();
            operations.add(ContentProviderOperation.newInsert(FeedContract.Shop.CONTENT_URI)
                    .withValue("pack_id", packId)
                    .withValue("installed", "YES")
                    .build());
        }

        long startTime = System.currentTimeMillis();

        // Apply operations
        mContentResolver.applyBatch("com.ralveno.shop", operations);

        return true;
    }

    /**
     * Writes the price as the given string into the single matching row. When no row matches,
     * nothing is queued, yet the empty batch is still applied and true is returned, so true does
     * not mean a price changed.
     */
    public boolean UpdatePrice(String packId, String price) throws RemoteException, OperationApplicationException {

        //ask the table is packId is there?
        //if yes , then update the price of the record

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        Cursor c = mContentResolver.query(FeedContract.Shop.CONTENT_URI, PROJECTION, "pack_id = ?", new String[]{packId}, null);
        if (c == null)
            return false;
        if (c.getCount() > 0) {
            if (c.getCount() > 1) {
                c.close();
                return false;
            } else {
                c.close();
                operations.add(ContentProviderOperation.newUpdate(FeedContract.Shop.CONTENT_URI)
                        .withSelection("pack_id = ?", new String[]{packId})
                        .withValue("price", price)
                        .build());
            }
        } else {
            // No matching row: no operation is queued and no row is inserted.
            c.close();
        }
        long startTime = System.currentTimeMillis();

        // Apply operations
        mContentResolver.applyBatch("com.ralveno.shop", operations);

        return true;
    }

    /**
     * Sets installed to "NO" on the one matching row; unlike UpdateInstalledStatus it never
     * inserts, and returns false when the pack is absent.
     */
    public boolean UpdateUnInstalledStatus(String packId) throws RemoteException, OperationApplicationException {

        //ask the table is packId is there?
        //if yes , then update the record
        //if no package with this pac ID ,then nothing is changed
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        Cursor c = mContentResolver.query(FeedContract.Shop.CONTENT_URI, PROJECTION, "pack_id = ?", new String[]{packId}, null);
        if (c == null)
            return false;
        if (c.getCount() > 0) {
            if (c.getCount() > 1) {
                c.close();
                return false;
            } else {
                c.close();
                operations.add(ContentProviderOperation.newUpdate(FeedContract.Shop.CONTENT_URI)
                        .withSelection("pack_id = ?", new String[]{packId})
                        .withValue("installed", "NO")
                        .build());

            }
        } else {
            c.close();
            return false;
        }

        long startTime = System.currentTimeMillis();

        // Apply operations
        mContentResolver.applyBatch("com.ralveno.shop", operations);

        long endTime = System.currentTimeMillis();
        // Logs how many milliseconds applyBatch took for this single update.
        Log.i(TAG, "Time taken to update a row  = " + (endTime - startTime));
        return true;
    }

    /**
     * Sets installed to "PROGRESS" on the one matching row; returns false for a missing pack or
     * duplicate rows and never inserts.
     */
    public boolean UpdateInstallingStatus(String packId) throws RemoteException, OperationApplicationException {

        //ask the table is packId is there?
        //if yes , then update the record
        //if no package with this pac ID ,then nothing is changed
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        Cursor c = mContentResolver.query(FeedContract.Shop.CONTENT_URI, PROJECTION, "pack_id = ?", new String[]{packId}, null);
        if (c == null)
            return false;
        if (c.getCount() > 0) {
            if (c.getCount() > 1) {
                c.close();
                return false;
            } else {
                Log.i(TAG, "Found one pack ID in DB,now updating the Installing status");
                c.close();
                operations.add(ContentProviderOperation.newUpdate(FeedContract.Shop.CONTENT_URI)
                        .withSelection("pack_id = ?", new String[]{packId})
                        .withValue("installed", "PROGRESS")
                        .build());

            }
        } else {
            c.close();
            Log.i(TAG, "no entry found so Installing status cannot be changed");
            return false;
        }

        // Apply operations
        mContentResolver.applyBatch("com.ralveno.shop", operations);

        return true;
    }

    /**
     * Scans the whole table and returns the first row whose pack_id equals requestPackId ignoring
     * case, or null when none does. The price may be replaced by "0": for example, a request for
     * "FX_14" matches a stored "fx_14", and since "fx_14" is in freePacks the price becomes "0"
     * when the preference flag is set; had the row stored "FX_14", the list lookup, which is
     * case-sensitive, would fail and the stored price would be kept.
     */
    public ShopEntity getShopEntity(String requestPackId) {
        Cursor c = mContentResolver.query(FeedContract.Shop.CONTENT_URI, PROJECTION, null, null, null);
        String freePacks[] = {"overlay_39","frame_31","overlay_40","overlay_32","fx_14","fx_12","overlay_36","frame_5","overlay_33","fx_6","fx_19"};

        ShopEntity data = new ShopEntity();
        while (c.moveToNext()) {
            String packId = c.getString(COLUMN_PACK_ID);
            if (packId.equalsIgnoreCase(requestPackId)) {
                data.setPackId(c.getString(COLUMN_PACK_ID));
                data.setType(c.getString(COLUMN_PACK_TYPE));
                data.setTitle(c.getString(COLUMN_PACK_TITLE));
                data.setDescription(c.getString(COLUMN_PACK_DEDCRIPTION));
                // Reads the "appTurboUnlocked" boolean from the "Shared_pref_online" preferences
                // file, defaulting to false, so without the flag every pack keeps its stored
                // price.
                final SharedPreferences prefs = this.mContext.getSharedPreferences("Shared_pref_online", 0);
                // With turbo unlocked, the listed packs are free
                if(prefs.getBoolean("appTurboUnlocked", false) && Arrays.asList(freePacks).indexOf(c.getString(COLUMN_PACK_ID)) != -1) {
                    data.setPrice("0");
                }
                else {
                    data.setPrice(c.getString(COLUMN_PACK_PRICE));
                }
                data.setDiscount(c.getString(COLUMN_PACK_DISCOUNT));
                data.setDownloadDate(c.getString(COLUMN_PACK_DOWNLOAD_DATE));
                data.setModifiedDate(c.getString(COLUMN_PACK_MODIFIED_DATE));
                data.setInstalled(c.getString(COLUMN_PACK_INSTALLED));
                // Splits the pipe-joined strings that PersistRows stored via GetThumbnailUrls("|")
                // and GetThumbnailNames("|") back into arrays; the result columns below are
                // handled the same way.
                data.setThumbnails(StringUtils.String2Array(c.getString(COLUMN_PACK_THUMBNAIL_URLS), "|"), StringUtils.String2Array(c.getString(COLUMN_PACK_THUMBNAIL_NAMES), "|"));
                data.setIcon(c.getString(COLUMN_PACK_ICON));
                data.setCover(c.getString(COLUMN_PACK_COVER));
                data.setResults(StringUtils.String2Array(c.getString(COLUMN_PACK_RESULT_URLS), "|"), StringUtils.String2Array(c.getString(COLUMN_PACK_RESULT_NAMES), "|"));
                data.setPackSample(c.getString(COLUMN_PACK_SAMPLE));
                data.setPackFinal(c.getString(COLUMN_PACK_FINAL));
                // Sort order is the one field read as an int; every other field comes back as a
                // string.
                data.setSortOrder(c.getInt(COLUMN_PACK_SORTORDER));
                data.setCompatibility(c.getString(COLUMN_PACK_COMPATIBILITY));
                // The cursor is closed on both return paths, here and after the loop when no row
                // matches.
                c.close();
                return data;
            }
        }
        c.close();
        data = null;
        return data;
    }

    /**
     * Returns the pack ids whose installed value is "YES" ignoring case and whose type matches
     * ignoring case; rows marked "NO" or "PROGRESS" are left out, and an empty list comes back
     * when nothing matches, including when type is null.
     */
    public List<String> getInstalledPackIdList(String type) {
        Cursor c = mContentResolver.query(FeedContract.Shop.CONTENT_URI, PROJECTION, null, null, null);

        List<String> packList = new ArrayList<String>();
        while (c.moveToNext()) {
            String installed = c.getString(COLUMN_PACK_INSTALLED);
            String stype = c.getString(COLUMN_PACK_TYPE);
            String packId = c.getString(COLUMN_PACK_ID);
            // Rows without a type are skipped by the null check instead of being compared.
            if (installed.equalsIgnoreCase("YES") && stype != null && stype.equalsIgnoreCase(type)) {
                packList.add(c.getString(COLUMN_PACK_ID));
            }
        }
        c.close();

        return packList;
    }

}
