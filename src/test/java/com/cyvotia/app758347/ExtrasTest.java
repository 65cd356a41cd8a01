/*
 * Each test edits the live config served from the stub host before launching, then checks what the
 * app built from it: the ad marker and margins, the AdUpon URL and script page, the social bar
 * wrapping entry screens, bundled HTML sections and the tab screen's result. Social bar presence
 * is found by content description on the window's decor view.
 */
package com.cyvotia.app758347;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvotia.app758347.activity.EmptyActivity;
import com.cyvotia.app758347.activity.MainActivity;
import com.cyvotia.app758347.activity.WebViewActivity;
import com.cyvotia.app758347.ads.IAdUpdateCallback;
import com.cyvotia.app758347.ads.adupon.AdUponUrlBuilder;
import com.cyvotia.app758347.phonegap.PhoneGapActivity;
import com.cyvotia.app758347.phonegap.PhoneGapTabActivity;
import com.cyvotia.app758347.socialize.SocializeUtils;
import com.cyvotia.app758347.util.DisplayUtils;
import com.socialize.ConfigUtils;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;

/**
 * Ads (J14), the social bar (J21), html sections (J11) and the empty screen (J22).
 */
public class ExtrasTest extends AppTest {

	private static final String NEWS = "http://127.0.0.1:8085/feeds/news.xml";

	/**
	 * Plain text replacement in the served config.json; if the from text is absent, the file is
	 * rewritten unchanged.
	 */
	private static void liveConfig(String from, String to) throws Exception {
		writeSite("config/1/config.json", readSite("config/1/config.json").replace(from, to));
	}

	private static boolean hasSocialBar(Activity activity) {
		ArrayList<View> found = new ArrayList<View>();
		// Matches views whose content description contains that text, searching the whole window.
		activity.getWindow().getDecorView().findViewsWithText(found, "socialize_action_bar", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return !found.isEmpty();
	}

	@Test
	public void debugAdRaisesContentAndAdUponUrlComesFromSettings() throws Exception {
		liveConfig("\"ad_type\": \"\"", "\"ad_type\": \"debug\"");
		MainActivity main = launchMain().get();
		LinearLayout marker = (LinearLayout) main.findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, marker.getVisibility());
		assertTrue(marker.getChildAt(0) instanceof ImageView);
		int margin = ((FrameLayout.LayoutParams) main.findViewById(R.id.main_content_flipper).getLayoutParams()).bottomMargin;
		// The test expects the content's bottom margin to be 40 dp plus 50 dp once the debug ad
		// shows.
		assertEquals(DisplayUtils.getDIP(40) + DisplayUtils.getDIP(50), margin);

		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(51.5);
		location.setLongitude(-0.25);
		location.setTime(1000);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Enabling GPS with a known last location lets the URL builder add lt and lg segments.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		String url = new AdUponUrlBuilder().buildUrl(main);
		assertTrue(url, url.startsWith("http://127.0.0.1:8085/adupon/j/1/2/0/w.320/h.50/d."));
		// The app segment carries the app name with spaces as plus signs, and the coordinates
		// appear as given.
		assertTrue(url, url.contains("/aid.758347/app.Cyvotia+Live+News/lt.51.5/lg.-0.25/"));
	}

	@Test
	public void adUponAdLoadsItsScriptPage() throws Exception {
		liveConfig("\"ad_type\": \"\"", "\"ad_type\": \"adupon\"");
		MainActivity main = launchMain().get();
		// Passing null as the second argument is accepted; with the adupon type the view is a
		// WebView.
		WebView ad = (WebView) SystemManager.getInstance().getAdSystem().createAdView(main, null);
		SystemManager.getInstance().getAdSystem().triggerAdUpdate(ad, null);
		// The ad page is a script tag pointing at the host's AdUpon path, loaded as data with a
		// base URL.
		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("<script src=\"http://127.0.0.1:8085/adupon/j/1/2/"));

