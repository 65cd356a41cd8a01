/*
 * Plain stand-in for the SDK class com.socialize.ui.actionbar.ActionBarOptions, written for this
 * project. It keeps only what the app calls: whether the content gets wrapped in a scroll view.
 */
package com.socialize.ui.actionbar;

public class ActionBarOptions {

    private boolean addScrollView = false;

    public void setAddScrollView(boolean addScrollView) {
        this.addScrollView = addScrollView;
    }

    public boolean isAddScrollView() {
        return addScrollView;
    }
}
