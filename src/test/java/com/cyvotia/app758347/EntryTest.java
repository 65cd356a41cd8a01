/*
 * Drives the entry screen, its link handling, the map screen and the direct-launch path against
 * the stub host's news feed. Entry screens are reached either by tapping a home row and building
 * the activity from the intent MainActivity started, or by building WebViewActivity straight from
 * url and entry_url extras. Page content is read back from the last loadDataWithBaseURL call on
 * the shadowed WebView, and link taps are simulated by calling the WebViewClient's
 * shouldOverrideUrlLoading.
 */
package com.cyvotia.app758347;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app758347.activity.FeedLaunchActivity;
import com.cyvotia.app758347.activity.MainActivity;
import com.cyvotia.app758347.activity.MapViewActivity;
import com.cyvotia.app758347.activity.WebViewActivity;
import com.cyvotia.app758347.feed.FeedFormatter;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.map.MapOverlay;
import com.cyvotia.app758347.media.audio.AudioService;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * The entry screen (J3), its media links (J4), the map (J5) and the direct entry launch (J13).
 */
public class EntryTest extends AppTest {

	/**
	 * Feed URL on the stub host's fixed port, passed as the url extra when an entry screen is
	 * built directly.
	 */
	private static final String NEWS = "http://127.0.0.1:8085/feeds/news.xml";

	/** Taps a row of the home feed and opens the entry screen it asks for. */
	private WebViewActivity openRow(int position) throws Exception {
		MainActivity main = launchMain().get();
		ListView list = (ListView) main.findViewById(R.id.feedview);
		shadowOf(list).performItemClick(position);
		// Robolectric records started activities instead of launching them, so the intent is taken
		// from the shadow and built by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static String page(WebViewActivity entry) {
		return shadowOf((WebView) entry.findViewById(R.id.entry_webview)).getLastLoadDataWithBaseURL().data;
	}

	private static void click(WebViewActivity entry, String url) {
		WebView view = (WebView) entry.findViewById(R.id.entry_webview);
		// True means the screen handled the link itself instead of letting the WebView navigate.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
	}

	@Test
	public void tappedRowShowsFormattedEntry() throws Exception {
		String page = page(openRow(0));
		assertTrue(page.contains("Harbour festival opens with evening concert"));
		assertTrue(page.contains("Mara Lind"));
		// Row 0's entry has an audio clip but no video or coordinates, so only the audio link is
		// rendered.
		assertTrue(page.contains("playaudio://"));
		assertTrue(!page.contains("playvideo://") && !page.contains("showmap://"));
	}

