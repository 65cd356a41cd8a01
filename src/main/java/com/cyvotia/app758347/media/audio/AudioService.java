/*
 * Bound service that owns at most one MediaPlayer. play releases any current player, prepares a
 * new one asynchronously and starts it from the prepared callback. All player access is
 * synchronized on the service, and onDestroy releases the player.
 */
package com.cyvotia.app758347.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.cyvotia.app758347.error.ErrorHandler;

/**
 * Plays one audio url at a time with a MediaPlayer; clients bind to it to play and stop.
 */
public class AudioService extends Service {

	public class LocalBinder extends Binder {
		public AudioService getService() {
			return AudioService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Stops what is playing, then prepares the url and starts it once it is ready.
	 */
	public synchronized void play(String url) {
		stop();
		player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			// Any failure during setup releases the half-built player, so isPlaying reports false.
			stop();
		}
	}

	public synchronized void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public synchronized boolean isPlaying() {
		// False while preparation is still running, because the player has not been started yet.
		return player != null && player.isPlaying();
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}
}
