/*
 * Checks the rules the app's jobs rest on, one unit per test with little UI. Inline RSS and Atom
 * documents feed CyvoTiaFeedReader directly; the merger test stores a parsed feed and merges
 * changed entry lists into it to count creates, updates and deletes. FixedDownloader replaces the
 * network for the live config loader and FallbackDownloader, answering every call with a chosen
 * result code and body and counting calls. The last test runs the two real downloaders against the
 * stub host's files.
 */
package com.cyvotia.app758347;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.config.LiveJSONConfigLoader;
import com.cyvotia.app758347.event.IMessageCallback;
import com.cyvotia.app758347.feed.FeedEntryMerger;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app758347.history.History;
import com.cyvotia.app758347.net.AbstractDownloader;
import com.cyvotia.app758347.net.FallbackDownloader;
import com.cyvotia.app758347.net.GetResult;
import com.cyvotia.app758347.net.HttpClientDownloader;
import com.cyvotia.app758347.net.IDownloader;
import com.cyvotia.app758347.net.URLDownloader;
import com.cyvotia.app758347.orm.MergeResult;
import com.cyvotia.app758347.ui.TransparentLinearLayout;
import com.cyvotia.app758347.util.DateUtils;

/**
 * The rules the jobs rest on: the feed reader, the merger's counts, history, the live config's
 * max life and fallbacks, and the downloaders' result codes.
 */
public class RulesTest extends AppTest {

	/**
	 * Three items that cover the link used as URL without a guid, an escaped HTML description,
	 * audio enclosure, thumbnail, geo point, guid, encoded content, creator and media image, with
	 * the same instant written in three date forms.
	 */
	private static final String RSS = "<rss version='2.0' xmlns:media='http://search.yahoo.com/mrss/'"
			+ " xmlns:dc='http://purl.org/dc/elements/1.1/' xmlns:georss='http://www.georss.org/georss'"
			+ " xmlns:content='http://purl.org/rss/1.0/modules/content/'><channel><title>T</title>"
			+ "<item><title>A</title><link>http://x/a</link><description>&lt;b&gt;Bold&lt;/b&gt; text</description>"
			+ "<pubDate>Tue, 15 Dec 2026 09:30:00 GMT</pubDate><enclosure url='http://x/a.mp3' type='audio/mpeg'/>"
			+ "<media:thumbnail url='http://x/a.png'/><georss:point>51.5 -0.12</georss:point></item>"
			+ "<item><title>B</title><guid>b-1</guid><pubDate>Tue, 15 Dec 2026 09:30 GMT</pubDate>"
			+ "<content:encoded>&lt;p&gt;Full&lt;/p&gt;</content:encoded><dc:creator>Ann</dc:creator>"
			+ "<media:content url='http://x/b.jpg' medium='image'/></item>"
			+ "<item><title>C</title><guid>c-1</guid><dc:date>2026-12-15T09:30:00.000Z</dc:date></item>"
			+ "</channel></rss>";

	/**
	 * One Atom entry with an id, a plain link, a video enclosure link, an author and only a
	 * summary.
	 */
	private static final String ATOM = "<feed xmlns='http://www.w3.org/2005/Atom'><title>W</title>"
			+ "<entry><title>E</title><id>urn:e</id><updated>2026-12-15T09:30:00Z</updated>"
			+ "<link href='http://x/e'/><link rel='enclosure' type='video/mp4' href='http://x/e.mp4'/>"
			+ "<author><name>Bo</name></author><summary>Short</summary></entry></feed>";

