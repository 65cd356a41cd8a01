package com.cyvotia.app758347.album.callback;

import android.content.Context;

import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.image.cache.ImageCacheRef;

/**
 * Normal ICallback for use when loading thumbnail images
 *
 */
public class AlbumLoadCallBack implements ICallback<ImageCacheRef> {
	
	private Context source = null;
	
	public AlbumLoadCallBack(Context source) {
		super();
		this.source = source;
	}

	/*
	 * Send a message to the activity that the thumbnail has been loaded and placed into the cache
	 * @see com.cyvotia.app758347.event.ICallback#onCompleteImmediate(java.lang.Object, java.lang.Integer)
	 */
	@Override
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
		// Only a BaseActivity has a message handler, so any other Context gets no notice. This may
		// run off the UI thread, so display work is posted as message 10005.
		if (source instanceof BaseActivity) {
			((BaseActivity)source).getMessageHandler().sendEmptyMessage(10005);
		}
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
		// onMessage is final and empty, so only ErrorHandler records the failure.
		onMessage("Error");
		ErrorHandler.handleException(e);
	}

}
