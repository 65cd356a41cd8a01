package com.cyvotia.app758347.session;

import android.content.Context;

/**
 * Each <code>ISessionTransport</code> implements a specific way to transmit a {@link Session}.
 */
public interface ISessionTransport {
    /**
     * Send the {@link Session} and return a boolean indicating success or failure
     */
    public boolean send(Context context, Session session) throws Exception;
}
