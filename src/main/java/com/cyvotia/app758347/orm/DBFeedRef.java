/*
 * Holds a feed together with the section name it belongs to; anyone may set the section, but only
 * this package or subclasses can set the feed.
 */
package com.cyvotia.app758347.orm;

import com.cyvotia.app758347.feed.IFeedRef;
import com.cyvotia.app758347.feed.components.Feed;

public class DBFeedRef implements IFeedRef 
{
	private String section;
	private Feed feed;
	
	@Override
	public Feed getFeed() {
		
		return feed;
	}

	@Override
	public String getSection() {
		return section;
	}

	@Override
	final public void setSection( String sectionName )
	{
		section = sectionName;
	}
	
	final protected void setFeed ( Feed feed )
	{
		this.feed = feed;
	}



}
