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
		InputStream in = context.getAssets().open(file);
		try {
			return parse(IOUtils.read(in, "UTF-8"));
		} finally {
			in.close();
		}
	}

	protected AppConfig parse(String text) throws Exception {
		return new AppConfig(new JSONObject(text));
	}
}
