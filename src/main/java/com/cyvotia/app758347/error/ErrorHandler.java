package com.cyvotia.app758347.error;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.log.Logger;
import com.cyvotia.app758347.systems.LogSystem;

/**
 * All this does is perform some basic error handling.
 */
public final class ErrorHandler {


    /**
     * Logs the throwable with its stack trace, or prints the stack trace if no logger is available.
     *
     * @param t the `throwable` to log
     */
    public static final void logException(Throwable t) {
        Logger logger = LogSystem.getLogger();
        if (logger != null) {
            logger.error(t.getMessage(), t);
        } else {
            t.printStackTrace();
        }
    }

    /**
     * Logs only the two messages, with no stack trace. When no logger exists nothing is output at
     * all. t must not be null.
     */
    public static final void logSimpleException(String message, Throwable t) {
        Logger logger = LogSystem.getLogger();
        if (logger != null) {
            logger.error(message + ":" + t.getMessage());
        }
    }

    /**
     * The error is reported to analytics first when that system exists, and logged in every case.
     */
    public static final void handleException(Throwable t) {
        if (SystemManager.getInstance().getAnalyticsSystem() != null) {
            SystemManager.getInstance().getAnalyticsSystem().reportError(t);
        }
        logException(t);
    }

    /**
     * Handle a Warning scenario: logs the message together with the throwable as a warning.
     *
     * <p>Call this to signal a warning, not an error.
     * @param msg
     * @param t
     */
    public static final void handleWarning(String msg, Throwable t) {
        // Unlike logException, this assumes a logger exists and throws if getLogger() returns
        // null.
        LogSystem.getLogger().warn(msg, t);
    }

    /**
     * Handle a Warning scenario: logs the message, followed by the throwable's message if one is given.
     *
     * <p>Call this to signal a warning, not an error.
     * @param msg
     * @param t
     */
    public static final void handleSimpleWarning(String msg, Throwable t) {
        // A null throwable is allowed here and logs the message alone.
        if (t != null) {
            LogSystem.getLogger().warn(msg + ":" + t.getMessage());
        } else {
            LogSystem.getLogger().warn(msg);
        }
    }

}
