/*
 * Plain stand-in for the SDK class com.google.android.maps.MapActivity, written for this project.
 * It keeps only what the app uses: an Activity base that asks whether a route is shown.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
