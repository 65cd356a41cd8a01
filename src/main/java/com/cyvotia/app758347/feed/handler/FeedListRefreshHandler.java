/*
 * Refreshes a feed adapter when a message arrives. If the adapter reports it can't reload yet, the
 * reload is marked as pending on the adapter instead of being dropped.
 */
package com.cyvotia.app758347.feed.handler;

import android.os.Message;

import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.feed.AbstractFeedAdapter;
import com.cyvotia.app758347.message.IMessageHandler;

public class FeedListRefreshHandler implements IMessageHandler {

	private AbstractFeedAdapter<?> adapter;
	
	public FeedListRefreshHandler(AbstractFeedAdapter<?> adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(BaseActivity source, Message msg) {
		if(adapter.isCanReload()) {
			this.adapter.notifyDataSetChanged();
		}
		else {
			adapter.markReloadPending();
		}
	}
}
