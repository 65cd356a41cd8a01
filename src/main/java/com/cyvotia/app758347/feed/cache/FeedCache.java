/*
 * Keys CacheFeedRef entries by feed URL in an asynchronous TTL cache and answers feed lookups from
 * them. Sizes, TTL, byte limit and reap cycle come from SystemConfig, set partly in the
 * constructor and partly in init. Every ref stored through put is linked back to this cache, so
 * its loads can reach the shared feedProvider. The callback fetch wraps the caller's callback and
 * hands it the ref's Feed rather than the ref itself.
 */
package com.cyvotia.app758347.feed.cache;

import android.content.Context;

import com.cyvotia.app758347.cache.async.AsyncTTLCache;
import com.cyvotia.app758347.config.SystemConfig;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.feed.IFeedStore;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.feed.provider.FeedCacheProvider;
import com.cyvotia.app758347.util.StorageUtils;

public class FeedCache extends AsyncTTLCache<String, CacheFeedRef> implements IFeedStore {
	/**
	 * Shared by every stored ref through getCache().getFeedProvider(). It should be set before any
	 * load is triggered.
	 */
	private FeedCacheProvider feedProvider;
	
	public FeedCache(Context ctx) {
		// Defaults to an initial capacity of 1 and a maximum of 200 when the config keys are
		// absent.
		super(ctx, 
				SystemConfig.getInstance().getIntProperty("feed.cache.initialCapacity", 1), 
				SystemConfig.getInstance().getIntProperty("feed.cache.maxCapacity", 200));
	}

	public final FeedCacheProvider getFeedProvider() {
		return feedProvider;
	}

	public final void setFeedProvider(FeedCacheProvider feedProvider) {
		this.feedProvider = feedProvider;
	}

	@Override
	protected boolean ignoreLastResult() {
		return true;
	}

	public Feed getFeed(String url) {
		// Returns null when no ref exists for the URL. A ref whose feed was never loaded also
		// yields null.
		CacheFeedRef cr = super.get(url);
		return cr != null ? cr.getFeed() : null;
	}
	
	public Feed getFeedShallow(String url) {
		// There is no lighter lookup, so the shallow form returns the same feed as getFeed.
		return getFeed(url);
	}

	public Entity getFeedEntry(String strFeedUrl, String strEntryUrl) {
		Feed f = getFeed(strFeedUrl);
		return f != null ? f.findByUrl(strEntryUrl) : null;
	}

	public void getFeed(String url, final ICallback<Feed> cb) {
		// This adapter forwards messages and errors unchanged and unwraps each completion to the
		// ref's Feed.
		super.get(url, new ICallback<CacheFeedRef>(){
			public void onMessage(String msg) {
				cb.onMessage(msg);
			}
			public void onError(Exception e, Integer code) {
				cb.onError(e, code);
			}
			public void onCompleteUI(CacheFeedRef obj, Integer code) {
				cb.onCompleteUI(obj.getFeed(), code);
			}
			public void onCompleteImmediate(CacheFeedRef obj, Integer code) {
				cb.onCompleteImmediate(obj.getFeed(), code);
			}
		});
	}	
	
	public void init(Context ctx) {
		super.init(ctx);
		
		setDefaultTTL(SystemConfig.getInstance().getLongProperty("feed.cache.defaultTTL", -1l));
		// The byte limit uses a different config key depending on whether external storage is
		// available. Both default to 5 * 1024 * 1024 = 5242880 bytes.
		if (StorageUtils.isExternalStorageAvailable()) {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 5 * 1024 * 1024l));
		} else {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 5 * 1024 * 1024l));
		}
		setReapCycle(SystemConfig.getInstance().getLongProperty("feed.cache.reapCycle", -1l));
	}

	public boolean put(String strKey, CacheFeedRef object) {
		// Links the ref to this cache before storing it. Without the link, its load methods could
		// not reach the provider.
		object.setCache(this);
		return super.put(strKey, object);
	}

	public boolean put(String strKey, CacheFeedRef object, long nTTL) {
		object.setCache(this);
		return super.put(strKey, object, nTTL);
	}
}
