/*
 * Fetches config from the host through the injected downloader and keeps the last good copy in the
 * private files directory. When the fetch fails it falls back in stages. init must run before
 * loadConfig, because it names the kept file, and setDownloader must run before any fetch.
 */
package com.cyvotia.app758347.config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import android.content.Context;

import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.net.IDownloader;

/**
 * Loads the host's copy of the config, at host/config/buildId/file, and keeps it in app storage.
 * A kept copy younger than the max life is used without asking the host (a max life of zero or
 * less asks every time); when the host can't give a usable copy, the kept copy is used, then the
 * bundled one, so loadConfig never returns null.
 */
public class LiveJSONConfigLoader extends AssetJSONConfigLoader {

	private final String url;
	private IDownloader downloader;
	private long maxLifeMinutes = -1;
	private File keptFile;

	public LiveJSONConfigLoader(String remoteFile, String host, String buildId) {
		super(remoteFile);
		// Example: host H, build B and file F give H/config/B/F.
		this.url = host + "/config/" + buildId + "/" + remoteFile;
	}

	public void init(Context context) {
		keptFile = new File(context.getFilesDir(), "live_" + file);
	}

	public void setDownloader(IDownloader downloader) {
		this.downloader = downloader;
	}

	public void setMaxLifeMinutes(long maxLifeMinutes) {
		this.maxLifeMinutes = maxLifeMinutes;
	}

	@Override
	public AppConfig loadConfig(Context context) throws Exception {
		boolean fresh = maxLifeMinutes > 0 && keptFile.exists()
				&& System.currentTimeMillis() - keptFile.lastModified() < maxLifeMinutes * 60000L;
		if (!fresh) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int result = downloader.get(url, out, null);
			if ((result & Result.MASK) == Result.SUCCESS) {
				try {
					// Parsed before writing, so a download that is not valid config never replaces
					// the kept copy.
					AppConfig config = parse(out.toString("UTF-8"));
					OutputStream kept = new FileOutputStream(keptFile);
					try {
						kept.write(out.toByteArray());
					} finally {
						kept.close();
					}
					return config;
				} catch (Exception e) {
					ErrorHandler.handleException(e);
				}
			}
		}
		if (keptFile.exists()) {
			try {
				return parse(new FileInputStream(keptFile));
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}
		}
		// Falls back to the bundled asset of the same file name, through the parent loader.
		return super.loadConfig(context);
	}
}
