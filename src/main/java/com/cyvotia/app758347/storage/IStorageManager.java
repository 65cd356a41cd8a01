package com.cyvotia.app758347.storage;

import android.content.Context;

import java.io.File;

/**
 * Standard interface for obtaining a storage path for the current application
 *
 */
public interface IStorageManager {

	/**
	 * Returns the directory the app uses for cached files, creating it where possible.
	 */
	public File getAppStoragePath(Context context);
}
