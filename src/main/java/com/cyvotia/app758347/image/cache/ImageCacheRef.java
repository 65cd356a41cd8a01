/*
 * Caches one image per URL. Only a thumbnail bitmap is kept in memory. The full image lives in the
 * file from getFile, and the thumbnail in the same path plus "_thumb". loadFromLocalStore rebuilds
 * the thumbnail from those files. loadFromProvider fetches a bitmap through the owning
 * ImageCache's provider and writes both files. Either way, the full bitmap is recycled once the
 * thumbnail exists. getImage decodes the file again on every call, and onRemove frees the
 * thumbnail and can delete its file.
 */
package com.cyvotia.app758347.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.cache.remote.RemoteCachePersistable;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.image.provider.ImageProviderResult;
import com.cyvotia.app758347.systems.LogSystem;
import com.cyvotia.app758347.ui.SafeBitmapDrawable;
import com.cyvotia.app758347.util.ImageUtils;
import com.cyvotia.app758347.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {

    private ImageCache cache;
    private Bitmap thumbnail;
    private SafeBitmapDrawable thumbnailDrawable;
    private int thumbnailWidth = 100;
    private int thumbnailHeight = 100;
    private Vector2D originalDimensions;

    /**
     * Returns null when the file is missing or decoding fails, since loadImage hands those errors
     * to ErrorHandler.
     */
    public final SafeBitmapDrawable getImage(Context context) {
	Bitmap image = loadImage(context);
	SafeBitmapDrawable imageDrawable = null;
	if (image != null) {
	    imageDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), image);
	}
	return imageDrawable;
    }

    /**
     * The drawable is built once and reused until onRemove clears it. It stays null while no
     * thumbnail is loaded.
     */
    public final SafeBitmapDrawable getThumbnail() {
	if (thumbnailDrawable == null && thumbnail != null) {
	    thumbnailDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(),
		    thumbnail);
	}
	return thumbnailDrawable;
    }

    /**
     * Besides decoding, this refreshes originalDimensions. On an IOException or OutOfMemoryError
     * it returns null.
     */
    private final Bitmap loadImage(Context context) {
	Bitmap image = null;
	File imageFile = getFile(context);
	if (imageFile.exists()) {
	    try {
		// Load image
		LogSystem.getLogger().info("Loading image from disk");
		image = ImageUtils.load(imageFile);

		// Save off the original dimensions
		setOriginalDimensions(image);
	    } catch (IOException e) {
		ErrorHandler.handleException(e);
	    } catch (OutOfMemoryError e) {
		ErrorHandler.handleException(e);
	    }
	}
	return image;
    }

    @Override
    public synchronized boolean save(Context context) throws Exception {
	return saveThumbnail(context);
    }

    public File getThumbnailFile(Context context) {
	// For example, an image file at /cache/abc gives a thumbnail file at /cache/abc_thumb.
	return new File(getFile(context).getAbsolutePath() + "_thumb");
    }

    /**
     * Returns false when no thumbnail is in memory. Returns true when the file already exists or
     * was just written as PNG.
     */
    private boolean saveThumbnail(Context context) throws IOException {
	if (thumbnail != null) {
	    boolean success = true;
	    File thumbfile = getThumbnailFile(context);
	    // An existing file is never overwritten, so an old thumbnail stays until onRemove deletes
	    // it with destroy set.
	    if (!thumbfile.exists()) {
		success = false;
		OutputStream out = null;
		try {
		    if (thumbnail != null) {
			out = new FileOutputStream(thumbfile);
			thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
			success = true;
		    } else {
			LogSystem.getLogger().error("Thumbnail is null, but CANNOT BE!");
		    }
		} finally {
		    // Closing in finally releases the stream even when compress throws.
		    if (out != null) {
			out.close();
		    }
		}
	    }
	    return success;
	} else {
	    return false;
	}
    }

    /**
     * Like saveThumbnail, an existing file counts as saved and is left as is. With no file and a
     * null image, it returns false.
     */
    private boolean saveImage(Context context, Bitmap image) throws IOException {
	boolean saved = false;
	File file = getFile(context);
	if (!file.exists()) {
	    if (image != null) {
		OutputStream out = null;
		try {
		    out = new FileOutputStream(file);
		    image.compress(Bitmap.CompressFormat.PNG, 90, out);
		    saved = true;
		} finally {
		    if (out != null) {
			out.close();
		    }
		}
	    }
	} else {
	    saved = true;
	}
	return saved;
    }

    @Override
    public boolean isDataLoaded(Context context) {
	return (thumbnail != null && !thumbnail.isRecycled());
    }

    @Override
    public synchronized boolean onRemove(Context context, boolean destroy) {
	if (thumbnail != null) {
	    thumbnail.recycle();
	    thumbnail = null;
	}
	thumbnailDrawable = null;
	if (destroy) {
	    File thumb = getThumbnailFile(context);
	    if (thumb.exists()) {
		thumb.delete();
	    }
	}
	return super.onRemove(context, destroy);
    }

    @Override
    protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
	int result = Result.RESULT_SUCCESS_FILE;

	// Check file and load thumb
	File thumbFile = getThumbnailFile(context);
	// Load image
	try {
	    // The full image is decoded even when a thumbnail file exists, which also refreshes
	    // originalDimensions.
	    Bitmap image = loadImage(context);
	    try {
		if (thumbFile.exists()) {
		    thumbnail = ImageUtils.load(thumbFile);
		} else {
		    if (image == null) {
			result = Result.RESULT_FAIL_NOT_FOUND;
		    } else {
			thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
			// The boolean result is ignored; only an IOException from the write changes the
			// returned code.
			saveThumbnail(context);
		    }
		}
	    } finally {
		// Recycled even on success, leaving the thumbnail as the only bitmap held.
		if (image != null) {
		    image.recycle();
		}
	    }
	} catch (IOException e) {
	    result = Result.RESULT_FAIL_IO_ERROR;
	    ErrorHandler.handleException(e);
	} catch (OutOfMemoryError e) {
	    result = Result.RESULT_FAIL_OUT_OF_MEMORY;
	    ErrorHandler.handleException(e);
	}

	return result;
    }

    @Override
    protected <T> int loadFromProvider(Context context, ICallback<T> callback) {
	int retVal;

	// Try and get one from the provider
	if (cache.getImageProvider() != null) {
	    LogSystem.getLogger().info("Loading image from provider");

	    ImageProviderResult result = cache.getImageProvider().getData(context, this, callback);
	    retVal = result.getResult();

	    if (result.getData() != null) {
		Bitmap image = null;

		try {
		    image = result.getData();
		    if (image != null) {
			// Save off the original size
			setOriginalDimensions(image);

			// Save it off
			try {
			    saveImage(context, image);
			    // Save off thumbnail
			    thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
			    saveThumbnail(context);
			} catch (IOException e) {
			    retVal = Result.RESULT_FAIL_IO_ERROR;
			    ErrorHandler.handleException(e);
			}
		    }
		} finally {
		    // The provider's bitmap is recycled in finally, including after a write failure.
		    if (image != null) {
			image.recycle();
		    }
		}
	    }
	} else {
	    retVal = Result.RESULT_FAIL_NO_PROVIDER;
	}
	return retVal;
    }

    // /////////////////// PROPERTIES

    public final ImageCache getCache() {
	return cache;
    }

    /**
     * Set both by ImageCacheRefFactory.create and by ImageCache.put. loadFromProvider dereferences
     * it.
     */
    protected final void setCache(ImageCache cache) {
	this.cache = cache;
    }

    public int getThumbnailWidth() {
	return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
	this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
	return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
	this.thumbnailHeight = thumbnailHeight;
    }

    /**
     * Never returns null. Before any image is decoded, it returns a new Vector2D holding its
     * default values.
     */
    public final Vector2D getOriginalDimensions() {
	if (originalDimensions == null) {
	    originalDimensions = new Vector2D();
	}
	return originalDimensions;
    }

    /**
     * A null image leaves any earlier dimensions unchanged.
     */
    private final void setOriginalDimensions(Bitmap image) {
	if (image != null) {
	    if (originalDimensions == null) {
		originalDimensions = new Vector2D();
	    }
	    originalDimensions.x = image.getWidth();
	    originalDimensions.y = image.getHeight();
	}
    }

}
