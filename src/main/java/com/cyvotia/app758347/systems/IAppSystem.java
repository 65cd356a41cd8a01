package com.cyvotia.app758347.systems;

import android.content.Context;

/**
 * Standard interface for application and platform system
 * managers to provide standardised system interactions for
 * the application to handle.
 *
 */
public interface IAppSystem {

	/**
	 * Callback for handling initial creation of the system.
	 * This should be called when an initial application context
	 * is available.
	 * 
	 * @param context - Valid application context to use to initialise the system.
	 * @throws Exception  - Exception that occurred while trying to initialise the system.
	 */
	public void onCreate(Context context) throws Exception;
	/**
	 * BaseSystem makes onCreate and onDestroy run once per cycle, and leaves the other callbacks
	 * as no-ops by default.
	 */
	public void onDestroy(Context context) throws Exception;
	public void onStart(Context context) throws Exception;
	public void onStop(Context context) throws Exception;
	public void onPause(Context context) throws Exception;
	public void onResume(Context context) throws Exception;
	// whether this system is initialised automatically,
	// or needs its init method called elsewhere
	public boolean isAutoInit();

}
