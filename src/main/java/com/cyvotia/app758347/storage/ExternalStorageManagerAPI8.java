/*
 * Prefers the context's external cache directory, and defers to the parent lookup when storage is
 * unavailable or that directory is null or cannot be created.
 */
package com.cyvotia.app758347.storage;

import android.content.Context;

import com.cyvotia.app758347.systems.LogSystem;
import com.cyvotia.app758347.util.StorageUtils;

import java.io.File;

public class ExternalStorageManagerAPI8 extends ExternalStorageManager {

	public ExternalStorageManagerAPI8() {
	}

	public File getAppStoragePath(Context context) {
		if (path == null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				path = context.getExternalCacheDir();
				if ((path != null) && !path.exists()) {
					if (!path.mkdirs()) {
						LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
						// Cleared, so that the parent looks for its own path.
						path = null;
						path = super.getAppStoragePath(context);
					}
				}
				else if (path == null) {
					path = super.getAppStoragePath(context);
				}
			}
			else {
				path = super.getAppStoragePath(context);
			}
		}
		return path;
	}
}
