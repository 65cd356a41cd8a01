/*
 * WebView client that sends ad-link taps to an outside app and reports, once per client, whether
 * the ad page loaded. Each factory creates a new client for every update, so the once-only flag
 * starts fresh for each ad request.
 */
package com.cyvotia.app758347.ads.custom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app758347.ads.IAdUpdateCallback;
import com.cyvotia.app758347.error.ErrorHandler;

public class CustomAdViewClient extends WebViewClient {
	
	private final IAdUpdateCallback callback;
	private final Context activityContext;
	/**
	 * The first finish or error sets this, and later page events are ignored, so the callback
	 * fires at most once.
	 */
	boolean isBasicDataLoaded = false;
	
    public CustomAdViewClient(IAdUpdateCallback _callback, Context _activityContext) {
    	callback = _callback;
    	activityContext = _activityContext;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView _view, String _url) {
    	// Each link becomes a browsable VIEW intent; returning true below keeps the ad WebView
    	// from navigating away itself.
    	Intent intentToPass = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
    	intentToPass.addCategory(Intent.CATEGORY_BROWSABLE);
    	// With no explicit component, the system picks the app that handles the link.
    	intentToPass.setComponent(null);
    	try {
    		activityContext.startActivity(intentToPass);
    	} catch (ActivityNotFoundException e) {
    		// No installed app handles the link's scheme; the tap is then ignored.
    		ErrorHandler.handleSimpleWarning("No app for ad link " + _url, e);
    	}
        return true;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
    	// A page can also finish after an error; in that case the error has already been reported
    	// and no success follows.
    	if (!isBasicDataLoaded)
    	{
    		isBasicDataLoaded = true;
    		callback.onAdUpdateSucceeded();
    	}
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	if (!isBasicDataLoaded)
    	{
    		isBasicDataLoaded = true;
    		callback.onAdUpdateFailed(errorCode, description);
    	}
    }
}
