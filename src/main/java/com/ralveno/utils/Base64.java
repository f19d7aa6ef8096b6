package com.ralveno.utils;

/**
 * The decoder behind StaticVariables.chaavi(). Its keys stay hidden in this build:
 * decode refuses every input, so chaavi() yields no key.
 */
public class Base64 {

	public static byte[] decode(byte[] source) throws Base64DecoderException {
		throw new Base64DecoderException("decoding is not part of this build");
	}
}
