/*
 * Plain stand-in for the SDK class com.millennialmedia.android.MMAdView, written for this project.
 * It keeps only what the app calls: the constructor and callForAd, which fetches nothing (no
 * network). The view itself draws nothing. The app uses it only below SDK 16.
 */
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {

    public MMAdView(Activity activity, String apid, String adType, int refreshInterval, Hashtable<String, String> metaData) {
        // Every argument but the activity is ignored, whereas the real view uses the id, type,
        // refresh interval and metadata for its ad requests.
        super(activity);
    }

    /**
     * Asks for an ad; the stand-in has none to give.
     */
    public void callForAd() {
    }
}
