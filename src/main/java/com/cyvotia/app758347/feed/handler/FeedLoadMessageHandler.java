/*
 * Binds a loaded feed to its list. From the url and the list and section view ids in the message,
 * it fetches the feed from the feed store, fills the shared adapter and attaches it, with a new
 * scroll listener, to the list. It also swaps the section's progress indicator for the refresh
 * control. A negative viewId turns off view switching; otherwise the feed's view or the error view
 * is shown.
 */
package com.cyvotia.app758347.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.feed.AbstractFeedAdapter;
import com.cyvotia.app758347.feed.FeedListScrollListener;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.message.IMessageHandler;
import com.cyvotia.app758347.systems.LogSystem;

import java.util.List;

public class FeedLoadMessageHandler implements IMessageHandler {
	
	private AbstractFeedAdapter<?> feedAdapter;
	
	private FeedListScrollListener listener;
	
	private int viewId;
	
	public FeedLoadMessageHandler(Context c, AbstractFeedAdapter<?> feedAdapter, int viewId) {
		super();
		this.feedAdapter = feedAdapter;
		this.viewId = viewId;
	}

	@Override
	public void handleMessage(BaseActivity source, Message msg) {
		
		Bundle data = msg.getData();
		
		String url = data.getString("url");
		int listView = data.getInt("view");
		int sectionViewId = data.getInt("section_view");
		
		LogSystem.getLogger().info("Feed [" + url + "] loaded");
			
		AbsListView listViewObject = ((AbsListView) source.findViewById(listView));
		
		View sectionView = source.findViewById(sectionViewId);
		
		// Searched inside the section view and null-checked, so a section without these controls
		// is left as it is.
		View imgRefresh = sectionView.findViewById(R.id.slider_refresh);
		if (imgRefresh != null)
			imgRefresh.setVisibility(View.VISIBLE);
		View imgProgress = sectionView.findViewById(R.id.slider_progress);
		if (imgProgress != null)
			imgProgress.setVisibility(View.GONE);		
			
		Feed feed = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url);
	
		// Each message replaces the previous listener with a new one bound to the same adapter.
		listener = new FeedListScrollListener(feedAdapter);
		
		listViewObject.setOnScrollListener(this.listener);	
		
		if(feed != null) {
			this.feedAdapter.setFeed(feed);
			this.feedAdapter.setUrl(url);
			
			List<Entity> entries = feed.getEntries();
			
			// An empty or missing entry list is only logged; the adapter still gets it and the
			// feed view is still shown.
			if(entries == null || entries.size() == 0) {
				LogSystem.getLogger().warn("No entries for feed [" + url + "]");
			}
			
			this.feedAdapter.setEntries(feed.getEntries());
			this.feedAdapter.reset();
			this.feedAdapter.notifyDataSetChanged();
			
			listViewObject.setAdapter(this.feedAdapter);
			
			if(this.viewId >= 0) {
				SystemManager.getInstance().getViewSystem().showView(this.viewId);
			}
		}
		else {
			
			LogSystem.getLogger().error("No reference for feed [" + url + "]");
			
			if(this.viewId >= 0) {
				SystemManager.getInstance().getViewSystem().showView(R.id.errorview);
			}
		}
	
	}	
	
	
}
