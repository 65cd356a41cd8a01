/*
 * Covers the image and feed caches from both ends: through the album screens, where thumbnails and
 * full images load over the stub host, and directly, where hand-built caches are driven with
 * Recorder callbacks and Item cacheables of fixed size and load result. Asynchronous results
 * arrive in onCompleteUI, so tests wait on the recorder's list of result codes with waitFor; a few
 * paths report before get returns and are read at once.
 */
package com.cyvotia.app758347;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app758347.activity.AlbumImageActivity;
import com.cyvotia.app758347.activity.MainActivity;
import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.cache.TTLCache;
import com.cyvotia.app758347.cache.async.AsyncTTLCache;
import com.cyvotia.app758347.cache.async.IAsyncCacheable;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.feed.cache.FeedCache;
import com.cyvotia.app758347.feed.cache.FeedCacheRefFactory;
import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.feed.provider.FeedCacheProvider;
import com.cyvotia.app758347.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app758347.image.cache.ImageCache;
import com.cyvotia.app758347.image.cache.ImageCacheRef;
import com.cyvotia.app758347.net.URLDownloader;

/**
 * Albums (J6), the image cache (J18), the feed cache, and the cache rules they rest on.
 */
public class ImageTest extends AppTest {

	/** Records what a cache tells its callback. */
	static class Recorder<T> implements ICallback<T> {
		/**
		 * Result codes in arrival order, taken from the id argument of onCompleteUI.
		 */
		final List<Integer> results = new ArrayList<Integer>();
		T last;
		public void onMessage(String msg) {
		}
		public void onError(Exception e, Integer id) {
		}
		public void onCompleteImmediate(T result, Integer id) {
		}
		/**
		 * Synchronized, as results and last are written by the cache's callbacks and read by the
		 * test.
		 */
		public synchronized void onCompleteUI(T result, Integer id) {
			last = result;
			results.add(id);
		}
	}

	/** A cacheable of a fixed size whose loads give a set result. */
	static class Item implements IAsyncCacheable<String> {
		final String key;
		/**
		 * Each item counts 40 bytes; every load returns result, not found unless a test changes
		 * it, and loads counts the calls.
		 */
		int size = 40, result = Result.RESULT_FAIL_NOT_FOUND, lastResult = Result.RESULT_NEW, attempts, loads;
		boolean removed, loaded;
		Item(String key) {
			this.key = key;
		}
		public boolean onPut(Context c, String k) {
			return true;
		}
		public boolean onGet(Context c) {
			return true;
		}
		public boolean onRemove(Context c, boolean destroy) {
			// Records whether the cache asked for the item's data to be destroyed on removal.
			removed = destroy;
			return true;
		}
		public long getSizeInBytes(Context c) {
			return size;
		}
		public String getKey() {
			return key;
		}
		public boolean isDataLoaded(Context c) {
			return loaded;
		}
		public synchronized <T> int loadData(Context c, ICallback<T> cb) {
			loads++;
			return result;
		}
		public void setLastResult(int r) {
			lastResult = r;
		}
		public int getLastResult() {
			return lastResult;
		}
		public int getAttempts() {
			return attempts;
		}
		public void incrementAttempts() {
			attempts++;
		}
	}

