/*
 * Parses sections and theme once, at construction; every other setting is read from the JSON on
 * each call. The constructor fails with a JSONException when sections, or a section's name, type
 * or url, is missing. Absent theme keys keep the Theme defaults. A missing socialize object reads
 * as empty, so its getters return their defaults.
 */
package com.cyvotia.app758347.config;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.graphics.Color;

/**
 * The app's settings as config.json gives them: identity, host, sections, theme, ads and the
 * social and push keys.
 */
public class AppConfig {

	private final JSONObject json;
	private final JSONObject socialize;
	private final Theme theme = new Theme();
	/**
	 * Keyed by section url, in the order config.json lists the sections.
	 */
	private final Map<String, Section> sections = new LinkedHashMap<String, Section>();
	private Section homeSection;

	public AppConfig(JSONObject json) throws JSONException {
		this.json = json;
		JSONObject social = json.optJSONObject("socialize");
		// An empty object lets the socialize getters return false or null instead of failing.
		this.socialize = social != null ? social : new JSONObject();
		JSONArray list = json.getJSONArray("sections");
		for (int i = 0; i < list.length(); i++) {
			JSONObject s = list.getJSONObject(i);
			Section section = new Section(s.getString("name"), s.getString("type"), s.getString("url"), s.optString("icon", null));
			// A repeated url replaces the earlier section but keeps the first one's position in
			// the map.
			sections.put(section.getUrl(), section);
			// The first section is home until one whose url equals the home key appears; example:
			// sections a, b and c with home b pick b.
			if (homeSection == null || section.getUrl().equals(json.optString("home"))) {
				homeSection = section;
			}
		}
		JSONObject t = json.optJSONObject("theme");
		if (t != null) {
			theme.setHeaderBGColor(color(t, "header_bg_color", theme.getHeaderBGColor()));
			theme.setSectionHeaderBGColor(color(t, "section_header_bg_color", theme.getSectionHeaderBGColor()));
			theme.setHeaderTitleColor(color(t, "header_title_color", theme.getHeaderTitleColor()));
			theme.setDescriptionColor(color(t, "description_color", theme.getDescriptionColor()));
			theme.setDescriptionTitleColor(color(t, "description_title_color", theme.getDescriptionTitleColor()));
			// Keeps only the RGB bytes for HTML use; example: 0xFF336699 becomes #336699.
			theme.setDescriptionTitleColorHTMLRGB(String.format("#%06X", 0xFFFFFF & theme.getDescriptionTitleColor()));
			theme.setHeaderImageUrl(t.optString("header_image", null));
			// The header shows only when the header image url is non-empty.
			theme.setHasHeader(theme.getHeaderImageUrl() != null && theme.getHeaderImageUrl().length() > 0);
		}
	}

	private static int color(JSONObject t, String key, int fallback) {
		// Color.parseColor throws IllegalArgumentException on a value it cannot read, which fails
		// the constructor.
		return t.has(key) ? Color.parseColor(t.optString(key)) : fallback;
	}

	public Theme getTheme() {
		return theme;
	}

	public Map<String, Section> getSections() {
		return sections;
	}

	public Section getHomeSection() {
		return homeSection;
	}

	public String getAppName() {
		return json.optString("app_name");
	}

	public int getAppID() {
		return json.optInt("app_id");
	}

	public String getBuildID() {
		return json.optString("build_id");
	}

	public String getDeviceID() {
		return json.optString("device_id");
	}

	public String getUser() {
		return json.optString("user");
	}

	public String getVersion() {
		return json.optString("version");
	}

	public String getCyvotiaHost() {
		// The null default lets callers tell a missing host from a set one.
		return json.optString("host", null);
	}

	public String getAdType() {
		return json.optString("ad_type", null);
	}

	public String getAdTag() {
		return json.optString("ad_tag", null);
	}

	public String getAdUponDisplayType() {
		return json.optString("adupon_display_type", null);
	}

	public boolean getAllowUntrustedSslCertificates() {
		return json.optBoolean("allow_untrusted_ssl_certificates");
	}

	public String getUrbanAirshipKey() {
		return json.optString("urban_airship_key", null);
	}

	public boolean isSocializeEnabled() {
		return socialize.optBoolean("enabled");
	}

	public String getSocializeConsumerKey() {
		return socialize.optString("consumer_key", null);
	}

	public String getSocializeConsumerSecret() {
		return socialize.optString("consumer_secret", null);
	}

	public String getFacebookAppId() {
		return socialize.optString("facebook_app_id", null);
	}
}
