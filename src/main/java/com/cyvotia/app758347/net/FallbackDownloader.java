/*
 * Tries a primary downloader first. When its code is a failure other than an over-cap length or
 * out of memory, the request is repeated with a secondary. Both get variants apply this same rule,
 * and init and destroy are passed to the primary and then the secondary.
 */
package com.cyvotia.app758347.net;

import android.content.Context;

import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.IMessageCallback;
import com.cyvotia.app758347.systems.LogSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FallbackDownloader implements IDownloader {
    private IDownloader primary;
    private IDownloader secondary;
    
    public FallbackDownloader(final IDownloader primary, final IDownloader secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
    
    @Override
    public int get(final String url, final OutputStream out, final IMessageCallback messageCallback) {
        // If the primary throws, this code stays and the failure test below decides on it.
        int result = Result.RESULT_FAIL_UNKNOWN;
        // The primary writes into a buffer that reaches out only when there is no fallback, so
        // the part of a download that failed midway is not followed by the secondary's copy.
        final ByteArrayOutputStream primaryOut = new ByteArrayOutputStream();
        try {
            result = this.primary.get(url, primaryOut, messageCallback);
        }
        catch (Exception e) {
            // Only Exceptions are caught here; an Error from the primary propagates.
            ErrorHandler.handleException(e);
        }
        // Falls back on a failure code, except an over-cap length and an OutOfMemoryError.
        // Exceptions from the secondary are not caught.
        if ((result & Result.MASK) == Result.RESULT_FAIL && result != Result.RESULT_FAIL_DATA_TOO_LARGE && result != Result.RESULT_FAIL_OUT_OF_MEMORY) {
            LogSystem.getLogger().warn("Primary downloader [" + this.primary.getClass().getSimpleName() + "] failed, falling back to [" + this.secondary.getClass().getSimpleName() + "]");
            result = this.secondary.get(url, out, messageCallback);
        }
        else {
            try {
                // The whole buffer is copied on any code that does not fall back. So with an
                // AbstractDownloader primary, the chunks written before an over-cap stop still
                // reach out.
                primaryOut.writeTo(out);
                out.flush();
            }
            catch (IOException e) {
                ErrorHandler.handleException(e);
                result = Result.RESULT_FAIL_IO_ERROR;
            }
        }
        return result;
    }
    
    @Override
    public GetResult get(final String url, final IMessageCallback callback) {
        // Starts from a failing result so that a primary that throws goes through the same
        // fallback test.
        GetResult result = new GetResult();
        result.result = Result.RESULT_FAIL_UNKNOWN;
        try {
            result = this.primary.get(url, callback);
        }
        catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        if ((result.result & Result.MASK) == Result.RESULT_FAIL && result.result != Result.RESULT_FAIL_DATA_TOO_LARGE && result.result != Result.RESULT_FAIL_OUT_OF_MEMORY) {
            LogSystem.getLogger().warn("Primary downloader [" + this.primary.getClass().getSimpleName() + "] failed, falling back to [" + this.secondary.getClass().getSimpleName() + "]");
            // The secondary's GetResult replaces the primary's wholesale, including its stream and
            // totalBytes.
            result = this.secondary.get(url, callback);
        }
        return result;
    }
    
    @Override
    public void init(final Context context) {
        this.primary.init(context);
        this.secondary.init(context);
    }
    
    @Override
    public void destroy(final Context context) {
        this.primary.destroy(context);
        this.secondary.destroy(context);
    }
}
