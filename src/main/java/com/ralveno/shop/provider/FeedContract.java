package com.ralveno.shop.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Names for reaching the shop table through a content provider: the authority, the table URI and
 * the column names. The private constructor means it is never instantiated.
 */
public class FeedContract {

    /**
     * The authority for the sync adapter's content provider
     */
    public static final String CONTENT_AUTHORITY = "com.ralveno.shop";

    /**
     * Path segment for the shop table.
     */
    private static final String PATH_SHOP = "shop";
    /**
     * The content URI for the top-level
     * sample shop authority
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * An empty private constructor prevents anyone from instantiating this contract class.
     */
    private FeedContract() {
    }

    /**
     * This class defines the table contents, its columns, the content type of the table, the content
     * URI for the entire table, and individual columns.
     */
    public static class Shop implements BaseColumns {
        // The table name
        public static final String TABLE_NAME = PATH_SHOP;
        // The content URI
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SHOP).build();
        // The MIME type for a list of entries.
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.basicsyncadapter.entries";

        // The MIME type for an individual entry.
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.basicsyncadapter.entry";

        public static final String COLUMN_NAME_PACK_TYPE = "type",
                COLUMN_NAME_ICON = "icon_address",
                COLUMN_NAME_COVER = "cover_url",
                COLUMN_NAME_PACK_ID = "pack_id",
                COLUMN_NAME_PACK_SAMPLE = "sample_pack_url",
                COLUMN_NAME_PACK_FINAL = "final_pack_url",
                COLUMN_NAME_MODIFIED_DATE = "modified_date",
                COLUMN_NAME_DOWNLOAD_DATE = "download_date",
                COLUMN_NAME_SORTORDER = "sort_order",
                COLUMN_NAME_INSTALLED = "installed",
                COLUMN_NAME_COMPATIBILITY = "compatibility",
                COLUMN_NAME_THUMBNAIL_URLS = "thumbnail_urls",
                COLUMN_NAME_RESULT_URLS = "result_urls",
                COLUMN_NAME_THUMBNAIL_NAMES = "thumbnail_names",
                COLUMN_NAME_RESULT_NAMES = "result_names",
                COLUMN_NAME_PACK_TITLE = "title",
                COLUMN_NAME_PACK_PRICE = "price",
                COLUMN_NAME_PACK_DISCOUNT = "discount",
                COLUMN_NAME_PACK_DESCRIPTION = "description";

    }
}
