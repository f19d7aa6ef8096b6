/*
 * Converts between JSON and objects of type T with one Gson instance. DeSerialize reads a UTF-8
 * file, Serialize writes one and creates missing parent folders first, and FromJson parses a
 * string. I/O and parse failures come back as an HDException that carries the path or the message.
 */
package com.ralveno.middlelayer.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralveno.exceptions.HDException;

/**
 * Reads and writes the app's JSON files (shop, sticker and profile caches) with Gson.
 */
public class JsonParser<T> {

	private final Gson gson = new Gson();

	public T DeSerialize(String filePath, Class<T> type) throws HDException {
		try (Reader reader = new InputStreamReader(new FileInputStream(filePath), "UTF-8")) {
			return gson.fromJson(reader, type);
		} catch (IOException | JsonParseException e) {
			throw new HDException("Could not read " + filePath + ": " + e.getMessage());
		}
	}

	public void Serialize(T object, String filePath) throws HDException {
		File file = new File(filePath);
		// getParentFile is null for a bare file name. If the folders can't be made, opening the
		// stream fails and that failure becomes the HDException.
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			gson.toJson(object, writer);
		} catch (IOException e) {
			throw new HDException("Could not write " + filePath + ": " + e.getMessage());
		}
	}

	public T FromJson(String json, Class<T> type) throws HDException {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new HDException("Could not parse the response: " + e.getMessage());
		}
	}
}
