/*
 * Single-method contract: the implementer gets the activity that received the message and the
 * Message itself, and acts on them.
 */
package com.cyvotia.app758347.message;

import android.os.Message;

import com.cyvotia.app758347.activity.BaseActivity;

/**
 * Handles one kind of message posted to an activity's handler; MessageSystem routes by what code.
 */
public interface IMessageHandler {
	public void handleMessage(BaseActivity activity, Message message);
}