		// a tapped ad link that no installed app opens is ignored
		SystemManager.getInstance().getAdSystem().triggerAdUpdate(ad, new IAdUpdateCallback() {
			public void onAdUpdateSucceeded() {
			}
			public void onAdUpdateFailed(int errorCode, String errorMsg) {
			}
		});
		// With checkActivities on, Robolectric's startActivity throws when no activity resolves
		// the intent, which is what the nosuchapp link exercises.
		shadowOf(app).checkActivities(true);
		assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "nosuchapp://ad/1"));
		// a tab screen whose ad never loaded closes
		Robolectric.buildActivity(PhoneGapTabActivity.class, new Intent(app, PhoneGapTabActivity.class).putExtra("section", "About")).setup().destroy();
	}

	@Test
	public void noAdTypeGivesBlankAdView() throws Exception {
		// Removing the key with its comma keeps the JSON valid.
		liveConfig("\"ad_type\": \"\",", "");
		MainActivity main = launchMain().get();
		View ad = SystemManager.getInstance().getAdSystem().createAdView(main, null);
		// Exactly View, not a subclass: an empty placeholder, which triggerAdUpdate must then
		// accept without error.
		assertEquals(View.class, ad.getClass());
		SystemManager.getInstance().getAdSystem().triggerAdUpdate(ad, null);
	}

	@Test
	public void socialBarWrapsEntryAndLoaderOpensStoredEntry() throws Exception {
		MainActivity main = launchMain().get();
		Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", NEWS).putExtra("entry_url", "cyvotia-news-0001");
		assertTrue(hasSocialBar(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get()));
		// Showing the bar writes socialize.properties to the app's files directory.
		assertTrue(app.getFileStreamPath("socialize.properties").exists());
		// a new process, where socialize.properties is left from an earlier start, registers them too
		ConfigUtils.getPreInitConfig().setProperty("socialize.entity.loader", null);
		ConfigUtils.getPreInitConfig().setSocializeCredentials(null, null);
		reset(SocializeUtils.class, "initialized", false);
		Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		assertEquals("sample-consumer-key", ConfigUtils.getPreInitConfig().getProperty("socialize.consumer.key"));

		// The loader class is looked up by the name the app registered, then created with its
		// no-arg constructor.
		SocializeEntityLoader loader = (SocializeEntityLoader) Class.forName(ConfigUtils.getPreInitConfig().getProperty("socialize.entity.loader")).newInstance();
		Entity entity = Entity.newInstance("cyvotia-news-0003", "Clock tower");
		// The feed URL travels as the entity's metadata, and the entity key is the entry id.
		entity.setMetaData(NEWS);
		assertTrue(loader.canLoad(app, entity));
		loader.loadEntity(main, entity);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("cyvotia-news-0003", opened.getStringExtra("entry_url"));
		assertEquals(NEWS, opened.getStringExtra("url"));
		Entity unknown = Entity.newInstance("no-such-entry", "None");
		unknown.setMetaData(NEWS);
		// An id the feed does not contain cannot be loaded.
		assertFalse(loader.canLoad(app, unknown));

		main.finish();
		destroySystems();
		// The app's saved live_config.json must exist and is deleted, so the next launch does not
		// start from it.
		assertTrue(app.getFileStreamPath("live_config.json").delete());
		liveConfig("\"enabled\": true", "\"enabled\": false");
		launchMain();
		// With the edit applied the entry screen has no social bar.
		assertFalse(hasSocialBar(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get()));
	}

	@Test
	public void htmlSectionLoadsBundledPageAndTabScreenReturnsChoice() throws Exception {
		MainActivity main = launchMain().get();
		shadowOf((ListView) main.findViewById(R.id.section_list)).performItemClick(4);
		Intent intent = shadowOf(main).getNextStartedActivity();
		PhoneGapActivity page = Robolectric.buildActivity(PhoneGapActivity.class, intent).setup().get();
		// The html section opens a PhoneGap screen on a page bundled in the app's assets.
		assertEquals("file:///android_asset/www/8f7f4c1ce7a4f933663d10543562b096/index.html", page.getLoadedUrl());
		assertNotNull(app.getAssets().open("www/8f7f4c1ce7a4f933663d10543562b096/index.html"));

		for (int position = 0; position <= 1; position++) {
			PhoneGapTabActivity tabs = Robolectric.buildActivity(PhoneGapTabActivity.class, new Intent(app, PhoneGapTabActivity.class).putExtra("section", "About")).setup().get();
			shadowOf((ListView) tabs.findViewById(R.id.section_list)).performItemClick(position);
			// the first section is told apart from Back's RESULT_CANCELED
			assertEquals(Activity.RESULT_FIRST_USER + position, shadowOf(tabs).getResultCode());
			assertTrue(tabs.isFinishing());
		}
	}

	@Test
	public void emptyScreenShowsTestLayout() {
		assertNotNull(Robolectric.buildActivity(EmptyActivity.class).setup().get().findViewById(R.id.fortestsonly));
	}
}
