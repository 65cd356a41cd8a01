/*
 * Holds the integer result codes passed between cache loads and callbacks, plus lookups that turn
 * a code into a localized description or its constant name. Success codes carry the 0x01000000 bit
 * and failure codes the 0x10000000 bit, so masking a code shows which family it belongs to.
 */
package com.cyvotia.app758347.cache;

import android.content.Context;

import com.cyvotia.app758347.R;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Result {

	/**
	 * Keeps only the two family bits. RESULT_SUCCESS_CACHE 0x01000010 & MASK gives 0x01000000
	 * (SUCCESS), and RESULT_FAIL_TIMEOUT 0x10001000 & MASK gives 0x10000000 (RESULT_FAIL).
	 * RESULT_NEW 0x01111111 also masks to SUCCESS, while RESULT_SUCCESS_EXPIRED, 256, masks to 0.
	 */
	public static final int MASK = 0x11000000;

	public static final int SUCCESS = 0x01000000;
	public static final int RESULT_SUCCESS = SUCCESS + 1;
	public static final int RESULT_SUCCESS_FILE = SUCCESS + 0x00000011;
	public static final int RESULT_NEW = 0x01111111;
	public static final int RESULT_SUCCESS_EXPIRED = 256; //Tells where data was loaded from, but the data is expired
	public static final int RESULT_SUCCESS_CACHE = SUCCESS + 0x00000010; //Success, data was already loaded in the cache

	public static final int RESULT_FAIL = 0x10000000;
	public static final int RESULT_FAIL_NOT_FOUND = RESULT_FAIL + 1;
	public static final int RESULT_FAIL_UNKNOWN = RESULT_FAIL + 0x00000100; //Sentinel value for case not covered
	public static final int RESULT_FAIL_TIMEOUT = RESULT_FAIL + 0x00001000;
	public static final int RESULT_FAIL_INVALID_URL = RESULT_FAIL + 0x00001001;
	public static final int RESULT_FAIL_NO_PROVIDER = RESULT_FAIL + 0x00000101;
	public static final int RESULT_FAIL_OUT_OF_MEMORY = RESULT_FAIL + 0x00000010;
	public static final int RESULT_FAIL_IO_ERROR = RESULT_FAIL + 0x00000011;
	public static final int RESULT_FAIL_DATA_TOO_LARGE = RESULT_FAIL + 0x00001010;
	public static final int RESULT_FAIL_INTERNAL_ERROR = RESULT_FAIL + 0x00001011;
	public static final int RESULT_FAIL_NO_CONNECTION = RESULT_FAIL + 0x00001110;
	public static final int RESULT_FAIL_BAD_FEED = RESULT_FAIL + 0x00000111;

	/**
	 * Every failure code except bare RESULT_FAIL gets a string resource here; success codes get
	 * none.
	 */
	private final static Map<Integer, Integer> resultDescriptions = new TreeMap<Integer, Integer>(); //Map used to hold reference to various descriptions, based on { RESULT_* : R.description. }
	/**
	 * Returns the constant's name from decoded, or null for a code never put there, such as
	 * RESULT_SUCCESS_EXPIRED.
	 */
	public static final String decode(final int result) {
		return decoded.get(result);
	}

	/**
	 * Both maps are filled by the static block below, which runs once when the class loads, before
	 * either map is read.
	 */
	private static Map<Integer, String> decoded = new TreeMap<Integer, String>();
	static {
		// resultDescriptions are String IDs from the string resource file
		resultDescriptions.put(RESULT_FAIL_NOT_FOUND, R.string.RESULT_FAIL_NOT_FOUND);
		resultDescriptions.put(RESULT_FAIL_OUT_OF_MEMORY, R.string.RESULT_FAIL_OUT_OF_MEMORY);
		resultDescriptions.put(RESULT_FAIL_IO_ERROR, R.string.RESULT_FAIL_IO_ERROR);
		resultDescriptions.put(RESULT_FAIL_UNKNOWN, R.string.RESULT_FAIL_UNKNOWN);
		resultDescriptions.put(RESULT_FAIL_TIMEOUT, R.string.RESULT_FAIL_TIMEOUT);
		resultDescriptions.put(RESULT_FAIL_INVALID_URL, R.string.RESULT_FAIL_INVALID_URL);
		resultDescriptions.put(RESULT_FAIL_NO_PROVIDER, R.string.RESULT_FAIL_NO_PROVIDER);
		resultDescriptions.put(RESULT_FAIL_DATA_TOO_LARGE, R.string.RESULT_FAIL_DATA_TOO_LARGE);
		resultDescriptions.put(RESULT_FAIL_INTERNAL_ERROR, R.string.RESULT_FAIL_INTERNAL_ERROR);
		resultDescriptions.put(RESULT_FAIL_BAD_FEED, R.string.RESULT_FAIL_BAD_FEED);
		resultDescriptions.put(RESULT_FAIL_NO_CONNECTION, R.string.RESULT_FAIL_NO_CONNECTION);

		decoded.put(RESULT_FAIL, "FAIL");
		decoded.put(SUCCESS, "SUCCESS");
		decoded.put(RESULT_NEW, "RESULT_NEW");
		decoded.put(RESULT_SUCCESS, "RESULT_SUCCESS");
		decoded.put(RESULT_SUCCESS_CACHE, "RESULT_SUCCESS_CACHE");
		decoded.put(RESULT_SUCCESS_FILE, "RESULT_SUCCESS_FILE");
		decoded.put(RESULT_FAIL_NOT_FOUND, "RESULT_FAIL_NOT_FOUND");
		decoded.put(RESULT_FAIL_OUT_OF_MEMORY, "RESULT_FAIL_OUT_OF_MEMORY");
		decoded.put(RESULT_FAIL_IO_ERROR, "RESULT_FAIL_IO_ERROR");
		decoded.put(RESULT_FAIL_UNKNOWN, "RESULT_FAIL_UNKNOWN");
		decoded.put(RESULT_FAIL_NO_PROVIDER, "RESULT_FAIL_NO_PROVIDER");
		decoded.put(RESULT_FAIL_DATA_TOO_LARGE, "RESULT_FAIL_DATA_TOO_LARGE");
		decoded.put(RESULT_FAIL_TIMEOUT, "RESULT_FAIL_TIMEOUT");
		decoded.put(RESULT_FAIL_INVALID_URL, "RESULT_FAIL_INVALID_URL");
		decoded.put(RESULT_FAIL_INTERNAL_ERROR, "RESULT_FAIL_INTERNAL_ERROR");
		decoded.put(RESULT_FAIL_BAD_FEED, "RESULT_FAIL_BAD_FEED");
		decoded.put(RESULT_FAIL_NO_CONNECTION, "RESULT_FAIL_NO_CONNECTION");
	}
	
	/**
	 * TreeMap keys iterate in ascending order, so the codes print sorted by value, with the name
	 * first and then the decimal code.
	 */
	public static final void debugPrint() {
		Set<Integer> keys = decoded.keySet();
		for (Integer key : keys) {
			System.out.println(decoded.get(key) + "\t\t" + key);
		}
	}
	
	/**
	 * Prefers the localized resource string. Codes without one, such as RESULT_SUCCESS, fall back
	 * to decode and may yield null. The context is used only on the resource path.
	 */
	public static final String getResultDescription(Context context, int result) {
		Integer i = resultDescriptions.get(result);
		if( i != null) {
			return context.getString(resultDescriptions.get(result));
		} else {
			return Result.decode(result);
		}
	}
	
}
