/*
 * Builds a new CacheFeedRef for a cache key, using the key as its URL and linking it to the given
 * FeedCache.
 */
package com.cyvotia.app758347.feed.cache;

import com.cyvotia.app758347.cache.ICacheableFactory;

public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {
	private FeedCache feedCache;
	
	public FeedCacheRefFactory(FeedCache feedCache) {
		this.feedCache = feedCache;
	}
	
	public CacheFeedRef create(String key) {
		CacheFeedRef cr = new CacheFeedRef();
		cr.setUrl(key);
		cr.setCache(feedCache);
		return cr;
	}
}
