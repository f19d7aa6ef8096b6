package com.ralveno.testing;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

/**
 * The phone's camera for tests: Robolectric's, except that a picture taken is a real JPEG of the
 * picture size set (a red disc on blue), handed to the JPEG callback as the camera would.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

	@RealObject
	private Camera camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		Camera.Size size = camera.getParameters().getPictureSize();
		Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.BLUE);
		Paint red = new Paint(Paint.ANTI_ALIAS_FLAG);
		red.setColor(Color.RED);
		canvas.drawCircle(size.width / 2f, size.height / 2f, Math.min(size.width, size.height) / 3f, red);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
		if (shutter != null)
			shutter.onShutter();
		if (jpeg != null)
			jpeg.onPictureTaken(bytes.toByteArray(), camera);
	}
}
