/*
 * Plain stand-in for the SDK interface com.socialize.ui.SocializeEntityLoader, written for this
 * project. It keeps only what the app implements: deciding whether an entity can be opened in the
 * app, and opening it.
 */
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

public interface SocializeEntityLoader {

    boolean canLoad(Context context, Entity entity);

    void loadEntity(Activity context, Entity entity);
}
