/*
 * Creates an ImageCacheRef for a URL key. It reads the thumbnail width and height from
 * SystemConfig, falling back to 100 by 100, and links the ref to the given ImageCache.
 */
package com.cyvotia.app758347.image.cache;

import com.cyvotia.app758347.cache.ICacheableFactory;
import com.cyvotia.app758347.config.SystemConfig;

public class ImageCacheRefFactory implements ICacheableFactory<String, ImageCacheRef> {
    private ImageCache imageCache;

    public ImageCacheRefFactory(ImageCache imageCache) {
	this.imageCache = imageCache;
    }

    @Override
    public ImageCacheRef create(String key) {
	ImageCacheRef ref = new ImageCacheRef();
	ref.setUrl(key);
	ref.setThumbnailWidth(SystemConfig.getInstance().getIntProperty("image.thumbnail.width", 100));
	ref.setThumbnailHeight(SystemConfig.getInstance().getIntProperty("image.thumbnail.height", 100));
	// Linking here lets a ref reach the provider even before it passes through ImageCache.put.
	ref.setCache(imageCache);
	return ref;
    }

}
