package com.cyvotia.app758347.cache.async;

import android.content.Context;

import com.cyvotia.app758347.event.ICallback;

/**
 * Contains the Context, Cacheable, and Callback to be used in an AsyncTaskLoad.
 * 
 *
 * @param <T> type of IAsyncCacheable
 * @param <C> type of ICallback for IAsyncCacheable
 * @param <K> type of key (generally a String, for cache system)
 */
public class CacheableLoadDataTask<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {

	/**
	 * Plain holder; with the no-argument constructor every field stays null until set.
	 */
	private C callback;
	private T cacheable;
	/**
	 * Passed to loadData; the task keeps this Context as long as it is queued.
	 */
	private Context context;

	/**
	 * Bundle for AsyncTask to call data loader on a Cacheable, and a method in C's ICallback
	 * 
	 * @param cacheable IAsyncCacheable with data loadData
	 * @param callback ICallback to call when AysncTask is completed
	 * @param context ANDROID context
	 */
	public CacheableLoadDataTask(T cacheable, C callback, Context context) {
		this();
		this.callback = callback;
		this.cacheable = cacheable;
		this.context = context;
	}

	/**
	 * AsyncCacheableLoadTask checks only the callback for null, so cacheable must be set before
	 * execution.
	 */
	public CacheableLoadDataTask() {
		super();
	}

	/**
	 * Get callback for the task
	 *
	 * @return callback (if set)
	 */
	public C getCallback() {
		return callback;
	}

	/**
	 * Set callback for the task
	 *
	 * @param callback callback for the task
	 */
	public void setCallback(C callback) {
		this.callback = callback;
	}

	/**
	 * Return the cacheable (if set)
	 * 
	 * @return cacheable (if set)
	 */
	public T getCacheable() {
		return cacheable;
	}

	/**
	 * Set the cacheable for the task
	 * 
	 * @param cacheable cacheable for the task
	 */
	public void setCacheable(T cacheable) {
		this.cacheable = cacheable;
	}

	/**
	 * Return the Context (if set)
	 * 
	 * @return Context (if set)
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Set the Context for use in loading the cacheable action
	 * 
	 * @param context Android Context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

}
