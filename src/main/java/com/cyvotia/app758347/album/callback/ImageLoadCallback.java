package com.cyvotia.app758347.album.callback;

import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.image.cache.ImageCacheRef;

/**
 * Normal ICallback for use when loading images
 *
 */
public class ImageLoadCallback implements ICallback<ImageCacheRef> {
	
	private BaseActivity source = null;
	
	public ImageLoadCallback(BaseActivity source) {
		this.source = source;
	}

	/*
	 * Send a message to the activity that the image has been loaded and placed into the cache
	 * @see com.cyvotia.app758347.event.ICallback#onCompleteImmediate(java.lang.Object, java.lang.Integer)
	 */
	@Override
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
		// source is not type-checked and must be non-null. This may run off the UI thread, so the
		// activity's handler gets message 10002 to do the display work.
		source.getMessageHandler().sendEmptyMessage(10002);
	}

	@Override
	public void onCompleteUI(ImageCacheRef object, Integer result) {
		//Do nothing
	}

	@Override
	public final void onMessage(String message) {
		//Do nothing
	}

	/* 
	 * Log errors that may occur
	 * @see com.cyvotia.app758347.event.ICallback#onError(java.lang.Exception, java.lang.Integer)
	 */
	@Override
	public void onError(Exception e, Integer result) {
		// onMessage is final and empty, so the exception reaches ErrorHandler only.
		onMessage("Error");
		ErrorHandler.handleException(e);
	}

}
