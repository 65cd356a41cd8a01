/*
 * Checked exception for the app's own failures; each constructor passes its message and cause
 * unchanged to Exception, so callers must catch or declare it.
 */
package com.cyvotia.app758347.error;

public class CyvoTiaException extends Exception {

    private static final long serialVersionUID = 8306828300831427693L;

    public CyvoTiaException() {
        super();
    }

    public CyvoTiaException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CyvoTiaException(final String detailMessage) {
        super(detailMessage);
    }

    public CyvoTiaException(final Throwable throwable) {
        super(throwable);
    }

}
