package com.cyvotia.app758347.cache.async;

import android.content.Context;

import com.cyvotia.app758347.cache.ICacheable;
import com.cyvotia.app758347.event.ICallback;

/**
 * Interface defines methods necessary for any object that
 * may be loaded asynchronously by the AsyncTTLCache.  The AsyncTTLCache
 * will call loadData if the attempts for the object are still valid (if it is
 * truly a new request, or if the refresh was requested).
 *
 * @param <K> key (implements Comparable for ordering)
 */
public interface IAsyncCacheable<K extends Comparable<K>> extends ICacheable<K> {

	/**
	 * @return true if the data is already loaded and no load is needed
	 */
	public boolean isDataLoaded(Context context);

	/**
	 * Load the data of this object.
	 * 
	 * @return result code of the load
	 */
	public <T> int loadData(Context context, ICallback<T> callback);

	/**
	 * @param result result code of the last load
	 */
	public void setLastResult(int result);

	/**
	 * @return result code of the last load
	 */
	public int getLastResult();

	/**
	 * @return number of load attempts made
	 */
	public int getAttempts();

	/**
	 * Count one more load attempt.
	 */
	public void incrementAttempts();

}
