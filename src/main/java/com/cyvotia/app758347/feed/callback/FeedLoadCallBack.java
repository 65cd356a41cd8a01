/*
 * Reports a feed load to the owning activity by posting Android Messages to its message handler,
 * so UI work happens in whichever handler is registered for each message code. onMessage posts
 * status text, and onError posts the result code with its description. onCompleteImmediate picks a
 * message code from the result, posts the feed's url, section and view ids, and on success follows
 * with a title status update. Only onMessage and onCompleteImmediate check the cancel flag.
 */
package com.cyvotia.app758347.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.systems.LogSystem;
import com.cyvotia.app758347.util.StringUtils;

public class FeedLoadCallBack implements ICallback<Feed> {
	private BaseActivity source;
	private String url;
	private String section;
	/**
	 * When true, a failed load removes the previous history entry in onCompleteImmediate.
	 */
	private boolean recordHistory;

	private int listViewId;

	/**
	 * Message codes chosen by the caller: loadedMessage is posted on success, errorMessage by
	 * onError.
	 */
	private int errorMessage;
	private int loadedMessage;
	private int sectionViewId;

	/**
	 * Only cancel writes this, and only to true, so once cancelled the guarded methods stay
	 * silent.
	 */
	private boolean cancelled = false;
	
	public FeedLoadCallBack(BaseActivity source, String url, String section, int listViewId, int sectionViewId, int loadedMessage, int errorMessage, boolean recordHistory) {
		super();
		this.source = source;
		this.section = section;
		this.url = url;
		this.listViewId = listViewId;
		this.sectionViewId = sectionViewId;
		this.loadedMessage = loadedMessage;
		this.errorMessage = errorMessage;
		this.recordHistory = recordHistory;
	}
	
	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	public void onMessage(String message) {
		if(!cancelled) {
            Bundle data = new Bundle();
            data.putString("text", message);
            Message msg = new Message();
            msg.setData(data);
            // status text update message
            msg.what = 10099;
            source.getMessageHandler().sendMessage(msg);
		}
	}
	
	@Override
	public void onError(Exception e, Integer result) {
		// Goes through onMessage, so this status update obeys the cancel flag even though the rest
		// of onError does not check it.
		onMessage("Error");
		ErrorHandler.handleException(e);
		Message msg = new Message();
		msg.what = this.errorMessage;
		Bundle data = new Bundle();
		// Both the readable description and the raw code are sent, so a handler can show text or
		// branch on "result"; "view" and "section" are the same as onCompleteImmediate's.
		data.putString("text", Result.getResultDescription(source, result));
		data.putInt("result", result);
		data.putString("section", section);
		data.putInt("view", listViewId);
		msg.setData(data);
		source.getMessageHandler().sendMessage(msg);
	}

	@Override
	public void onCompleteImmediate(Feed feed, Integer result) {
		if(!cancelled) {

			// default: feed load failed
			int targetMessage = 10006;
			
			// this result code is reported as a missing connection
			if(result == Result.RESULT_FAIL_NO_CONNECTION) {
				targetMessage = 10008;
			}
			
			// success codes mask to SUCCESS
			if((result & Result.MASK) == Result.SUCCESS) {
				// Runs after the no-connection check, so a code that masks to SUCCESS always ends
				// as loadedMessage; a failure other than the no-connection code keeps 10006.
				targetMessage = loadedMessage;
			}
			else {
				LogSystem.getLogger().warn("Feed load failed with error [" + Result.decode(result) + "]");
				
				// Only failed loads get here, and only with recordHistory set; a successful load
				// leaves the history alone.
				if(recordHistory) {
					SystemManager.getInstance().getHistorySystem().popPrevious();
				}
			}
			
			// These keys are the ones FeedLoadMessageHandler reads (url, view, section_view); the
			// error handlers read view, section and result.
			Bundle data = new Bundle();
			data.putString("url", url);
			data.putString("section", section);
			data.putInt("view", listViewId);
			data.putInt("section_view", sectionViewId);
			data.putInt("result", result);
			
			Message msg = new Message();
			msg.setData(data);
			msg.what = targetMessage;
			source.getMessageHandler().sendMessage(msg);

			// Sent after the load message to the same handler, so the title status is queued
			// behind the result message.
			if((result & Result.MASK) == Result.SUCCESS) {
				Bundle status = new Bundle();
				
				status.putString("text", getFeedTitleText(feed));
							
				Message sMsg = new Message();
				sMsg.setData(status);
				sMsg.what = 10099;
				source.getMessageHandler().sendMessage(sMsg);
			}
		}
	}
	
	/**
	 * A non-empty section name wins; only when it is empty does the title come from the feed.
	 */
	private String getFeedTitleText(Feed feed) {
		if(!StringUtils.isEmpty(this.section)) {
			return this.section;
		}
		
		return feed.getTitle();
	}

	/**
	 * Left empty: all reporting happens in onCompleteImmediate through the message handler.
	 */
	@Override
	public void onCompleteUI(Feed feed, Integer result) {}

}
