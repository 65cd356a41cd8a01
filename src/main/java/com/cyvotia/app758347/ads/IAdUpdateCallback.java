/*
 * Callback through which an ad view factory reports whether an ad update succeeded.
 */
package com.cyvotia.app758347.ads;

public interface IAdUpdateCallback {
    void onAdUpdateSucceeded();
    void onAdUpdateFailed(int _errorCode, String _description);
}
