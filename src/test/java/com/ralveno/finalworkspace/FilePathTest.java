/*
 * Checks that the workspace folder scan lists one pack.xml for each subfolder that has one, and
 * that Simple XML's Persister maps those files onto Pack and its nested onclick, seekbar, icon and
 * dropdown lists. The first test builds a small tree under the app's files dir with two packs, an
 * empty folder and a stray file, scans it with FilePathIcons, then parses both results. The second
 * test points FilePath at a folder that was never created.
 */
package com.ralveno.finalworkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

import android.content.Context;

import com.ralveno.xmlParser.Pack;

@RunWith(RobolectricTestRunner.class)
public class FilePathTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Creates any missing parent folders first, because FileWriter cannot create them;
	 * try-with-resources closes the writer even if the write fails.
	 */
	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		}
	}

	@Test
	public void listsThePackXmlOfEachSubfolderAndReadsIt() throws Exception {
		File workspace = new File(context.getFilesDir(), "Workspace");
		write(new File(workspace, "Artistic/pack.xml"), "<pack><icon_name_default>Artistic</icon_name_default><sort_order>2</sort_order>"
				+ "<folder_address>/Workspace/Artistic</folder_address><onclick><what_to_do>2</what_to_do><seekbar_type>2</seekbar_type>"
				+ "<list_of_seekbars><seekbar><seekbar_name>opacity</seekbar_name><default_value>200</default_value></seekbar></list_of_seekbars>"
				+ "<list_of_icons><icon><icon_name>FlipX</icon_name><icon_address>/Resources/flip.png</icon_address></icon></list_of_icons>"
				+ "<list_of_dropdowns><dropdown>Normal</dropdown><dropdown>Screen</dropdown></list_of_dropdowns></onclick></pack>");
		// A pack with no onclick element, used below to check what the parsed onclick reports for
		// it.
		write(new File(workspace, "Edit/pack.xml"), "<pack><icon_name_default>Edit</icon_name_default><my_level>0</my_level></pack>");
		// A subfolder without pack.xml and a plain file at the top level: neither may add an
		// entry, so the expected count stays 2.
		new File(workspace, "Empty").mkdirs();
		write(new File(workspace, "notes.txt"), "not a folder");

		ArrayList<File> xmlFiles = new FilePathIcons(context, workspace.getPath()).fetchFileforWorkspaceIcons();
		assertEquals(2, xmlFiles.size());
		// The test relies on Artistic being listed before Edit.
		assertTrue(xmlFiles.get(0).getPath().endsWith("Workspace/Artistic/pack.xml"));

		Pack artistic = new Persister().read(Pack.class, xmlFiles.get(0));
		assertEquals("Artistic", artistic.getIcon_name_default());
		assertEquals(2, artistic.getSort_order());
		assertEquals(2, artistic.getOnclick().getSeekbar_type());
		assertEquals(200, artistic.getOnclick().getList_of_seekbars().get(0).getDefault_value());
		assertEquals("FlipX", artistic.getOnclick().getList_of_icons().get(0).getIcon_name());
		assertEquals("Screen", artistic.getOnclick().getList_of_dropdowns().get(1));
		Pack edit = new Persister().read(Pack.class, xmlFiles.get(1));
		// Expects getOnclick() to be non-null, with zero seekbars, even though this pack's XML has
		// no onclick element.
		assertEquals(0, edit.getOnclick().getNumber_of_seekbars());
	}

	@Test
	public void aMissingFolderListsNothing() {
		// Live is never created, so the scan must return an empty list rather than throw.
		assertTrue(new FilePath(context, context.getFilesDir() + "/Live").fetchFile().isEmpty());
	}
}
