package com.cyvotia.app758347.util;

import android.webkit.WebView;

/**
 * Used below API 11, where setLayerType does not exist.
 */
public class Api7WebViewFix implements IWebViewFix {
    @Override
    public void fix(WebView webview) {
        //Nothing to do on these API levels.
    }
}
