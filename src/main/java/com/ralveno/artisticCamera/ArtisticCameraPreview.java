package com.ralveno.artisticCamera;

import java.io.IOException;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera's preview surface. Once the surface exists it starts the preview at the screen's
 * preview size and format and sends every frame to the camera screen (its PreviewCallback).
 */
public class ArtisticCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public boolean inPreview;
	public CameraInterface actvityObj;
	public Camera mCamera;

	public ArtisticCameraPreview(Context context, Camera camera, CameraInterface activity) {
		super(context);
		this.mCamera = camera;
		this.actvityObj = activity;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null || actvityObj == null)
			return;
		try {
			mCamera.setPreviewDisplay(holder);
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPreviewSize(actvityObj.previewWidth, actvityObj.previewHeight);
			parameters.setPreviewFormat(actvityObj.previewFormat);
			parameters.setPictureSize(actvityObj.pictureWidth, actvityObj.pictureHeight);
			parameters.setPictureFormat(actvityObj.pictureFormat);
			mCamera.setParameters(parameters);
			mCamera.setPreviewCallback((Camera.PreviewCallback) actvityObj);
			mCamera.startPreview();
			inPreview = true;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null && inPreview) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
		inPreview = false;
	}
}
