/*
 * Base64-encodes a string's UTF-8 bytes and reverses the conversion. Null input encodes to empty
 * text, and decode strips whitespace first so wrapped input still decodes.
 */
package com.ralrofen.hnblife.util.codec;

import com.ralrofen.hnblife.util.Base64;

import java.nio.charset.Charset;

public class ValueCodec {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		return Base64.encode(value.getBytes(UTF_8));
	}

	public static String decode(String value) {
		if (value == null || value.length() == 0) {
			return "";
		}
		return new String(Base64.decode(value.replaceAll("\\s", "")), UTF_8);
	}
}
