package com.cyvotia.app758347.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app758347.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * This is a core component of presenting off the ViewFlipper.
 * All interactions with the ViewFlipper and View
 * child items are handled by this system.  In the rare case that
 * an item is otherwise fetched, buyer beware.
 */
public class ViewSystem extends BaseSystem {

    /**
     * Negative codes for sections that have no view id in this class.
     */
    public static final int PHONEGAP = -100;
    public static final int MESSAGE_POSTAGE = -101;

    public static final int LOADING = R.id.loaderview;
    public static final int FEED = R.id.feedview;
    public static final int FEED_ERROR = R.id.errorview;
    public static final int ALBUM = R.id.albumview;

    /**
     * Maps section type strings to view ids; filled once in the static block and only read
     * afterwards.
     */
    private static final Map<String, Integer> sectionMap = new TreeMap<String, Integer>();

    static {
        sectionMap.put("album", ALBUM);
        sectionMap.put("rss", FEED);
        sectionMap.put("message", MESSAGE_POSTAGE);
        sectionMap.put("html", PHONEGAP);
    }

    private Activity context;
    private ViewFlipper flipper;

    /**
     * Succeeds only when context is an Activity whose layout holds the flipper; otherwise returns
     * false and flipper stays null.
     */
    protected boolean doOnCreate(Context context) throws Exception {
        boolean attached = false;
        if (context instanceof Activity) {
            this.context = (Activity) context;

            flipper = (ViewFlipper) this.context.findViewById(R.id.main_content_flipper);

            if (flipper != null) {
                flipper.setInAnimation(context, android.R.anim.fade_in);
                flipper.setOutAnimation(context, android.R.anim.fade_out);
            }

            attached = flipper != null;
        }
        return attached;
    }

    /**
     * Show a view without associated data
     *
     * @param resource The resource ID of the view
     * @return The view for convenience in views
     */
    public final View showView(int resource) {
        // The cast passes null as the array itself rather than as a one-element array, so the tag
        // is left untouched.
        return showView(resource, (Object[]) null);
    }

    /**
     * Show a view with the associated data
     *
     * @param resource The resource ID of the view
     * @param data     An object to place as a "tag" within the view.
     * @return The view for convenience in views
     */
    public final View showView(int resource, Object... data) {
        assertFlipper();
        // The resource should name a direct child of the flipper; indexOfChild does not find
        // nested views.
        View view = getView(resource);
        if (data != null) {
            // The whole varargs array becomes the tag, even for a single argument, so readers get
            // an Object[].
            view.setTag(data);
        }
        int index = flipper.indexOfChild(view);
        LogSystem.getLogger().info("Showing view " + resource + " at index " + index);
        flipper.setDisplayedChild(index);
        return view;
    }

    /**
     * Return a view without adding extra information or manipulating the flipper
     *
     * @param resource The resource ID of the view
     * @return The view for convenience in views
     */
    public final View getView(int resource) {
        assertFlipper();
        return flipper.findViewById(resource);
    }

    public final int getViewForType(String type) {
        // Null or unknown types fall back to FEED; for example "album" gives ALBUM and "video"
        // gives FEED.
        return (type == null || !sectionMap.containsKey(type)) ? FEED : sectionMap.get(type);
    }

    public final ViewFlipper getFlipper() {
        return flipper;
    }

    /**
     * Looks the flipper up again if it was absent at create time; without an Activity it does
     * nothing and flipper stays null.
     */
    private final void assertFlipper() {
        if (flipper == null && context != null) {
            flipper = (ViewFlipper) context.findViewById(R.id.main_content_flipper);
        }
    }
}