	@Test
	public void albumGridOpensFullImageWithCaption() throws Exception {
		MainActivity main = launchMain().get();
		// Item 2 of the section list opens the album grid.
		shadowOf((ListView) main.findViewById(R.id.section_list)).performItemClick(2);
		GridView grid = (GridView) main.findViewById(R.id.albumview);
		waitFor("the album grid", () -> grid.isShown() && grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// A thumbnail cell turns visible once its image has loaded.
		waitFor("a thumbnail", () -> grid.getAdapter().getView(0, null, grid).getVisibility() == View.VISIBLE);
		shadowOf(grid).performItemClick(0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("http://127.0.0.1:8085/images/a1.jpg", intent.getStringExtra("url"));
		ActivityController<AlbumImageActivity> first = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup();
		// Two screens are built on the same image so closing one can be checked against the other.
		AlbumImageActivity album = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
		ViewFlipper flipper = (ViewFlipper) album.findViewById(R.id.album_content_flipper);
		waitFor("the full image", () -> flipper.getDisplayedChild() == 1);
		assertNotNull(((ImageView) album.findViewById(R.id.album_image)).getDrawable());
		assertEquals("Sunrise over the harbour", ((TextView) album.findViewById(R.id.album_caption)).getText().toString());
		// closing another image screen leaves this one's image as it is
		waitFor("the first screen's image", () -> ((ViewFlipper) first.get().findViewById(R.id.album_content_flipper)).getDisplayedChild() == 1);
		first.pause().stop().destroy();
		// Destroying the first screen must not recycle the bitmap the second screen still shows.
		assertFalse(((BitmapDrawable) ((ImageView) album.findViewById(R.id.album_image)).getDrawable()).getBitmap().isRecycled());

		intent.putExtra("url", "http://127.0.0.1:8085/images/missing.jpg");
		AlbumImageActivity missing = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
		ViewFlipper error = (ViewFlipper) missing.findViewById(R.id.album_content_flipper);
		// Child 2 of the flipper is the error view, reached when the image URL gives no file.
		waitFor("the error child", () -> error.getDisplayedChild() == 2);

		shadowOf(missing).setIsTaskRoot(true);
		// Back on a task root starts MainActivity before finishing, so the user lands on the home
		// screen.
		missing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(missing).getNextStartedActivity().getComponent().getClassName());
		assertTrue(missing.isFinishing());
	}

	@Test
	public void imagesAreSavedWithThumbnailsRestoredAfterRestartAndExpire() throws Exception {
		launchMain();
		String url = "http://127.0.0.1:8085/images/n2.png";
		ImageCache cache = SystemManager.getInstance().getCacheSystem().getImageCache();
		// Waits until the cache holds n2.png's data, loaded by the home screen.
		waitFor("the thumbnail", () -> cache.get(url).isDataLoaded(app));
		ImageCacheRef ref = cache.get(url);
		assertTrue(ref.getFile(app).exists());
		assertTrue(ref.getThumbnailFile(app).exists());
		// The ref keeps the original width, 160 here, along with the saved file and its thumbnail.
		assertEquals(160, ref.getOriginalDimensions().x);

		// Destroying and creating the cache system again mimics a restart; the keys come back from
		// storage.
		SystemManager.getInstance().getCacheSystem().onDestroy(app);
		SystemManager.getInstance().getCacheSystem().onCreate(app);
		ImageCache restored = SystemManager.getInstance().getCacheSystem().getImageCache();
		assertTrue(restored.getKeys().contains(url));
		Recorder<ImageCacheRef> recorder = new Recorder<ImageCacheRef>();
		// With the host stopped, the only place the image can come from is its saved file.
		host.stop();
		try {
			restored.get(url, recorder);
			waitFor("the image from disk", () -> recorder.results.size() == 1);
		} finally {
			// Clearing host makes site() start a fresh host on a new copy, since the stopped one
			// is not reused.
			host = null;
			site();
		}
		assertEquals(Result.RESULT_SUCCESS_FILE, (int) recorder.results.get(0));
		assertTrue(recorder.last.isDataLoaded(app));

		// Put again with 1 as the third argument; after a 5 ms sleep the test expects the entry to
		// have expired, so get gives a new ref and the old file is deleted.
		restored.put(url, recorder.last, 1);
		Thread.sleep(5);
		assertTrue(restored.get(url) != recorder.last);
		assertFalse(recorder.last.getFile(app).exists());
	}

	@Test
	public void feedCacheLoadsFromProviderThenFromItsFile() throws Exception {
		site();
		SystemManager.getInstance().onCreate(app);
		URLDownloader downloader = new URLDownloader(app);
		FeedCache cache = new FeedCache(app);
		// The cache is wired by hand: a provider that downloads and parses feeds and a factory
		// making the refs.
		cache.setFeedProvider(new FeedCacheProvider(new CyvoTiaFeedReader(), downloader));
		cache.setObjectFactory(new FeedCacheRefFactory(cache));
		cache.init(app);
		// Installed as the feed system's store so getFeed goes through this cache.
		SystemManager.getInstance().getFeedSystem().setFeedStore(cache);
		Recorder<Feed> fromHost = new Recorder<Feed>();
		SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed("http://127.0.0.1:8085/feeds/world.xml", fromHost);
		waitFor("the feed from the host", () -> fromHost.results.size() == 1);
		assertEquals(3, fromHost.last.getEntries().size());

		// Port 1 is not the stub host, so this feed can only come from the file copied into its
		// cache slot.
		String offline = "http://127.0.0.1:1/feeds/kept.xml";
		Files.copy(new File(site(), "feeds/album.xml").toPath(), cache.get(offline).getFile(app).toPath());
		Recorder<Feed> fromFile = new Recorder<Feed>();
		cache.getFeed(offline, fromFile);
		waitFor("the feed from its file", () -> fromFile.results.size() == 1);
		assertEquals("Cyvotia Sample Photos", fromFile.last.getTitle());
		cache.destroy(app);
	}

	@Test
	public void asyncCacheStopsLoadingPastMaxAttemptsAndReportsLastResult() throws Exception {
		AsyncTTLCache<String, Item> cache = new AsyncTTLCache<String, Item>(app, 1, 10);
		cache.init(app);
		// After two load attempts the cache stops calling loadData for this item.
		cache.setMaxAttempts(2);
		Item item = new Item("a");
		cache.put("a", item);
		Recorder<Item> recorder = new Recorder<Item>();
		for (int i = 1; i <= 2; i++) {
			cache.get("a", recorder);
			final int calls = i;
			waitFor("load " + i, () -> recorder.results.size() == calls);
		}
		assertEquals(2, item.loads);
		cache.get("a", recorder);
		// The third get reports the item's last result at once without loading, so it is read
		// without waiting.
		assertEquals(2, item.loads);
		assertEquals(Result.RESULT_FAIL_NOT_FOUND, (int) recorder.results.get(2));

		item.loaded = true;
		item.lastResult = Result.RESULT_SUCCESS;
		cache.get("a", recorder);
		// Once the data is loaded and the last result is success, get reports a cache hit.
		assertEquals(Result.RESULT_SUCCESS_CACHE, (int) recorder.results.get(3));
		cache.get("missing", recorder);
		// An unknown key reports not found.
		assertEquals(Result.RESULT_FAIL_NOT_FOUND, (int) recorder.results.get(4));
		cache.destroy(app);
	}

	@Test
	public void ttlCacheEvictsOldestPastByteCap() {
		TTLCache<String, Item> cache = new TTLCache<String, Item>(app, 1, 10);
		cache.init(app);
		cache.setMaxCapacityBytes(100);
		Item first = new Item("1"), second = new Item("2"), third = new Item("3");
		cache.put("1", first);
		cache.put("2", second);
		assertEquals(2, cache.size());
		// Two 40-byte items make 80 of the 100-byte cap; the third makes 120, so the oldest, key
		// 1, is removed and destroyed.
		cache.put("3", third);
		assertEquals(2, cache.getKeys().size());
		assertTrue(first.removed);
		assertEquals("2", cache.getKeys().get(0));
		cache.destroy(app);
	}
}
