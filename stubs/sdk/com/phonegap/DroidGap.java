/*
 * Plain stand-in for the SDK class com.phonegap.DroidGap, written for this project.
 * It keeps only what the app calls: an Activity showing one WebView, with JavaScript on and links
 * kept inside it, and loadUrl, which loads a page there and remembers its URL. No native bridge.
 */
package com.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DroidGap extends Activity {

    private WebView appView;
    private String loadedUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.setWebViewClient(new WebViewClient());
        setContentView(appView);
    }

    /**
     * Loads the URL in the WebView made by onCreate; the URL is kept even if onCreate has not run.
     */
    public void loadUrl(String url) {
        loadedUrl = url;
        if(appView != null) {
            appView.loadUrl(url);
        }
    }

    /** The last URL given to loadUrl, or null. */
    public String getLoadedUrl() {
        return loadedUrl;
    }
}
