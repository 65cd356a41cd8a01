/*
 * Holds a download's result code, expected length (-1 when unknown) and stream.
 */
package com.cyvotia.app758347.net;

import java.io.InputStream;

public class GetResult {
    public int result;
    public long totalBytes;
    public InputStream stream;
    
    public GetResult() {
        this.totalBytes = -1L;
    }
}
