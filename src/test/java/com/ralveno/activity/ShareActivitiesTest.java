/*
 * Drives the two share screens under Robolectric and checks what each button hands to the system.
 * The photo editor's screen is started with a photo path and a caption, and its app buttons are
 * found by view tag inside the share container. The referral screen is started with a text, and
 * its targets are the grid adapter's item views. Each click is judged by the chooser intent it
 * starts, read back through the activity shadow, or, when the target app is absent, by the latest
 * toast and by nothing being started. Every share is tried on a newly built activity.
 */
package com.ralveno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class ShareActivitiesTest {

	/**
	 * The test application context; it also supplies the files directory where the photo path
	 * points.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** The intent inside the chooser the activity started last. */
	private static Intent shared(Activity activity) {
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so each
		// call reads the next start, and it gives null when nothing was started.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT, so package, type and extras are
		// checked on this inner intent and not on the chooser.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private com.ralveno.finalworkspace.ShareActivity photoShare(String photo) {
		// The two extras carry the photo path and the caption text that the screen shares.
		Intent start = new Intent(context, com.ralveno.finalworkspace.ShareActivity.class).putExtra("imageToShareAddress", photo)
				.putExtra("sharedToOthers", "Look at this");
		// setup() runs create, start and resume, so the share buttons exist and are wired before
		// any click.
		return Robolectric.buildActivity(com.ralveno.finalworkspace.ShareActivity.class, start).setup().get();
	}

	@Test
	public void theEditorsShareScreenSendsThePhoto() {
		// The file is never written; only its path travels, and the assertions compare URIs and
		// intent fields, not file contents.
		String photo = new File(context.getFilesDir(), "photo.jpg").getPath();
		com.ralveno.finalworkspace.ShareActivity share = photoShare(photo);
		// The "more" button shares to any app through the chooser, with the photo as a file URI
		// stream and the caption as text.
		share.findViewById(R.id.shareImagesContainer).findViewWithTag("more").performClick();
		Intent others = shared(share);
		assertEquals(Uri.fromFile(new File(photo)), others.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Look at this", others.getStringExtra(Intent.EXTRA_TEXT));

		// A new screen for each button means the shadow's queue only holds what that one click
		// started.
		share = photoShare(photo);
		share.findViewById(R.id.shareImagesContainer).findViewWithTag("instagram").performClick();
		// The tagged button must address its share to one app package and declare JPEG data.
		Intent instagram = shared(share);
		assertEquals("com.instagram.android", instagram.getPackage());
		assertEquals("image/jpeg", instagram.getType());

		share = photoShare(photo);
		share.findViewById(R.id.shareImagesContainer).findViewWithTag("fb").performClick();
		// With the target app absent, nothing is started and the only effect is a toast.
		assertNull(shadowOf(share).getNextStartedActivity());
		assertEquals("You dont have a facebook app", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theReferralShareScreenSendsTheTextToTheChosenApp() {
		// This is the activity package's own ShareActivity, not the editor's; the extra holds the
		// referral text that is shared.
		Intent start = new Intent(context, ShareActivity.class).putExtra("shareToWhatsapp", "Use my code AB12C");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
		// A non-empty title shows the screen filled its header from its start.
		assertTrue(((TextView) share.findViewById(R.id.title_share)).getText().length() > 0);
		GridView grid = share.findViewById(R.id.gridview_share);
		// getView builds grid item 1 afresh, and its click runs the handler for that target.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent whatsapp = shared(share);
		// Item 1 must send plain text to one fixed app package, with the referral text unchanged.
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertEquals("text/plain", whatsapp.getType());
		assertEquals("Use my code AB12C", whatsapp.getStringExtra(Intent.EXTRA_TEXT));

		share = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
		grid = share.findViewById(R.id.gridview_share);
		// Item 0's app is absent, so the click ends in a toast.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals("Facebook app is not installed in your Phone", ShadowToast.getTextOfLatestToast());
		// The screen stays open after the failed share, so the user can pick another target.
		assertFalse(share.isFinishing());
	}
}
