/*
 * Holds one cached feed and fills it in one of two ways: by parsing the local cache file, or by
 * asking the owning FeedCache's provider. Each load returns a Result code, and the caller uses
 * that code to decide what to do next. A feed with no entries counts as a failure on both paths.
 * The parsed feed is kept in memory until onRemove clears it. The cache link must be set, by the
 * factory or FeedCache.put, before either load runs.
 */
package com.cyvotia.app758347.feed.cache;

import android.content.Context;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.cache.remote.RemoteCachePersistable;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.feed.IFeedRef;
import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.feed.provider.FeedProviderResult;
import com.cyvotia.app758347.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {
	/**
	 * Gives both load paths their provider through getFeedProvider(). The local path dereferences
	 * it without a null check.
	 */
	private FeedCache cache;
	
	/**
	 * Stays null until a load assigns it, and is reset by onRemove. isDataLoaded reports only
	 * whether this field is null.
	 */
	private Feed feed;
	private String section; // section name of this feed
	
	public CacheFeedRef() {}

	public Feed getFeed() {
		return feed;
	}

	public boolean isDataLoaded(Context ctx) {
		return feed != null;
	}

	@Override
	public boolean onRemove(Context ctx, boolean bFromSystemExpiration) {
		// Dropping the feed makes isDataLoaded return false once the entry leaves the cache.
		feed = null;
		return super.onRemove(ctx, bFromSystemExpiration);
	}
	
	@Override
	protected <T> int loadFromLocalStore(Context ctx, ICallback<T> cb) {
		// Starts as a file hit and is lowered only by the checks below.
		int result = Result.RESULT_SUCCESS_FILE;
		
		File cacheFile = getFile(ctx);
		LogSystem.getLogger().debug("Loading feed from [" + cacheFile.getAbsolutePath() + "]");
		if (cacheFile.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(cacheFile);
				// The url comes from the base class and is set from the cache key by the factory.
				feed = cache.getFeedProvider().getReader().read(url, is);
				if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) { // if it's an empty feed, pretend it didn't exist
					// A non-positive feed.max.life (default -1) turns off the age check. For
					// example, with 60000, a file last modified 90000 ms ago gets
					// RESULT_SUCCESS_EXPIRED.
					long cacheLife = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life", -1l);
					if (cacheLife > 0) {
						long lastMod = cacheFile.lastModified();
						long now = System.currentTimeMillis();
						
						if (now - lastMod > cacheLife) { // too old
							result = Result.RESULT_SUCCESS_EXPIRED;
						}
					}
				} else {
					result = Result.RESULT_FAIL_NOT_FOUND;
				}
			} catch (FileNotFoundException e) {
				result = Result.RESULT_FAIL_NOT_FOUND;
				ErrorHandler.handleException(e);
			} catch (SAXException e) {
				result = Result.RESULT_FAIL_BAD_FEED;
				ErrorHandler.handleException(e);
			} catch (DOMException e) {
				result = Result.RESULT_FAIL_BAD_FEED;
				ErrorHandler.handleException(e);
			} catch (ParserConfigurationException e) {
				result = Result.RESULT_FAIL_INTERNAL_ERROR;
				ErrorHandler.handleException(e);
			} catch (IOException e) {
				result = Result.RESULT_FAIL_IO_ERROR;
				ErrorHandler.handleException(e);
			} catch (Exception e) {
				result = Result.RESULT_FAIL_UNKNOWN;
				ErrorHandler.handleException(e);
			} finally {
				// Closing in finally releases the stream on every path. A failure to close is only
				// reported and leaves the result unchanged.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						ErrorHandler.handleException(e);
					}
				}
			}
		} else{
			LogSystem.getLogger().debug("File [" + cacheFile.getAbsolutePath() + "] does not exist");
			result = Result.RESULT_FAIL_NOT_FOUND;
		}
		
		return result;
	}

	@Override
	protected <T> int loadFromProvider(Context ctx, ICallback<T> cb) {
		// This stays the result only when there is no provider. Otherwise the provider's code
		// replaces it.
		int retVal = Result.RESULT_FAIL_NO_PROVIDER; // no data provider
		
		if (cache.getFeedProvider() != null) {
			FeedProviderResult res = cache.getFeedProvider().getData(ctx, this, cb);
			
			retVal = res.getResult();
			// When the provider returns no data, its own result code is passed through as is.
			if (res.getData() != null) {
				feed = res.getData();
				// The entry count overrides the provider's code. For example, data with 0 entries
				// gives RESULT_FAIL_BAD_FEED even if the provider reported success.
				if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
					retVal = Result.RESULT_SUCCESS;
				} else {
					retVal = Result.RESULT_FAIL_BAD_FEED;
				}
			}
		}
		
		return retVal;
	}
	
	public final FeedCache getCache() {
		return cache;
	}

	protected final void setCache(FeedCache cache) {
		this.cache = cache;
	}

	public final String getSection() {
		return section;
	}

	public final void setSection(String section) {
		this.section = section;
	}

	@Override
	public boolean save(Context ctx) throws Exception {
		return true; 
	}
}
