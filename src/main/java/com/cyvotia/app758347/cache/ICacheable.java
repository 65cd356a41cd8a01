package com.cyvotia.app758347.cache;

import android.content.Context;

/**
 * Defines what methods can be called by the caching system
 * 
 *
 */
public interface ICacheable<K extends Comparable<K>> {
	
	/**
	 * Called by the cache system on store, lookup and removal.
	 */
	public boolean onPut(Context context, K key);
	
	public boolean onGet(Context context);
	
	public boolean onRemove(Context context, boolean immediate);
	
	public long getSizeInBytes(Context context);
	
	public K getKey();
	
}
