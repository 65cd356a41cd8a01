package com.cyvotia.app758347.net;

import android.content.Context;

import com.cyvotia.app758347.event.IMessageCallback;

import java.io.OutputStream;

/**
 * init must be called before get, and destroy releases what init set up.
 */
public interface IDownloader {
    int get(final String p0, final OutputStream p1, final IMessageCallback p2);
    
    GetResult get(final String p0, final IMessageCallback p1);
    
    void init(final Context p0);
    
    void destroy(final Context p0);
}
