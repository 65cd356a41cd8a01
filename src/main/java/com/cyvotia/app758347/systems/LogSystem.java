/*
 * Holds one AndroidLogger, sets it to DEBUG level on creation, and hands it out statically by
 * looking up the LOG_SYSTEM entry in SystemManager.
 */
package com.cyvotia.app758347.systems;

import android.content.Context;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.log.AndroidLogger;
import com.cyvotia.app758347.log.Logger;

public class LogSystem extends BaseSystem {

    private AndroidLogger logger = new AndroidLogger();

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        if (logger != null) {
            logger.setLogLevel(AndroidLogger.DEBUG);
        }
        return true;
    }

    /**
     * Casts the LOG_SYSTEM entry to LogSystem, so that entry must be this class or the cast
     * throws.
     */
    public static final Logger getLogger() {
        return ((LogSystem) SystemManager.getInstance().getSystem(SystemManager.LOG_SYSTEM)).logger;
    }
}
