/*
 * Classifies strings that carry no value; isNull widens isEmpty, so anything isEmpty accepts also
 * counts as null.
 */
package com.cyvotia.app758347.util;

/**
 * Tests for strings that carry no value.
 */
public final class StringUtils {

	/**
	 * True for null and for strings of white space only.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Like isEmpty, but also true for the text "null" that JSON and feeds give for missing values.
	 */
	public static boolean isNull(String s) {
		// Trimming first makes " NULL " count too.
		return isEmpty(s) || s.trim().equalsIgnoreCase("null");
	}
}
