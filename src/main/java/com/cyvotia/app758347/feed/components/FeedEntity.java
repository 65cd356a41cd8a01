/*
 * Links one Feed to one Entity in a row with its own generated id. ORMLite stores each foreign
 * field as the referenced object's id: the Feed's generated integer in feed_id and the Entity's
 * url in entity_id.
 */
package com.cyvotia.app758347.feed.components;

import com.j256.ormlite.field.DatabaseField;

public class FeedEntity {

	@DatabaseField(columnName = "feed_id", foreign = true)
	private Feed feed;
	
	@DatabaseField(columnName = "entity_id", foreign = true)
	private Entity entity;
	
	public FeedEntity() {
		
	}
	
	public FeedEntity(Feed feed, Entity entity) {
		super();
		this.feed = feed;
		this.entity = entity;
	}

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}
	
	public final Entity getEntity() {
		return entity;
	}

	public final void setEntity(Entity entity) {
		this.entity = entity;
	}

	@DatabaseField(generatedId = true)
	private Integer id;

	public final Integer getId() {
		return id;
	}

	public final void setId(Integer id) {
		this.id = id;
	}
	
}
