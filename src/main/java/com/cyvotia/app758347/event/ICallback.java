/*
 * Generic callback that delivers a result or an exception for a request identified by an Integer
 * id, and inherits plain message handling.
 */
package com.cyvotia.app758347.event;

/**
 * Callback interface for response/error handling.
 */
public interface ICallback<T> extends IMessageCallback {

    public void onCompleteUI(T result, Integer id);

    public void onCompleteImmediate(T result, Integer id);

    public void onError(Exception error, Integer id);

}
