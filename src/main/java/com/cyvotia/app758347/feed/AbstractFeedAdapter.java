/*
 * Base list adapter that turns a list of feed entities into recycled row views. Subclasses supply
 * the row layout and the field binding through createView, initViewHolder, updateViewHolder and
 * getImageView. getView reuses a ViewHolder stored in each row's tag and binds the entry. It then
 * looks for a cached thumbnail or full image and, if none can be shown, asks the image cache to
 * load the missing URLs with the shared callback. The requests set remembers which URLs have
 * already been asked for, so repeated getView calls while scrolling do not start duplicate loads;
 * reset clears it.
 */
package com.cyvotia.app758347.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.image.cache.ImageCacheRef;
import com.cyvotia.app758347.systems.LogSystem;
import com.cyvotia.app758347.ui.ViewHolder;
import com.cyvotia.app758347.util.StringUtils;
import com.cyvotia.app758347.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractFeedAdapter<C extends ICallback<ImageCacheRef>> extends BaseAdapter {

    private List<Entity> entries;
    private LayoutInflater inflater;
    private String url;
    private Feed feed;
    /**
     * Starts true, and only subclasses can change it because the setter is protected; reads and
     * writes lock on the adapter.
     */
    private boolean canReload = true;
    // Set when a reload was requested, cleared once it has been handled.
    private boolean pendingReload = false;
    private C callback;
    protected Context context;

    /**
     * URLs whose load has already been started through the image cache. An entry is removed only
     * by reset, or when its cached bitmap turns out to be recycled.
     */
    private Set<String> requests = null;

    public AbstractFeedAdapter(final Context context, C callback) {
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        requests = new TreeSet<String>();
        this.context = context;
    }

    public final List<Entity> getEntries() {
        return entries;
    }

    public final void setEntries(final List<Entity> entries) {
        this.entries = entries;
    }

    /**
     * {@inheritDoc}
     */
    public int getCount() {
        // A null list counts as empty, so a list view never calls getView on an adapter that has
        // no entries.
        return (entries == null) ? 0 : entries.size();
    }

    /**
     * {@inheritDoc}
     */
    public Object getItem(int position) {
        // A position outside the list still throws IndexOutOfBoundsException from List.get.
        return (entries == null) ? null : entries.get(position);
    }

    /**
     * {@inheritDoc}
     */
    public long getItemId(int position) {
        return position;
    }

    public void reset() {
        LogSystem.getLogger().info("Adapter reset");

        if (requests != null) {
            requests.clear();
        }
    }

    public abstract View createView(LayoutInflater inflater);

    public abstract void initViewHolder(View view, ViewHolder holder);

    public abstract void updateViewHolder(View view, ViewHolder holder, Entity entry);

    public abstract ImageView getImageView(View convertView);

    /**
     * {@inheritDoc}
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes entries is non-null; a list view calls this only for positions below getCount,
        // which is 0 while entries is null.
        Entity entry = entries.get(position);

        ViewHolder holder;

        if (convertView == null) {
            convertView = createView(inflater);

            // Creates a ViewHolder and stores references to the child views
            holder = new ViewHolder();

            initViewHolder(convertView, holder);

            holder.imageView = getImageView(convertView);
            // New rows start with the image hidden until an image is known to be displayable.
            holder.imageView.setVisibility(View.GONE);
            convertView.setTag(holder);

        } else {
            // Get the ViewHolder back to get fast access to the views
            holder = (ViewHolder) convertView.getTag();
        }

        holder.entry = entry;

        // A failure in the subclass binding is reported but does not stop the row from being
        // returned or from getting its image.
        try {
            updateViewHolder(convertView, holder, entry);
        } catch (Exception ex) {
            ErrorHandler.handleException(ex);
        }

        String thumbUrl = entry.getThumbnailUrl();
        String imageUrl = entry.getImageUrl();

        ImageCacheRef thumb = null;

        if (!StringUtils.isNull(thumbUrl)) {
            LogSystem.getLogger().debug("Feed entry has thumbnail [" + thumbUrl + "]");

            thumb = getImageForList(thumbUrl);
        }

        // Falls back to the full image when the thumbnail URL is absent or its cached image is
        // missing, recycled or too small.
        if (thumb == null && !StringUtils.isNull(imageUrl)) {
            LogSystem.getLogger().debug("Feed entry has image [" + imageUrl + "]");
            thumb = getImageForList(imageUrl);
        }

        // Clears whatever bitmap a recycled row showed for its previous entry, so that picture
        // never appears on the new entry.
        holder.imageView.setImageBitmap(null);
        holder.imageView.setVisibility(View.GONE);

        if (thumb != null) {
            holder.imageView.setImageDrawable(thumb.getThumbnail());
            holder.imageView.setVisibility(View.VISIBLE);
        } else {

            // When nothing can be shown, both the thumbnail and the full image may be requested;
            // each URL is requested at most once until it is dropped from requests.
            if (!StringUtils.isEmpty(thumbUrl)) {
                if (!requests.contains(thumbUrl)) {
                    LogSystem.getLogger().debug("No image for [" + thumbUrl + "]. Requesting...");
                    requests.add(thumbUrl);
                    SystemManager.getInstance().getCacheSystem().getImageCache().get(thumbUrl, callback);
                }
            }

            if (!StringUtils.isEmpty(imageUrl)) {
                if (!requests.contains(imageUrl)) {

                    LogSystem.getLogger().debug("No image for [" + imageUrl + "]. Requesting...");
                    requests.add(imageUrl);
                    SystemManager.getInstance().getCacheSystem().getImageCache().get(imageUrl, callback);
                }
            }
        }

        return convertView;
    }

    protected ImageCacheRef getImageForList(String url) {
        boolean okToDisplay = true;
        ImageCacheRef thumb = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);

        // A recycled bitmap can no longer be drawn. Removing its URL from requests lets the next
        // getView ask the cache to load it again.
        if (thumb != null && thumb.getThumbnail() != null && thumb.getThumbnail().isRecycled()) {
            requests.remove(url);  // make sure we try again to get this one 
            okToDisplay = false;
            thumb = null;
        }

        // Images whose original width plus height is below the threshold are not shown in the list.
        if (okToDisplay && thumb != null) {
            Vector2D vector = thumb.getOriginalDimensions();
            // The measure is width plus height, not a product; for example 40x50 gives 90 and is
            // rejected, while 60x50 gives 110 and is shown. Unlike the recycled case, a rejected
            // image is left in requests.
            int area = vector.x + vector.y;

            final int MIN_SIZE = 100;

            okToDisplay = area >= MIN_SIZE;

            if (!okToDisplay) {
                LogSystem.getLogger().debug("image is too small [" + area + "], ");
                thumb = null;
            }
        }

        return thumb;
    }

    public final synchronized boolean isCanReload() {
        return canReload;
    }

    protected final synchronized void setCanReload(boolean canReload) {
        this.canReload = canReload;
    }

    public synchronized void markReloadPending() {
        pendingReload = true;
    }

    public synchronized void clearReloadPending() {
        pendingReload = false;
    }

    public boolean isPendingReload() {
        return pendingReload;
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(final Feed feed) {
        this.feed = feed;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }
}
