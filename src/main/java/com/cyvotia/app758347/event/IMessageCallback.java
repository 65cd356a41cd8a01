package com.cyvotia.app758347.event;

/**
 * Callback interface for message handling.
 */
public interface IMessageCallback {
	/**
	 * ICallback extends this, so every result callback also accepts plain text messages.
	 */
	public void onMessage(String msg);
}
