package com.ralveno.shop.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class ShopDetailsContract {

    /**
     * The authority for the sync adapter's content provider
     */
    public static final String CONTENT_AUTHORITY = "com.hash.shopDetails";

    /**
     * Path segment for the shop details content.
     */
    private static final String PATH_SHOP = "shopdetails";
    /**
     * The content URI for the top-level
     * shop details authority
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * This is "shop", the same name as FeedContract.Shop.TABLE_NAME, while the URI path here is
     * "shopdetails".
     */
    public static String TABLE_NAME = "shop";

    /**
     * An empty private constructor prevents anyone from instantiating this contract class.
     */
    private ShopDetailsContract() {
    }

    /**
     * This class defines the columns and the content URI for the shop details.
     */
    public static class Shop implements BaseColumns {
        // The content URI
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SHOP).build();
        /**
         * These columns add to _id and _count from BaseColumns.
         */
        public static final String
                COLUMN_NAME_EFFECT_ID = "effect_id",
                COLUMN_NAME_EFFECT_NAME = "name",
                COLUMN_NAME_URL = "url";

    }
}
