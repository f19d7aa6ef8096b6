package com.ralveno.finalworkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.SeekBar;

import com.ralveno.camera.photoeditor.R;
import com.ralveno.testing.Photos;

@RunWith(RobolectricTestRunner.class)
public class ShapeEditorsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private Mat before, beforeHd;

	@Before
	public void setUp() {
		Photos.writeWorkingPhotos(context);
		before = Photos.read(context, "input.png");
		beforeHd = Photos.read(context, "input_hd.png");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Picks the shape, sets the opacity or blur, switches the mode, applies; both photos must change and keep their size. */
	private void pickAdjustApply(Activity editor, int shapeId) {
		editor.findViewById(shapeId).performClick();
		((SeekBar) editor.findViewById(R.id.splashOpacitySeekbar)).setProgress(70);
		editor.findViewById(R.id.blurType).performClick();
		editor.findViewById(R.id.splashApply).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
		Mat after = Photos.read(context, "input.png"), afterHd = Photos.read(context, "input_hd.png");
		assertEquals(before.size(), after.size());
		assertEquals(beforeHd.size(), afterHd.size());
		assertTrue(Photos.changedPixels(before, after) > before.total() / 20);
		assertTrue(Photos.changedPixels(beforeHd, afterHd) > beforeHd.total() / 20);
	}

	@Test
	public void splashLaysAShapeOverThePhoto() {
		pickAdjustApply(Robolectric.buildActivity(SplashActivity.class).setup().get(), 8888 + 2);
	}

	@Test
	public void shapeCutsAVectorShapeOutOfTheBlurredPhoto() {
		pickAdjustApply(Robolectric.buildActivity(ShapeActivity.class).setup().get(), 8888 + 7);
	}
}
