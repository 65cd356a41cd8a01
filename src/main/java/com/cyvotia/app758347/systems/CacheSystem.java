package com.cyvotia.app758347.systems;

import android.content.Context;

import com.cyvotia.app758347.cache.store.AndroidCacheStore;
import com.cyvotia.app758347.config.SystemConfig;
import com.cyvotia.app758347.image.cache.ImageCache;
import com.cyvotia.app758347.image.cache.ImageCacheRef;
import com.cyvotia.app758347.image.cache.ImageCacheRefFactory;
import com.cyvotia.app758347.image.provider.ImageProvider;
import com.cyvotia.app758347.net.FallbackDownloader;
import com.cyvotia.app758347.net.HttpClientDownloader;
import com.cyvotia.app758347.net.IDownloader;
import com.cyvotia.app758347.net.URLDownloader;

/**
 * System object used to handle the lifecycle
 * of specialised caching objects such as the Image Cache, so that
 * the various caches don't have to instantiate themselves or know
 * about the details of theirs or the other caches dependencies.
 *
 */
public class CacheSystem extends BaseSystem {

	/**
	 * Application image downloader instance to be used by the remote image
	 * provider.
	 */
	private IDownloader imageDownloader;

	/**
	 * Application image provider instance to be used by the image cache to
	 * load image data not found in the cache already.
	 */
	private ImageProvider imageProvider;

	/**
	 * Application image cache instance to be used throughout this application
	 * instance.
	 */
	private ImageCache imageCache;
	
	private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;

	public CacheSystem() {
	}

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		HttpClientDownloader httpDownloader = new HttpClientDownloader(context);
		URLDownloader urlDownloader = new URLDownloader(context);
		// The default 5242880 bytes is 5 MiB (5 × 1024 × 1024).
		httpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("image.provider.maxDataSizeBytes", 5242880));
		// Both downloaders share the one configured size limit.
		urlDownloader.setMaxDataSizeBytes(httpDownloader.getMaxDataSizeBytes());
		imageDownloader = new FallbackDownloader(httpDownloader, urlDownloader);
		imageDownloader.init(context);
		imageProvider = new ImageProvider(imageDownloader);
		
		imageCache = new ImageCache(context);
		imageCache.setImageProvider(imageProvider);
		imageCache.setObjectFactory(new ImageCacheRefFactory(imageCache));
		imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty("image.cache.maxAttempts", 5));
		imageCache.init(context);
		
		imageStore = new AndroidCacheStore<String, ImageCacheRef, ImageCache>("image.cache");
		// Restore fills the cache built above, so it has to come after imageCache is initialised.
		restore(context);
		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		// Cache contents are persisted on destroy and reloaded by restore in doOnCreate.
		save(context);
	}

	@Override
	public void onPause(Context context) throws Exception {
		// imageCache is null until doOnCreate runs, and this check covers that.
		if (imageCache != null) {
			imageCache.pause();
		}
		super.onPause(context);
	}

	@Override
	public void onResume(Context context) throws Exception {
		if (imageCache != null) {
			imageCache.resume();
		}
		super.onResume(context);
	}

	public ImageCache getImageCache() {
		return imageCache;
	}
	
	/**
	 * Both save and restore require doOnCreate to have run, since imageStore is null before then.
	 */
	public void save(Context context) throws Exception {
		imageStore.save(context, this.imageCache);
	}

	public void restore(Context context) throws Exception {
		imageStore.restore(context, this.imageCache);
	}

	/**
	 * Separate from onDestroy, which never calls it; it releases the cache and provider without
	 * saving.
	 */
	public void destroy(Context context) throws Exception {
		if (imageCache != null) {
			imageCache.destroy(context);
		}
		if(imageProvider != null) {
			imageProvider.destroy(context);
		}
	}
}
