/*
 * Lets Socialize open entities inside the app. An entity's metadata holds a feed URL and its key
 * holds an entry URL, and loadEntity passes both, with the display name, to WebViewActivity.
 */
package com.cyvotia.app758347.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.activity.WebViewActivity;
import com.cyvotia.app758347.feed.IFeedStore;
import com.cyvotia.app758347.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.cyvotia.app758347.util.StringUtils;

public class CyvoTiaEntityLoader implements SocializeEntityLoader {
    @Override
    public boolean canLoad(Context context, Entity entity) {
        boolean result = false;
        // True only when the metadata names a stored feed and that feed holds an entry with the
        // entity key. Empty metadata returns false without a lookup.
        if(!StringUtils.isEmpty(entity.getMetaData())) {
            IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
            Feed feed = feedStore.getFeedShallow(entity.getMetaData());

            if(feed != null && feedStore.getFeedEntry(feed.getUrl(), entity.getKey()) != null) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void loadEntity(Activity context, Entity entity) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", entity.getMetaData());
        intent.putExtra("entry_url", entity.getKey());
        intent.putExtra("caption", entity.getDisplayName());
        context.startActivity(intent);
    }
}
