/*
 * Shared base for feed providers that parses a downloaded stream into a Feed with its FeedReader
 * and stores it in a FeedProviderResult it creates. The two subclasses shown choose the local
 * download file and whether it is removed.
 */
package com.cyvotia.app758347.feed.provider;

import android.content.Context;

import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.feed.FeedReader;
import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.net.IDownloader;
import com.cyvotia.app758347.provider.IProvidable;
import com.cyvotia.app758347.provider.UrlDataProvider;

import java.io.InputStream;

public abstract class FeedProvider<P extends IProvidable> extends UrlDataProvider<Feed, P, FeedProviderResult> {
	private FeedReader reader;
	public FeedProvider(FeedReader reader, IDownloader downloader) {
		super(downloader);
		this.reader = reader;
	}

	@Override
	public void loadFromStream(Context context, FeedProviderResult result, P p, InputStream input) throws Exception {
		// The providable's URL is handed to the reader with the stream; if reading throws, neither
		// the data nor the success code is set.
		Feed feed = reader.read(p.getUrl(), input);
		result.setData(feed);
		// result code reported once the feed has been read
		result.setResult(Result.RESULT_SUCCESS);
	}

	@Override
	public FeedProviderResult createResult() {
		return new FeedProviderResult();
	}

	public FeedReader getReader() {
		return reader;
	}
}
