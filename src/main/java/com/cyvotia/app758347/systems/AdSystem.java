package com.cyvotia.app758347.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.ads.IAdUpdateCallback;
import com.cyvotia.app758347.ads.IAdViewFactory;
import com.cyvotia.app758347.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app758347.ads.custom.CustomAdViewFactory;
import com.cyvotia.app758347.ads.debug.DebugAdViewFactory;
import com.cyvotia.app758347.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app758347.util.ConnectionUtils;
import com.cyvotia.app758347.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * System to handle creating ads on supported platforms and ignoring
 * them on unsupported platforms.
 *
 */
public class AdSystem extends BaseSystem {

	/**
	 * Collection of available ad view factory instances.
	 */
	private final Map<String, IAdViewFactory<?, ?>> factories = new TreeMap<String, IAdViewFactory<?, ?>>();

	/**
	 * Only set in doOnCreate, so it reflects the config and network state at creation time.
	 */
	private boolean enabled = true;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// Keys must match the configured ad type exactly; TreeMap compares them case-sensitively.
		factories.put("debug", new DebugAdViewFactory());
		factories.put("millennial", new MillennialAdViewFactory());
		factories.put("adupon", new AdUponAdViewFactory());
		factories.put("custom", new CustomAdViewFactory());

		// check that ads are enabled
		boolean sysEnabled = true;
		boolean appEnabled = true;
		boolean networkAvailable = true;

		// check that the ad system is enabled
		sysEnabled = SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("ads.enabled", true);
		// check that the ad type property is not null
		appEnabled = !StringUtils.isNull(SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType());
		// check that the network is available
		networkAvailable = ConnectionUtils.isNetworkAvailable(context);

		// enable if all conditions are true
		enabled = sysEnabled && appEnabled && networkAvailable;
		// Each failing condition is logged at debug level, and more than one can apply.
		if (!enabled && LogSystem.getLogger().isDebugEnabled()) {
			if (!sysEnabled) {LogSystem.getLogger().debug("Ads disabled in system level config"); }
			if (!appEnabled) {LogSystem.getLogger().debug("Ads disabled due to empty ad type"); }
			if (!networkAvailable) {LogSystem.getLogger().debug("Ads disabled due to network connection loss"); }
		}
		// Always true, so the system counts as created even when ads end up disabled; isEnabled
		// tells the two apart.
		return true;
	}

	/**
	 * Retrieve the ad view factory for the specified ad type.
	 * 
	 * @param <T> - Parent activity class that the ad view is to be displayed on
	 * @param <V> - Parent view group for the ad view to be displayed in
	 * @param adType - Ad type being requested
	 * @return Ad view factory instance or null if not found
	 */
	@SuppressWarnings("unchecked")
	private final <T, V extends View> IAdViewFactory<T, V> getFactory(String adType) {
		// Unknown types give null, and so does a null type, which a naturally ordered TreeMap
		// rejects as a key. The cast is unchecked, so the factory's real type parameters are not
		// verified.
		return adType == null ? null : (IAdViewFactory<T, V>) factories.get(adType);
	}// END method

	/**
	 * Unknown or unsupported ad types are only logged, and the callback is not invoked on those
	 * paths.
	 */
	public void triggerAdUpdate(View adView, IAdUpdateCallback callback) {
		// retrieve the currently configured ad type
		String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		// retrieve the ad view factory for the given ad type
		IAdViewFactory<Object, View> factory = getFactory(adType);
		if (factory != null) {
			if (factory.isSupported()) {
				factory.triggerAdUpdate(adView, callback);
			}
			else {
				LogSystem.getLogger().warn("Ad factory for ad type [" + adType + "] not supported on this platform");
			}
		}
		else {
			LogSystem.getLogger().warn("No ad factory found for ad type [" + adType + "]");
		}
	}// END method
	
	/**
	 * Create and return a view to display the ad provider set in the currently
	 * loaded AppConfig instance.
	 * 
	 * @param parentActivity - Parent activity that the ad view is to be displayed on
	 * @param parentView - Parent view for the ad view to be displayed in
	 * @return The created ad view as a View instance. This value will never be null.
	 */
	public View createAdView(Activity parentActivity, View parentView) {
		// retrieve the currently configured ad type
		String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		// retrieve the ad view factory for the given ad type
		IAdViewFactory<Object, View> factory = getFactory(adType);

		// This method does not consult isEnabled; it only depends on the factory lookup.
		View view;
		if (factory != null && factory.isSupported()) {
			LogSystem.getLogger().info("Creating ad view for " + adType);
			view = factory.createAdView(parentActivity, parentView);
		}
		else {
			// An empty plain View is the fallback, so the caller always gets a non-null view to
			// place in its layout.
			view = new View(parentActivity);
		}
		
		return view;
	}// END method
	
	/**
	 * Combines the system flag, a non-empty ad type and network availability, as read at creation.
	 */
	public boolean isEnabled() {
		return this.enabled;
	}
}
