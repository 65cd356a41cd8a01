/*
 * Opens AlbumImageActivity for a tapped album thumbnail, passing the entry's feed URL, image URL
 * and title as extras.
 */
package com.cyvotia.app758347.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app758347.activity.AlbumImageActivity;
import com.cyvotia.app758347.album.AlbumAdapter;
import com.cyvotia.app758347.feed.components.Entity;

public class AlbumThumbnailOnClickListener implements AdapterView.OnItemClickListener {

	private Context context;	
	
	public AlbumThumbnailOnClickListener(Context context) {
		this.context = context;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The grid's adapter must be an AlbumAdapter or this cast fails. The click position
		// indexes straight into its entry list.
		AlbumAdapter adapter = (AlbumAdapter) parent.getAdapter();
		Entity feedEntry = adapter.getEntries().get(position);
		Intent intent = new Intent(context, AlbumImageActivity.class);
		intent.putExtra("feed_url", feedEntry.getUrl());
		intent.putExtra("url", feedEntry.getImageUrl());
		intent.putExtra("caption", feedEntry.getTitle());
		context.startActivity(intent);
	}

}
