/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper, which can't be had here: it keeps the pending
 * share dialog call and reports its result to the callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Object statusCallback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
		pendingCall = call;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		if (pendingCall == null || requestCode != pendingCall.getRequestCode() || callback == null)
			return;
		Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
		if (resultCode == Activity.RESULT_OK)
			callback.onComplete(pendingCall, extras);
		else
			callback.onError(pendingCall, new FacebookException("The share was not completed."), extras);
		pendingCall = null;
	}
}
