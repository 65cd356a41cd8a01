/*
 * Tracks a timed activity as a persistable record: start and stop set the times, serialize writes
 * them and the type into the shared data map, and deserialize reads them back, with a missing time
 * read as -1.
 */
package com.cyvotia.app758347.session;

import android.content.Context;

import com.cyvotia.app758347.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

/**
 * A Session is a base class which can be used to track a user's activity over a given duration of time.<br/>
 * Sessions have a start and end time.
 */
public class Session extends InternalStoragePersistable {
    /**
     * -1 means the time is not yet set; start and stop replace it.
     */
    private long startTimeMS = -1;
    private long endTimeMS = -1;
    private boolean running = false;
    private SessionType sessionType = SessionType.OPEN;
    /**
     * Subclasses add their own entries here, and serialize writes into and returns this same map,
     * so those entries go out with the times and type.
     */
    protected final Map<String, String> data = new HashMap<String, String>();

    protected Session(String fileName) {
        super(fileName);
    }

    public Session(String id, SessionType sessionType) {
        super(id, "session_");
        this.sessionType = sessionType;
    }

    public Session(SessionType sessionType) {
        // The id is the lower-case type name followed by the current time, so DOWNLOAD at 12345 ms
        // gives "download12345".
        this(sessionType.name().toLowerCase() + System.currentTimeMillis(), sessionType);
    }

    public Map<String, String> serialize(Context context) {
        data.put("startTimeMS", String.valueOf(startTimeMS));
        data.put("endTimeMS", String.valueOf(endTimeMS));
        data.put("sessionType", sessionType.name());

        return data;
    }

    public void deserialize(Context context, Map<String, String> data) {
        // Only these three keys are read. A non-numeric time throws NumberFormatException, an
        // unknown type name falls back to OPEN, and a missing one keeps the current type.
        startTimeMS = data.get("startTimeMS") == null ? -1 : Long.parseLong(data.get("startTimeMS"));
        endTimeMS = data.get("endTimeMS") == null ? -1 : Long.parseLong(data.get("endTimeMS"));
        String type = data.get("sessionType");
        if (type != null) {
            try {
                sessionType = SessionType.valueOf(type);
            } catch (Exception e) {
                e.printStackTrace();
                sessionType = SessionType.OPEN;
            }
        }
    }

    public final long getStartTimeMS() {
        return startTimeMS;
    }

    public final long getEndTimeMS() {
        return endTimeMS;
    }

    public void start() {
        startTimeMS = System.currentTimeMillis();
        // Clears the previous end, so a restarted session reads as open-ended until stop.
        endTimeMS = -1;
        running = true;
    }

    public void stop() {
        endTimeMS = System.currentTimeMillis();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean shouldSend() {
        return true;
    }

    public SessionType getSessionType() {
        return sessionType;
    }
}
