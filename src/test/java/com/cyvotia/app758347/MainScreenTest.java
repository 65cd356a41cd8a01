/*
 * Exercises the main screen end to end against the stub host: the section drawer, the feed list,
 * history, refreshes, error views and the stored feed used offline. Small helpers read view text,
 * collect feed titles from the list adapter, click a drawer row, cut the network or tap a view
 * through the window. Most checks change the host's files, act on the activity and then wait for
 * the list, slider text or dialog to show the result, because feeds load in the background.
 * setOffline affects only later connection checks, so tests call it before the action they want to
 * fail.
 */
package com.cyvotia.app758347;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app758347.activity.MainActivity;
import com.cyvotia.app758347.config.Section;
import com.cyvotia.app758347.feed.AbstractFeedAdapter;
import com.cyvotia.app758347.feed.FeedEntryPurger;
import com.cyvotia.app758347.feed.components.Entity;

/**
 * The main screen against the stub host: open the app (J1), read a section (J2), move between
 * sections (J7), refresh (J8), load errors (J9) and the offline store (J17).
 */
public class MainScreenTest extends AppTest {

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns an empty list while the list has no adapter, so wait conditions can poll it before
	 * the first feed has loaded.
	 */
	private static List<String> titles(MainActivity a) {
		ListView list = (ListView) a.findViewById(R.id.feedview);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(((Entity) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	private static void clickSection(MainActivity a, int position) {
		ListView sections = (ListView) a.findViewById(R.id.section_list);
		shadowOf(sections).performItemClick(position);
	}

	private void setOffline() {
		// Clearing the active network info makes the app see no connection for the rest of the
		// test.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void opensWithLiveConfigSectionsAndHomeFeed() throws Exception {
		MainActivity a = launchMain().get();
		assertEquals("Cyvotia Live News", text(a, R.id.titletext));
		ListView sections = (ListView) a.findViewById(R.id.section_list);
		// Five sections in config order, each row showing the section name and a loaded icon.
		assertEquals(5, sections.getAdapter().getCount());
		String[] names = { "News", "World", "Photos", "Contact", "About" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((Section) sections.getAdapter().getItem(i)).getSectionName());
			View row = sections.getAdapter().getView(i, null, sections);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.sectionName)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable());
		}
		// The slider caption is set after the first feed loads, so it is waited for rather than
		// read at once.
		waitFor("the section name in the slider", () -> text(a, R.id.slider_text).equals("News"));
	}

