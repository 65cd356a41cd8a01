/*
 * Mutable holder that ties a list row's image views, icon views and text views to its container,
 * its feed entity and a URL.
 */
package com.cyvotia.app758347.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app758347.feed.components.Entity;

public final class ViewHolder {
    public ImageView imageView;
    public ImageView audioIcon;
    public ImageView movieIcon;
    public ImageView geoIcon;
    public TextView title;
    public TextView summary;
    public TextView pubDate;
    public TextView authorName;
    /**
     * Starts as an empty string, not null.
     */
    public String url = "";
    public ViewGroup row;
    public Entity entry;
}
