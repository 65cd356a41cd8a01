package com.cyvotia.app758347.systems;

import android.content.Context;

import com.cyvotia.app758347.config.AppConfig;
import com.cyvotia.app758347.config.AssetJSONConfigLoader;
import com.cyvotia.app758347.config.LiveJSONConfigLoader;
import com.cyvotia.app758347.config.SystemConfig;
import com.cyvotia.app758347.net.FallbackDownloader;
import com.cyvotia.app758347.net.HttpClientDownloader;
import com.cyvotia.app758347.net.URLDownloader;

/**
 * System to handle configuration data such as application and system level
 * configuration.
 *
 */
public class ConfigSystem extends BaseSystem {

	/**
	 * Application configuration instance, loaded when the system is created.
	 */
	private AppConfig appConfig;

	/**
	 * System application configuration instance, loaded when the system is created.
	 */
	private SystemConfig sysConfig;

	/**
	 * Application provider instance to be used by the application config loader.
	 */
	private FallbackDownloader downloader;

	public ConfigSystem() {
	}

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// load app and system level config if not already done
		if (appConfig == null || sysConfig == null) {
			// initialise the SystemConfig
			sysConfig = SystemConfig.getInstance();
			// The system config is initialised first, because the live-loading flag and max life
			// are read from it.
			sysConfig.init(context);
			// initialise the AppConfig using the system level config preferences
			String localFile = "config.json";
			AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader(localFile);
			// The bundled config supplies the host and build id used to locate the live config.
			appConfig = localLoader.loadConfig(context);
			// initialise the live AppConfig loader using information from the local AppConfig
			boolean isLiveEnabled = sysConfig.getBooleanProperty("config.live.enabled", true);
			// With live loading off, the bundled asset config is used as is.
			if (isLiveEnabled) {
				String cyvotiaHost = appConfig.getCyvotiaHost();
				String buildId = appConfig.getBuildID();
				String remoteFile = "config.json";
				LiveJSONConfigLoader liveLoader = new LiveJSONConfigLoader(remoteFile, cyvotiaHost, buildId);
				liveLoader.init(context);
				HttpClientDownloader httpDownloader = new HttpClientDownloader(context);
				URLDownloader urlDownloader = new URLDownloader(context);
				downloader = new FallbackDownloader(httpDownloader, urlDownloader);
				downloader.init(context);
				liveLoader.setDownloader(downloader);
				liveLoader.setMaxLifeMinutes(sysConfig.getLongProperty("config.max.life", -1));
				// The live result replaces the bundled config.
				appConfig = liveLoader.loadConfig(context);
			}
		}
		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		// Clearing both makes the next doOnCreate reload everything.
		sysConfig = null;
		appConfig = null;
		// downloader is only created when live loading was enabled.
		if (downloader != null) {
			downloader.destroy(context);
		}
	}

	/**
	 * Null before creation and after destroy.
	 */
	public final AppConfig getAppConfig() {
		return appConfig;
	}// END method
	
	public final SystemConfig getSysConfig() {
		return sysConfig;
	}// END method
}