	@Test
	public void listsFeedRowsWithMediaIconsAndThumbnails() throws Exception {
		MainActivity a = launchMain().get();
		assertEquals(4, rows(a));
		ListView list = (ListView) a.findViewById(R.id.feedview);
		// Thumbnails arrive in the background; the first row's icon turns visible only once its
		// image is cached.
		waitFor("the first thumbnail", () -> {
			View row = list.getAdapter().getView(0, null, list);
			return row.findViewById(R.id.entryIcon).getVisibility() == View.VISIBLE;
		});
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Harbour festival opens with evening concert", ((TextView) first.findViewById(R.id.entryTitle)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.entryDescription)).getText().toString().startsWith("The harbour festival began"));
		assertTrue(((TextView) first.findViewById(R.id.authorName)).getText().toString().contains("Mara Lind"));
		// Only the first 11 characters are compared, so any text after the date part is not
		// checked.
		assertEquals("15 Dec 2026", ((TextView) first.findViewById(R.id.pubDate)).getText().toString().substring(0, 11));
		// a cached thumbnail whose bitmap was recycled is not shown
		SystemManager.getInstance().getCacheSystem().getImageCache().get("http://127.0.0.1:8085/images/n1.jpg").getThumbnail().getBitmap().recycle();
		// Row views are rebuilt with getView each time so that the cache state at that moment
		// decides the icon's visibility.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.entryIcon).getVisibility());
		// list refreshes wait while the list moves, and the one asked for meanwhile runs when it stops
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// While flinging, the handler message below only marks the adapter as having a pending
		// reload; switching to idle runs it and clears the flag.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		a.getMessageHandler().sendEmptyMessage(10004);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(((AbstractFeedAdapter<?>) list.getAdapter()).isPendingReload());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(!((AbstractFeedAdapter<?>) list.getAdapter()).isPendingReload());
		// Expected visibility per row of the audio, movie and geo icons: row 0 audio only, row 1
		// movie only, row 2 geo only, row 3 none.
		int[][] icons = { { View.VISIBLE, View.GONE, View.GONE }, { View.GONE, View.VISIBLE, View.GONE },
				{ View.GONE, View.GONE, View.VISIBLE }, { View.GONE, View.GONE, View.GONE } };
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(icons[i][0], row.findViewById(R.id.entryAudioIcon).getVisibility());
			assertEquals(icons[i][1], row.findViewById(R.id.entryMovieIcon).getVisibility());
			assertEquals(icons[i][2], row.findViewById(R.id.entryGeoIcon).getVisibility());
		}
	}

	@Test
	public void drawerChoiceLoadsSectionAndBackStepsThroughHistory() throws Exception {
		MainActivity a = launchMain().get();
		// Position 1 is the World section.
		clickSection(a, 1);
		waitFor("the World feed", () -> titles(a).contains("Mountain railway reopens after repairs"));
		assertEquals("World", text(a, R.id.slider_text));
		// The first back press returns to News from history; the second finds the history empty
		// and finishes the activity.
		a.onBackPressed();
		waitFor("the News feed again", () -> titles(a).contains("New tram line starts test runs"));
		assertTrue(!a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void refreshMergesChangesAndReportsOfflineAndFailures() throws Exception {
		MainActivity a = launchMain().get();
		String news = readSite("feeds/news.xml");
		// Replaces the last item with a new one, so after the refresh there are still four rows:
		// the new entry is added and the cut one is gone.
		int last = news.lastIndexOf("<item>");
		writeSite("feeds/news.xml", news.substring(0, last)
				+ "<item><title>Late edition</title><guid>late-1</guid><description>Just in.</description></item></channel></rss>");
		shadowOf(a).clickMenuItem(R.id.mnu_refresh);
		waitFor("the merged feed", () -> titles(a).contains("Late edition"));
		assertEquals(4, rows(a));
		assertTrue(!titles(a).contains("Library extends weekend opening hours"));

		// An unparsable feed brings the bad-feed dialog and leaves the four rows already shown
		// untouched.
		writeSite("feeds/news.xml", "this is no feed");
		shadowOf(a).clickMenuItem(R.id.mnu_refresh);
		waitFor("the reload error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(a.getString(R.string.RESULT_FAIL_BAD_FEED), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(4, rows(a));

		// Resetting dialogs first makes the next read see only the offline message.
		ShadowAlertDialog.reset();
		setOffline();
		// a tap on the slider's refresh button refreshes too and leaves the drawer shut; a tap
		// elsewhere on the handle opens it
		SlidingDrawer slider = (SlidingDrawer) a.findViewById(R.id.slider);
		tap(a, R.id.slider_refresh);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The offline message is a fixed text, not a string resource.
		assertEquals("No Internet Connection", shadowOf(dialog).getMessage().toString());
		assertFalse(slider.isOpened());
		tap(a, R.id.slider_text);
		assertTrue(slider.isOpened());
	}

	/** A tap on the middle of a view, dispatched through the window, and the drawer's animation. */
	private static void tap(MainActivity a, int id) {
		Rect r = new Rect();
		// The global visible rectangle gives screen coordinates, so the touch at its centre
		// reaches the view through the decor view as a real tap would.
		a.findViewById(id).getGlobalVisibleRect(r);
		View window = a.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		// Two seconds of main-looper time let the drawer's open or close animation finish before
		// the caller checks it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void failedSectionShowsErrorViewAndItsButtonGoesBack() throws Exception {
		// World's feed path is pointed at a file the host lacks; this is used in the second half
		// of the test.
		writeSite("config/1/config.json", readSite("config/1/config.json").replace("/feeds/world.xml", "/feeds/missing.xml"));
		// with no history, the home feed's error button shows the home section's view
		String news = readSite("feeds/news.xml");
		// Deleting the home feed before the first launch makes the home load fail with no history
		// behind it.
		assertTrue(new File(site(), "feeds/news.xml").delete());
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		waitFor("the home error view", () -> home.get().findViewById(R.id.errorview).isShown());
		home.get().findViewById(R.id.error_button).performClick();
		assertTrue(home.get().findViewById(R.id.feedview).isShown());
		assertEquals("News", text(home.get(), R.id.slider_text));
		// This activity is torn down before the feed is restored and a new one launched, so the
		// two launches do not share a screen.
		home.pause().stop().destroy();
		writeSite("feeds/news.xml", news);
		MainActivity a = launchMain().get();
		clickSection(a, 1);
		View error = a.findViewById(R.id.errorview);
		waitFor("the error view", () -> error.isShown());
		// A missing feed shows the not-found text in the error view.
		assertEquals(a.getString(R.string.RESULT_FAIL_NOT_FOUND), text(a, R.id.error_text));
		a.findViewById(R.id.error_button).performClick();
		waitFor("the News feed again", () -> a.findViewById(R.id.feedview).isShown());

		// Offline, choosing Photos shows the connection error in the same error view.
		setOffline();
		clickSection(a, 2);
		waitFor("the connection error", () -> error.isShown());
		assertEquals("No Internet Connection", text(a, R.id.error_text));
	}

	@Test
	public void storedFeedOpensOfflineAndDeletedEntriesArePurged() throws Exception {
		// A first launch while online stores the home feed, so the offline launch below shows four
		// rows from the store.
		launchMain().pause().stop().destroy();
		setOffline();
		MainActivity a = launchMain().get();
		assertEquals(4, rows(a));

		String news = readSite("feeds/news.xml");
		// Leaves the feed with no items; the update below merges against it and no live entries
		// remain for the feed.
		writeSite("feeds/news.xml", news.substring(0, news.indexOf("<item>")) + "</channel></rss>");
		com.cyvotia.app758347.feed.FeedManager.getInstance().updateFeed(a, "http://127.0.0.1:8085/feeds/news.xml", null);
		assertEquals(0, com.cyvotia.app758347.feed.FeedManager.getInstance()
				.loadByFeed(com.cyvotia.app758347.feed.FeedManager.getInstance().loadFeedByUrl("http://127.0.0.1:8085/feeds/news.xml")).size());
		// The table still holds four entry rows after that merge: purge(4) removes none and
		// purge(3) removes one, leaving three.
		assertEquals(0, new FeedEntryPurger(a).purge(4));
		assertEquals(1, new FeedEntryPurger(a).purge(3));
		assertEquals(3, SystemManager.getInstance().getORMSystem().getHelper().getDao(Entity.class).countOf());
	}
}
