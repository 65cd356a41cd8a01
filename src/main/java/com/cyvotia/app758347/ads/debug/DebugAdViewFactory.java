/*
 * Shows a fixed drawable banner in an ImageView and reports every update as succeeded straight
 * away, without any network request.
 */
package com.cyvotia.app758347.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.ads.IAdUpdateCallback;
import com.cyvotia.app758347.ads.IAdViewFactory;

public class DebugAdViewFactory implements IAdViewFactory<Object, ImageView> {

	@Override
	public ImageView createAdView(Activity _activity, View _parentView) {
		
		ImageView adView = new ImageView(_activity);
		
		adView.setImageResource(R.drawable.banner);
		
		return adView;
	}

	@Override
	public void triggerAdUpdate(ImageView _adView, IAdUpdateCallback _callback) {
		// There is nothing to load, so success is reported immediately; a null callback is
		// skipped.
		if (_callback != null)
			_callback.onAdUpdateSucceeded();
	}

	@Override
	public boolean isSupported() {
		return true;
	}
	
}
