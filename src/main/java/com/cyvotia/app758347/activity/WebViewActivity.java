/*
 * Displays one feed entry as HTML in a WebView wrapped by the social action bar. The entry is
 * looked up by the feed URL and entry URL from the launching intent. A bound audio service client
 * lives from onCreate to onDestroy. A link interceptor routes the page's links to four handlers.
 */
package com.cyvotia.app758347.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.feed.FeedFormatter;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.media.audio.AudioServiceClient;
import com.cyvotia.app758347.socialize.SocializeUtils;
import com.cyvotia.app758347.web.WebUtils;
import com.cyvotia.app758347.web.WebViewMediaLinkInterceptor;
import com.cyvotia.app758347.web.WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler;

/**
 * Entry screen: shows one feed entry, found through the feed store from the "url" (feed) and
 * "entry_url" extras, formatted in a WebView inside the social bar. Its audio, video and map
 * buttons play through the audio service, open the video, or show the map; other links open
 * outside.
 */
public class WebViewActivity extends BaseActivity
{
	private AudioServiceClient audioClient;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// Runs the app-wide lifecycle pass, then calls the ORM system's onCreate directly; any
			// failure is only reported, and the screen still builds.
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);
		}
		catch(Exception ex)
		{
			ErrorHandler.handleException(ex);
		}
		String feedUrl = getIntent().getExtras().getString("url");
		String entryUrl = getIntent().getExtras().getString("entry_url");
		String caption = getIntent().getExtras().getString("caption");
		// The action bar wraps the inflated layout, so the WebView can be found only after this
		// composed view is set.
		setContentView(new SocializeUtils().insertActionBar(this, R.layout.webview_activity, feedUrl, entryUrl, caption));
		WebView webView = (WebView) findViewById(R.id.entry_webview);
		final Entity entry = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeedEntry(feedUrl, entryUrl);
		audioClient = new AudioServiceClient();
		// Bound here and released in onDestroy, pairing the service connection with this
		// activity's life.
		audioClient.doBindService();
		// The first three handlers ignore the clicked URL and act on the entry's playable audio,
		// its video, or its geo point; the last one opens the clicked URL itself.
		webView.setWebViewClient(new WebViewMediaLinkInterceptor(
			new MediaLinkInterceptorHandler() {
				public void handleUrl(String url) {
					audioClient.play(entry.getPlayableAudioUrl());
				}
			},
			new MediaLinkInterceptorHandler() {
				public void handleUrl(String url) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(entry.getPlayableVideoUrl()), entry.getPlayableMediaType());
					startActivity(intent);
				}
			},
			new MediaLinkInterceptorHandler() {
				public void handleUrl(String url) {
					Intent intent = new Intent(WebViewActivity.this, MapViewActivity.class);
					intent.putExtra("lat", entry.getGeoPointLat());
					intent.putExtra("long", entry.getGeoPointLong());
					intent.putExtra("caption", entry.getTitle());
					startActivity(intent);
				}
			},
			new MediaLinkInterceptorHandler() {
				public void handleUrl(String url) {
					new WebUtils().goToLink(WebViewActivity.this, url);
				}
			}));
		// With no matching entry, nothing is loaded and the WebView stays empty.
		if (entry != null)
		{
			// A null base URL means relative links in the formatted HTML are not resolved against
			// the feed.
			webView.loadDataWithBaseURL(null, new FeedFormatter().format(this, entry), "text/html", "utf-8", null);
		}
	}

	@Override
	protected void onDestroy()
	{
		audioClient.doUnbindService();
		super.onDestroy();
	}
}
