/*
 * Opens a URL with whatever installed activity handles a view action on it, either plainly or for
 * a result. It returns false when no activity can handle the URL.
 */
package com.cyvotia.app758347.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {
	public boolean goToLink(Context context, String url) {
		Intent intent = getIntentForLink(context, url);
		if (intent != null) {
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	public boolean goToLinkForResult(Activity activity, String url,
			int requestCode) {
		Intent intent = getIntentForLink(activity, url);
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
			return true;
		}
		return false;
	}

	// Returns null when no installed activity can handle the link
	public Intent getIntentForLink(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(uri);
		// Resolving first stops startActivity from throwing when nothing handles the URI, and both
		// goTo methods rely on this null result.
		if (i.resolveActivity(context.getPackageManager()) != null) {
			return i;
		}
		return null;
	}
}
