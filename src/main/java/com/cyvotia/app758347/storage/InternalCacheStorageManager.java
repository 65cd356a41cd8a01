/*
 * Returns the context's internal cache directory and creates it if missing; a creation failure is
 * only logged, and the path is returned anyway.
 */
package com.cyvotia.app758347.storage;

import android.content.Context;

import com.cyvotia.app758347.systems.LogSystem;

import java.io.File;

public class InternalCacheStorageManager implements IStorageManager {

	public File getAppStoragePath(Context context) {
		File path = context.getCacheDir();
		// create path if needed
		if (!path.exists()) {
			if (!path.mkdirs()) {
				LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
			}
		}
		return path;
	}
}
