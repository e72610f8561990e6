/*
 * Small string helpers. Only isNullOrEmpty accepts null, and whitespace alone does not count as
 * empty.
 */
package com.sytetix.ads.util;

public final class StringUtil {
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Removes every leading and trailing c.
	 */
	public static String trim(String value, char c) {
		int start = 0;
		int end = value.length();
		while (start < end && value.charAt(start) == c)
			start++;
		// end > start stops the scan at the first kept character, so trim("//a/", '/') gives "a"
		// and a string made only of c gives "".
		while (end > start && value.charAt(end - 1) == c)
			end--;
		return value.substring(start, end);
	}

	/**
	 * "a.b.C" gives "C".
	 */
	public static String getSimpleClassName(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}
}
