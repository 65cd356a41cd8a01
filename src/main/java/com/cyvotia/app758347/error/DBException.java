/*
 * Database-specific CyvoTiaException, thrown with or without an underlying cause.
 */
package com.cyvotia.app758347.error;

/**
 * Checked exception for database failures, such as a SQL script that cannot be read or run.
 */
public class DBException extends CyvoTiaException {

    /**
     * Fixed so that serialized instances stay readable across builds of the class.
     */
    private static final long serialVersionUID = -2716485093374129851L;

    public DBException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DBException(final String detailMessage) {
        super(detailMessage);
    }

}
