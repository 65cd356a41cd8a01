/*
 * Reports sessions, errors and app metadata to Flurry and Crittercism, reading their ids and
 * switches from the system config. Creation initialises Crittercism and caches the Flurry id.
 * onStart opens a Flurry session, logs a SESSION event and marks the session valid, and onStop
 * ends it. Errors are sent only between a start and a stop, and only while isEnabled holds.
 */
package com.cyvotia.app758347.systems;

import android.content.Context;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.config.AppConfig;
import com.cyvotia.app758347.config.SystemConfig;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * System to handle reporting and capturing analytics data
 * for the current application instance.
 *
 */
public class AnalyticsSystem extends BaseSystem {

	private static final AnalyticsSystem instance = new AnalyticsSystem();
	
	private String flurryId = null;
	/**
	 * Set by onStart and cleared by onStop, so that reportError and onStop act only while a Flurry
	 * session is open.
	 */
	private boolean validSession = false;

	public static final AnalyticsSystem getInstance() {
		return instance;
	}

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// pre-retrieve the flurry id during create to avoid having to query it later
		getFlurryId();
		// initialise Crittercism stuff
		initCrittercism(context);
		return true;
	}// END method
	
	protected void initCrittercism(Context context) {
		String appId = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.id");
		String clientId = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.key");
		String keyId = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.secret");
		Crittercism.init(context.getApplicationContext(), appId, clientId, keyId);
		// pass additional program metadata
		try {
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
			int appID = appConfig.getAppID();
			// Metadata is sent only for a positive app id; any failure while building or sending
			// it goes to the error handler and does not abort creation.
			if (appID > 0) {
				// build JSON metadata object to be passed to crittercism
				JSONObject metadata = new JSONObject();
				metadata.put("APP_ID", String.valueOf(appID));
				metadata.put("BUILD_ID", appConfig.getBuildID());
				metadata.put("USER_ID", appConfig.getUser());
				metadata.put("Display name", appConfig.getAppName());
				metadata.put("Revision", appConfig.getVersion());
				Crittercism.setMetadata(metadata);
			}
		}
		catch(Exception e) {
			// catch generic exceptions and notify using internal error handler
			ErrorHandler.handleException(e);
		}
	}// END method

	public final void reportError(Throwable t) {
		if (isEnabled() && validSession) {
			String msg = t.getMessage();
			// An exception without a message is reported under its simple class name, so a bare
			// NullPointerException becomes "NullPointerException".
			if (msg == null) {
				msg = t.getClass().getSimpleName();
			}
			FlurryAgent.onError(msg, ErrorUtils.stackTraceToString(t, 255), t.getClass().getSimpleName());
		}
	}// END method

	/**
	 * Record Flurry application session.
	 */
	public void recordAppSession() {
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		int appId = appConfig.getAppID();
		// A non-positive app id skips the event, the same rule initCrittercism uses for metadata.
		if (appId > 0) {
			Map<String, String> flurryEventParams = new HashMap<String, String>();
			flurryEventParams.put("APP_ID", String.valueOf(appId));
			flurryEventParams.put("BUILD_ID", appConfig.getBuildID());
			flurryEventParams.put("USER_ID", appConfig.getUser());
			flurryEventParams.put("Display name", appConfig.getAppName());
			flurryEventParams.put("Revision", appConfig.getVersion());
			FlurryAgent.logEvent("SESSION", flurryEventParams);
		}
	}// END method

	@Override
	public void onStart(Context context) throws Exception {
		super.onStart(context);
		if (isEnabled()) {
			LogSystem.getLogger().info("Flurry start session");
			// Sets a 10000 ms window in which a new start continues the previous Flurry session.
			FlurryAgent.setContinueSessionMillis(10000);
			FlurryAgent.onStartSession(context, getFlurryId());
			recordAppSession();
			validSession = true;
		}
	}// END method

	@Override
	public void onStop(Context context) throws Exception {
		super.onStop(context);
		if (isEnabled() && validSession) {
			LogSystem.getLogger().info("Flurry end session");
			FlurryAgent.onEndSession(context);
			validSession = false;
		}
	}// END method

	private final String getFlurryId() {
		// Read once and cached; if the property is absent the null is read again on every call.
		if (flurryId == null) {
			flurryId = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("flurry.id");
		}
		return flurryId;
	}

	private final boolean isEnabled() {
		boolean enabled;
		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
		// With no system config loaded, reporting stays off instead of failing on null, and an
		// absent flurry.enabled property counts as on.
		if (sysConfig != null) {
			enabled = sysConfig.getBooleanProperty("flurry.enabled", true);
		}
		else {
			enabled = false;
		}
		return enabled;
	}// END method
}
