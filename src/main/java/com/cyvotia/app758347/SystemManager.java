/*
 * Builds every app system once, when the class loads, and keeps them in a name-keyed map whose
 * registration order is fixed, so the log system exists before any other. Callers fetch a system
 * by name constant or by typed getter. Each lifecycle method walks the map in that same order and
 * hands the call to every system whose isAutoInit is true. Destroy, stop and pause also run in
 * forward order, not reverse. An exception thrown by one system ends the pass, so the systems
 * after it miss that call.
 */
package com.cyvotia.app758347;

import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;

import com.cyvotia.app758347.systems.AdSystem;
import com.cyvotia.app758347.systems.AnalyticsSystem;
import com.cyvotia.app758347.systems.AudioSystem;
import com.cyvotia.app758347.systems.CacheSystem;
import com.cyvotia.app758347.systems.ConfigSystem;
import com.cyvotia.app758347.systems.ConnectionSystem;
import com.cyvotia.app758347.systems.DeviceSystem;
import com.cyvotia.app758347.systems.FeedSystem;
import com.cyvotia.app758347.systems.HistorySystem;
import com.cyvotia.app758347.systems.IAppSystem;
import com.cyvotia.app758347.systems.LocationSystem;
import com.cyvotia.app758347.systems.LogSystem;
import com.cyvotia.app758347.systems.MessageSystem;
import com.cyvotia.app758347.systems.ORMSystem;
import com.cyvotia.app758347.systems.SessionSystem;
import com.cyvotia.app758347.systems.StorageSystem;
import com.cyvotia.app758347.systems.ViewSystem;

/**
 * Holds every system of the app, created with the manager so that the logger works before any
 * onCreate, and passes each lifecycle call on to the systems that initialise automatically, in
 * the order they were registered (each finds what it reads already created).
 */
public final class SystemManager {

	public static final String LOG_SYSTEM = "log";
	public static final String CONFIG_SYSTEM = "config";
	public static final String DEVICE_SYSTEM = "device";
	public static final String STORAGE_SYSTEM = "storage";
	public static final String CONNECTION_SYSTEM = "connection";
	public static final String ANALYTICS_SYSTEM = "analytics";
	public static final String LOCATION_SYSTEM = "location";
	public static final String CACHE_SYSTEM = "cache";
	public static final String FEED_SYSTEM = "feed";
	public static final String HISTORY_SYSTEM = "history";
	public static final String MESSAGE_SYSTEM = "message";
	public static final String VIEW_SYSTEM = "view";
	public static final String AD_SYSTEM = "ad";
	public static final String ORM_SYSTEM = "orm";
	public static final String SESSION_SYSTEM = "session";
	public static final String AUDIO_SYSTEM = "audio";

	/**
	 * Eager static instance: every system is constructed during class initialisation, before
	 * getInstance first returns.
	 */
	private static final SystemManager instance = new SystemManager();

	/**
	 * LinkedHashMap keeps insertion order, which fixes the lifecycle order; the map is filled only
	 * in the constructor.
	 */
	private final Map<String, IAppSystem> systems = new LinkedHashMap<String, IAppSystem>();

	private SystemManager() {
		systems.put(LOG_SYSTEM, new LogSystem());
		systems.put(CONFIG_SYSTEM, new ConfigSystem());
		systems.put(DEVICE_SYSTEM, new DeviceSystem());
		systems.put(STORAGE_SYSTEM, new StorageSystem());
		systems.put(CONNECTION_SYSTEM, new ConnectionSystem());
		// This entry is whatever AnalyticsSystem.getInstance returns, not a fresh object like the
		// other systems.
		systems.put(ANALYTICS_SYSTEM, AnalyticsSystem.getInstance());
		systems.put(LOCATION_SYSTEM, new LocationSystem());
		systems.put(CACHE_SYSTEM, new CacheSystem());
		systems.put(FEED_SYSTEM, new FeedSystem());
		systems.put(HISTORY_SYSTEM, new HistorySystem());
		systems.put(MESSAGE_SYSTEM, new MessageSystem());
		systems.put(VIEW_SYSTEM, new ViewSystem());
		systems.put(AD_SYSTEM, new AdSystem());
		systems.put(ORM_SYSTEM, new ORMSystem());
		systems.put(SESSION_SYSTEM, new SessionSystem());
		systems.put(AUDIO_SYSTEM, new AudioSystem());
	}

	public static SystemManager getInstance() {
		return instance;
	}

	/**
	 * Returns null for a name that no system was registered under; the name constants above are
	 * the only registered names.
	 */
	public IAppSystem getSystem(String name) {
		return systems.get(name);
	}

	/** One lifecycle call, passed on to a system. */
	private interface LifecycleCall {
		void call(IAppSystem system, Context context) throws Exception;
	}

	/**
	 * Calls the given lifecycle method on each auto-init system in registration order and skips
	 * the others entirely; the first exception propagates and stops the walk.
	 */
	private void passOn(Context context, LifecycleCall call) throws Exception {
		for (IAppSystem system : systems.values()) {
			if (system.isAutoInit()) {
				call.call(system, context);
			}
		}
	}

	public void onCreate(Context context) throws Exception {
		// A method reference lets one loop serve all six lifecycle calls.
		passOn(context, IAppSystem::onCreate);
	}

	/**
	 * Destroy also walks in registration order, so the log system is destroyed first.
	 */
	public void onDestroy(Context context) throws Exception {
		passOn(context, IAppSystem::onDestroy);
	}

	public void onStart(Context context) throws Exception {
		passOn(context, IAppSystem::onStart);
	}

	public void onStop(Context context) throws Exception {
		passOn(context, IAppSystem::onStop);
	}

	public void onPause(Context context) throws Exception {
		passOn(context, IAppSystem::onPause);
	}

	public void onResume(Context context) throws Exception {
		passOn(context, IAppSystem::onResume);
	}

	/**
	 * Typed getters cast the map entry; the constructor stores exactly these types under these
	 * names, so the cast holds.
	 */
	public AdSystem getAdSystem() {
		return (AdSystem) systems.get(AD_SYSTEM);
	}

	public AnalyticsSystem getAnalyticsSystem() {
		return (AnalyticsSystem) systems.get(ANALYTICS_SYSTEM);
	}

	public CacheSystem getCacheSystem() {
		return (CacheSystem) systems.get(CACHE_SYSTEM);
	}

	public ConfigSystem getConfigSystem() {
		return (ConfigSystem) systems.get(CONFIG_SYSTEM);
	}

	public ConnectionSystem getConnectionSystem() {
		return (ConnectionSystem) systems.get(CONNECTION_SYSTEM);
	}

	public DeviceSystem getDeviceSystem() {
		return (DeviceSystem) systems.get(DEVICE_SYSTEM);
	}

	public FeedSystem getFeedSystem() {
		return (FeedSystem) systems.get(FEED_SYSTEM);
	}

	public HistorySystem getHistorySystem() {
		return (HistorySystem) systems.get(HISTORY_SYSTEM);
	}

	public LocationSystem getLocationSystem() {
		return (LocationSystem) systems.get(LOCATION_SYSTEM);
	}

	public MessageSystem getMessageSystem() {
		return (MessageSystem) systems.get(MESSAGE_SYSTEM);
	}

	public ORMSystem getORMSystem() {
		return (ORMSystem) systems.get(ORM_SYSTEM);
	}

	public StorageSystem getStorageSystem() {
		return (StorageSystem) systems.get(STORAGE_SYSTEM);
	}

	public ViewSystem getViewSystem() {
		return (ViewSystem) systems.get(VIEW_SYSTEM);
	}
}
