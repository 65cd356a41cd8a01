/*
 * Plain stand-in for the SDK class com.crittercism.app.Crittercism, written for this project.
 * It keeps only what the app calls. Nothing is sent anywhere: the app id and the metadata are kept
 * in public static fields so tests can read them.
 */
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public class Crittercism {

    public static volatile String appId;

    public static volatile JSONObject metadata;

    /**
     * Only the app id is kept; the context and the other two ids are ignored, whereas the real SDK
     * uses them to start its crash reporting.
     */
    public static void init(Context context, String appId, String clientId, String keyId) {
        Crittercism.appId = appId;
    }

    public static void setMetadata(JSONObject metadata) {
        Crittercism.metadata = metadata;
    }
}
