/*
 * Thin wrapper that hands encoding to java.util.Base64's basic encoder.
 */
package com.cyvotia.app758347.util;

public final class Base64 {

	/**
	 * Standard Base64 text of the bytes, without line breaks.
	 */
	public static String encodeBytes(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
