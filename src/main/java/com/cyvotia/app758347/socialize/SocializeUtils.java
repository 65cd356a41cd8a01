/*
 * Connects the Socialize SDK to the app. init writes the credentials from the app config and
 * registers them, each lifecycle wrapper runs init before passing the event to Socialize, and
 * insertActionBar builds a screen with or without the Socialize action bar.
 */
package com.cyvotia.app758347.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.config.AppConfig;
import com.cyvotia.app758347.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SocializeUtils {

    /**
     * Static and shared by all callers. It stays false while the config is null or Socialize is
     * disabled, so every later call checks again.
     */
    static boolean initialized = false;

    /**
     * Writes the Socialize credentials to socialize.properties while that file is absent, and
     * registers them and the entity loader in the pre-init config once per process.
     */
    public static void init(Activity context) {
        if(!initialized) {

            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

            if(config != null && config.isSocializeEnabled()) {
                File socializePropertiesFile = context.getFileStreamPath("socialize.properties");
                // An existing file is kept as it is, so later credential changes reach only the
                // pre-init config below, not the file.
                if(!socializePropertiesFile.exists()) {
                    Properties props = new Properties();
                    // Properties rejects null values with NullPointerException, which is thrown
                    // outside the try and leaves init.
                    props.put("socialize.consumer.key", config.getSocializeConsumerKey());
                    props.put("socialize.consumer.secret", config.getSocializeConsumerSecret());

                    // The Facebook ID is optional and is left out of the file when empty.
                    if(!StringUtils.isEmpty(config.getFacebookAppId())) {
                        props.put("facebook.app.id", config.getFacebookAppId());
                    }

                    FileOutputStream out = null;
                    try {
                        out = context.openFileOutput("socialize.properties", Context.MODE_PRIVATE);
                        props.store(out, null);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // A partly written file is dropped, so that the next start writes it again.
                        context.deleteFile("socialize.properties");
                    }
                    finally {
                        if(out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // These values come straight from the config, so they apply even when the file
                // write failed or an older file was kept.
                String socializeConsumerKey = config.getSocializeConsumerKey();
                String socializeConsumerSecret = config.getSocializeConsumerSecret();
                String fbId = config.getFacebookAppId();
                SocializeConfig socializeConfig = ConfigUtils.getPreInitConfig();
                // CyvoTiaEntityLoader is registered by class name so that Socialize can open
                // entities inside this app.
                socializeConfig.setProperty("socialize.entity.loader",  CyvoTiaEntityLoader.class.getName());
                socializeConfig.setSocializeCredentials(socializeConsumerKey, socializeConsumerSecret);
                socializeConfig.setFacebookAppId(fbId);
                // Set only after registration, so anything thrown above leaves init to be tried
                // again on the next call.
                initialized = true;
            }
        }
    }

    public static void onCreate(Activity context, Bundle savedInstanceState) {
        // init goes first so that the credentials and the loader are registered before Socialize
        // handles the lifecycle event.
        init(context);
        Socialize.onCreate(context, savedInstanceState);
    }

    public static void onPause(Activity context) {
        init(context);
        Socialize.onPause(context);
    }

    public static void onResume(Activity context) {
        init(context);
        Socialize.onResume(context);
    }

    public static void onDestroy(Activity context) {
        init(context);
        Socialize.onDestroy(context);
    }

    /**
     * When Socialize is enabled, shows the action bar with the feed URL as entity metadata for
     * CyvoTiaEntityLoader. Otherwise, or on any error, inflates the plain layout.
     */
    public View insertActionBar(Activity parent, int resId, String feedUrl, String entryUrl, String name) {

        // Any exception, including one caused by a null app config, falls through to the plain
        // layout.
        try {
            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

            if(config.isSocializeEnabled()) {
                // Key and metadata must stay in this order, because CyvoTiaEntityLoader finds the
                // feed by metadata and the entry by key.
                Entity entity = Entity.newInstance(entryUrl, name);
                entity.setMetaData(feedUrl);
                ActionBarOptions options = new ActionBarOptions();
                options.setAddScrollView(false);
                return ActionBarUtils.showActionBar(parent, resId, entity, options, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater layoutInflater = (LayoutInflater) parent.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // With a null root, the view is not attached to a parent, and the layout parameters on its
        // XML root are not applied.
        return layoutInflater.inflate(resId, null);
    }
}
