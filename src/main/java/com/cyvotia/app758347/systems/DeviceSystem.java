package com.cyvotia.app758347.systems;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * System to handle device information storage and management for the current
 * application instance.
 *
 */
public class DeviceSystem extends BaseSystem {

	private DisplayMetrics displayMetrics;
	private Resources resources;

	public DeviceSystem() {
	}

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		// retrieve the current display metrics for the device
    	displayMetrics = new DisplayMetrics();
    	// Metrics come from the default display at creation and are not refreshed afterwards.
    	Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	display.getMetrics(displayMetrics);
    	// retrieve the current app resources instance
    	resources = context.getResources();
    	return true;
    }// END method
	
	/**
	 * Null until doOnCreate runs.
	 */
	public final DisplayMetrics getDisplayMetrics() {
		return this.displayMetrics;
	}// END method
	
	public final Resources getResources() {
		return this.resources;
	}// END method
}
