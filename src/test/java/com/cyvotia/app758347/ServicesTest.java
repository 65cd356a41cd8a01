/*
 * Checks the background services the app starts with MainActivity: usage sessions sent to the stub
 * host, the analytics and crash-report classes, the connection state and the push service. The
 * session test stops and restarts the host and clears the session system's lastTime between
 * launches, so each launch starts a new session. The other tests launch the main screen or the
 * push service and read the state the fakes record. Session files in the app's files directory
 * hold sessions that could not be sent yet.
 */
package com.cyvotia.app758347;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.provider.Settings;

import com.crittercism.app.Crittercism;
import com.cyvotia.app758347.activity.MainActivity;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.systems.ConnectionSystem;
import com.cyvotia.app758347.urbanairship.SafePushService;
import com.flurry.android.FlurryAgent;
import com.urbanairship.push.PushService;

import stubhost.StubHost;

/**
 * Usage sessions (J15), analytics and crash reports (J16), connectivity (J19) and push (J20).
 */
public class ServicesTest extends AppTest {

	/**
	 * Query string every analytics hit carries, followed by KEY.
	 */
	private static final String QUERY = "?udid=sample-device&app=758347&build=1&k=";
	/** Upper-case md5 of the salt, the device id and the app id. */
	private static final String KEY = "E42E7D98823193CA4E7F4E77F7AE6B2A";

	private File[] sessionFiles() {
		// Session files still waiting to be sent start with "session_open".
		return app.getFilesDir().listFiles((dir, name) -> name.startsWith("session_open"));
	}

	@Test
	public void sessionsAreSentAndKeptWhileTheHostIsDown() throws Exception {
		ActivityController<MainActivity> main = launchMain();
		// The first launch sends both the new-user hit and the session hit.
		waitFor("the first-run and open sessions", () -> host.analyticsHits.contains("/analytics/log_application_new_user" + QUERY + KEY)
				&& host.analyticsHits.contains("/analytics/log_application_session" + QUERY + KEY));
		// A session file is deleted once it has been sent, while the "session_download" file
		// stays.
		waitFor("the sent session's file to go", () -> sessionFiles().length == 0);
		assertTrue(app.getFileStreamPath("session_download").exists());
		main.pause().stop().destroy();

		File site = site();
		host.stop();
		try {
			// Setting lastTime to -1 makes the next launch count as a new session.
			reset(SystemManager.getInstance().getSystem(SystemManager.SESSION_SYSTEM), "lastTime", -1L);
			main = launchMain();
			// With the host down the session cannot be sent, so its file remains.
			assertEquals(1, sessionFiles().length);
			main.pause().stop().destroy();
		} finally {
			// The host is restarted on the same port in finally so that later steps and tests
			// still reach it.
			host = new StubHost(site, 8085);
			host.start();
		}
		reset(SystemManager.getInstance().getSystem(SystemManager.SESSION_SYSTEM), "lastTime", -1L);
		launchMain();
		waitFor("the kept session and the new one to go out", () -> sessionFiles().length == 0);
		// the kept session goes out once, and so does this start's own
		assertEquals(Arrays.asList("/analytics/log_application_session" + QUERY + KEY, "/analytics/log_application_session" + QUERY + KEY), host.analyticsHits);
	}

	@Test
	public void analyticsStandInsHearSessionEventsAndErrors() throws Exception {
		FlurryAgent.calls.clear();
		ActivityController<MainActivity> main = launchMain();
		// Crash reporting is set up with the configured app id and the app id in its metadata.
		assertEquals("sample-crittercism-app", Crittercism.appId);
		assertEquals("758347", Crittercism.metadata.getString("APP_ID"));
		assertTrue(FlurryAgent.calls.contains("start:sample-flurry-id"));
		assertEquals("Cyvotia Live News", FlurryAgent.lastEventParams.get("Display name"));
		assertTrue(FlurryAgent.calls.contains("event:SESSION"));
		// Errors are passed to FlurryAgent while the session runs; after pause and stop the last
		// call is "end" and later errors are not passed on.
		ErrorHandler.handleException(new IllegalStateException("boom"));
		assertTrue(FlurryAgent.calls.contains("error:boom"));
		main.pause().stop();
		assertEquals("end", FlurryAgent.calls.get(FlurryAgent.calls.size() - 1));
		ErrorHandler.handleException(new IllegalStateException("after"));
		assertFalse(FlurryAgent.calls.contains("error:after"));
	}

	@Test
	public void airplaneModeBroadcastSetsConnectionState() throws Exception {
		launchMain();
		ConnectionSystem connection = SystemManager.getInstance().getConnectionSystem();
		// The setting is written before each broadcast, and the connection state is expected to
		// follow it.
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		waitFor("airplane mode", () -> connection.getConnectionState() == ConnectionSystem.State.AIRPLANE_MODE);
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		waitFor("connected", () -> connection.getConnectionState() == ConnectionSystem.State.CONNECTED);
	}

	@Test
	public void pushServiceStartsOnlyWithAKey() throws Exception {
		site();
		// With the config's empty push key, starting SafePushService leaves the push service
		// unstarted.
		PushService.started = false;
		Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
		assertFalse(PushService.started);

		// The systems are destroyed and the stored live config deleted so the next start reads the
		// rewritten config that carries a key.
		SystemManager.getInstance().onDestroy(app);
		assertTrue(app.getFileStreamPath("live_config.json").delete());
		writeSite("config/1/config.json", readSite("config/1/config.json").replace("\"urban_airship_key\": \"\"", "\"urban_airship_key\": \"sample-push-key\""));
		Robolectric.buildService(SafePushService.class).create().startCommand(0, 2);
		assertTrue(PushService.started);
	}
}
