/*
 * Serves as the callback for thumbnail loads from a Context. Only immediate completion does
 * anything: it sends message 10004 to the source's handler when the source is a BaseActivity.
 * Errors go to ErrorHandler.
 */
package com.cyvotia.app758347.image.callback;

import android.content.Context;

import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.image.cache.ImageCacheRef;

public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef> {

    private Context source;

    public ThumbnailLoadCallBack(Context source) {
	this.source = source;
    }

    @Override
    public void onCompleteUI(ImageCacheRef object, Integer result) {
    }

    @Override
    public final void onMessage(String message) {
    }

    @Override
    public void onError(Exception e, Integer result) {
	onMessage("Error");
	ErrorHandler.handleException(e);
    }

    @Override
    public void onCompleteImmediate(ImageCacheRef object, Integer result) {
	// A source that is any other kind of Context gets no notification.
	if (source instanceof BaseActivity) {
	    ((BaseActivity) source).getMessageHandler().sendEmptyMessage(10004);
	}
    }
}
