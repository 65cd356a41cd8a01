/*
 * On each received broadcast, sets the shared connection system's state to AIRPLANE_MODE when
 * airplane mode is on, otherwise to CONNECTED.
 */
package com.cyvotia.app758347.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.systems.ConnectionSystem;
import com.cyvotia.app758347.systems.LogSystem;
import com.cyvotia.app758347.util.ConnectionUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();
		boolean airplaneOn = ConnectionUtils.isAirplaneModeOn(context); 

		if (airplaneOn) {
			LogSystem.getLogger().info("Airplane mode on");
			connectionSystem.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
		} else {
			// Any broadcast received with airplane mode off sets CONNECTED; the intent's own
			// content is never checked.
			connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
		}
	}

}
