/*
 * Fix variant that switches a web view to software layer rendering.
 */
package com.cyvotia.app758347.util;

import android.view.View;
import android.webkit.WebView;

public class Api11WebViewFix implements IWebViewFix {
    @Override
    public void fix(WebView webview) {
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
