package com.vallemex.photo.util;

/**
 * 문자열 처리를 위한 Util 클래스, 현재 Blank 검사만 기능이 있다.
 */
public final class StringUtils {

	public static boolean isBlank(String str) {
		// Null, empty and whitespace-only strings such as "  " all count as blank.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isAnyBlank(String... strs) {
		for (String str : strs) {
			if (isBlank(str)) {
				return true;
			}
		}
		return false;
	}
}
