/*
 * Stand-in for the Facebook SDK's share dialog, which can't be had here. The dialog can be shown
 * only when the Facebook app is installed; then presenting it hands the photos or the link to
 * that app. Without the app, build() throws FacebookException, as the SDK does.
 */
package com.facebook.widget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;

/**
 * Imitates the Facebook SDK's share dialog with plain Android send intents aimed at the Facebook
 * app; canPresentShareDialog checks only that the app is installed and ignores the features asked,
 * whereas the SDK also checks that the installed app supports them.
 */
public class FacebookDialog {

	private static final String FACEBOOK_APP = "com.facebook.katana";
	private static final int REQUEST_CODE = 0xface;

	public enum ShareDialogFeature {
		PHOTOS
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
		private final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private final Activity activity;
	private final Intent intent;

	private FacebookDialog(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public PendingCall present() {
		activity.startActivityForResult(intent, REQUEST_CODE);
		return new PendingCall(REQUEST_CODE);
	}

	private static FacebookDialog build(Activity activity, Intent intent) {
		if (!canPresentShareDialog(activity))
			throw new FacebookException("Unable to create Intent; this likely means the Facebook app is not installed.");
		intent.setPackage(FACEBOOK_APP);
		return new FacebookDialog(activity, intent);
	}

	public static class PhotoShareDialogBuilder {
		private final Activity activity;
		private final ArrayList<Uri> photos = new ArrayList<Uri>();

		public PhotoShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public PhotoShareDialogBuilder addPhotoFiles(List<File> files) {
			for (File file : files)
				photos.add(Uri.fromFile(file));
			return this;
		}

		/**
		 * The name is dropped here, unlike the SDK, which keeps it for the dialog.
		 */
		public PhotoShareDialogBuilder setApplicationName(String name) {
			return this;
		}

		public FacebookDialog build() {
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
			return FacebookDialog.build(activity, intent);
		}
	}

	public static class ShareDialogBuilder {
		private final Activity activity;
		private String link;

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setLink(String link) {
			this.link = link;
			return this;
		}

		public FacebookDialog build() {
			return FacebookDialog.build(activity, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link));
		}
	}
}
