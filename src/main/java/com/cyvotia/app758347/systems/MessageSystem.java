/*
 * Routes Android messages to handlers chosen by the message's what code. On creation it builds two
 * adapters, feed and album, each with its own load callback, and registers a load handler and a
 * refresh handler for each adapter plus three error handlers. handleMessage looks up message.what
 * and calls the matching handler with the activity.
 */
package com.cyvotia.app758347.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.album.AlbumAdapter;
import com.cyvotia.app758347.album.callback.AlbumLoadCallBack;
import com.cyvotia.app758347.feed.FeedAdapter;
import com.cyvotia.app758347.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app758347.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app758347.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app758347.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app758347.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app758347.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app758347.message.IMessageHandler;

import java.util.Map;
import java.util.TreeMap;

public class MessageSystem extends BaseSystem {

    private Map<Integer, IMessageHandler> handlers;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        // Stays null until doOnCreate runs, and handleMessage checks for that.
        handlers = new TreeMap<Integer, IMessageHandler>();

        ThumbnailLoadCallBack feedCallback = new ThumbnailLoadCallBack(context);
        AlbumLoadCallBack albumCallback = new AlbumLoadCallBack(context);

        // Each adapter instance is shared by two handlers: the feed adapter by 10001 and 10004,
        // the album adapter by 10003 and 10005.
        FeedAdapter feedAdapter = new FeedAdapter(context, feedCallback);
        AlbumAdapter albumAdapter = new AlbumAdapter(context, albumCallback);

        // Codes not put here, such as 10002, find no handler, so handleMessage returns false for
        // them.
        handlers.put(10001, new FeedLoadMessageHandler(context, feedAdapter, R.id.feedview));
        handlers.put(10003, new FeedLoadMessageHandler(context, albumAdapter, R.id.albumview));

        handlers.put(10004, new FeedListRefreshHandler(feedAdapter));
        handlers.put(10005, new FeedListRefreshHandler(albumAdapter));

        handlers.put(10006, new FeedErrorMessageHandler());
        handlers.put(10007, new FeedReloadErrorMessageHandler());
        handlers.put(10008, new FeedConnectionErrorMessageHandler());

        return true;
    }

    /**
     * Returns true only when a handler is registered for message.what and has been called. It
     * returns false when the code is unknown or the table has not been built.
     */
    public final boolean handleMessage(BaseActivity activity, Message message) {
        if (handlers != null) {
            IMessageHandler handler = handlers.get(message.what);
            if (handler != null) {
                handler.handleMessage(activity, message);
                return true;
            }
        }
        return false;
    }
}
