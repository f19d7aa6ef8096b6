package com.ralveno.testing;

import java.io.File;
import java.io.IOException;

import org.robolectric.shadows.ShadowStatFs;

import android.os.Environment;

import backend.BackendServer;

/**
 * The backend stand-in (stubs/backend) on this machine's port 80, which the JVM reaches under the
 * app's host names through stubs/backend/hosts; and room on the data partition for installs.
 */
public class Backend {

	public static BackendServer start() throws IOException {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		return BackendServer.start(new File("stubs/backend"), 80);
	}
}
