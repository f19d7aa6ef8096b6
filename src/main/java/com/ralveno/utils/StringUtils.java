/*
 * Splits a stored string on a literal separator into a new mutable list, and builds random strings
 * of letters and digits from one shared SecureRandom.
 */
package com.ralveno.utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {

	private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Splits a stored list on a literal separator; null or empty gives an empty list. */
	public static List<String> String2Array(String value, String separator) {
		if (value == null || value.isEmpty())
			return new ArrayList<String>();
		// Pattern.quote keeps regex characters such as "|" literal, and split drops trailing empty
		// pieces, so "a|b||" gives [a, b].
		return new ArrayList<String>(Arrays.asList(value.split(Pattern.quote(separator))));
	}

	public static String generateRandomString(int length) {
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++)
			builder.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
		return builder.toString();
	}
}
