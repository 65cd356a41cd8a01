package com.cyvotia.app758347.cache.async;

import android.content.Context;

import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.cache.TTLCache;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.systems.LogSystem;

/**
 * A time to live cache that allows for asyncrhonous object loading through
 * implementation of the IAsyncCacheable interface.  Has a CacheableLoadDataTaskQueue that
 * uses AsyncCacheableLoadTasks to execute the actual loading of code onto background threads, and
 * then allows the Callback to make actions on the UI thread.
 * 
 *
 * @param <K> key (implements Comparable for ordering, and is normally a String)
 * @param <E> object that implements IAsyncCacheable
 */
public class AsyncTTLCache<K extends Comparable<K>, E extends IAsyncCacheable<K>> extends TTLCache<K, E> {

	private CacheableLoadDataTaskQueue<E, ICallback<E>, K> queue;
	private int maxAttempts;
	
	public AsyncTTLCache(Context context, int initialCapacity, int maxElements) {
		super(context, initialCapacity, maxElements);
		// Default cap of 5 load attempts per entry.
		this.maxAttempts = 5;
	}
	
	public AsyncTTLCache(Context context, int initialCapacity) {
		super(context, initialCapacity);
		this.maxAttempts = 5;
	}
	
	public AsyncTTLCache(Context context) {
		super(context);
		this.maxAttempts = 5;
	}

	/**
	 * Called by the cache system when the activity is being destroyed.
	 * Stops the CacheableLoadDataTaskQueue after calling AbstractCache's destroy method.
	 * 
	 * @param context Android Context
	 */
	@Override
	public void destroy(Context context) {
		// stop() ends the runner loop and drops loads still queued.
		super.destroy(context);
		if (queue != null) {
			queue.stop();
		}
	}

	/**
	 * Allow the AsyncTTLCache's methods to be used.  Starts a new
	 * CacheableLoadDataTaskQueue.
	 * 
	 * @param context Android Context
	 */
	@Override
	public void init(Context context) {
		super.init(context);
		queue = new CacheableLoadDataTaskQueue<E, ICallback<E>, K>();
		queue.start();
	}
	
	/**
	 * Pass cancel last call to queue (if set), meaning
	 * the last asynchronous task loading data will be stopped immediately.
	 */
	public final void cancelLast() {
		if (queue != null) {
			queue.cancelLast();
		}
	}

	/**
	 * Load cached object into memory calling through to IAsyncCacheable's loadData()
	 * call.  If IAsyncCacheable's isDataLoaded returns true, ICallback's onCompleteUI method will
	 * be called with RESULT_SUCCESS_CACHE.  If any other result occurs, then onCompleteUI will be called
	 * via the CacheableLoadDataTaskQueue.
	 * 
	 * @param key Key for retrieving object from Cache hashMap
	 * @param callback Callback that should be called when a result is obtained, in the ICallback's IAsyncCacheable
	 */
	public void get(K key, ICallback<E> callback) {
		E element = super.get(key);
		if (element != null) {
			int lastResult = element.getLastResult();
			// Loads when ignoreLastResult is true, when the last result masks to SUCCESS, or while
			// attempts have not reached maxAttempts.
			boolean load = ignoreLastResult();
			if (!load) {
				load = (element.getLastResult() & Result.MASK) == Result.SUCCESS;
				if (!load) {
					boolean exceedsMax = false;
					if (maxAttempts > 0) {
						// With maxAttempts 5, an entry at 4 attempts still loads; from 5 on the
						// last result is reported instead.
						exceedsMax = element.getAttempts() >= maxAttempts;
						if (exceedsMax) {
							LogSystem.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
						}
					}
					load = !exceedsMax; //Fire off request if not exceeds max
				}
			}
			if (load) {
				// Already-loaded data is reported synchronously on the caller's thread, both
				// callbacks in order.
				if (element.isDataLoaded(context)) {
					callback.onCompleteImmediate(element, Integer.valueOf(Result.RESULT_SUCCESS_CACHE));
					callback.onCompleteUI(element, Integer.valueOf(Result.RESULT_SUCCESS_CACHE));
				} else {
					//Increment attempts
					element.incrementAttempts();
					//Restart the queue if its runner thread has stopped
					if (queue.isDead()) {
						LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
						// start() calls stop() first, so nothing queued on the old runner
						// survives.
						queue.start();
					}
					//Enqueue request to retrieve data
					queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>, K>(element, callback, context));
				}
			} else {
				//Don't load anything
				callback.onCompleteImmediate(element, Integer.valueOf(lastResult));
				callback.onCompleteUI(element, Integer.valueOf(lastResult));
			}

		} else {
			// On a miss the callback gets null in place of the cacheable.
			callback.onCompleteImmediate(null, Integer.valueOf(Result.RESULT_FAIL_NOT_FOUND));
			callback.onCompleteUI(null, Integer.valueOf(Result.RESULT_FAIL_NOT_FOUND));
		}
	}

	/**
	 * If true, then the AsyncCache ignores the lastResult value and the attempt count,
	 * always going on to load when the method get() is called.  If false, the last result
	 * and the number of attempts decide whether a load is made.
	 * 
	 * @return false
	 */
	protected boolean ignoreLastResult() {
		// Subclasses return true to load on every get(), whatever the attempt count.
		return false;
	}

	/**
	 * Get the maximum number of times to attempt a load with
	 * the data of an IAsyncCacheable (defaults to 5).
	 * 
	 * If zero or negative, then it is interpreted as being unlimited.
	 * 
	 * @return maximum number of times to attempt a load with the CacheableLoadTask
	 */
	public final int getMaxAttempts() {
		return maxAttempts;
	}

	/**
	 * Set the maximum number of times to attempt a load with the Cacheable
	 *
	 * @param maxAttempts number of times to attempt a load (values that are zero, or negative mean that there will be unlimited attempts)
	 */
	public final void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}

}
