/*
 * Keeps a navigation history and moves between screens. go records a location and opens it, while
 * goToPrevious and sneakPrevious revisit an earlier one without recording it again. Message
 * postage and PhoneGap targets start their own activities and are never added to history. Feed and
 * album views load through FeedManager, and any other id is shown by the view system. last holds
 * the location most recently added or revisited. go needs doOnCreate to have run first, because it
 * uses the history directly.
 */
package com.cyvotia.app758347.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.feed.FeedManager;
import com.cyvotia.app758347.history.History;
import com.cyvotia.app758347.history.HistoryLocation;
import com.cyvotia.app758347.messagepostage.MessagePostageActivity;
import com.cyvotia.app758347.phonegap.PhoneGapActivity;

/**
 * System to handle management of history data used in the
 * current application instance.
 *
 */
public class HistorySystem extends BaseSystem {
	
	private History history;
	private HistoryLocation last;

	public HistorySystem() {
	}

	@Override
	protected boolean doOnCreate(Context context) {
		history = new History();
		return true;
	}

	public boolean goToPrevious(BaseActivity fromActivity) {
		boolean result = false;
	
		if (history != null) {
			// Takes the entry with previous(), unlike sneakPrevious, and passes addToHistory false
			// so the revisit is not recorded again.
			HistoryLocation prev = history.previous();
			if (prev != null) {
				last = prev;
				go(fromActivity, prev.url, prev.section, prev.view, false);
				result = true;
			}
		}
	
		return result;
	}

	public boolean popPrevious() {
		boolean result = false;
		
		if (history != null) {
			HistoryLocation prev = history.previous();
			if(prev != null) {
				last = prev;
				result = true;
			}
		}	
		
		return result;
	}
	
	/**
	 * Pops only when the peeked previous entry has exactly this url; a null argument never
	 * matches, since equals(null) is false.
	 */
	public boolean popPrevious(String url) {
		boolean result = false;
		
		if (history != null) {
			HistoryLocation prev = history.peekPrevious();
			if(prev != null && prev.url.equals(url)) {
				result = popPrevious();
			}
		}
		
		return result;

	}
	/**
	 * Navigates like goToPrevious, but takes the entry from peekPrevious instead of previous.
	 */
	public boolean sneakPrevious(BaseActivity fromActivity) {
		boolean result = false;
		
		if (history != null) {
			HistoryLocation prev = history.peekPrevious();
	
			if (prev != null) {
				last = prev;
				go(fromActivity, prev.url, prev.section, prev.view, false);
				result = true;
			}
		}
	
		return result;
	}
	
	public final void go(BaseActivity fromActivity, HistoryLocation loc) {
		go(fromActivity, loc.url, loc.section, loc.view);
	}
	
	public final void reload(BaseActivity fromActivity, String url, String section, int view_id) {
		go(fromActivity, url, section, view_id, false);
	}
	
	public final void go(BaseActivity fromActivity, String url, String section, int view_id) {
		go(fromActivity, url, section, view_id, true);
	}
	
	private final void go(BaseActivity fromActivity, String url, String section, int view_id, boolean addToHistory) {
	
		// The message postage and PhoneGap screens are not recorded in history
		if (addToHistory && view_id != ViewSystem.MESSAGE_POSTAGE && view_id != ViewSystem.PHONEGAP) {
			last = history.add(url, section, view_id);
		}
		
		// Of the location, the postage screen receives only the url as an extra, and PhoneGap
		// receives only the section.
		if (view_id == ViewSystem.MESSAGE_POSTAGE) {
			Intent i = new Intent(fromActivity, MessagePostageActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			i.putExtra("com.cyvotia.app758347.UiExtra.URL", url);
			fromActivity.startActivity(i);
		}
		else if (view_id == ViewSystem.PHONEGAP) {
			Intent intent = new Intent(fromActivity, PhoneGapActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle extras = new Bundle();
			extras.putString("section", section);
			intent.putExtras(extras);
			fromActivity.startActivity(intent);
		}
		else {
			switch (view_id) {
			case R.id.feedview:
				FeedManager.getInstance().loadFeed(fromActivity, url, section, addToHistory);
				break;
			case R.id.albumview:
				FeedManager.getInstance().loadAlbum(fromActivity, url, section, addToHistory);
				break;
			default:
				// Any other id is shown directly, and url and section go unused.
				SystemManager.getInstance().getViewSystem().showView(view_id);
			}
		}
	}

	public final HistoryLocation getLast() {
		return last;
	}



}
