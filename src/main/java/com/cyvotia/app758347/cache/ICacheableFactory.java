package com.cyvotia.app758347.cache;

/**
 * Interface for creation of ICacheable objects
 * 
 *
 */
public interface ICacheableFactory<K extends Comparable<K>, E extends ICacheable<K>> {
	
	/**
	 * Builds a new cacheable for the given key.
	 */
	public E create(K key);

}
