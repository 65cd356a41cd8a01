/*
 * Supplies the album grid with bare thumbnail cells. Each row view is a single ImageView sized
 * from the configured thumbnail dimensions, scaled by screen density. The view holder hooks do
 * nothing because the cell has no parts besides the image the feed adapter loads into it.
 */
package com.cyvotia.app758347.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.album.callback.AlbumLoadCallBack;
import com.cyvotia.app758347.feed.AbstractFeedAdapter;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.ui.ViewHolder;

/**
 * Adapt AlbumActivity for loading each of it's entries
 * 
 */
public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack> {

	int thumbWidth;
	int thumbHeight;

	public AlbumAdapter(Context c, AlbumLoadCallBack lcb) {
		super(c, lcb);
		// Both config values default to 64 and are scaled by density below. With density 1.5 each
		// becomes (int)(1.5 * 64) = 96 pixels, and the cast drops any fraction.
		thumbWidth = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.width", 64);
		thumbHeight = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.height", 64);
		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
		thumbWidth = (int)(density * thumbWidth);
		thumbHeight = (int)(density * thumbHeight);
	}

	@Override
	public void initViewHolder(View view, ViewHolder viewHolder) {} //Do nothing

	@Override
	public void updateViewHolder(View view, ViewHolder viewHolder, Entity entry) {} //Do nothing

	@Override
	public View createView(LayoutInflater inflater) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setPadding(5, 5, 5, 5);
		return imageView;
	}

	@Override
	public ImageView getImageView(View view) {
		// The cell built by createView is the ImageView itself, so this cast returns it directly.
		return (ImageView) view;
	}

}
