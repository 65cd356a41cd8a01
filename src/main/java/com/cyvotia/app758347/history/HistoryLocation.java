/*
 * A plain record of a visited section's url, section and view. Equality and hash use only the url,
 * and a null url equals nothing, not even itself.
 */
package com.cyvotia.app758347.history;

/**
 * One visited section. Two locations are equal when their urls are equal.
 */
public class HistoryLocation {
	public String url;
	public String section;
	public int view;

	@Override
	public boolean equals(Object o) {
		return o instanceof HistoryLocation && url != null && url.equals(((HistoryLocation) o).url);
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}
}
