/*
 * Persists only a TTLCache's keys, oldest first. Restore calls get for each key in that order, so
 * elements come back only if the cache has an object factory, and they return in their original
 * order.
 */
package com.cyvotia.app758347.cache.store;

import android.content.Context;

import com.cyvotia.app758347.cache.ICacheable;
import com.cyvotia.app758347.cache.TTLCache;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves the keys of a TTLCache to an app-private file (a serialized ArrayList) and restores
 * them by asking the cache for each key, so its object factory rebuilds the elements.
 */
public class AndroidCacheStore<K extends Comparable<K>, E extends ICacheable<K>, C extends TTLCache<K, E>> {

	private final String name;

	/**
	 * @param name name of the private file that holds the keys
	 */
	public AndroidCacheStore(String name) {
		this.name = name;
	}

	public void save(Context context, C cache) throws Exception {
		// Copied into an ArrayList because the written object must be Serializable; the keys must
		// be too, or writeObject throws.
		ArrayList<K> keys = new ArrayList<K>(cache.getKeys());
		ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
		try {
			out.writeObject(keys);
		} finally {
			out.close();
		}
	}

	/**
	 * Does nothing when no keys were saved.
	 */
	@SuppressWarnings("unchecked")
	public void restore(Context context, C cache) throws Exception {
		File file = context.getFileStreamPath(name);
		if (!file.exists()) {
			return;
		}
		List<K> keys;
		ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
		try {
			keys = (List<K>) in.readObject();
		} finally {
			in.close();
		}
		// Each get rebuilds a missing key through the factory; with no factory it returns null,
		// and the key stays absent.
		for (K key : keys) {
			cache.get(key);
		}
	}
}
