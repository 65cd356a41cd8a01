/*
 * Plain stand-in for the SDK class com.millennialmedia.android.MMAdView, written for this project.
 * It keeps only what the app calls: the constructor, whose values it keeps, and callForAd, which
 * only counts the requests (no network). The view itself draws nothing.
 */
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {

    private final String apid;
    private final String adType;
    private final int refreshInterval;
    private final Hashtable<String, String> metaData;
    private int callForAdCount = 0;

    public MMAdView(Activity activity, String apid, String adType, int refreshInterval, Hashtable<String, String> metaData) {
        super(activity);
        this.apid = apid;
        this.adType = adType;
        this.refreshInterval = refreshInterval;
        this.metaData = metaData;
    }

    /**
     * Counts an ad request; nothing is fetched.
     */
    public void callForAd() {
        callForAdCount++;
    }

    public int getCallForAdCount() {
        return callForAdCount;
    }

    public String getApid() {
        return apid;
    }

    public String getAdType() {
        return adType;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public Hashtable<String, String> getMetaData() {
        return metaData;
    }
}
