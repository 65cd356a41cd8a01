package com.cyvotia.app758347.ads;

import android.app.Activity;
import android.view.View;

/**
 * Interface for adapters that will provide web load and basic events for an ad.
 * 
 *
 * @param <T>		The config object for a particular type of ad.
 * @param <V>		The view that will hold the ad.
 */
public interface IAdViewFactory<T, V extends View>
{
	/**
	 * This creates a default ad view for an ad.  This should not be dynamic
	 * or handled by the asset repository since it's the initial view that
	 * will hold the ad, a webview will be the most common subclass type of View
	 * returned. 
	 *  
	 * @param _activity			the activity to build the View under.
	 * @param _parentView		the parent view, can be null.
	 * @return	returns the view that will be the ad panel.
	 */
	V createAdView(Activity _activity, View _parentView);
	
	/**
	 * This updates the view with the latest ad.  If this ad updates everytime
	 * the page refreshes, all the time, or if it's static that will be handled 
	 * by this ad adapter.  
	 * 
	 * @param _adView	the ad view to display the ad within.
	 * @param _callback the callback to let callers know the outcome of the ad request.  
	 * 					the callback request can be made in this method though not recommended,
	 * 					it would be best to contact the server and return.
	 */
	void triggerAdUpdate(V _adView, IAdUpdateCallback _callback);
	/**
	 * Is this ad device supported and configured.
	 */
	boolean isSupported();
}
