/*
 * Creates a JavaScript-enabled WebView for AdUpon banners and loads a fresh ad into it on every
 * update. triggerAdUpdate asks AdUponUrlBuilder for a new URL and attaches a CustomAdViewClient so
 * the callback hears about the page's first finish or error. It then either wraps the URL in a
 * script tag or loads it directly, depending on the app config's AdUpon display type. The builder
 * runs the same display-type test to pick its matching "j/" or "f/" path segment, so the two
 * choices must stay in step.
 */
package com.cyvotia.app758347.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.ads.IAdUpdateCallback;
import com.cyvotia.app758347.ads.IAdViewFactory;
import com.cyvotia.app758347.ads.custom.CustomAdViewClient;
import com.cyvotia.app758347.systems.LogSystem;
import com.cyvotia.app758347.util.WebViewFixer;
import com.cyvotia.app758347.util.StringUtils;

import java.security.InvalidParameterException;

public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView>{
	
	/**
	 * One builder serves every update; it keeps no state between calls.
	 */
	private final AdUponUrlBuilder builder;
	
	/**
	 * Holds the URL built by the latest triggerAdUpdate and is overwritten on each call.
	 */
	String url = null;
	
	public AdUponAdViewFactory()
	{
		builder = new AdUponUrlBuilder();
	}
	
	@Override
	public WebView createAdView(Activity _activity, View _parentView) {
		if (_activity == null)
			throw new InvalidParameterException();
	
		WebView adView = new WebView(_activity);
		
		WebViewFixer.fix(adView);
		
		adView.getSettings().setJavaScriptEnabled(true);
		
		return adView;
	}

	@Override
	public void triggerAdUpdate(WebView _adView, IAdUpdateCallback _callback) {
		url = builder.buildUrl(_adView.getContext());
		
		if (_adView != null && url != null)
		{
			if (LogSystem.getLogger().isDebugEnabled())
				LogSystem.getLogger().debug("Loading adupon url [" + url + "]");
	
			// With no callback, the WebView keeps whatever client it already had.
			if (_callback != null)
			{
				WebViewClient client = new CustomAdViewClient(_callback, _adView.getContext());
				_adView.setWebViewClient(client);
			}
				
			String adUponDisplayType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdUponDisplayType();
			
			// An empty or "JS" setting loads the ad as a script; any other value loads the URL as
			// the page itself, matching the builder's "f/" path.
			if (StringUtils.isEmpty(adUponDisplayType) || adUponDisplayType.equalsIgnoreCase("JS")) {
				// The ad URL becomes the src of a script inside a bare centred page with zero
				// margins, loaded with an empty base URL.
				_adView.loadDataWithBaseURL("", "<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\"><script src=\"" + url + "\"></script></div></body></html>", "text/html", "utf-8", null);
			}
			else {
				_adView.loadUrl(url);
			}
		}
	}

	@Override
	public boolean isSupported() {
		// AdUpon ads are treated as available on every device.
		return true;
	}

}
