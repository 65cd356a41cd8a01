/*
 * Plain stand-in for the SDK class com.socialize.ActionBarUtils, written for this project.
 * It keeps only what the app calls: showing a layout with a simple share/comment/like bar below
 * it. The bar is a plain TextView that does nothing when touched.
 */
package com.socialize;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

public class ActionBarUtils {

    /** Content description of the bar, so tests can find it. */
    public static final String ACTION_BAR_DESCRIPTION = "socialize_action_bar";

    private static final int BAR_BACKGROUND = 0xFF37474F;
    private static final int BAR_PADDING_DP = 8;

    /**
     * Inflates resId and returns a vertical LinearLayout holding it (weight 1) above the bar. The
     * bar carries the entity as its tag. The listener is ignored.
     */
    public static View showActionBar(Activity parent, int resId, Entity entity, ActionBarOptions options, Object listener) {
        LinearLayout layout = new LinearLayout(parent);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View content = LayoutInflater.from(parent).inflate(resId, layout, false);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);

        if(options != null && options.isAddScrollView()) {
            ScrollView scrollView = new ScrollView(parent);
            scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(scrollView, contentParams);
        }
        else {
            layout.addView(content, contentParams);
        }

        int padding = Math.round(BAR_PADDING_DP * parent.getResources().getDisplayMetrics().density);
        TextView bar = new TextView(parent);
        // The bar is text only, showing the entity's display name, whereas the real bar has like,
        // share and comment buttons that act when touched.
        bar.setText("Share \u00b7 Comment \u00b7 Like: " + entity.getDisplayName());
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(BAR_BACKGROUND);
        bar.setPadding(padding, padding, padding, padding);
        bar.setContentDescription(ACTION_BAR_DESCRIPTION);
        bar.setTag(entity);
        layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return layout;
    }
}
