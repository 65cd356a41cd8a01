/*
 * Turns a tap on a feed list row into a WebViewActivity launch, passing the adapter's feed URL
 * and, when the tapped entry exists, that entry's URL and title as intent extras.
 */
package com.cyvotia.app758347.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app758347.activity.WebViewActivity;
import com.cyvotia.app758347.feed.FeedAdapter;
import com.cyvotia.app758347.feed.components.Entity;

public class FeedEntryOnClickListener implements AdapterView.OnItemClickListener {
	private Context context;
	public FeedEntryOnClickListener(Context context) {
		this.context = context;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		FeedAdapter adapter = (FeedAdapter)parent.getAdapter();
		
		Intent intent = new Intent(context, WebViewActivity.class);
		
		intent.putExtra("url", adapter.getUrl());
		
		Entity feedEntry = adapter.getFeed().get(position);
		// A null entry at this position still starts the activity, but with only the "url" extra
		// set.
		if (feedEntry != null) {
			intent.putExtra("entry_url", feedEntry.getUrl());
			intent.putExtra("caption", feedEntry.getTitle());
		}
		
		context.startActivity(intent);
	}

}
