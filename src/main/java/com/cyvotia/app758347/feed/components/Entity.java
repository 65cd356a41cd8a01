/*
 * Maps one feed item to a row of the ORMLite table "Entity", holding its links, text, media urls,
 * location, author and dates as columns. The url is both the primary key and what getIdentifier
 * returns, so it is the item's identity in the database and for IEntity callers. Every column
 * except status starts as null.
 */
package com.cyvotia.app758347.feed.components;

import com.cyvotia.app758347.orm.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Entity")
public class Entity implements IEntity<String> {

	/**
	 * ORMLite needs this no-argument constructor to build instances when it reads rows.
	 */
	public Entity() {
	}

	/**
	 * Primary key: ORMLite writes and looks up rows by this value, so each stored item needs a
	 * distinct url that has been set; two items with the same url address one row.
	 */
	@DatabaseField(id = true)
	private String url = null;

	@DatabaseField
	private String link = null;

	@DatabaseField
	private String title = null;

	@DatabaseField
	private String content = null;

	@DatabaseField
	private String summary = null;

	@DatabaseField
	private String thumbnailUrl = null;

	@DatabaseField
	private String imageUrl = null;

	@DatabaseField
	private String category = null;

	/**
	 * The item's publication date, kept apart from the dateCreated and dateModified columns.
	 */
	@DatabaseField
	private Date pubdate = null;

	@DatabaseField
	private String playableAudioUrl = null;

	@DatabaseField
	private String playableVideoUrl = null;

	@DatabaseField
	private String playableMediaType = null;

	/**
	 * Latitude and longitude are stored as strings, so any conversion to numbers happens wherever
	 * they are read.
	 */
	@DatabaseField
	private String geoPointLat = null;

	@DatabaseField
	private String geoPointLong = null;

	@DatabaseField
	private String authorName;

	/**
	 * A primitive int, so the column always has a value: 0 until setStatus changes it, and
	 * canBeNull=false makes the database reject nulls here as well.
	 */
	@DatabaseField(canBeNull = false)
	private int status = 0;

	/**
	 * Nothing in this class fills dateModified or dateCreated; both stay null until set.
	 */
	@DatabaseField
	private Date dateModified;

	@DatabaseField
	private Date dateCreated;

	/**
	 * Same value as getUrl, so changing the url through setUrl also changes the identity.
	 */
	@Override
	public String getIdentifier() {
		return this.url;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public final void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getUrl() {
		return url;
	}

	/**
	 * Also changes the primary key; a Feed that indexed this item through addItem keeps it under
	 * the old url.
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final Date getPubdate() {
		return pubdate;
	}

	public final void setPubdate(Date pubdate) {
		this.pubdate = pubdate;
	}

	public final String getPlayableAudioUrl() {
		return playableAudioUrl;
	}

	public final void setPlayableAudioUrl(String playableAudioUrl) {
		this.playableAudioUrl = playableAudioUrl;
	}

	public final String getPlayableVideoUrl() {
		return playableVideoUrl;
	}

	public final void setPlayableVideoUrl(String playableVideoUrl) {
		this.playableVideoUrl = playableVideoUrl;
	}

	public final String getPlayableMediaType() {
		return playableMediaType;
	}

	public final void setPlayableMediaType(String playableMediaType) {
		this.playableMediaType = playableMediaType;
	}

	public final String getGeoPointLat() {
		return geoPointLat;
	}

	public final void setGeoPointLat(String geoPointLat) {
		this.geoPointLat = geoPointLat;
	}

	public final String getGeoPointLong() {
		return geoPointLong;
	}

	public final void setGeoPointLong(String geoPointLong) {
		this.geoPointLong = geoPointLong;
	}

	public final String getAuthorName() {
		return authorName;
	}

	public final void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public final String getLink() {
		return link;
	}

	public final void setLink(String link) {
		this.link = link;
	}

	/**
	 * Satisfies IEntity's status accessor with the stored status column.
	 */
	@Override
	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final Date getDateModified() {
		return dateModified;
	}

	public final void setDateModified(Date dateModified) {
		this.dateModified = dateModified;
	}

	public final Date getDateCreated() {
		return dateCreated;
	}

	public final void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}
	
}
