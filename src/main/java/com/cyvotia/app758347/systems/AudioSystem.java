package com.cyvotia.app758347.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app758347.media.audio.AudioService;

/**
 * System to handle the audio service for the current app instance.
 *
 */
public class AudioSystem extends BaseSystem {

	/**
	 * Intent of the audio service started for this activity.
	 */
	private Intent audioServiceIntent = null;

	private Context context;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		// AudioService is started at creation, and the context is kept so stopAudioService can
		// stop it.
		audioServiceIntent = new Intent(context, AudioService.class);
		context.startService(audioServiceIntent);
		this.context = context;
		return true;
	}	
	public final void stopAudioService() {
		// Before creation the context is null and the call does nothing.
		if(context != null)
			context.stopService(audioServiceIntent);
	}

	/**
	 * The context the audio service was started with, or null before creation.
	 */
	public final Context getContext() {
		return context;
	}
	
}
