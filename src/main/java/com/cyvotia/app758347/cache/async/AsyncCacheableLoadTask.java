/*
 * Runs one queued cacheable load on a background thread and records its result on the cacheable.
 * It then reports to the callback twice: onCompleteImmediate from the worker thread, then
 * onCompleteUI from the UI thread.
 */
package com.cyvotia.app758347.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;

public class AsyncCacheableLoadTask<T extends IAsyncCacheable<K>, K extends Comparable<K>, C extends ICallback<T>> extends AsyncTask<CacheableLoadDataTask<T, C, K>, Integer, Integer> {
	
	private CacheableLoadDataTask<T, C, K> ref;

	
	@Override
	protected Integer doInBackground(CacheableLoadDataTask<T, C, K>... params) {
		// Stays RESULT_FAIL_UNKNOWN if reading the parameter, loadData or a callback throws, so
		// onPostExecute still receives a code.
		Integer ret = Integer.valueOf(Result.RESULT_FAIL_UNKNOWN);
		try {
			this.ref = params[0];
			int result = ref.getCacheable().loadData(this.ref.getContext(), this.ref.getCallback());
			ref.getCacheable().setLastResult(result);
			if (ref.getCallback() != null) {
				ref.getCallback().onCompleteImmediate(ref.getCacheable(), Integer.valueOf(result));
			}
			ret = Integer.valueOf(result);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return ret;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// ref is null only when reading params[0] failed before assignment; in that case no
		// callback runs.
		if (ref != null) {
			if (ref.getCallback() != null) {
				ref.getCallback().onCompleteUI(ref.getCacheable(), result);
			}
		}
	}
	
	

}
