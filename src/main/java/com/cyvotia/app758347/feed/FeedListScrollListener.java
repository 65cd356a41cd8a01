/*
 * Lets an AbstractFeedAdapter's reloads wait while a list scrolls. Any non-idle scroll state turns
 * reloading off. The idle state turns it back on and replays a reload that was marked pending in
 * the meantime.
 */
package com.cyvotia.app758347.feed;

import android.widget.AbsListView;

/**
 * Holds the adapter's reloads while the list moves, and runs a reload that was asked for
 * meanwhile once the list stops.
 */
public class FeedListScrollListener implements AbsListView.OnScrollListener {

	private final AbstractFeedAdapter<?> adapter;

	public FeedListScrollListener(AbstractFeedAdapter<?> adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			adapter.setCanReload(true);
			if (adapter.isPendingReload()) {
				// The pending mark is cleared first, so the next idle state does not replay the
				// same reload.
				adapter.clearReloadPending();
				adapter.notifyDataSetChanged();
			}
		} else {
			adapter.setCanReload(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
