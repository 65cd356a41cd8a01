/*
 * Plain stand-in for the SDK class com.socialize.ConfigUtils, written for this project.
 * It keeps only what the app calls: the one shared pre-init config.
 */
package com.socialize;

import com.socialize.config.SocializeConfig;

public class ConfigUtils {

    private static final SocializeConfig preInitConfig = new SocializeConfig();

    /**
     * Returns the same config object on every call.
     */
    public static SocializeConfig getPreInitConfig() {
        return preInitConfig;
    }
}
