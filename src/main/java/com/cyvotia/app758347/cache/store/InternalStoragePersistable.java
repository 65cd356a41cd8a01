/*
 * Gives a subclass file persistence through a string map. Save asks serialize for the map and
 * writes it with Properties. Restore reads the file back into a fresh HashMap and passes it to
 * deserialize. The file is named once, at construction, and lives in the app's private files
 * directory, where exists and destroy look it up.
 */
package com.cyvotia.app758347.cache.store;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * An object saved as java.util.Properties in an app-private file (internal storage).
 * Subclasses turn their state into a string map and back.
 */
public abstract class InternalStoragePersistable {

	private final String fileName;

	public InternalStoragePersistable(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The file name is prefix + id.
	 */
	public InternalStoragePersistable(String id, String prefix) {
		// Example: id 42 with prefix user_ gives the file user_42.
		this(prefix + id);
	}

	/**
	 * Writes serialize(context) to the file; null keys or values are skipped.
	 */
	public boolean save(Context context) throws Exception {
		Properties properties = new Properties();
		Map<String, String> data = serialize(context);
		if (data != null) {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				// Properties rejects null keys and values, so such entries are left out and come
				// back absent on restore.
				if (entry.getKey() != null && entry.getValue() != null) {
					properties.setProperty(entry.getKey(), entry.getValue());
				}
			}
		}
		// MODE_PRIVATE replaces any earlier file, so a save drops entries that the map no longer
		// contains.
		OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
		return true;
	}

	/**
	 * Reads the file and passes its entries to deserialize.
	 *
	 * @return false when there is no file
	 */
	public boolean restore(Context context) throws Exception {
		if (!exists(context)) {
			return false;
		}
		Properties properties = new Properties();
		InputStream in = context.openFileInput(fileName);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		Map<String, String> data = new HashMap<String, String>();
		for (String key : properties.stringPropertyNames()) {
			data.put(key, properties.getProperty(key));
		}
		deserialize(context, data);
		return true;
	}

	public boolean exists(Context context) {
		return context.getFileStreamPath(fileName).exists();
	}

	/**
	 * @return true if the file was deleted
	 */
	public boolean destroy(Context context) throws Exception {
		// Returns false when there was no file to delete.
		return context.getFileStreamPath(fileName).delete();
	}

	public abstract Map<String, String> serialize(Context context);

	public abstract void deserialize(Context context, Map<String, String> data);
}
