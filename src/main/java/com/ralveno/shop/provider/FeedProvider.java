/*
 * Exposes one SQLite table through a ContentProvider: the matcher accepts only the table's path
 * under the authority, and where() rejects any other URI before an insert, query, update or delete
 * reaches the database. Each write notifies observers of the URI passed in, and query registers
 * its cursor on that URI, so open cursors learn of changes. The helper opens the database lazily
 * on first use.
 */
package com.ralveno.shop.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** The shop table (FeedContract.Shop) in the database feed.db, for the authority com.ralveno.shop. */
public class FeedProvider extends ContentProvider {

	/**
	 * Match code for the table URI; every other URI matches NO_MATCH, -1.
	 */
	private static final int SHOP = 1;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(FeedContract.CONTENT_AUTHORITY, FeedContract.Shop.TABLE_NAME, SHOP);
	}

	private SQLiteOpenHelper helper;

	static class FeedDatabase extends SQLiteOpenHelper {
		FeedDatabase(Context context) {
			// Schema version 1; raising it runs onUpgrade on existing installs.
			super(context, "feed.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// String.join puts " TEXT, " between the eighteen text columns, and the literal after
			// the join types the last one: columns a, b, c become "a TEXT, b TEXT, c TEXT, "
			// before the sort column. The sort column is the only INTEGER besides the _ID primary
			// key.
			db.execSQL("CREATE TABLE " + FeedContract.Shop.TABLE_NAME + " (" + FeedContract.Shop._ID + " INTEGER PRIMARY KEY, "
					+ String.join(" TEXT, ", FeedContract.Shop.COLUMN_NAME_PACK_ID, FeedContract.Shop.COLUMN_NAME_PACK_TYPE,
							FeedContract.Shop.COLUMN_NAME_PACK_TITLE, FeedContract.Shop.COLUMN_NAME_PACK_DESCRIPTION,
							FeedContract.Shop.COLUMN_NAME_PACK_PRICE, FeedContract.Shop.COLUMN_NAME_PACK_DISCOUNT,
							FeedContract.Shop.COLUMN_NAME_DOWNLOAD_DATE, FeedContract.Shop.COLUMN_NAME_MODIFIED_DATE,
							FeedContract.Shop.COLUMN_NAME_INSTALLED, FeedContract.Shop.COLUMN_NAME_ICON,
							FeedContract.Shop.COLUMN_NAME_THUMBNAIL_URLS, FeedContract.Shop.COLUMN_NAME_THUMBNAIL_NAMES,
							FeedContract.Shop.COLUMN_NAME_RESULT_URLS, FeedContract.Shop.COLUMN_NAME_RESULT_NAMES,
							FeedContract.Shop.COLUMN_NAME_COVER, FeedContract.Shop.COLUMN_NAME_PACK_SAMPLE,
							FeedContract.Shop.COLUMN_NAME_PACK_FINAL, FeedContract.Shop.COLUMN_NAME_COMPATIBILITY)
					+ " TEXT, " + FeedContract.Shop.COLUMN_NAME_SORTORDER + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops every stored row and recreates the table empty.
			db.execSQL("DROP TABLE IF EXISTS " + FeedContract.Shop.TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		helper = new FeedDatabase(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Returns the shop content type for any URI, without matching it.
		return FeedContract.Shop.CONTENT_TYPE;
	}

	/** The selection, for the table's URI only. */
	private static String where(Uri uri, String selection) {
		if (MATCHER.match(uri) != SHOP)
			throw new IllegalArgumentException("Unknown URI " + uri);
		return selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(FeedContract.Shop.TABLE_NAME, projection, where(uri, selection),
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		where(uri, null);
		// insertOrThrow raises SQLException on failure instead of returning -1; the match check
		// just before it throws for an unknown URI before the database is even opened.
		long id = helper.getWritableDatabase().insertOrThrow(FeedContract.Shop.TABLE_NAME, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// The row URI is built on CONTENT_URI, not on the URI passed in: id 7 gives CONTENT_URI/7.
		return ContentUris.withAppendedId(FeedContract.Shop.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// A null selection updates every row.
		int count = helper.getWritableDatabase().update(FeedContract.Shop.TABLE_NAME, values, where(uri, selection), selectionArgs);
		// Observers are notified even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes all rows.
		int count = helper.getWritableDatabase().delete(FeedContract.Shop.TABLE_NAME, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
