/*
 * Opens a URL with java.net.URL on a worker thread and hands the stream to AbstractDownloader's
 * final get for copying. No length is known, so totalBytes stays -1 and the copy reports kilobytes
 * instead of a percentage. The size cap is therefore only enforced while copying. init and destroy
 * do nothing, so no setup is needed before use.
 */
package com.cyvotia.app758347.net;

import android.content.Context;

import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.IMessageCallback;
import com.cyvotia.app758347.systems.LogSystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

public class URLDownloader extends AbstractDownloader {
    private int connectionTimeout;
    private int readTimeout;
    
    public URLDownloader(final Context context) {
        super(context);
        this.connectionTimeout = 20000;
        this.readTimeout = 20000;
    }
    
    @Override
    public void init(final Context context) {
    }
    
    @Override
    public void destroy(final Context context) {
    }
    
    @Override
    public GetResult get(final String url, final IMessageCallback messageCallback) {
        final GetResult result = new GetResult();
        final CountDownLatch latch = new CountDownLatch(1);
        // The URL is opened on a worker thread. The caller waits at most 20 seconds, and on expiry
        // or interruption the code becomes RESULT_FAIL_TIMEOUT.
        new Thread() {
            @Override
            public void run() {
                try {
                    LogSystem.getLogger().info("Opening URL [" + url + "]");
                    final URL aURL = new URL(url);
                    // openStream connects and returns the body stream without a status or length
                    // check here; for http URLs a 404 surfaces as the FileNotFoundException caught
                    // below.
                    result.stream = aURL.openStream();
                    result.result = Result.RESULT_SUCCESS;
                }
                catch (MalformedURLException e) {
                    ErrorHandler.handleSimpleWarning("Invalid URL " + url, e);
                    result.result = Result.RESULT_FAIL_INVALID_URL;
                }
                catch (ConnectTimeoutException e) {
                    ErrorHandler.handleSimpleWarning("Connection timeout " + url, e);
                    result.result = Result.RESULT_FAIL_TIMEOUT;
                }
                catch (FileNotFoundException e) {
                    ErrorHandler.handleSimpleWarning("Resource not found " + url, e);
                    result.result = Result.RESULT_FAIL_NOT_FOUND;
                }
                catch (IOException e) {
                    // The three catches before this one hold IOException subclasses so that each
                    // keeps its own code.
                    ErrorHandler.handleSimpleWarning("Connection failure " + url, e);
                    result.result = Result.RESULT_FAIL_IO_ERROR;
                }
                finally {
                    // Runtime exceptions are not caught, but this finally still counts down, so
                    // the caller is not left waiting the full 20 seconds.
                    latch.countDown();
                }
            }
        }.start();
        try {
            if (!latch.await(20L, TimeUnit.SECONDS)) {
                ErrorHandler.handleSimpleWarning("Timeout waiting for data from " + url, null);
                result.result = Result.RESULT_FAIL_TIMEOUT;
            }
        }
        catch (InterruptedException e) {
            ErrorHandler.handleSimpleWarning("Timeout waiting for data from " + url, e);
            result.result = Result.RESULT_FAIL_TIMEOUT;
        }
        return result;
    }
    
    public final int getConnectionTimeout() {
        return this.connectionTimeout;
    }
    
    public final void setConnectionTimeout(final int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }
    
    public final int getReadTimeout() {
        return this.readTimeout;
    }
    
    public final void setReadTimeout(final int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
