/*
 * Plain stand-in for the SDK class com.flurry.android.FlurryAgent, written for this project.
 * It keeps only what the app calls. Nothing is sent anywhere: each call is recorded in the public
 * static fields below so tests can read what the agent was told.
 */
package com.flurry.android;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlurryAgent {

    /**
     * One line per call, in order: "start:&lt;apiKey&gt;", "end", "event:&lt;name&gt;",
     * "error:&lt;id&gt;".
     */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    /** A copy of the parameters of the last logged event (null when it had none). */
    public static volatile Map<String, String> lastEventParams;

    public static volatile long continueSessionMillis;

    public static void setContinueSessionMillis(long millis) {
        continueSessionMillis = millis;
    }

    public static void onStartSession(Context context, String apiKey) {
        calls.add("start:" + apiKey);
    }

    public static void onEndSession(Context context) {
        calls.add("end");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        lastEventParams = parameters == null ? null : new HashMap<String, String>(parameters);
        calls.add("event:" + eventId);
    }

    /**
     * Only the error id is recorded; the message and error class are dropped, whereas the real
     * agent reports all three.
     */
    public static void onError(String errorId, String message, String errorClass) {
        calls.add("error:" + errorId);
    }
}
