package com.cyvotia.app758347.history;

import java.util.Stack;

/**
 * Keeps the current location in lastLocation and earlier ones on the stack; size() counts both, so
 * the total stays at most the larger of maxHistory and two.
 */
public class History {

    private HistoryLocation lastLocation;
    private int maxHistory = 10;
    private final HistoryLocation holder = new HistoryLocation();

    private Stack<HistoryLocation> history = new Stack<HistoryLocation>();

    // Location stuff

    public HistoryLocation add(String url, String section, int view) {
	// Remove locations till we get to max depth
	// remove stuff if we're at or over max list
	while (size() >= maxHistory && !history.isEmpty()) {
	    history.remove(history.firstElement());
	}

	HistoryLocation loc = new HistoryLocation();
	loc.url = url;
	loc.view = view;
	loc.section = section;

	// On the first add there is no current location, so nothing is pushed.
	if (lastLocation != null) {
	    history.add(lastLocation);
	}
	lastLocation = loc;
	return loc;
    }

    public HistoryLocation previous() {
	HistoryLocation location;
	if (history.size() == 0) {
	    location = null;
	} else {
	    // The popped entry becomes current and the old current is discarded, so there is no
	    // forward step.
	    lastLocation = history.pop();
	    location = lastLocation;
	}
	return location;
    }

    public HistoryLocation peekPrevious() {
	return (history.size() == 0) ? null : history.peek();
    }

    public final int size() {
	int size = 0;
	size += history.size();
	size += (lastLocation == null) ? 0 : 1;
	return size;
    }

    /**
     * Synchronized because holder is one shared scratch object, reused on every call.
     */
    public final synchronized boolean contains(String url) {
	holder.url = url;
	return contains(holder);
    }

    public final boolean contains(HistoryLocation location) {
	boolean contains = history.contains(location);
	if (contains == false) {
	    // The current location is matched by url only.
	    contains = (lastLocation == null) ? false : lastLocation.url.equals(location.url);
	}
	return contains;
    }

    public final int getMaxHistory() {
	return maxHistory;
    }

    public final void setMaxHistory(int maxHistory) {
	this.maxHistory = maxHistory;
    }

}