	@Test
	public void mediaLinksPlayAudioOpenVideoMapAndOtherLinks() throws Exception {
		// The service is created directly and its binder registered, so a bindService call for
		// AudioService connects to this instance.
		AudioService service = Robolectric.setupService(AudioService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
		String audio = "http://127.0.0.1:8085/media/clip.wav";
		// MediaInfo(500, 0) gives the clip a 500 ms duration and no preparation delay, so the
		// shadow MediaPlayer can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(500, 0));
		// the video entry also lists an audio clip after its video
		writeSite("feeds/news.xml", readSite("feeds/news.xml").replace("length=\"524288\"/>", "length=\"524288\"/><media:content url=\"" + audio + "\" type=\"audio/mpeg\"/>"));
		WebViewActivity entry = openRow(0);
		// The host part of the link is ignored; the clip played is the one the entry lists.
		click(entry, "playaudio://this-does-not-matter");
		waitFor("the audio to play", () -> service.isPlaying());

		// A made-up browser with a VIEW filter for http, so the link resolves to some activity.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
		click(entry, "http://example.org/story");
		assertEquals("http://example.org/story", shadowOf(entry).getNextStartedActivity().getDataString());

		entry = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
				.putExtra("url", NEWS).putExtra("entry_url", "cyvotia-news-0002")).setup().get();
		click(entry, "playvideo://this-does-not-matter");
		Intent video = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://127.0.0.1:8085/media/clip.mp4", video.getDataString());
		// The video link opens an ACTION_VIEW intent carrying the clip URL and its MIME type, so
		// another app plays it.
		assertEquals("video/mp4", video.getType());

		entry = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
				.putExtra("url", NEWS).putExtra("entry_url", "cyvotia-news-0003")).setup().get();
		click(entry, "showmap://this-does-not-matter");
		Intent map = shadowOf(entry).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("51.5007", map.getStringExtra("lat"));
		assertEquals("-0.1246", map.getStringExtra("long"));
		assertEquals("Clock tower restoration finished", map.getStringExtra("caption"));
	}

	/** A Geocoder that knows one address list, as a device with a geocoding service would. */
	@Implements(Geocoder.class)
	public static class KnownAddressGeocoder {
		/**
		 * Static so the test can swap the list while the map screen is open; it starts empty.
		 */
		static List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	@Test
	@Config(shadows = KnownAddressGeocoder.class)
	public void mapMarksPointAndFindsAddress() throws Exception {
		Intent intent = new Intent(app, MapViewActivity.class).putExtra("lat", "51.5007").putExtra("long", "-0.1246").putExtra("caption", "Clock tower");
		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
		MapView view = (MapView) map.findViewById(R.id.feed_map_view);
		OverlayItem item = ((MapOverlay) view.getOverlays().get(0)).getItems().get(0);
		// The E6 values are degrees times a million: 51.5007 gives 51500700 and -0.1246 gives
		// -124600.
		assertEquals(51500700, item.getPoint().getLatitudeE6());
		assertEquals(-124600, item.getPoint().getLongitudeE6());
		assertEquals("Clock tower", item.getTitle());
		assertEquals(item.getPoint().getLatitudeE6(), view.getController().getCenter().getLatitudeE6());

		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		// With the empty address list, the menu item starts nothing.
		assertNull(shadowOf(map).getNextStartedActivity());
		Address address = new Address(Locale.UK);
		address.setAddressLine(0, "Westminster Bridge Road");
		address.setLocality("London");
		KnownAddressGeocoder.addresses = Arrays.asList(address);
		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		// The address line and locality are joined with a space into a geo query.
		assertEquals("geo:0,0?q=Westminster Bridge Road London", shadowOf(map).getNextStartedActivity().getDataString());
	}

	@Test
	public void directLaunchOpensEntryForNewAndStoredFeed() throws Exception {
		site();
		// The entry can be named by either extra; the second pass also finds the feed already
		// stored by the first, as systems are destroyed only after the test.
		for (String key : new String[] { "entry_url", "id" }) {
			Intent intent = new Intent(app, FeedLaunchActivity.class).putExtra("url", NEWS).putExtra(key, "cyvotia-news-0002");
			FeedLaunchActivity launch = Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup().get();
			// FeedLaunchActivity finishes once it has started the entry screen, so finishing marks
			// the end of its load.
			waitFor("the entry screen", () -> launch.isFinishing());
			Intent entry = shadowOf(launch).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), entry.getComponent().getClassName());
			WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, entry).setup().get();
			assertTrue(page(screen).contains("New tram line starts test runs"));
		}
	}

	@Test
	public void formatterEscapesTitleAndAuthorAndLinkifiesText() throws Exception {
		site();
		// No activity is launched here, so the config system is created by hand before formatting.
		SystemManager.getInstance().getConfigSystem().onCreate(app);
		Entity entry = new Entity();
		entry.setTitle("Fish & <Chips>");
		entry.setAuthorName("Tom & Jerry");
		entry.setContent("Read more at http://example.org/more today");
		String html = new FeedFormatter().format(app, entry);
		// Ampersand and angle brackets in the title come out as entities, while a bare URL in the
		// content becomes a link.
		assertTrue(html.contains("Fish &amp; &lt;Chips&gt;"));
		assertTrue(html.contains("Tom &amp; Jerry"));
		assertTrue(html.contains("<a href=\"http://example.org/more\">"));
	}
}
