/*
 * Wraps a stream so that skip(n) keeps calling the wrapped skip, and reads single bytes whenever
 * that skip returns zero or less.
 */
package com.cyvotia.app758347.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream whose skip keeps going until all bytes are skipped or the stream ends.
 * Used to decode JPEG streams whose own skip stops short.
 */
public class PatchInputStream extends FilterInputStream {

	public PatchInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		while (skipped < n) {
			long s = in.skip(n - skipped);
			if (s > 0) {
				skipped += s;
			} else {
				// The wrapped skip made no progress: read one byte, or stop at the end.
				if (in.read() < 0) {
					break;
				}
				skipped++;
			}
		}
		// Less than n only when the end was reached: skip(10) with 4 bytes left returns 4. Zero or
		// negative n returns 0.
		return skipped;
	}
}
