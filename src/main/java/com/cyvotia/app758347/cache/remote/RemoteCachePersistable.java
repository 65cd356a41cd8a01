/*
 * Ties a cache element to a remote URL. The URL is the cache key, and the element's data lives in
 * a local file whose size counts toward the cache's byte cap. The cache deletes that file when it
 * expires or evicts the element. Subclasses supply the two loading steps and save; loadData chains
 * them and returns the provider's code whenever the local store fails.
 */
package com.cyvotia.app758347.cache.remote;

import android.content.Context;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.cache.async.IAsyncCacheable;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.provider.IProvidable;
import com.cyvotia.app758347.util.HashUtils;

import java.io.File;

/**
 * Cache element for a remote URL whose data is kept in a local file (named by the MD5 hash of the
 * URL in the app storage path). loadData tries the local store first, then the provider, and
 * saves what the provider delivered.
 */
public abstract class RemoteCachePersistable implements IAsyncCacheable<String>, IProvidable {

	protected String url;
	/**
	 * lastResult and attempts are only stored here; loadData does not update them.
	 */
	private int lastResult = Result.RESULT_NEW;
	private int attempts = 0;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getKey() {
		return url;
	}

	/**
	 * @return the local file for this URL's data (it may not exist)
	 */
	public File getFile(Context context) {
		return new File(SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context),
				HashUtils.getMd5Hash(url));
	}

	/**
	 * Loads from the local store; when that does not succeed, loads from the provider and saves on
	 * success. A failed save is reported but keeps the provider's code.
	 */
	public <T> int loadData(Context context, ICallback<T> callback) {
		int result = loadFromLocalStore(context, callback);
		// Only the bits under Result.MASK are compared, so any other bits in the code do not
		// change the branch.
		if ((result & Result.MASK) != Result.SUCCESS) {
			result = loadFromProvider(context, callback);
			if ((result & Result.MASK) == Result.SUCCESS) {
				try {
					// Saving only after a provider success means data that came from the local
					// store is not written again.
					save(context);
				} catch (Exception e) {
					ErrorHandler.handleException(e);
				}
			}
		}
		return result;
	}

	protected abstract <T> int loadFromLocalStore(Context context, ICallback<T> callback);

	protected abstract <T> int loadFromProvider(Context context, ICallback<T> callback);

	public abstract boolean save(Context context) throws Exception;

	public int getLastResult() {
		return lastResult;
	}

	public void setLastResult(int lastResult) {
		this.lastResult = lastResult;
	}

	public int getAttempts() {
		return attempts;
	}

	public void incrementAttempts() {
		attempts++;
	}

	public boolean onPut(Context context, String key) {
		return true;
	}

	public boolean onGet(Context context) {
		return true;
	}

	/**
	 * @param destroy true to delete the local file as well
	 */
	public boolean onRemove(Context context, boolean destroy) {
		// The cache passes true on expiry or eviction and false on replacement or destroy, so only
		// the first case removes the file.
		if (destroy) {
			File file = getFile(context);
			if (file.exists()) {
				file.delete();
			}
		}
		return true;
	}

	/**
	 * @return length of the local file, 0 when it does not exist
	 */
	public long getSizeInBytes(Context context) {
		File file = getFile(context);
		// Measured on disk, so an element whose data has not been saved counts as 0 against a byte
		// cap.
		return file.exists() ? file.length() : 0;
	}

}
