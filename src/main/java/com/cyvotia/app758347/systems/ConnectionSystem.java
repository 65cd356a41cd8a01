package com.cyvotia.app758347.systems;

import android.content.Context;

import com.cyvotia.app758347.util.ConnectionUtils;

/**
 * System to handle management of the connection state of the 
 * current application instance.
 *
 */
public class ConnectionSystem extends BaseSystem {

	/**
	 * Enumeration of application connection states
	 */
	public enum State {
		/**
		 * State when application has a connected device.
		 */
		CONNECTED,

		/**
		 * State when device is in airplane mode - restricting all device communications.
		 */
		AIRPLANE_MODE
	}
	
	/**
	 * Current connection state for the application.
	 */
	private State connectionState = State.CONNECTED;

	public ConnectionSystem() {
	}

	/**
	 * State is read only at creation; any later change has to come through setConnectionState.
	 */
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// set connection state based on current connection state
		if (ConnectionUtils.isAirplaneModeOn(context)) {
			connectionState = State.AIRPLANE_MODE;
		}
		else {
			// Anything other than airplane mode, including having no network, counts as CONNECTED.
			connectionState = State.CONNECTED;
		}
		return true;
	}

	public final State getConnectionState() {
		return connectionState;
	}

	public final void setConnectionState(State state) {
		this.connectionState = state;
	}
}
