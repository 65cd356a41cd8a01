/*
 * Immutable description of one app section, built by AppConfig from each entry of the sections
 * list.
 */
package com.cyvotia.app758347.config;

/**
 * One section of the app as config.json lists it. Types: rss, album, message, html.
 */
public class Section {

	private final String sectionName;
	private final String sectionType;
	private final String url;
	/**
	 * Null when the config gives no icon.
	 */
	private final String iconPath;

	public Section(String sectionName, String sectionType, String url, String iconPath) {
		this.sectionName = sectionName;
		this.sectionType = sectionType;
		this.url = url;
		this.iconPath = iconPath;
	}

	public final String getSectionName() {
		return sectionName;
	}

	public final String getSectionType() {
		return sectionType;
	}

	/**
	 * Serves as the section's key in AppConfig's section map.
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * File name under assets/tabbar_images, or null.
	 */
	public final String getIconPath() {
		return iconPath;
	}
}
