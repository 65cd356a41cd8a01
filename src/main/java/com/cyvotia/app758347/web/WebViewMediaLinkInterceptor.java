/*
 * Sends every link a WebView tries to open to one of four handlers given by the caller, choosing
 * by URL scheme. The handlers are set once at construction, and each must be non-null because
 * shouldOverrideUrlLoading calls them directly.
 */
package com.cyvotia.app758347.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewMediaLinkInterceptor extends WebViewClient {
    private MediaLinkInterceptorHandler audioHandler;
    private MediaLinkInterceptorHandler videoHandler;
    private MediaLinkInterceptorHandler mapHandler;
    private MediaLinkInterceptorHandler linkHandler;

    public static interface MediaLinkInterceptorHandler {
        public void handleUrl(String url);
    }

    public WebViewMediaLinkInterceptor(MediaLinkInterceptorHandler audioHandler, MediaLinkInterceptorHandler videoHandler, MediaLinkInterceptorHandler mapHandler, MediaLinkInterceptorHandler linkHandler) {
        this.audioHandler = audioHandler;
        this.videoHandler = videoHandler;
        this.mapHandler = mapHandler;
        this.linkHandler = linkHandler;
    }

    // Dispatches by scheme; every URL is consumed here instead of loading in the WebView
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = true;
        String testUrl = url.toLowerCase().trim();
        if (testUrl.startsWith("playaudio://")) {
            audioHandler.handleUrl(url);
        } else if (testUrl.startsWith("playvideo://")) {
            videoHandler.handleUrl(url);
        } else if (testUrl.startsWith("showmap://")) {
            mapHandler.handleUrl(url);
        } else {
           // Any other scheme, http and https included, goes to the link handler.
           linkHandler.handleUrl(url);
        }
        return handled;
    }
}
