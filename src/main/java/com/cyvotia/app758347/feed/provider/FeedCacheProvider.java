/*
 * Feed provider for cached feeds: the download is written straight to the file the cache reference
 * names, and that file is kept rather than removed afterwards.
 */
package com.cyvotia.app758347.feed.provider;

import android.content.Context;

import com.cyvotia.app758347.feed.FeedReader;
import com.cyvotia.app758347.feed.cache.CacheFeedRef;
import com.cyvotia.app758347.net.IDownloader;

import java.io.File;

public class FeedCacheProvider extends FeedProvider<CacheFeedRef> {
	
	public FeedCacheProvider(FeedReader reader, IDownloader downloader) {
		super(reader, downloader);
	}

	@Override
	public File getLocalTempFileForDownload(Context context, CacheFeedRef p) {
		return p.getFile(context);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload() {
		return false;
	}

}
