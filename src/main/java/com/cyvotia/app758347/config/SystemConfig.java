/*
 * Process-wide holder of the properties file in assets. Until init succeeds, every lookup sees an
 * empty set, so the getters return their defaults.
 */
package com.cyvotia.app758347.config;

import java.io.InputStream;
import java.util.Properties;

import android.content.Context;

/**
 * The app's system settings, read from the settings file shipped in assets. Every getter falls
 * back to its default for a missing or unreadable value.
 */
public final class SystemConfig {

	public static final String FILE = "system.properties";

	private static final SystemConfig instance = new SystemConfig();

	private Properties properties = new Properties();

	private SystemConfig() {
	}

	public static SystemConfig getInstance() {
		return instance;
	}

	public synchronized void init(Context context) throws Exception {
		Properties loaded = new Properties();
		InputStream in = context.getAssets().open(FILE);
		try {
			loaded.load(in);
		} finally {
			in.close();
		}
		// Swapped in only after a full load, so a failed init keeps the earlier properties.
		properties = loaded;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public String getStringProperty(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}

	public int getIntProperty(String key, int defaultValue) {
		try {
			// A missing key gives null, whose trim throws and is caught; example: " 42 " gives 42,
			// and abc gives the default.
			return Integer.parseInt(getProperty(key).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public long getLongProperty(String key, long defaultValue) {
		try {
			return Long.parseLong(getProperty(key).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		// Any present value other than true, ignoring case, gives false rather than the default.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}
}
