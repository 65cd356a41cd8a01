/*
 * Looks up feeds by URL: direct fetches, a single entry inside a feed, a callback-based fetch, and
 * a call to cancel the most recent request.
 */
package com.cyvotia.app758347.feed;

import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.feed.components.Feed;

public interface IFeedStore {
	public Feed getFeed(String url);
	public Feed getFeedShallow(String url);
	public Entity getFeedEntry(String strFeedUrl, String strEntryUrl);
	public void getFeed(String url, ICallback<Feed> cb);
	public void cancelLast();
}
