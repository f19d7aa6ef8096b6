/*
 * Builds DemoActivity under Robolectric and checks its five hint images: each has a drawable and
 * RelativeLayout params a quarter of the screen wide, tapFocusCaptureDemo sits left of
 * exposureDemo, and pinchZoom ends within the screen height.
 */
package com.ralveno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.camera.photoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

	@Test
	public void demoScreenPlacesItsFiveHintsInItsLayout() {
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// Integer division, so widths of 320 and 323 pixels both give 80.
		int side = activity.getResources().getDisplayMetrics().widthPixels / 4;
		int[] ids = { R.id.exposureDemo, R.id.tapFocusCaptureDemo, R.id.swipeTochangeFrames, R.id.pinchZoom, R.id.swipeToDeleteFrame };
		for (int id : ids) {
			ImageView hint = (ImageView) activity.findViewById(id);
			assertNotNull(hint.getDrawable());
			assertTrue(hint.getLayoutParams() instanceof RelativeLayout.LayoutParams);
			assertEquals(side, hint.getLayoutParams().width);
		}
		RelativeLayout.LayoutParams focus = (RelativeLayout.LayoutParams) activity.findViewById(R.id.tapFocusCaptureDemo).getLayoutParams();
		// getRules is indexed by verb; LEFT_OF holds the anchor's view id, or 0 when the rule is
		// unset.
		assertEquals(R.id.exposureDemo, focus.getRules()[RelativeLayout.LEFT_OF]);
		RelativeLayout.LayoutParams pinch = (RelativeLayout.LayoutParams) activity.findViewById(R.id.pinchZoom).getLayoutParams();
		assertTrue(pinch.topMargin + pinch.height <= activity.getResources().getDisplayMetrics().heightPixels);
	}
}
