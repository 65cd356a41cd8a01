/*
 * Exposes a loaded feed and the mutable section name it belongs to.
 */
package com.cyvotia.app758347.feed;

import com.cyvotia.app758347.feed.components.Feed;

public interface IFeedRef {
	public Feed getFeed();
	public String getSection();
	public void setSection(String section);
}
