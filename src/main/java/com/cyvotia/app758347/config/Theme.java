/*
 * Holds the colors for the header, section headers and description text, a header image URL and a
 * flag for whether a header image is used, and applies the header part of these settings to an
 * activity's title area. Colors are Android packed ARGB ints and default to white backgrounds with
 * black text. The description title color is also kept as an HTML color string for text rendered
 * as HTML. apply reads the current orientation and hasHeader to choose which of the title text and
 * title image is visible.
 */
package com.cyvotia.app758347.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app758347.R;

public class Theme {

    /**
     * The background colors default to white, the text colors to black.
     */
    private int headerBGColor = Color.WHITE, sectionHeaderBGColor = Color.WHITE,  headerTitleColor = Color.BLACK,
                 descriptionColor = Color.BLACK, descriptionTitleColor = Color.BLACK;

    /**
     * The HTML string is stored apart from the int descriptionTitleColor, and neither setter
     * updates the other. headerImageUrl starts out null.
     */
    private String descriptionTitleColorHTMLRGB = "#000000", headerImageUrl;

    /**
     * When true, apply shows the header drawable in place of the app name text, but only in
     * portrait.
     */
    private boolean hasHeader = false;


    public final int getHeaderBGColor() {
        return headerBGColor;
    }

    public final void setHeaderBGColor(int headerBGColor) {
        this.headerBGColor = headerBGColor;
    }

    public final int getSectionHeaderBGColor() {
        return sectionHeaderBGColor;
    }

    public final void setSectionHeaderBGColor(int sectionHeaderBGColor) {
        this.sectionHeaderBGColor = sectionHeaderBGColor;
    }

    public final int getHeaderTitleColor() {
        return headerTitleColor;
    }

    public final void setHeaderTitleColor(int headerTitleColor) {
        this.headerTitleColor = headerTitleColor;
    }

    public final int getDescriptionColor() {
        return descriptionColor;
    }

    public final void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public final int getDescriptionTitleColor() {
        return descriptionTitleColor;
    }

    public final void setDescriptionTitleColor(int descriptionTitleColor) {
        this.descriptionTitleColor = descriptionTitleColor;
    }
    
    public final String getDescriptionTitleColorHTMLRGB() {
		return descriptionTitleColorHTMLRGB;
	}

	public final void setDescriptionTitleColorHTMLRGB(String descriptionTitleHTMLRGBColor) {
		this.descriptionTitleColorHTMLRGB = descriptionTitleHTMLRGBColor;
	}

	public final boolean isHasHeader() {
        return hasHeader;
    }

    public final void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public final String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public final void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

    /**
     * Expects the activity's current layout to contain views with the ids titletext and
     * titleimage; if either is missing, findViewById returns null and the visibility calls throw
     * NullPointerException. It touches views and window flags, so it has to run on the UI thread.
     */
    public final void apply(Activity activity, String appName) {
        TextView titletext = (TextView) activity.findViewById(R.id.titletext);
        ImageView titleimage = (ImageView) activity.findViewById(R.id.titleimage);

        // Any orientation other than landscape, including an undefined one, takes the portrait
        // branch.
        if (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {

                    titleimage.setVisibility(View.GONE);
                    titletext.setVisibility(View.GONE);
                    // In landscape both title views are hidden and the window is made fullscreen,
                    // which hides the status bar.
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
           
            if (hasHeader) {
                titletext.setVisibility(View.GONE);
                titleimage.setImageResource(R.drawable.header);
                titleimage.setVisibility(View.VISIBLE);
            } else {
                titleimage.setVisibility(View.GONE);
                titletext.setVisibility(View.VISIBLE);
                titletext.setText(appName);
                
                // In this branch only the text title's background is themed from headerBGColor.
                titletext.setBackgroundColor(headerBGColor);
            }
        }
    }
}
