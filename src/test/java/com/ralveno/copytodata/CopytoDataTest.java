/*
 * Checks that CopytoData copies packaged assets into app storage and reports the result of each
 * copy as a boolean. A folder copy is compared with the asset listing, and a missing asset must
 * give false.
 */
package com.ralveno.copytodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class CopytoDataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void copiesAnAssetFolderIntoTheFilesDirectory() throws Exception {
		CopytoData copy = new CopytoData(context);
		File dest = new File(context.getFilesDir(), "copied");
		// The return value reports success; the copy lands in a new "copied" folder under the
		// files directory.
		assertTrue(copy.copyAssetFolder(context.getAssets(), "fonts", dest.getPath()));
		// One file per asset entry, so nothing is skipped and nothing extra is made.
		assertEquals(context.getAssets().list("fonts").length, dest.list().length);
		File font = new File(dest, "Roboto-Regular.ttf");
		// A non-empty font file shows the bytes were copied and not just the name.
		assertTrue(font.length() > 0);
	}

	@Test
	public void aMissingAssetIsAFailure() {
		CopytoData copy = new CopytoData(context);
		// A missing source must give false and not throw, even with a target in a "sub" folder
		// that does not exist yet.
		assertFalse(copy.copyAsset(context.getAssets(), "Installables/none.zip", context.getCacheDir() + "/sub/none.zip"));
	}
}
