/*
 * Contract for a per-platform adjustment applied to a web view.
 */
package com.cyvotia.app758347.util;

import android.webkit.WebView;

public interface IWebViewFix {
    void fix(WebView webview);
}
