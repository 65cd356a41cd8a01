/*
 * Result holder for feed loading that keeps the parsed Feed, null until setData is called.
 */
package com.cyvotia.app758347.feed.provider;

import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.provider.ProviderResult;

public class FeedProviderResult extends ProviderResult<Feed> {
	
	private Feed feed;

	@Override
	public Feed getData() {
		return feed;
	}
	
	public void setData(Feed feed) {
		this.feed = feed;
	}
	
}
