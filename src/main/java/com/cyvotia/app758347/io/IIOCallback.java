/*
 * Declares progress hooks for stream copying: after each read or write, an implementation receives
 * the bytes moved in that call and the running total, so it can track transfer progress.
 */
package com.cyvotia.app758347.io;

import java.io.InputStream;
import java.io.OutputStream;

public interface IIOCallback{

	/**
	 * Fired for every operation in which bytes are read from a stream
	 * @param in the stream from which the bytes were read
	 * @param bytesRead the amount of bytes just read from a stream
	 * @param totalBytesRead the cumulative total of bytes read from a stream
	 */
	public void onBytesRead(InputStream in, int bytesRead, long totalBytesRead);
	
	/**
	 * Fired for every operation in which bytes are written to a stream
	 * @param out the stream to which the bytes were written
	 * @param bytesWritten the amount of bytes just written to a stream
	 * @param totalBytesWritten the cumulative total of bytes written to a stream
	 */
	public void onBytesWritten(OutputStream out, int bytesWritten, long totalBytesWritten);
}
