package com.ralveno.artisticCamera;

/** The flash mode and exposure the camera screen keeps for one camera (no flash mode set at first, exposure 0). */
public class ArtisticCameraVariables {

	private String currentFlashMode;
	private int currentExposure;

	public String getCurrentFlashMode() {
		return currentFlashMode;
	}

	public void setCurrentFlashMode(String currentFlashMode) {
		this.currentFlashMode = currentFlashMode;
	}

	public int getCurrentExposure() {
		return currentExposure;
	}

	public void setCurrentExposure(int currentExposure) {
		this.currentExposure = currentExposure;
	}
}
