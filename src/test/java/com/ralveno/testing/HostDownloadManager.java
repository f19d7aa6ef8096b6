package com.ralveno.testing;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.ralveno.utils.DownloadReciever;

/**
 * The phone's download manager for tests: it carries out the queued downloads from the backend
 * stand-in to the destination each request names, keeps each row's status, answers the app's
 * queries with those rows, and delivers DOWNLOAD_COMPLETE to the app's receiver.
 */
@Implements(DownloadManager.class)
public class HostDownloadManager extends ShadowDownloadManager {

	/** Installs the system's downloads provider, enabled, which the app checks before it queues a download. */
	public static void installProvider(Context context) {
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = "com.android.providers.downloads";
		downloads.applicationInfo = new ApplicationInfo();
		downloads.applicationInfo.packageName = downloads.packageName;
		downloads.applicationInfo.enabled = true;
		shadowOf(context.getPackageManager()).installPackage(downloads);
	}

	/** Carries out every queued download (or, with fail, fails it) and tells the receiver of each. */
	public static void completeAll(Context context, boolean fail) throws IOException {
		HostDownloadManager manager = Shadow.extract(context.getSystemService(DownloadManager.class));
		for (long id = 0; id <= manager.getRequestCount(); id++)
			if (manager.getRequest(id) != null && ((ShadowRequest) Shadow.extract(manager.getRequest(id))).getStatus() == 0)
				complete(context, manager, id, fail);
	}

	private static void complete(Context context, HostDownloadManager manager, long id, boolean fail) throws IOException {
		ShadowRequest request = Shadow.extract(manager.getRequest(id));
		if (fail)
			request.setStatus(DownloadManager.STATUS_FAILED);
		else {
			File destination = new File(request.getDestination().getPath());
			destination.getParentFile().mkdirs();
			try (InputStream in = new URL(request.getUri().toString()).openStream()) {
				Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		}
		new DownloadReciever().onReceive(context,
				new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
	}

	@Implementation
	@Override
	protected Cursor query(DownloadManager.Query query) {
		MatrixCursor rows = new MatrixCursor(new String[] { DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
				DownloadManager.COLUMN_LOCAL_FILENAME, DownloadManager.COLUMN_TITLE });
		for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
			DownloadManager.Request request = getRequest(id);
			if (request != null) {
				ShadowRequest shadow = Shadow.extract(request);
				rows.addRow(new Object[] { id, shadow.getStatus(), shadow.getDestination().getPath(), shadow.getTitle() });
			}
		}
		return rows;
	}
}
