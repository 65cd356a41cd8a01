/*
 * Holds a parsed feed. Its metadata is an ORMLite row in the "Feed" table, while its items live
 * only in memory. addItem appends each item to an ordered list and, when the item has a url, also
 * indexes it by that url for findByUrl; get reads by position. getIdentifier gives the feed's url,
 * while the table key is a separately generated integer id.
 */
package com.cyvotia.app758347.feed.components;

import com.cyvotia.app758347.orm.IEntity;
import com.cyvotia.app758347.util.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@DatabaseTable(tableName = "Feed")
public class Feed implements IEntity<String>  {
	
	/**
	 * Not a database column; keeps insertion order, and get walks the LinkedList to reach an
	 * index.
	 */
	private List<Entity> entries;
	
	/**
	 * Not persisted and filled only by addItem, so items passed through setEntries are not found
	 * by findByUrl. A later item with the same url replaces the earlier one here, while both stay
	 * in entries.
	 */
	private Map<String, Entity> idMap;

	@DatabaseField
	private Date publicationDate;
	
	@DatabaseField
	private String title;
	
	@DatabaseField
	private Date lastUpdated;
	
	@DatabaseField
	private String url;
	
	/**
	 * Generated by ORMLite on insert, so a new Feed has a null id until it is stored.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	
	@DatabaseField
	private String feedId;
	
	@DatabaseField
	private String baseUrl;

	@DatabaseField(canBeNull = false)
	private int status = 0;

	public Feed() {
	}

	@Override
	public String getIdentifier() {
		return this.url;
	}
	
	public final List<Entity> getEntries() {
		return entries;
	}

	public final void setEntries(List<Entity> entries) {
		this.entries = entries;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final Date getPublicationDate() {
		return publicationDate;
	}

	public final void setPublicationDate(Date publicationDate) {
		this.publicationDate = publicationDate;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
	
	public final Integer getId() {
		return id;
	}

	public final void setId(Integer id) {
		this.id = id;
	}

	public final String getFeedId() {
		return feedId;
	}

	public final void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	
	@Override
	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final String getBaseUrl() {
		return baseUrl;
	}

	public final void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public final Date getLastUpdated() {
		return lastUpdated;
	}

	public final void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	/**
	 * Returns null when there are no entries or the index is at or past the end, e.g. index 3 on a
	 * three-item feed.
	 */
	public final Entity get(int index) {
		if(this.entries != null && this.entries.size() > index) {
			return this.entries.get(index);
		}
		
		return null;
	}
	
	/**
	 * Null both when addItem never indexed anything and when the url is not a key.
	 */
	public final Entity findByUrl(String url) {
		if(this.idMap != null) {
			return this.idMap.get(url);
		}
		
		return null;
	}
	
	/**
	 * Synchronized so that concurrent adds don't race on the lazy creation of the list and the
	 * map.
	 */
	public synchronized void addItem(Entity rssItem) {
		if(this.entries == null) {
			this.entries = new LinkedList<Entity>();
		}
		
		this.entries.add(rssItem);
		
		// Items without a url stay in the list but are left out of the index, so findByUrl never
		// returns them.
		if(StringUtils.isEmpty(rssItem.getUrl())) {
			return;
		}
		
		if(this.idMap == null) {
			this.idMap = new TreeMap<String, Entity>();
		}
		this.idMap.put(rssItem.getUrl(), rssItem);
	}
	
}
