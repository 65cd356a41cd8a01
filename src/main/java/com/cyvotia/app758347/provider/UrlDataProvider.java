/*
 * Downloads a providable's URL fully into memory through the injected downloader. The subclass's
 * loadFromStream fills the result from those bytes, but only when the download code masked with
 * Result.MASK equals Result.SUCCESS. Subclasses supply the result object and the parsing. Parsing
 * exceptions are caught and turned into failure codes instead of being thrown, so callers must
 * check getResult. init and destroy are passed straight to the downloader.
 */
package com.cyvotia.app758347.provider;

import android.content.Context;

import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.net.IDownloader;
import com.cyvotia.app758347.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class UrlDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> implements IDataProvider<T, P, R>{
	private IDownloader downloader;
	
	public UrlDataProvider(IDownloader downloader) {
		this.downloader = downloader;
	}
	
	public void init(Context context) {
		downloader.init(context);
	}

	
	/**
	 * The downloader's return value becomes the result code first. After a failed download, the
	 * fresh result is returned with that code and no data is parsed.
	 */
	public R getData(Context context, P p, ICallback<?> progressCallback) {
		R result = createResult();

		String url = p.getUrl();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream fin = null;
		byte[] memoryBuffer = null;
		
		try {
			LogSystem.getLogger().info("Writing data to memory buffer");			
			// If downloader.get throws, the finally block still closes the buffer and the
			// exception propagates to the caller.
			result.setResult(downloader.get(url, out, progressCallback));
			memoryBuffer = out.toByteArray();
			LogSystem.getLogger().info("Data written to memory buffer");			
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {	
					ErrorHandler.handleException(e);
				}
			}
		}
	
		// only parse when the download reported success
		if ((result.getResult() & Result.MASK) == Result.SUCCESS) {
			
			// The whole body is buffered before parsing, so loadFromStream reads from memory
			// rather than from the connection.
			fin = new ByteArrayInputStream(memoryBuffer);
			
			// Each failure below replaces the download code with a failure code, so the result
			// never still reads as success.
			try {
				loadFromStream(context, result, p, fin);
			} catch (SAXException e) {
				result.setResult(Result.RESULT_FAIL_BAD_FEED);
				ErrorHandler.handleException(e);
			} catch (DOMException e) {
				result.setResult(Result.RESULT_FAIL_BAD_FEED);
				ErrorHandler.handleException(e);
			} catch (ParserConfigurationException e) {
				result.setResult(Result.RESULT_FAIL_INTERNAL_ERROR);
				ErrorHandler.handleException(e);
			} catch (Exception e) {
				// Any other exception, including runtime errors from the subclass's parsing, is
				// recorded as an I/O failure.
				ErrorHandler.handleWarning("Connection failure " + p.getUrl(), e);
				result.setResult(Result.RESULT_FAIL_IO_ERROR);
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						ErrorHandler.handleException(e);
					}
				}
			}
		}
		return result;
	}
	
	public void destroy(Context context) {
		if (downloader != null)
			downloader.destroy(context);
		
	}

	/**
	 * getData calls this once per call; the result must be able to take the downloader's code
	 * through setResult.
	 */
	public abstract R createResult();
	
	public abstract boolean isRemoveTempFileAfterDownload();
	public abstract File getLocalTempFileForDownload(Context context, P p);
	public abstract void loadFromStream(Context context, R result, P p, InputStream is) throws Exception;
}
