package com.cyvotia.app758347.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.config.AppConfig;
import com.cyvotia.app758347.feed.components.Entity;
import com.cyvotia.app758347.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app758347.ui.ViewHolder;
import com.cyvotia.app758347.util.DateUtils;
import com.cyvotia.app758347.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack> {

    /**
     * The callback is passed to the image cache for every load that getView starts.
     */
    public FeedAdapter(Context context, ThumbnailLoadCallBack callback) {
        super(context, callback);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The row is inflated without a parent, so it is not attached here; the list view attaches
        // the returned view itself.
        return inflater.inflate(R.layout.feed_entry, null);
    }

    /**
     * Runs once per newly inflated row. Views missing from the layout stay null in the holder,
     * which is why every later use checks for null.
     */
    @Override
    public void initViewHolder(View view, ViewHolder holder) {

        holder.row = (ViewGroup) view.findViewById(R.id.list_row);
        holder.title = (TextView) view.findViewById(R.id.entryTitle);
        holder.summary = (TextView) view.findViewById(R.id.entryDescription);
        holder.authorName = (TextView) view.findViewById(R.id.authorName);
        holder.pubDate = (TextView) view.findViewById(R.id.pubDate);

        holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);

        if (holder.summary != null) {
            holder.summary.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme()
                    .getDescriptionColor());
        }

        if (holder.title != null) {
            holder.title.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme()
                    .getDescriptionTitleColor());
        }

        if (holder.pubDate != null) {
            // The date color comes from an app resource rather than from the Theme.
            holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        }
    }

    /**
     * Runs on every bind, including recycled rows, so each icon and text view is set explicitly to
     * visible or gone and no state carries over from the row's previous entry.
     */
    @Override
    public void updateViewHolder(View view, ViewHolder holder, Entity entry) {

        String audioUrl = entry.getPlayableAudioUrl();
        String movieUrl = entry.getPlayableVideoUrl();
        // Only the latitude decides whether the geo icon is shown.
        String geoPoint = entry.getGeoPointLat();

        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

        if (holder.movieIcon != null) {
            if (!StringUtils.isNull(movieUrl)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            } else {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }

        if (holder.audioIcon != null) {
            if (!StringUtils.isNull(audioUrl)) {
                holder.audioIcon.setVisibility(View.VISIBLE);
            } else {
                holder.audioIcon.setVisibility(View.GONE);
            }
        }

        if (holder.geoIcon != null) {
            if (!StringUtils.isNull(geoPoint)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }

        if (holder.title != null) {
            holder.title.setText(entry.getTitle());
            // Title and summary colors are set again on each bind, so the colors follow whatever
            // the Theme holds at that moment.
            holder.title.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
        }

        if (holder.summary != null) {
            holder.summary.setText(entry.getSummary());
            holder.summary.setTextColor(appConfig.getTheme().getDescriptionColor());
        }

        if (holder.authorName != null) {
            if (!StringUtils.isNull(entry.getAuthorName())) {
                holder.authorName.setVisibility(View.VISIBLE);
                // The author name uses the description title color.
                holder.authorName.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
                holder.authorName.setText(entry.getAuthorName());
            } else {
                holder.authorName.setVisibility(View.GONE);
            }
        }

        if (holder.pubDate != null) {
            if (entry.getPubdate() != null) {
                holder.pubDate.setVisibility(View.VISIBLE);
                // The date is formatted with the shared FEED_ENTRY_FORMATTER from DateUtils.
                holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
            } else {
                holder.pubDate.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ImageView getImageView(View convertView) {
        // The result becomes holder.imageView, and the base class calls setVisibility on it right
        // away, so the feed_entry layout must contain entryIcon.
        return (ImageView) convertView.findViewById(R.id.entryIcon);
    }
}
