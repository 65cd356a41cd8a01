/*
 * Holds an application-context binding to AudioService and forwards play and stop to it. A play
 * call made before the connection arrives is stored in pendingUrl and run by onServiceConnected;
 * only the latest such url is kept.
 */
package com.cyvotia.app758347.media.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.systems.AudioSystem;

/**
 * Binds to the AudioService that AudioSystem started, through the application context, to play
 * and stop audio. Without a started AudioSystem it does nothing.
 */
public class AudioServiceClient {

	private final Context context;
	private AudioService service;
	private String pendingUrl;
	private boolean bound;

	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (binder instanceof AudioService.LocalBinder) {
				service = ((AudioService.LocalBinder) binder).getService();
				if (pendingUrl != null) {
					service.play(pendingUrl);
					pendingUrl = null;
				}
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public AudioServiceClient() {
		Context started = ((AudioSystem) SystemManager.getInstance().getSystem(SystemManager.AUDIO_SYSTEM)).getContext();
		// With no started context, every method here does nothing beyond storing or clearing a
		// pending url.
		context = started == null ? null : started.getApplicationContext();
	}

	public void doBindService() {
		if (context != null && !bound) {
			// bound records what bindService returned, so doUnbindService only undoes a binding
			// that was accepted.
			bound = context.bindService(new Intent(context, AudioService.class), connection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Plays the url now when the service is connected, else as soon as it connects.
	 */
	public void play(String url) {
		if (service != null) {
			service.play(url);
		} else {
			pendingUrl = url;
		}
	}

	/**
	 * Stops what the service plays.
	 */
	public void release() {
		pendingUrl = null;
		if (service != null) {
			service.stop();
		}
	}

	public void doUnbindService() {
		if (bound) {
			context.unbindService(connection);
			bound = false;
			// Cleared so that a play after unbinding stores a pending url instead of calling the
			// old service.
			service = null;
		}
	}
}
