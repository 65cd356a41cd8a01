/*
 * Drains a stream into memory in 4096-byte chunks until read returns -1, then decodes all the
 * collected bytes at once in the named charset.
 */
package com.cyvotia.app758347.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class IOUtils {

	/**
	 * Reads the rest of the stream as text in the given charset; the caller closes the stream.
	 */
	public static String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString(charset);
	}
}
