/*
 * Stand-in for OpenCV's Android loader, which is not served for desktop Java.
 * It loads the desktop OpenCV library that Debian's libopencv406-jni installs.
 */
package org.opencv.android;

import org.opencv.core.Core;

public class OpenCVLoader {

	private static boolean loaded;

	/** Loads opencv_java and says whether it is loaded. */
	public static synchronized boolean initDebug() {
		if (!loaded) {
			try {
				System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
				loaded = true;
			} catch (UnsatisfiedLinkError e) {
				loaded = false;
			}
		}
		return loaded;
	}
}
