/*
 * Resolves a cache directory at the external root plus /Android/data/<package>/cache/, and falls
 * back to the internal cache directory when external storage is unavailable or the folder cannot
 * be created.
 */
package com.cyvotia.app758347.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app758347.systems.LogSystem;
import com.cyvotia.app758347.util.StorageUtils;

import java.io.File;

public class ExternalStorageManager extends InternalCacheStorageManager {

	/**
	 * Cached result, shared with subclasses; once set, later calls return it without checking
	 * storage again.
	 */
	protected File path = null;
	
	public File getAppStoragePath(Context context) {
		if (path == null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				String pathStr = Environment.getExternalStorageDirectory().getAbsolutePath();
				pathStr += "/Android/data/" + context.getPackageName() + "/cache/";
				path = new File(pathStr);
				if (!path.exists()) {
					if (!path.mkdirs()) {
						LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
						path = super.getAppStoragePath(context);
					}
				}
			}
			else {
				path = super.getAppStoragePath(context);
			}
		}
		return path;
	}
}
