/*
 * Reports a background task's result: success, or failure carrying an int error code.
 */
package com.cyvotia.app758347;

/**
 * Outcome of a background operation such as a log-in or a message post, told on the UI thread.
 */
public interface IOperationCallback {
	public void onOperationSucceeded();
	public void onOperationFailed(int errorCode);
}
