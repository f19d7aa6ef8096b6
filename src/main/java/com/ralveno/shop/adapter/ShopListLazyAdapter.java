/*
 * Builds the rows of a shop list from pack records stored in a local content provider. The
 * constructor sets up the shared image loader, and getData then reads every record, keeps those
 * that match the tab type and install status, and orders them. A normal tab is ordered by sort
 * order. The "Installed" tab is grouped under header entries. getView draws either a header row,
 * for an entity with a null pack id, or a pack row with icon, title, item count and a price label.
 * That label is chosen from installStatus and the pack's price.
 */
package com.ralveno.shop.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.response.ShopEntity;
import com.ralveno.shop.provider.FeedContract;
import com.ralveno.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShopListLazyAdapter extends BaseAdapter {
	/**
	 * Read again for every matching record in getData; when its "appTurboUnlocked" flag is true,
	 * every pack gets price "0" and so shows as FREE.
	 */
	SharedPreferences onlinePref;
    Context context;
    String tabType;
    private String TAG = "ShopLazyListAdapter";
    BitmapFactory.Options options = new BitmapFactory.Options();
    private ContentResolver mContentResolver;
    private List<ShopEntity> dataList;
    /**
     * Compared case-sensitively with each record's installed column when filtering, and with
     * "PROGRESS" and "YES" when choosing the price label.
     */
    private String installStatus;
    /**
     * Header groups for the "Installed" tab, in display order; an installed pack whose type
     * matches none of these names is left out of that tab.
     */
    private String[] orederOfInstalledtabs = new String[] { "Presets", "Camera", "Frames", "Overlay", "Artistic", "CameraOverlay" };
    /**
     * Each COLUMN_ value is a position in PROJECTION, so the two must keep the same order;
     * inserting a projected column means shifting every index after it.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_PACK_ID = 1;
    public static final int COLUMN_PACK_TYPE = 2;
    public static final int COLUMN_PACK_TITLE = 3;
    public static final int COLUMN_PACK_DEDCRIPTION = 4;
    public static final int COLUMN_PACK_PRICE = 5;
    public static final int COLUMN_PACK_DISCOUNT = 6;
    public static final int COLUMN_PACK_DOWNLOAD_DATE = 7;
    public static final int COLUMN_PACK_MODIFIED_DATE = 8;
    public static final int COLUMN_PACK_INSTALLED = 9;
    public static final int COLUMN_PACK_THUMBNAIL_URLS = 10;
    public static final int COLUMN_PACK_THUMBNAIL_NAMES = 11;
    public static final int COLUMN_PACK_ICON = 12;
    public static final int COLUMN_PACK_RESULT_URLS = 13;
    public static final int COLUMN_PACK_RESULT_NAMES = 14;
    public static final int COLUMN_PACK_COVER = 15;
    public static final int COLUMN_PACK_PACK_SAMPLE = 16;
    public static final int COLUMN_PACK_PACK_FINAL = 17;
    public static final int COLUMN_PACK_SORTORDER = 18;
    public static final int COLUMN_PACK_COMPATIBILITY = 19;

    private static final String[] PROJECTION = new String[] {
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
            "thumbnail_urls",
            "thumbnail_names",
            "icon_address",
            "result_urls",
            "result_names",
            "cover_url",
            "sample_pack_url",
            "final_pack_url",
            "sort_order",
            "compatibility"

    };
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    /**
     * setInstallStatus must run before getData, because the filter in getData reads installStatus.
     */
    public ShopListLazyAdapter(Context httpContext, int layoutResId, String type, String currentInstallStatus) {
        context = httpContext;
        mContentResolver = httpContext.getContentResolver();
        tabType = type;
        this.setInstallStatus(currentInstallStatus);
        // The disk cache is 30 * 1024 * 1024 = 31,457,280 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(httpContext).diskCacheSize(
                30 * 1024 * 1024).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();

        // Create shared DisplayImageOptions (can be shared across several
        // ImageLoaders)
        this.displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).showImageOnLoading(
                R.drawable.spinner_small).showImageOnFail(R.drawable.error_small)
                .build();
        // The list is loaded only here, so a later setInstallStatus changes labels in getView but
        // does not refilter the rows.
        dataList = getData(type);

    }

    /**
     * Walks the whole provider table with no selection and filters in Java, building a fresh
     * ShopEntity for each kept record before sorting the result for the tab.
     */
    private List<ShopEntity> getData(String type) {
        Uri uri = FeedContract.Shop.CONTENT_URI; // Get all entries
        Cursor cursor = mContentResolver.query(uri, PROJECTION, null, null, null);
        List<ShopEntity> dataList = new ArrayList<ShopEntity>();
        Log.i(TAG, "number of rows in local db = " + cursor.getCount());
        while (cursor.moveToNext()) {
            String cursorType = cursor.getString(COLUMN_PACK_TYPE);
            String packInstallStatus = cursor.getString(COLUMN_PACK_INSTALLED);
            ShopEntity data = new ShopEntity();

            // Type matches case-insensitively but the install status must match exactly: with type
            // "Frames" and installStatus "YES", a record of type "frames" installed "YES" is kept,
            // while installed "yes" is not.
            boolean condition = (type.equalsIgnoreCase(cursorType) && packInstallStatus.equals(installStatus));
            // On the "Installed" tab any record whose installed value is "yes" in any letter case
            // is kept, whatever its type.
            if (packInstallStatus.equalsIgnoreCase("yes") && type.equalsIgnoreCase("Installed")) {
                condition = true;
            }
            if (condition) {
                data.setPackId(cursor.getString(COLUMN_PACK_ID));
                data.setType(cursor.getString(COLUMN_PACK_TYPE));
                data.setTitle(cursor.getString(COLUMN_PACK_TITLE));
                data.setDescription(cursor.getString(COLUMN_PACK_DEDCRIPTION));
                onlinePref = context.getSharedPreferences("Shared_pref_online", context.MODE_PRIVATE);
				if (onlinePref.getBoolean("appTurboUnlocked", false)){
					data.setPrice("0");
				}
				else{
					data.setPrice(cursor.getString(COLUMN_PACK_PRICE));}
				data.setDiscount(cursor.getString(COLUMN_PACK_DISCOUNT));
                data.setDownloadDate(cursor.getString(COLUMN_PACK_DOWNLOAD_DATE));
                data.setModifiedDate(cursor.getString(COLUMN_PACK_MODIFIED_DATE));
                data.setInstalled(cursor.getString(COLUMN_PACK_INSTALLED));
                // Thumbnail URLs and names are stored as '|'-separated strings and split into
                // parallel lists; the count of thumbnails later becomes the "elements" text.
                data.setThumbnails(StringUtils.String2Array(cursor.getString(COLUMN_PACK_THUMBNAIL_URLS), "|"),
                        StringUtils.String2Array(cursor.getString(COLUMN_PACK_THUMBNAIL_NAMES), "|"));
                data.setIcon(cursor.getString(COLUMN_PACK_ICON));

                data.setCover(cursor.getString(COLUMN_PACK_COVER));
                data.setResults(
                        StringUtils.String2Array(cursor.getString(COLUMN_PACK_RESULT_URLS), "|"),
                        StringUtils.String2Array(cursor.getString(COLUMN_PACK_RESULT_NAMES), "|"));
                data.setPackSample(cursor.getString(COLUMN_PACK_PACK_SAMPLE));
                data.setPackFinal(cursor.getString(COLUMN_PACK_PACK_FINAL));
                // This integer is the key SortPacks orders by.
                data.setSortOrder(cursor.getInt(COLUMN_PACK_SORTORDER));
                data.setCompatibility(cursor.getString(COLUMN_PACK_COMPATIBILITY));

                dataList.add(data);
            }

        }
        cursor.close();

        // The "Installed" tab is regrouped by category with header entries; every other tab is
        // sorted ascending by sort order.
        if (type.equalsIgnoreCase("Installed")) {
            dataList = sortInstalledPacks(dataList);

        } else {
            Collections.sort(dataList, new SortPacks());
        }
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for the header entries that sortInstalledPacks inserts.
     */
    public String getPackId(int position) {
        return dataList.get(position).getPackId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder = null;
        TitleRecordHolder titleholder = null;
        View row = convertView;
        // All sizes derive from a fifth of the screen width. With a width of 1080: icon 216x216,
        // title and count height 108, header height 151 (216 * 0.7 = 151.2, truncated), and price
        // button 360 wide.
        int width = (int) (StaticVariables.screenWidth / 5f);
        int leftMargin = 0;
        // A null pack id marks a header entity built by sortInstalledPacks.
        if (dataList.get(position).getPackId() == null) {
            if (row == null || row.getTag() instanceof RecordHolder) {
                titleholder = new TitleRecordHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.shop_list_title_entity, parent, false);
                titleholder.title = (TextView) row.findViewById(R.id.installed_entity_title);

                titleholder.title.setBackgroundColor(Color.TRANSPARENT);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (width * 0.7));
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                titleholder.title.setLayoutParams(lp);
                row.setTag(titleholder);
            } else
                titleholder = (TitleRecordHolder) row.getTag();
            titleholder.title.setText(dataList.get(position).getTitle());

        } else {
            if (row == null || row.getTag() instanceof TitleRecordHolder) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.shop_list_entity, parent, false);
                // Runs each time a pack row is inflated and sets a 10 px top padding on the list
                // view itself.
                parent.setPadding(0, 10, 0, 0);
                holder = new RecordHolder();
                Log.i(TAG, "screen width = " + StaticVariables.screenWidth);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width * 1, width * 1);

                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.setMargins(leftMargin, leftMargin, leftMargin, leftMargin);

                // Main Image of the entity
                holder.mainImage = (ImageView) row.findViewById(R.id.entity_icon_main);
                holder.mainImage.setLayoutParams(lp);

                // Pack title
                lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, width / 2);

                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                // The title sits between the icon and the price button and is centred vertically;
                // the item count is placed below it against the bottom edge.
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.entity_icon_main);

                lp.addRule(RelativeLayout.LEFT_OF, R.id.entity_button_price);
                holder.title = (TextView) row.findViewById(R.id.entity_title);
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                holder.title.setTypeface(tf);

                holder.title.setLayoutParams(lp);

                // Number of items in the pack
                lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, width / 2);

                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.entity_icon_main);

                lp.addRule(RelativeLayout.LEFT_OF, R.id.entity_button_price);

                lp.addRule(RelativeLayout.BELOW, R.id.entity_title);
                holder.numItems = (TextView) row.findViewById(R.id.entity_num_items);
                holder.numItems.setTypeface(tf);
                holder.numItems.setLayoutParams(lp);
                // The count text is still set on every bind, but the view stays hidden.
                holder.numItems.setVisibility(View.INVISIBLE);
                // Price button
                lp = new RelativeLayout.LayoutParams(StaticVariables.screenWidth / 3, (width / 2));

                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.setMargins(0, 0, 0, 0);

                holder.price = (TextView) row.findViewById(R.id.entity_button_price);
                holder.price.setTypeface(tf);
                holder.price.setLayoutParams(lp);

                // PackId
                holder.packId = (TextView) row.findViewById(R.id.entity_packId);
                row.setTag(holder);
            } else {
                holder = (RecordHolder) row.getTag();
            }

            holder.title.setText("   " + dataList.get(position).getTitle());
            holder.numItems.setText("   " + dataList.get(position).getThumbnails().size() + " elements");
            // The adapter-wide status is checked before the pack's own price, so on a "PROGRESS"
            // or "YES" list every row shows the same label; any other status falls through to the
            // per-pack FREE or PREMIUM choice.
            if (installStatus.equals("PROGRESS")) {
                holder.price.setText("Installing");
            } else if (installStatus.equals("YES")) {
                holder.price.setText("Installed");
            } else if (dataList.get(position).getPrice().equals("0")) {

                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

                holder.price.setTypeface(tf);
                holder.price.setText("FREE");
                // A recycled row may still carry the coin icon from a PREMIUM bind, so it is
                // removed here.
                holder.price.setCompoundDrawables(null, null, null, null);
            } else {
                holder.price.setText("PREMIUM");
                Drawable coin = context.getResources().getDrawable(R.drawable.coin_white); 
                // Coin bounds scale with screen width: at 1080 they are 111 wide (1080 * 1.55 / 15
                // = 111.6, truncated) and 72 high.
                coin.setBounds(0, 0, (int) (StaticVariables.screenWidth * 1.55 / 15), (int) (StaticVariables.screenWidth / 15.f));

                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                holder.price.setTypeface(tf);
                holder.price.setCompoundDrawables(null, null, coin, null);

            }

            holder.packId.setText(dataList.get(position).getPackId());
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // The icon loads asynchronously: the small spinner shows while loading, the error
            // drawable shows on failure, and results are cached on disk.
            imageLoader.displayImage(dataList.get(position).getIcon(), holder.mainImage, displayOptions);
        }

        return row;

    }

    /**
     * Stored as the tag of a pack row so a reused view skips the findViewById calls; its type is
     * also what getView checks to tell row kinds apart.
     */
    static class RecordHolder {
        TextView title;

        ImageView mainImage;

        TextView numItems;

        TextView price;

        TextView packId;
    }

    static class TitleRecordHolder {
        TextView title;
    }

    /**
     * Orders packs ascending by sortOrder; Collections.sort is stable, so packs with equal values
     * keep the provider's order.
     */
    public class SortPacks implements Comparator<ShopEntity> {
        @Override
        public int compare(ShopEntity o1, ShopEntity o2) {
            return o1.getSortOrder() - o2.getSortOrder();
        }
    }

    /**
     * For each category in orederOfInstalledtabs it emits a header titled "Installed <category>"
     * followed by the packs of that type, matched case-insensitively and kept in input order.
     * Every category gets a header even when it has no packs, so the result always has at least
     * six entries.
     */
    private List<ShopEntity> sortInstalledPacks(List<ShopEntity> entityList) {
        List<ShopEntity> finalSortedList = new ArrayList<ShopEntity>();
        for (String category : orederOfInstalledtabs) {
            // The header is given no pack id, which is what makes getView draw it as a title row.
            ShopEntity titleEntity = new ShopEntity();
            titleEntity.setTitle("Installed " + category);
            titleEntity.setSortOrder(-100000);
            List<ShopEntity> tempList = new ArrayList<ShopEntity>();
            tempList.add(titleEntity);
            for (ShopEntity entity : entityList) {
                if (entity.getType().equalsIgnoreCase(category))
                    tempList.add(entity);
            }
            finalSortedList.addAll(tempList);
        }
        return finalSortedList;

    }

    public List<ShopEntity> getDataList() {
        return dataList;
    }

    /**
     * Replaces the list that getCount, getPackId and getView read from, without running the filter
     * or sort of getData.
     */
    public void setDataList(List<ShopEntity> dataList) {
        this.dataList = dataList;
    }

    public String getInstallStatus() {
        return installStatus;
    }

    /**
     * Only stores the value; the rows already loaded stay as they are and only the labels in
     * getView follow the new status.
     */
    public void setInstallStatus(String installStatus) {
        this.installStatus = installStatus;
    }
}
