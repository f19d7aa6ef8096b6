/*
 * Runs the artistic camera activities end to end on Robolectric's camera shadows, with a back
 * camera as id 0 and a front camera as id 1. Each test builds the activity, lets the main looper
 * run, and pushes synthetic NV21 preview frames through the preview callback, so the filtered
 * preview bitmap, stickers, frames and captures can be checked. A capture is read back as the file
 * named by the "imageAddress" extra of the next started screen. The helpers must run in order: the
 * activity is built, then idled, then given frames, because the camera and effects only come up
 * after the surface is created and the first frame arrives. Settings outlast the activity in its
 * preferences file, which several tests read.
 */
package com.ralveno.artisticCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import backend.BackendServer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.SurfaceHolder;

import com.ralveno.activity.PackDownloadActivity;
import com.ralveno.camera.photoeditor.R;
import com.ralveno.frontscreen.FirstLaunchActivity;
import com.ralveno.testing.Gallery;
import com.ralveno.testing.Backend;
import com.ralveno.testing.HostCamera;
import com.ralveno.testing.HostDownloadManager;

/** The artistic camera with the phone's two cameras, after the first-run install. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostCamera.class, HostDownloadManager.class })
public class CameraWorkspaceTest {

	// The test application context, used for the files directory and the download provider.
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Gives the data directory 100000 blocks in total, free and available in the stat shadow,
		// so any free-space query made during install and capture gets non-zero answers.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		// AsyncTasks then run at once on the calling thread, so their results exist when the next
		// line runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Gallery.install();
		// The first-run screen is run once per test before any camera screen, and idle lets its
		// posted steps finish.
		Robolectric.buildActivity(FirstLaunchActivity.class).setup();
		idle();
		// The back camera is registered as id 0 at orientation 90 and the front as id 1 at 270;
		// flashAndSwitchChangeTheCamera relies on these ids.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
	}

	private static void idle() {
		// Advancing the paused main looper by one second runs every task posted or delayed within
		// that second, including handler posts from the camera code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The preview surface comes up, as the system would report it, and one NV21 frame arrives. */
	private static void frame(CameraInterface camera) {
		// The shadowed preview never creates a real surface, so each registered callback is told
		// the fake holder was created, which is what opens the preview.
		SurfaceHolder holder = shadowOf(camera.mPreview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(camera.mPreview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
		Camera.Size size = camera.mCamera.getParameters().getPreviewSize();
		// NV21 holds a full-size luma plane followed by interleaved chroma at half the rows. For a
		// 4 by 2 preview that is 8 luma bytes plus 4 chroma bytes, 12 in all.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < size.width * size.height; i++)
			nv21[i] = (byte) (i % size.width);
		// Chroma at 128 is neutral, so the frame is a grey ramp with no colour.
		java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
		shadowOf(camera.mCamera).invokePreviewCallback(nv21);
		// The frame's handling may post work back to the main thread, so the looper is run before
		// the caller looks at the preview bitmap.
		idle();
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap for views that act on touch
		// events rather than click listeners.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Takes a picture and returns the saved photo. */
	private static Bitmap capture(CameraWorkspace camera) {
		// The capture button is found by its tag in the bottom bar.
		camera.findViewById(R.id.bottomContainerArtistic).findViewWithTag("capture").performClick();
		idle();
		// getNextStartedActivity consumes the share intent, so two captures in a row each read
		// their own photo.
		return BitmapFactory.decodeFile(shadowOf(camera).getNextStartedActivity().getStringExtra("imageAddress"));
	}

	private static CameraWorkspace withEffect(String name) {
		// Back camera by default.
		return withEffect(name, false);
	}

	private static CameraWorkspace withEffect(String name, boolean front) {
		// After the first frame the camera reopens, so frame is called again below before the
		// preview counts.
		CameraWorkspace camera = Robolectric.buildActivity(CameraWorkspace.class).setup().get();
		idle();
		frame(camera);
		// Switching to the front camera reopens it, so another frame is needed for its surface and
		// preview.
		if (front) {
			camera.findViewById(R.id.topContainerArtistic).findViewWithTag("switchCam").performClick();
			idle();
			frame(camera);
		}
		// A null name leaves the plain preview, used as the baseline when counting what an effect
		// adds.
		if (name != null) {
			// The FXLive type is chosen first so that its effect list, with the tagged effect
			// buttons, is shown.
			camera.onCameraTypeClicked("FXLive");
			idle();
			camera.findViewById(R.id.cameraEffectsContainerMain).findViewWithTag(name).performClick();
			idle();
		}
		// One more frame so the preview bitmap is drawn with the chosen effect.
		frame(camera);
		return camera;
	}

	private static Bitmap screen(CameraWorkspace camera) {
		// The bitmap is screen-sized so screen coordinates match its pixels, as the sticker and
		// star checks need.
		Bitmap screen = Bitmap.createBitmap(camera.screenWidth, camera.screenHeight, Bitmap.Config.ARGB_8888);
		camera.cameraView.draw(new Canvas(screen));
		return screen;
	}

	@Test
	public void theSlidersValueReachesThePhotoAndOutlastsIt() {
		CameraWorkspace camera = withEffect("Sketch");
		// The "stopTrack" phase makes the slider value take effect, as when the user lets go of
		// the slider.
		camera.onProgressChangedType1("Contrast", 30, null, "stopTrack");
		frame(camera);
		Bitmap at30 = capture(camera);
		camera.onProgressChangedType1("Contrast", 100, null, "stopTrack");
		frame(camera);
		// A copy of the preview at contrast 100, taken before capturing, is the reference for
		// after the capture.
		Bitmap preview = camera.cameraView.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		// The photo taken at 100 must differ from the one at 30, so the slider reaches the saved
		// photo.
		assertFalse(at30.sameAs(capture(camera)));
		frame(camera);
		// After capturing, a new frame must look as before it, so saving the photo does not reset
		// the slider.
		assertTrue(preview.sameAs(camera.cameraView.bitmap));
	}

	/** Galaxy's stars, strongest at one side of its image, lie on the same side in the photo as on the screen, for each camera. */
	@Test
	public void aLiveOnlyEffectIsInThePhotoAsInThePreview() {
		// Both cameras are checked because their sensors sit at different orientations, 90 and
		// 270, so the photo has to be turned differently for each.
		for (boolean front : new boolean[] { false, true }) {
			CameraWorkspace plain = withEffect(null, front), galaxy = withEffect("Galaxy", front);
			// Each pair compares the same camera with and without the galaxy, first as drawn on
			// screen and then in the captured photos.
			int[] onScreen = stars(screen(plain), screen(galaxy)), inPhoto = stars(capture(plain), capture(galaxy));
			// The stars must be more than twice as many in the top half as in the bottom, on
			// screen and in the photo; the photo also needs over 200 such pixels so the check is
			// not met by a few.
			assertTrue(onScreen[0] > 2 * onScreen[1]);
			assertTrue(inPhoto[0] > 200 && inPhoto[0] > 2 * inPhoto[1]);
		}
	}

	/** How many pixels the galaxy brightens, in the top and the bottom half. */
	private static int[] stars(Bitmap plain, Bitmap galaxy) {
		// Index 0 counts the top half and 1 the bottom half.
		int[] halves = new int[2];
		for (int y = 0; y < plain.getHeight(); y++)
			for (int x = 0; x < plain.getWidth(); x++)
				if (Color.green(galaxy.getPixel(x, y)) - Color.green(plain.getPixel(x, y)) > 60)
					halves[2 * y / plain.getHeight()]++;
		return halves;
	}

	@Test
	public void aStickerKeepsItsPlaceAndShapeInThePhoto() throws Exception {
		CameraWorkspace camera = withEffect("Sketch");
		// A 90 by 90 green disc has a shape and size that can be measured again in the photo.
		Bitmap disc = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		Paint green = new Paint();
		green.setColor(Color.GREEN);
		new Canvas(disc).drawCircle(45, 45, 45, green);
		File sticker = new File(context.getFilesDir(), "disc.png");
		// The sticker is given to the activity as a PNG file path, as the sticker picker would
		// return it.
		try (FileOutputStream out = new FileOutputStream(sticker)) {
			disc.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		camera.findViewById(android.R.id.content).findViewWithTag(camera.STICKER_TAG).performClick();
		// The sticker button starts the picker for a result; answering it with -1, which is
		// RESULT_OK, and the file path in "tempDynamicItem" adds the sticker.
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, -1,
				new Intent().putExtra("tempDynamicItem", sticker.getPath()));
		Bitmap screen = Bitmap.createBitmap(camera.screenWidth, camera.screenHeight, Bitmap.Config.ARGB_8888);
		// Only the sticker layer is drawn, so the green found on screen is the sticker alone.
		camera.cameraStickerView.draw(new Canvas(screen));
		Rect onScreen = green(screen), inPhoto = green(capture(camera));
		// These factors map surface coordinates onto a photo 600 pixels wide and 800 high.
		float sx = 600f / camera.surfaceWidth, sy = 800f / camera.surfaceHeight;
		// The sticker's screen position minus the surface's origin, x_cv and y_cv, scaled into the
		// photo must match where the sticker lies in the photo, within 3 pixels; the two checks
		// below do the same for its size.
		assertEquals((onScreen.left - camera.x_cv) * sx, inPhoto.left, 3);
		assertEquals((onScreen.top - camera.y_cv) * sy, inPhoto.top, 3);
		assertEquals(onScreen.width() * sx, inPhoto.width(), 3);
		assertEquals(onScreen.height() * sy, inPhoto.height(), 3);
		// The capture also started the share screen for a result.
		assertEquals(ImageShareActivity.class.getName(), shadowOf(camera).getNextStartedActivityForResult().intent.getComponent().getClassName());
		View stickerButton = camera.findViewById(android.R.id.content).findViewWithTag(camera.STICKER_TAG);
		// One sticker is already on, so this loop adds MAX_STICKERS_ALLOWED - 1 more: with a limit
		// of 5 it runs for 1 to 4.
		for (int more = 1; more < camera.MAX_STICKERS_ALLOWED; more++) {
			stickerButton.performClick();
			shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, -1,
					new Intent().putExtra("tempDynamicItem", sticker.getPath()));
		}
		// At the limit, the button must not open the picker again.
		stickerButton.performClick();
		assertNull(shadowOf(camera).getNextStartedActivityForResult());
	}

	private static Rect green(Bitmap image) {
		// The rectangle starts inverted, at the far corner with zero right and bottom, so union
		// grows it to the found pixels; if none pass, it stays inverted.
		Rect found = new Rect(image.getWidth(), image.getHeight(), 0, 0);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (Color.green(image.getPixel(x, y)) > 200 && Color.red(image.getPixel(x, y)) < 60)
					found.union(x, y);
		return found;
	}

	@Test
	public void filtersThePreviewAndSavesAndSharesAPicture() {
		CameraWorkspace camera = Robolectric.buildActivity(CameraWorkspace.class).setup().get();
		idle();
		frame(camera); // the first frame times the device, then the camera opens again
		assertTrue(camera.preferenceFile.getFloat("CameraSpeedValue", 0) > 0);
		frame(camera);
		// Row 5 at the middle column is a pixel of the ramp that the sketch filter must change.
		int plain = camera.cameraView.bitmap.getPixel(camera.cameraView.bitmap.getWidth() / 2, 5);

		camera.onCameraTypeClicked("FXLive");
		// Selecting the effect directly, by its name, script, pack file, folder and position,
		// skips the effect buttons.
		camera.onCameraEffectClicked("Sketch", "/Resources/scriptsLive/sketch.txt", "/Live/FXLive/Sketch/pack.xml", "/Live/FXLive/Sketch", 1);
		idle();
		frame(camera);
		int sketched = camera.cameraView.bitmap.getPixel(camera.cameraView.bitmap.getWidth() / 2, 5);
		assertNotEquals(plain, sketched);
		// Switching to a second effect must still give a preview bitmap, so one effect is torn
		// down and the next set up cleanly.
		camera.onCameraEffectClicked("Mirror", "/Resources/scriptsLive/mirror.txt", "/Live/FXLive/Mirror/pack.xml", "/Live/FXLive/Mirror", 2);
		idle();
		frame(camera);
		assertNotNull(camera.cameraView.bitmap);

		camera.findViewById(404438).performClick(); // frame
		assertNotNull(camera.cameraFrameBitmap);

		// A click on the capture button must save a non-empty file and start the image share
		// screen with its path.
		camera.findViewById(R.id.bottomContainerArtistic).findViewWithTag("capture").performClick();
		idle();
		Intent share = shadowOf(camera).getNextStartedActivity();
		assertEquals(ImageShareActivity.class.getName(), share.getComponent().getClassName());
		File photo = new File(share.getStringExtra("imageAddress"));
		assertTrue(photo.length() > 0);
		// The saved path must contain the app's photo folder name.
		assertTrue(photo.getPath().contains("SnapFolio"));

		// The share screen is started with the same intent the camera sent, so it receives the
		// same image path.
		ImageShareActivity shareScreen = Robolectric.buildActivity(ImageShareActivity.class, share).setup().get();
		// The share area responds to touches, so a tap rather than a click starts the chooser.
		tap(shareScreen.findViewById(R.id.shareClickedImageContainer));
		Intent chooser = shadowOf(shareScreen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// A new share screen handles the delete, so the share click cannot interfere with it.
		shareScreen = Robolectric.buildActivity(ImageShareActivity.class, share).setup().get();
		tap(shareScreen.findViewById(R.id.deleteClickedImageContainer));
		idle();
		// Deleting from the share screen removes the photo file itself.
		assertFalse(photo.exists());
	}

	@Test
	public void selfieCameraStartedDirectlyFiltersFramesAndSavesAPicture() {
		// The selfie camera is started on its own, without the main camera screen first, and must
		// still filter and save.
		SelfieCamera camera = Robolectric.buildActivity(SelfieCamera.class).setup().get();
		idle();
		// Two frames, as in the main camera, because the first only times the device before the
		// camera opens again.
		frame(camera);
		frame(camera);
		int plain = camera.cameraView.bitmap.getPixel(camera.cameraView.bitmap.getWidth() / 2, 5);
		camera.onCameraTypeClicked("FXLive");
		camera.onCameraEffectClicked("Sketch", "/Resources/scriptsLive/sketch.txt", "/Live/FXLive/Sketch/pack.xml", "/Live/FXLive/Sketch", 1);
		idle();
		frame(camera);
		assertNotEquals(plain, camera.cameraView.bitmap.getPixel(camera.cameraView.bitmap.getWidth() / 2, 5));
		String flash = camera.mCamera.getParameters().getFlashMode();
		// The view with id 9999 changes the flash mode, here on the selfie camera.
		camera.findViewById(9999).performClick();
		assertNotEquals(flash, camera.mCamera.getParameters().getFlashMode());
		long now = SystemClock.uptimeMillis(); // a sideways fling over the preview adds the next frame
		camera.cameraStickerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
		camera.cameraStickerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 250, 300, 0));
		camera.cameraStickerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 400, 300, 0));
		assertNotNull(camera.cameraFrameBitmap);

		// The view with id 666666 must start the share screen with a saved, non-empty photo.
		camera.findViewById(666666).performClick();
		idle();
		Intent share = shadowOf(camera).getNextStartedActivity();
		assertEquals(ImageShareActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(new File(share.getStringExtra("imageAddress")).length() > 0);
		// After the view with id 11111 is clicked, the last camera opened must be id 1, the front
		// one.
		camera.findViewById(11111).performClick();
		idle();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void flashAndSwitchChangeTheCamera() {
		CameraWorkspace camera = Robolectric.buildActivity(CameraWorkspace.class).setup().get();
		idle();
		// No frame is needed here: flash and switch work on the opened camera's parameters alone.
		String flash = camera.mCamera.getParameters().getFlashMode();
		camera.findViewById(9999).performClick();
		assertNotEquals(flash, camera.mCamera.getParameters().getFlashMode());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		camera.findViewById(R.id.topContainerArtistic).findViewWithTag("switchCam").performClick();
		idle();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// The chosen facing is kept in the preferences as "front", so the next start can reopen
		// the same camera.
		assertEquals("front", camera.preferenceFile.getString("Camera_Facing", ""));
	}

	@Test
	public void anEffectLeftToDownloadIsFetchedAndInstalled() throws Exception {
		// The download shadow and a local backend are started so the pack can be fetched with no
		// network.
		HostDownloadManager.installProvider(context);
		BackendServer server = Backend.start();
		try {
			CameraWorkspace camera = Robolectric.buildActivity(CameraWorkspace.class).setup().get();
			idle();
			camera.onCameraTypeClicked("FXLive");
			idle();
			camera.findViewById(R.id.cameraEffectsContainerMain).findViewWithTag("NeonLive").performClick();
			// The click on an undownloaded effect asks whether to download, and onOKPressed
			// answers yes.
			camera.onOKPressed(); // "Download effect ?"
			Intent download = shadowOf(camera).getNextStartedActivity();
			assertEquals(PackDownloadActivity.class.getName(), download.getComponent().getClassName());
			Robolectric.buildActivity(PackDownloadActivity.class, download).setup();
			idle();
			// Once started, the pack is recorded as "downloading" until the downloads are
			// completed.
			assertEquals("downloading", PackDownloadActivity.getPackStatus("NeonLive", context));
			// Completing every pending download lets the installer unpack the pack's files.
			HostDownloadManager.completeAll(context, false);
			idle();
			// The installed pack's live script must exist under the files directory.
			assertTrue(new File(context.getFilesDir(), "Resources/scriptsLive/neonlive.txt").exists());
			// The effect list is opened again so the button reflects the installed pack.
			camera.onCameraTypeClicked("FXLive");
			idle();
			camera.findViewById(R.id.cameraEffectsContainerMain).findViewWithTag("NeonLive").performClick();
			idle();
			// The chosen effect's name is stored in the preferences once it is applied.
			assertEquals("NeonLive", camera.preferenceFile.getString("CameraEffectName", null));
		} finally {
			// The backend is stopped even when an assertion fails, so it does not outlast this
			// test.
			server.stop();
		}
	}

	@Test
	public void shuffleSkipsAnEffectLeftToDownloadAndMovesOn() {
		CameraWorkspace camera = Robolectric.buildActivity(CameraWorkspace.class).setup().get();
		idle();
		camera.onCameraTypeClicked("FXLive");
		idle();
		View effects = camera.findViewById(R.id.cameraEffectsContainerMain);
		effects.findViewWithTag("Galaxy").performClick(); // the next one, NeonLive, is not downloaded
		// Shuffle goes forward from Galaxy; the undownloaded NeonLive is passed over and Sketch is
		// chosen.
		tap(effects.findViewWithTag("shuffle"));
		assertEquals("Sketch", camera.preferenceFile.getString("CameraEffectName", null));
		// A second shuffle goes on to Mirror, so shuffle keeps moving from the current effect.
		tap(effects.findViewWithTag("shuffle"));
		assertEquals("Mirror", camera.preferenceFile.getString("CameraEffectName", null));
	}

	@Test
	public void aFramesAlphaOutlastsPauseAndResume() {
		ActivityController<CameraWorkspace> controller = Robolectric.buildActivity(CameraWorkspace.class).setup();
		CameraWorkspace camera = controller.get();
		idle();
		frame(camera);
		for (int i = 0; i < 6; i++) // past the three local frames to frame_15_10.png
			camera.findViewById(404438).performClick();
		// Each click takes the next frame, the sixth being frame_15_10.png, whose alpha is 65.
		assertTrue(camera.cameraFrameAddress.endsWith("frame_15_10.png"));
		assertEquals(65, camera.cameraFrameAlpha);
		// Pausing and resuming releases and reopens the camera; the frame and its alpha must still
		// be there afterwards.
		controller.pause().resume();
		idle();
		// A new frame is sent so the preview is drawn again after resume.
		frame(camera);
		assertNotNull(camera.cameraFrameBitmap);
		assertEquals(65, camera.cameraFrameAlpha);
	}
}