	private static Feed read(String xml) throws Exception {
		return new CyvoTiaFeedReader().read("http://x/feed", new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void readerParsesRssAndAtomFields() throws Exception {
		// Formatting in GMT keeps the date checks independent of the machine's time zone.
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		Feed rss = read(RSS);
		assertEquals("http://x/feed", rss.getUrl());
		// Item A has no guid and is keyed by its link; B is found by its guid.
		Entity a = rss.get(0), b = rss.findByUrl("b-1"), c = rss.get(2);
		assertEquals("http://x/a", a.getUrl());
		// The escaped markup in the description is removed from the summary.
		assertEquals("Bold text", a.getSummary());
		assertEquals("http://x/a.mp3", a.getPlayableAudioUrl());
		assertEquals("audio/mpeg", a.getPlayableMediaType());
		assertEquals("http://x/a.png", a.getThumbnailUrl());
		assertEquals("51.5", a.getGeoPointLat());
		assertEquals("-0.12", a.getGeoPointLong());
		for (Entity e : Arrays.asList(a, b, c)) {
			// A date with seconds, one without seconds and an ISO date all land on the same
			// minute.
			assertEquals("2026-12-15 09:30", gmt.format(e.getPubdate()));
		}
		assertEquals("<p>Full</p>", b.getContent());
		assertEquals("Ann", b.getAuthorName());
		assertEquals("http://x/b.jpg", b.getImageUrl());
		// An item without content yields an empty string, not null.
		assertEquals("", c.getContent());

		Entity e = read(ATOM).get(0);
		// In Atom the id becomes the URL, the plain link becomes the link and the summary fills
		// the content.
		assertEquals("urn:e", e.getUrl());
		assertEquals("http://x/e", e.getLink());
		assertEquals("http://x/e.mp4", e.getPlayableVideoUrl());
		assertEquals("Bo", e.getAuthorName());
		assertEquals("Short", e.getContent());
		assertEquals("2026-12-15 09:30", gmt.format(e.getPubdate()));
		assertNull(DateUtils.parseRSSDate(""));
	}

	@Test(expected = org.xml.sax.SAXException.class)
	public void readerRejectsDocumentsThatAreNoFeed() throws Exception {
		// A document whose root is neither rss nor feed ends in SAXException.
		read("<html><body/></html>");
	}

	@Test
	public void mergerCreatesUpdatesAndDeletes() throws Exception {
		site();
		// The systems and the ORM are created and the feed row stored before merging, so the
		// merged entries have a stored parent.
		SystemManager.getInstance().onCreate(app);
		SystemManager.getInstance().getORMSystem().onCreate(app);
		Feed feed = read(RSS);
		SystemManager.getInstance().getORMSystem().getHelper().getDao(Feed.class).create(feed);
		// The first merge of the same three items creates all three.
		MergeResult first = new FeedEntryMerger(app, feed).merge(read(RSS).getEntries(), null);
		assertEquals(3, first.created);
		// The next list drops C, retitles A and adds D: the merge creates D, updates A and B and
		// deletes C, so B counts as updated even though it did not change.
		List<Entity> next = new ArrayList<Entity>(read(RSS).getEntries());
		next.remove(2);
		next.get(0).setTitle("A2");
		Entity d = new Entity();
		d.setUrl("d-1");
		next.add(d);
		MergeResult second = new FeedEntryMerger(app, feed).merge(next, null);
		assertEquals(1, second.created);
		assertEquals(2, second.updated);
		assertEquals(1, second.deleted);
		// The deleted entry can still be loaded by its URL, now with status 1.
		assertEquals(1, com.cyvotia.app758347.feed.FeedManager.getInstance().loadEntryByUrl("c-1").getStatus());
		assertEquals("A2", com.cyvotia.app758347.feed.FeedManager.getInstance().loadEntryByUrl("http://x/a").getTitle());
	}

	@Test
	public void historyKeepsItsDepthAndStepsBack() {
		History history = new History();
		// Depth 3 keeps only u3, u4 and u5 of five adds; previous() skips the current u5, returns
		// u4 then u3, then null once nothing is left.
		history.setMaxHistory(3);
		for (int i = 1; i <= 5; i++) {
			history.add("u" + i, "s" + i, i);
		}
		assertEquals(3, history.size());
		assertTrue(history.contains("u5") && history.contains("u3") && !history.contains("u2"));
		assertEquals("u4", history.previous().url);
		assertEquals("u3", history.previous().url);
		assertNull(history.previous());
	}

	/** A downloader that answers every call with one result and body, and counts the calls. */
	static class FixedDownloader implements IDownloader {
		/**
		 * Result and body can be changed between calls to script a sequence of answers; calls
		 * counts stream downloads only.
		 */
		int result = Result.RESULT_SUCCESS, calls;
		String body;
		public int get(String url, OutputStream out, IMessageCallback cb) {
			calls++;
			try {
				if (body != null) {
					out.write(body.getBytes("UTF-8"));
				}
			} catch (Exception e) {
				// The stream get declares no checked exception, so a write failure is rethrown
				// unchecked.
				throw new IllegalStateException(e);
			}
			return result;
		}
		public GetResult get(String url, IMessageCallback cb) {
			return null;
		}
		public void init(Context context) {
		}
		public void destroy(Context context) {
		}
	}

	@Test
	public void liveConfigKeepsItsCopyForItsMaxLifeAndFallsBack() throws Exception {
		FixedDownloader host = new FixedDownloader();
		host.body = readSite("config/1/config.json").replace("Cyvotia Live News", "First");
		LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", "http://127.0.0.1:8085", "1");
		loader.init(app);
		loader.setDownloader(host);
		// With a 5-minute life the second load within that time returns the stored "First" without
		// downloading, so the downloader runs once.
		loader.setMaxLifeMinutes(5);
		assertEquals("First", loader.loadConfig(app).getAppName());
		host.body = host.body.replace("First", "Second");
		assertEquals("First", loader.loadConfig(app).getAppName());
		assertEquals(1, host.calls);

		// A negative life makes the stored copy count as expired, so the next load downloads
		// "Second".
		loader.setMaxLifeMinutes(-1);
		assertEquals("Second", loader.loadConfig(app).getAppName());
		// A not-found answer and then unparsable JSON both keep the last good copy, "Second".
		host.result = Result.RESULT_FAIL_NOT_FOUND;
		assertEquals("Second", loader.loadConfig(app).getAppName());
		host.result = Result.RESULT_SUCCESS;
		host.body = "{ not json";
		assertEquals("Second", loader.loadConfig(app).getAppName());
		// With the stored copy deleted and the download still bad, the loader falls back to a
		// config named "Cyvotia News".
		assertTrue(app.getFileStreamPath("live_config.json").delete());
		assertEquals("Cyvotia News", loader.loadConfig(app).getAppName());
	}

	@Test
	public void fallbackDownloaderKeepsOnlyTheSecondarysCopy() throws Exception {
		FixedDownloader primary = new FixedDownloader(), secondary = new FixedDownloader();
		// The primary writes part of a body and then fails; the output holds only the secondary's
		// body, so the primary's bytes are discarded.
		primary.body = "<rss";
		primary.result = Result.RESULT_FAIL_IO_ERROR;
		secondary.body = "<rss/>";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(Result.RESULT_SUCCESS, new FallbackDownloader(primary, secondary).get("http://x/feed", out, null));
		assertEquals("<rss/>", out.toString("UTF-8"));
	}

	@Test
	public void transparentLayoutWithoutBackgroundDraws() {
		// Passes as long as drawing a layout that has no background does not throw.
		new TransparentLinearLayout(app).draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void downloadersReportNotFoundOverSizeAndEmpty() throws Exception {
		site();
		writeSite("feeds/empty.xml", "");
		SystemManager.getInstance().getConfigSystem().onCreate(app);
		HttpClientDownloader http = new HttpClientDownloader(app);
		http.init(app);
		URLDownloader url = new URLDownloader(app);
		for (AbstractDownloader d : new AbstractDownloader[] { http, url }) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Both downloaders map a missing file to not-found; with a 100-byte cap the news feed
			// is too large, and no more than 100 bytes are written.
			assertEquals(Result.RESULT_FAIL_NOT_FOUND, d.get("http://127.0.0.1:8085/feeds/missing.xml", out, null));
			d.setMaxDataSizeBytes(100);
			assertEquals(Result.RESULT_FAIL_DATA_TOO_LARGE, d.get("http://127.0.0.1:8085/feeds/news.xml", out, null));
			assertTrue(out.size() <= 100);
		}
		// An empty body gives the bad-feed code, checked for HttpClientDownloader only.
		assertEquals(Result.RESULT_FAIL_BAD_FEED, http.get("http://127.0.0.1:8085/feeds/empty.xml", new ByteArrayOutputStream(), null));
		http.destroy(app);
	}
}
