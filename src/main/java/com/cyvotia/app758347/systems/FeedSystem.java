package com.cyvotia.app758347.systems;

import android.content.Context;

import com.cyvotia.app758347.config.SystemConfig;
import com.cyvotia.app758347.feed.IFeedStore;
import com.cyvotia.app758347.feed.provider.FeedUrlProvider;
import com.cyvotia.app758347.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app758347.net.FallbackDownloader;
import com.cyvotia.app758347.net.HttpClientDownloader;
import com.cyvotia.app758347.net.IDownloader;
import com.cyvotia.app758347.net.URLDownloader;
import com.cyvotia.app758347.orm.DBFeedStore;

/**
 * System to handle management of feed data used in the
 * current application instance.
 *
 */
public class FeedSystem extends BaseSystem {

	/**
	 * Application feed downloader instance to be used by the feed url provider.
	 */
	private IDownloader feedDownloader;

	/**
	 * Feed url provider instance used to load feed data from feed urls.
	 */
	private FeedUrlProvider provider;

	private IFeedStore feedStore;

	public FeedSystem() {
	}

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		HttpClientDownloader httpDownloader = new HttpClientDownloader(context);
		URLDownloader urlDownloader = new URLDownloader(context);
		// Uses the same 5242880-byte (5 MiB) default as images, under its own key.
		httpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("feed.provider.maxDataSizeBytes", 5242880));
		urlDownloader.setMaxDataSizeBytes(httpDownloader.getMaxDataSizeBytes());
		feedDownloader = new FallbackDownloader(httpDownloader, urlDownloader);
		feedDownloader.init(context);
		// The provider shares this downloader, so destroying the downloader in doOnDestroy affects
		// it too.
		provider = new FeedUrlProvider(new CyvoTiaFeedReader(), feedDownloader);

		// configure the default feed store to be used
		feedStore = new DBFeedStore(context);
		return true;
	}

	/**
	 * Unchecked cast: the caller chooses S, and a wrong type fails with ClassCastException at the
	 * call site.
	 */
	public <S extends IFeedStore> S getFeedStore() {
		return (S) feedStore;
	}

	public void setFeedStore(IFeedStore feedStore) {
		this.feedStore = feedStore;
	}

	public final IDownloader getFeedDownloader() {
		return this.feedDownloader;
	}// END method

	public final FeedUrlProvider getProvider() {
		return this.provider;
	}// END method

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		// destroy the feed downloader if it's not null
		if (feedDownloader != null) {
			feedDownloader.destroy(context);
		}
		super.doOnDestroy(context);
	}
}
