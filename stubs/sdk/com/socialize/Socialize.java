/*
 * Plain stand-in for the SDK class com.socialize.Socialize, written for this project.
 * It keeps only what the app calls: the activity lifecycle hooks, which do nothing here.
 */
package com.socialize;

import android.app.Activity;
import android.os.Bundle;

public class Socialize {

    public static void onCreate(Activity context, Bundle savedInstanceState) {
    }

    public static void onPause(Activity context) {
    }

    public static void onResume(Activity context) {
    }

    public static void onDestroy(Activity context) {
    }
}
