/*
 * Configures an image cache from SystemConfig and keeps a reference to the provider its entries
 * load from. The constructor reads the initial and maximum entry counts. init applies the TTL, the
 * byte limit and the reap cycle. Both put overloads link each ImageCacheRef back to this cache
 * before storing it.
 */
package com.cyvotia.app758347.image.cache;

import android.content.Context;

import com.cyvotia.app758347.cache.async.AsyncTTLCache;
import com.cyvotia.app758347.config.SystemConfig;
import com.cyvotia.app758347.image.provider.ImageProvider;
import com.cyvotia.app758347.util.StorageUtils;

public class ImageCache extends AsyncTTLCache<String, ImageCacheRef> {

    private ImageProvider imageProvider;

    public ImageCache(Context context) {
	super(context, SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 1), SystemConfig
		.getInstance().getIntProperty("image.cache.maxCapacity", 200));
    }

    @Override
    public final void init(Context context) {
	super.init(context);
	setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", 600000L));
	// Each branch reads a different key, but both fall back to 5242880 when that key is absent.
	if (StorageUtils.isExternalStorageAvailable()) {
	    setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxSDCapacityBytes",
		    5242880L));
	} else {
	    setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxCapacityBytes",
		    5242880L));
	}
	setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", 60000L));
    }

    public final ImageProvider getImageProvider() {
	return imageProvider;
    }

    public final void setImageProvider(ImageProvider imageProvider) {
	this.imageProvider = imageProvider;
    }

    @Override
    public boolean put(String strKey, ImageCacheRef object) {
	object.setCache(this);
	return super.put(strKey, object);
    }

    @Override
    public boolean put(String strKey, ImageCacheRef object, long ttl) {
	object.setCache(this);
	return super.put(strKey, object, ttl);
    }

}
