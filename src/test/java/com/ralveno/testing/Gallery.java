/*
 * A test content provider registered under two authorities. Opening a URI gives read-only access
 * to the file in the app's files directory named by the URI's last path segment. Each insert is
 * kept in a static list and answered with a URI ending in its 1-based position. Query returns
 * null, and delete and update change nothing.
 */
package com.ralveno.testing;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

/**
 * The host's gallery for tests: "content://test.gallery/<name>" serves files/<name> to the
 * picker's callers, and the media store (authority "media") keeps the images added to it.
 */
public class Gallery extends ContentProvider {

	/**
	 * Static, so it is shared by both registrations and read directly by tests; entries keep
	 * insertion order.
	 */
	public static final List<ContentValues> added = new ArrayList<ContentValues>();

	public static void install() {
		// Cleared before registering so that inserts from an earlier test do not carry over into
		// this one.
		added.clear();
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The requested mode is ignored.
		return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		added.add(values);
		return Uri.withAppendedPath(uri, String.valueOf(added.size()));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
