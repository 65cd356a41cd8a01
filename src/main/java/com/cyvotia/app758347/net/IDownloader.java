/*
 * Contract for downloaders: copy a URL into a stream and return a result code, or open it as a
 * GetResult, with init and destroy hooks.
 */
package com.cyvotia.app758347.net;

import android.content.Context;

import com.cyvotia.app758347.event.IMessageCallback;

import java.io.OutputStream;

public interface IDownloader {
    int get(final String url, final OutputStream out, final IMessageCallback messageCallback);
    
    GetResult get(final String url, final IMessageCallback messageCallback);
    
    void init(final Context context);
    
    void destroy(final Context context);
}
