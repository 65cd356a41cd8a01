/*
 * Shows a failed feed load. The error text gets the readable description of the result code in the
 * message, the slider gets a fixed heading, the refresh control replaces the progress indicator,
 * and the error view is shown for the given list view and section.
 */
package com.cyvotia.app758347.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.message.IMessageHandler;

public class FeedErrorMessageHandler implements IMessageHandler {
	@Override
	public void handleMessage(BaseActivity source, Message msg) {
		TextView txt = (TextView) source.findViewById(R.id.slider_text);
		TextView error = (TextView) source.findViewById(R.id.error_text);
		
		// A missing key yields 0, which is still passed to getResultDescription.
		int resultCode = msg.getData().getInt("result");
		int viewId = msg.getData().getInt("view");
		String section = msg.getData().getString("section");
		
		String text = Result.getResultDescription(source, resultCode);
		
		error.setText(text);
		txt.setText("Aw Snap!");

		View imgRefresh = source.findViewById(R.id.slider_refresh);
		View imgProgress = source.findViewById(R.id.slider_progress);
		
		imgProgress.setVisibility(View.GONE);
		imgRefresh.setVisibility(View.VISIBLE);
		
		SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
	}
}
