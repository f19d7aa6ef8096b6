/*
 * Lists the pack.xml files that sit directly inside each subfolder of a directory, in sorted
 * folder order; subclasses reuse fetchFile under other names.
 */
package com.ralveno.finalworkspace;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import android.content.Context;

/** Finds the pack.xml of each subfolder of a folder (the icons one level down). */
public class FilePath {

	protected final Context context;
	protected final String directory;

	public FilePath(Context context, String directory) {
		this.context = context;
		this.directory = directory;
	}

	public ArrayList<File> fetchFile() {
		ArrayList<File> xmlFiles = new ArrayList<File>();
		File[] folders = new File(directory).listFiles();
		// listFiles gives null when the folder is missing or unreadable, and an empty list is
		// returned then.
		if (folders == null)
			return xmlFiles;
		// Sorting by path gives the packs the same order on every call.
		Arrays.sort(folders);
		for (File folder : folders) {
			File xml = new File(folder, "pack.xml");
			// Plain files and folders without a pack.xml are skipped.
			if (folder.isDirectory() && xml.isFile())
				xmlFiles.add(xml);
		}
		return xmlFiles;
	}
}
