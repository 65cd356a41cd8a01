/*
 * Picks a web view fix once at class load from the platform API level: before Honeycomb a no-op,
 * otherwise software layer rendering.
 */
package com.cyvotia.app758347.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer {
    
    static IWebViewFix fixer;
    
    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            fixer = new Api7WebViewFix();
        }
        else {
            fixer = new Api11WebViewFix();
        }
    }
    
    public static void fix(WebView webview) {
        fixer.fix(webview);
    }
}
