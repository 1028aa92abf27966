/*
 * Converts strings to and from Base64 through their UTF-8 bytes; Base64.DEFAULT inserts line
 * breaks in encoded output, and decode accepts them.
 */
package com.vallemex.photo.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class Base64Utils {
	public static String encode(String value) throws UnsupportedEncodingException {
		byte[] bytes = value.getBytes("UTF-8");
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
	
	public static String decode(String encodedValue) throws UnsupportedEncodingException {
		byte[] bytes = Base64.decode(encodedValue, Base64.DEFAULT);
		return new String(bytes, "UTF-8");
	}
}
