/*
 * Handles a failed reload: the progress indicator is hidden, the refresh control returns, and the
 * message's "text" appears in an error dialog.
 */
package com.cyvotia.app758347.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.message.IMessageHandler;
import com.cyvotia.app758347.util.DialogUtils;

public class FeedReloadErrorMessageHandler implements IMessageHandler {
	@Override
	public void handleMessage(BaseActivity source, Message msg) {
		View imgRefresh = source.findViewById(R.id.slider_refresh);
		View imgProgress = source.findViewById(R.id.slider_progress);
		
		imgProgress.setVisibility(View.GONE);
		imgRefresh.setVisibility(View.VISIBLE);
		
		// Null if the sender put no "text" in the bundle.
		String message = msg.getData().getString("text");
		DialogUtils.errorDialog(source, message);
	}
}
