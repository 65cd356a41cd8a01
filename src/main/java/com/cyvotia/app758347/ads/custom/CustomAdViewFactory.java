/*
 * Shows an ad from an HTML file bundled in the app's assets inside a JavaScript-enabled WebView.
 * Each update reloads that fixed page, with a CustomAdViewClient reporting the result whenever a
 * callback is given.
 */
package com.cyvotia.app758347.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app758347.ads.IAdUpdateCallback;
import com.cyvotia.app758347.ads.IAdViewFactory;
import com.cyvotia.app758347.util.WebViewFixer;

import java.security.InvalidParameterException;

public class CustomAdViewFactory implements IAdViewFactory<Object, WebView>{

	public static final String CUSTOM_AD_URL = "file:///android_asset/custom_ad_tag.html";
		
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
		if (_adView == null)
			throw new InvalidParameterException();
	
		// With no callback, the view keeps its existing client and the load goes unreported.
		if (_callback != null)
		{
			WebViewClient client = new CustomAdViewClient(_callback, _adView.getContext());
			_adView.setWebViewClient(client);
		}

		_adView.loadUrl(CUSTOM_AD_URL);
	}

	@Override
	public boolean isSupported() {
		return true;
	}

}
