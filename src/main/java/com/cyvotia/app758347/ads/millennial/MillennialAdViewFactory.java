/*
 * Builds Millennial Media banner views from config values and asks them for ads. createAdView gets
 * its settings from getExtras, which reads the ad type, raw height, ad tag and screen width from
 * SystemManager and turns the sizes into DIP metadata. The new MMAdView is given an id from
 * UIUtils based on the parent view. triggerAdUpdate requests an ad and reports success at once.
 * isSupported limits this source to devices below API level 16.
 */
package com.cyvotia.app758347.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.ads.IAdUpdateCallback;
import com.cyvotia.app758347.ads.IAdViewFactory;
import com.cyvotia.app758347.config.SystemConfig;
import com.cyvotia.app758347.util.DisplayUtils;
import com.cyvotia.app758347.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public class MillennialAdViewFactory implements IAdViewFactory<MillennialExtras, MMAdView> {

	@Override
	public MMAdView createAdView(Activity _activity, View _parentView) 
	{
		MillennialExtras extras = getExtras();
	
		// The refresh interval is never set here, so the MillennialExtras default of -1 is passed.
		MMAdView adview = new MMAdView(_activity, extras.getAppId(), extras.getAdType(), extras.getRefreshInterval(), extras.getMetaData()); 
		adview.setId(UIUtils.getNextViewId(_parentView));
		
		return adview;
	}

	private MillennialExtras getExtras()
	{
		MillennialExtras extras = new MillennialExtras();
		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
		
		String type = sysConfig.getStringProperty("ads.millennial.type", "MMBannerAdBottom");
		
		// Falls back to a raw height of 53 when config has no value; it is converted with
		// DisplayUtils.getDIP before use.
		int height = sysConfig.getIntProperty("ads.raw.height", 53);
		
		String adTag = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdTag();
	
		extras.setAppId(adTag);
		extras.setAdType(type);
		extras.setTestMode(true);
		
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		// Width is the full screen width in pixels, passed through DisplayUtils.getDIP.
		hashtable.put("width", String.valueOf(DisplayUtils.getDIP(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().widthPixels)));
		hashtable.put("height", String.valueOf(DisplayUtils.getDIP(height)));
		
		extras.setMetaData(hashtable);
		
		return extras;
	}
	
	@Override
	public void triggerAdUpdate(MMAdView _adView, IAdUpdateCallback _callback) 
	{
		_adView.callForAd();
		
		// success is reported right away, without waiting for the ad network.
		if (_callback != null)
			_callback.onAdUpdateSucceeded();
		
		
	}

	@Override
	public boolean isSupported() 
	{
		// True only when the running API level is below JELLY_BEAN (16).
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN);
	}

}
