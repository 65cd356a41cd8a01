/*
 * Holds the settings MillennialAdViewFactory passes to the MMAdView constructor: app id, ad type,
 * refresh interval and size metadata, plus a test-mode flag.
 */
package com.cyvotia.app758347.ads.millennial;

import java.util.Hashtable;

public class MillennialExtras 
{
	// Your unique app id provided to you by Millennial Media;
	private String appId;
	// A const constains the ad type to be loaded
	private String adType;
    // Interval at which the ad should refresh, -1 for none
	private int refreshInterval;
    // key value data collected for the additional metadata in the ad call
	private Hashtable<String, String> metaData;
    // indicates if test mode should be used
	private boolean testMode;
    
    public MillennialExtras() {
        // New instances start with refresh off and test mode off; appId, adType and metaData stay
        // null until they are set.
        refreshInterval = -1;
        testMode = false;
    }
    
	public final String getAppId() { return appId; }
	public final void setAppId(String _appId) { this.appId = _appId; }
	
	public final String getAdType() { return adType; }
	public final void setAdType(String _adType) { this.adType = _adType; }
	
	public final int getRefreshInterval() { return refreshInterval; }
	public final void setRefreshInterval(int _refreshInterval) { this.refreshInterval = _refreshInterval; }
	
	/**
	 * Returns the stored table itself, so a caller's changes also affect this object.
	 */
	public final Hashtable<String, String> getMetaData() { return metaData; }
	public final void setMetaData(Hashtable<String, String> _metaData) { this.metaData = _metaData; }
	
	public final boolean isTestMode() { return testMode; }
	public final void setTestMode(boolean _testMode) { this.testMode = _testMode; }
}
