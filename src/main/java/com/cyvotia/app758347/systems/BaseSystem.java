package com.cyvotia.app758347.systems;

import android.content.Context;

/**
 * Base system class implementation to handle standard behaviour and
 * and state for system implementations.
 *
 */
public abstract class BaseSystem implements IAppSystem {

	/**
	 * Flag indicating whether oncreate has been called for this
	 * system instance.
	 */
	boolean created = false;

	public BaseSystem() {
	}

	/**
	 * Wrapper for initially creating the system using the
	 * provided application context reference.
	 * 
	 * @param context - Application context reference to pass to the created system.
	 */
	public final void onCreate(Context context) throws Exception {
		// created holds doOnCreate's result. A false return or a thrown exception leaves it unset,
		// so a later onCreate tries again.
		if (!created) {
			created = doOnCreate(context);
		}// END if
	}// END method
	public final void onDestroy(Context context) throws Exception {
		if (created) {
			// Cleared before doOnDestroy runs, so a throwing doOnDestroy still leaves the system
			// marked destroyed and a repeat call does nothing.
			created = false;
			doOnDestroy(context);
		}// END if
	}// END method
	
	/**
	 * Protected implementation of the on create method handling the
	 * creation of the system.
	 * 
	 * @param context - Application context reference to setup the system with.
	 * @return true if the system creation was successful, else false.
	 */
	protected abstract boolean doOnCreate(Context context) throws Exception;
	
	/**
	 * Protected implementation of the on destroy method handling the
	 * destruction of the system. Does nothing if not implemented in
	 * the given IAppSystem implementation.
	 * 
	 * @param context - Application context reference to setup the system with.
	 */
	protected void doOnDestroy(Context context) throws Exception {
	}// END method
	
	/**
	 * Default implementation of the on start method, which does nothing.
	 * 
	 * @param context - Application context reference to setup the system with.
	 */
	public void onStart(Context context) throws Exception {
	}// END method
	
	/**
	 * Default implementation of the on stop method, which does nothing.
	 * 
	 * @param context - Application context reference to setup the system with.
	 */
	public void onStop(Context context) throws Exception {
	}// END method

	public void onPause(Context context) throws Exception {
	}// END method
	
	public void onResume(Context context) throws Exception {
	}// END method

	/**
	 * Default implementation of isAutoInit(), the system is
	 * initialised automatically.
	 * 
	 */
	public boolean isAutoInit() {
		// Subclasses override this to opt out of automatic initialisation.
		return true;
	}
}
