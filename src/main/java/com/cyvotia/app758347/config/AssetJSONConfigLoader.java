/*
 * Reads a config file from assets and parses it into an AppConfig. The two parse steps are split
 * so a subclass can parse text from other sources.
 */
package com.cyvotia.app758347.config;

import java.io.InputStream;

import org.json.JSONObject;

import android.content.Context;

import com.cyvotia.app758347.util.IOUtils;

/**
 * Loads the AppConfig bundled in the app's assets.
 */
public class AssetJSONConfigLoader {

	protected final String file;

	public AssetJSONConfigLoader(String file) {
		this.file = file;
	}

	public AppConfig loadConfig(Context context) throws Exception {
		return parse(context.getAssets().open(file));
	}

	/**
	 * Parses the stream's config text and closes the stream.
	 */
	protected AppConfig parse(InputStream in) throws Exception {
		try {
			return parse(IOUtils.read(in, "UTF-8"));
		} finally {
			// Closed in finally, so a read or parse failure still releases the stream.
			in.close();
		}
	}

	protected AppConfig parse(String text) throws Exception {
		return new AppConfig(new JSONObject(text));
	}
}
