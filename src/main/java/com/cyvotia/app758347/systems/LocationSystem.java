/*
 * Gets the LocationManager when the system is created, and on request compares the last known
 * fixes of the enabled providers.
 */
package com.cyvotia.app758347.systems;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known location, when there is one.
 */
public class LocationSystem extends BaseSystem {

	private LocationManager manager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return true;
	}

	/**
	 * The freshest of the providers' last known locations, or null when none is known or the
	 * location permission is missing.
	 */
	public Location getLocation() {
		Location best = null;
		// Null until doOnCreate has run, in which case no location is returned.
		if (manager != null) {
			try {
				for (String provider : manager.getProviders(true)) {
					Location location = manager.getLastKnownLocation(provider);
					// Compared by getTime: fixes at 1000 and 2500 ms keep the 2500 one, and on
					// equal times the earlier provider's fix stays.
					if (location != null && (best == null || location.getTime() > best.getTime())) {
						best = location;
					}
				}
			} catch (SecurityException e) {
				LogSystem.getLogger().warn("No permission to read the location");
			}
		}
		return best;
	}
}
