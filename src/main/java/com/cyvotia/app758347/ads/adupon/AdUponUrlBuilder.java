/*
 * Assembles the AdUpon ad request URL from system config, app config, device identifiers, a random
 * number and, when known, the device's location. Each value goes into its own slash-separated
 * segment, most with a short key prefix. For example, with display type "JS", network N, site S,
 * app id 7 and no location, the result is base + "j/N/S/0/w.320/h.50/d.<android
 * id>/mmn.<device>/rn.<random>/aid.7/app.<name>/". Latitude and longitude segments are added
 * before the final slash only when a location is available.
 */
package com.cyvotia.app758347.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.config.AppConfig;
import com.cyvotia.app758347.config.SystemConfig;
import com.cyvotia.app758347.systems.LocationSystem;
import com.cyvotia.app758347.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builder used to create a url that will call AdUpon to fetch an ad.
 * 
 *
 */
public class AdUponUrlBuilder {

	
	/**
	 * Builds the adupon url custom for the device, selected app id, location
	 * location sensor, and any other important ad keys that we can find. 
	 * 
	 * @param _context		The application/activity context for making android calls.
	 * @return				The full url string for the adupon call.
	 */
	public String buildUrl(Context _context)
	{
		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig(); 
				
		StringBuilder builder = new StringBuilder();
		
		//build homepage call to adupon.
		builder.append(sysConfig.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));
		
		// This is used to control whether the adupon ad is implemented with a JS or iFrame
		// If the AD_DISPLAY_TYPE is not defined in the config, or is set to JS, the JS implementation will be used.
		// Any other values, the iframe implementation will be used
		String adUponDisplayType = appConfig.getAdUponDisplayType();
		// Uses the same rule as AdUponAdViewFactory, so "j/" is paired with script embedding and
		// "f/" with a direct page load.
		if (StringUtils.isEmpty(adUponDisplayType) || adUponDisplayType.equalsIgnoreCase("JS")) {
			builder.append("j/");
		}
		else {
			builder.append("f/");
		}
		
		//network Id.
		builder.append(sysConfig.getProperty("ads.adupon.network.id"));
		builder.append("/");
		
		//Site Id.
		builder.append(sysConfig.getProperty("ads.adupon.site.id"));
		builder.append("/0/");
		
		//cyvotia 320x50 banner.
		builder.append("w.320/h.50/");
	
		//device android id.
		builder.append("d.");
		// The device's Android ID is read from Settings.Secure through the caller's content
		// resolver.
		builder.append(Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID));
		builder.append("/");
		
		//model number of the device.
		builder.append("mmn.");
		builder.append(Build.DEVICE);
		builder.append("/");
		
		//random number associated with call.
		builder.append("rn.");
		// Math.random gives a double in [0, 1), printed like "0.4821...", so every request URL
		// differs.
		builder.append(String.valueOf(Math.random()));
		
		//cyvotia application id.
		int appID = appConfig.getAppID();
		builder.append("/");
		builder.append("aid.");
		builder.append(String.valueOf(appID));
		
		//cyvotia application name.
		String appName = null;
		try 
		{
			// The name is form-encoded because it sits inside a path segment; for example "My App"
			// becomes "My+App".
			appName = URLEncoder.encode(appConfig.getAppName(), "UTF-8");
		} 
		catch (UnsupportedEncodingException e)
		{
			// If UTF-8 is reported as unsupported, the raw name is used unencoded.
			appName = appConfig.getAppName();
		}
		
		builder.append("/");
		builder.append("app.");
		builder.append(appName);

		//location.
		LocationSystem locationSystem = SystemManager.getInstance().getLocationSystem();
		// Both location segments are skipped when there is no location system or no current fix.
		if (locationSystem != null)
		{
			Location location = locationSystem.getLocation();
		
			if (location != null)
			{
				builder.append("/");
				builder.append("lt.");
				builder.append(location.getLatitude());
				builder.append("/");
				builder.append("lg.");
				builder.append(location.getLongitude());
			}
		}
		
		
		// The URL always ends with a slash, whether or not location was added.
		builder.append("/");
		
		return builder.toString();
	}
	
}
