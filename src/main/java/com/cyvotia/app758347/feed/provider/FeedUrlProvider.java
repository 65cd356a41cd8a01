/*
 * Feed provider for plain URLs that downloads into a file in app storage and asks for that file to
 * be removed after download.
 */
package com.cyvotia.app758347.feed.provider;

import android.content.Context;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.feed.FeedReader;
import com.cyvotia.app758347.net.IDownloader;
import com.cyvotia.app758347.provider.SimpleUrlProvidable;
import com.cyvotia.app758347.util.HashUtils;

import java.io.File;

public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable> {
	public FeedUrlProvider(FeedReader reader, IDownloader downloader) {
		super(reader, downloader);
	}

	@Override
	public File getLocalTempFileForDownload(Context context, SimpleUrlProvidable p) {
		String path = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath();
		// Naming the file by the MD5 hash of the URL gives each URL a stable name, so the same
		// feed URL always maps to the same path.
		String filename = HashUtils.getMd5Hash(p.getUrl());
		
		return new File(path + System.getProperty("file.separator") + filename);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload() {
		return true;
	}

}
