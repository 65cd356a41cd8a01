/*
 * Shows the no-connection state for a failed feed load. A fixed message goes into both the slider
 * text and the error text, the refresh control replaces the progress indicator, and the error view
 * is shown for the message's list view and section.
 */
package com.cyvotia.app758347.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.message.IMessageHandler;

public class FeedConnectionErrorMessageHandler implements IMessageHandler {
	@Override
	public void handleMessage(BaseActivity source, Message msg) {
		
		TextView txt = (TextView) source.findViewById(R.id.slider_text);
		TextView error = (TextView) source.findViewById(R.id.error_text);
		
		// A missing key gives 0 and a missing section gives null; both go to showView unchanged.
		int viewId = msg.getData().getInt("view");
		String section = msg.getData().getString("section");

		String text = "No Internet Connection";
		
		error.setText(text);
		txt.setText(text);

		View imgRefresh = source.findViewById(R.id.slider_refresh);
		View imgProgress = source.findViewById(R.id.slider_progress);
		
		imgProgress.setVisibility(View.GONE);
		imgRefresh.setVisibility(View.VISIBLE);
		
		SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
	}
}
