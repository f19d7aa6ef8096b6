package com.ralveno.finalworkspace;

import java.io.File;
import java.util.ArrayList;

import android.content.Context;

/** The pack lists' name for FilePath: the pack.xml of each subfolder of a folder. */
public class FilePathIcons extends FilePath {

	public FilePathIcons(Context context, String directory) {
		super(context, directory);
	}

	public ArrayList<File> fetchFileforWorkspaceIcons() {
		return fetchFile();
	}
}
