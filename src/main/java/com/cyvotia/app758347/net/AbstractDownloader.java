/*
 * Copies a downloaded body into a caller's OutputStream, building on a subclass get that only
 * opens the connection and returns a GetResult. The final get checks the returned code.
 * processStream then reads the stream in bufferSize chunks, reports progress through the callback
 * and stops once maxDataSizeBytes is passed. The input stream is closed afterwards, while the
 * output is only flushed. Both settings are read when each copy starts, so the setters affect
 * later downloads.
 */
package com.cyvotia.app758347.net;

import android.content.Context;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.IMessageCallback;
import com.cyvotia.app758347.systems.LogSystem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Common/standard downloading logic is held here
 *
 */
public abstract class AbstractDownloader implements IDownloader {

    /**
     * Cap on bytes copied per download, 5 MiB (5,242,880 bytes) by default; a value of 0 or less
     * turns the check in processStream off.
     */
    private long maxDataSizeBytes;
    /**
     * Size of both the read buffer and the chunk array; it must be positive, as
     * BufferedInputStream rejects a size of 0 or less.
     */
    private int bufferSize;
    protected Context context;
    private final NumberFormat numberFormat;
    private final NumberFormat bytesFormat;

    public AbstractDownloader(final Context context) {
        this.maxDataSizeBytes = 5L * 1024L * 1024L;
        this.bufferSize = 4096;
        // Formats a percentage with no decimals, e.g. 42.3 becomes "42".
        this.numberFormat = new DecimalFormat("##0");
        // Formats kilobytes with grouping and a KB suffix, e.g. 2,560,000 bytes / 1024 = 2500
        // gives "2,500KB".
        this.bytesFormat = new DecimalFormat("##,##0KB");
        this.context = context;
    }
    
    @Override
    public abstract GetResult get(final String url, final IMessageCallback messageCallback);

    /**
     * Returns the subclass's code on failure, RESULT_FAIL_IO_ERROR if reading or writing throws,
     * or processStream's code otherwise; out is left open for the caller.
     */
    @Override
    public final int get(final String url, final OutputStream out, final IMessageCallback messageCallback) {
        InputStream in = null;
        try {
            final GetResult getResult = this.get(url, messageCallback);
            final int resCode = getResult.result;
            // Passes only a success code, such as the RESULT_SUCCESS that the subclasses and
            // processStream set. Any other code shows net_error and is returned unchanged.
            if ((resCode & Result.MASK) == Result.SUCCESS) {
                in = getResult.stream;
                if (messageCallback != null) {
                    messageCallback.onMessage(this.context.getString(R.string.net_downloading));
                }
                return this.processStream(in, out, getResult, messageCallback);
            }
            if (messageCallback != null) {
                messageCallback.onMessage(this.context.getString(R.string.net_error));
            }
            return getResult.result;
        }
        catch (IOException e) {
            ErrorHandler.handleException(e);
            return Result.RESULT_FAIL_IO_ERROR;
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }
    
    /**
     * Reads until read returns -1, and a read of 0 bytes just loops again. Each chunk is counted
     * before the cap check and written after it. So the chunk that crosses the cap is dropped, the
     * earlier chunks are already in out, and out is flushed either way.
     */
    private int processStream(final InputStream in, final OutputStream out, final GetResult result, final IMessageCallback messageCallback) throws IOException {
        int resCode = Result.RESULT_SUCCESS;
        final InputStream buffer = new BufferedInputStream(in, this.bufferSize);
        final byte[] bytes = new byte[this.bufferSize];
        long totalBytes = 0L;
        int size = 0;
        final long total = result.totalBytes;
        while (true) {
            size = buffer.read(bytes, 0, bytes.length);
            if (size <= 0) {
                if (size < 0) {
                    break;
                }
            }
            else {
                LogSystem.getLogger().debug("Read [" + size + "] bytes");
                totalBytes += size;
                if (messageCallback != null) {
                    if (total > 0L) {
                        messageCallback.onMessage(this.getProgressMessage(total, totalBytes));
                    }
                    else {
                        messageCallback.onMessage(this.getBytesMessage(totalBytes));
                    }
                }
                // With the 5 MiB cap and 4096-byte chunks, 1280 full chunks reach exactly
                // 5,242,880 bytes and are all written; the 1281st makes the total exceed the cap
                // and ends the copy with RESULT_FAIL_DATA_TOO_LARGE.
                if (this.maxDataSizeBytes > 0L && totalBytes > this.maxDataSizeBytes) {
                    resCode = Result.RESULT_FAIL_DATA_TOO_LARGE;
                    break;
                }
                LogSystem.getLogger().debug("Writing [" + size + "] bytes");
                out.write(bytes, 0, size);
            }
        }
        out.flush();
        return resCode;
    }
    
    private final String getProgressMessage(final long total, final long progress) {
        // The float division keeps fractions, e.g. 500 of 2000 bytes gives 25.0 and a message
        // ending in "25%".
        return this.context.getString(R.string.net_downloading) + this.numberFormat.format(progress / (float)total * 100.0f) + "%";
    }
    
    private final String getBytesMessage(final long totalBytes) {
        return this.context.getString(R.string.net_downloading) + this.bytesFormat.format(totalBytes / 1024.0f);
    }
    
    public final long getMaxDataSizeBytes() {
        return this.maxDataSizeBytes;
    }
    
    public final void setMaxDataSizeBytes(final long maxDataSize) {
        this.maxDataSizeBytes = maxDataSize;
    }
    
    public final int getBufferSize() {
        return this.bufferSize;
    }
    
    public final void setBufferSize(final int bufferSize) {
        this.bufferSize = bufferSize;
    }
}
