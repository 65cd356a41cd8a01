/*
 * Shared harness for the app's Robolectric tests. The stub host starts on the first site() call
 * and then stays in a static field for the whole run, so tests that never touch the site run
 * without it. After each test, destroySystems tears down the app's singletons, resets fields by
 * reflection and lays the site copy again; waitFor and launchMain pump the main looper so results
 * posted to the UI thread arrive.
 */
package com.cyvotia.app758347;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cyvotia.app758347.activity.MainActivity;
import com.cyvotia.app758347.socialize.SocializeUtils;

import stubhost.StubHost;

/**
 * Base of the app's tests: one stub host for the whole run, on port 8085 as the shipped
 * config.json names it, serving a copy of stubs/site that a test may change (the copy is laid
 * anew after each test); the systems are destroyed after each test as the app's last activity
 * would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	protected static StubHost host;

	static {
		if (Boolean.getBoolean("log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
	}

	protected final Application app = RuntimeEnvironment.getApplication();

	protected static File site() throws Exception {
		if (host == null) {
			host = new StubHost(Files.createTempDirectory("site").toFile(), 8085);
			copySite();
			host.start();
		}
		return host.getSite();
	}

	/**
	 * Files.walk yields the root first; it relativizes to the empty path, so the site root itself
	 * is created. REPLACE_EXISTING overwrites files a test changed, but files a test added are
	 * left in place.
	 */
	private static void copySite() throws Exception {
		Path from = new File("stubs/site").toPath();
		try (java.util.stream.Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = host.getSite().toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	@After
	public void destroySystems() throws Exception {
		// The ORM system is destroyed on its own before the manager as a whole.
		SystemManager.getInstance().getORMSystem().onDestroy(app);
		SystemManager.getInstance().onDestroy(app);
		// a new process would start without the last visited section and session time
		reset(SystemManager.getInstance().getHistorySystem(), "last", null);
		// The value is boxed to Long, and Field.set unboxes it when the field is a primitive long.
		reset(SystemManager.getInstance().getSystem(SystemManager.SESSION_SYSTEM), "lastTime", -1L);
		reset(SocializeUtils.class, "initialized", false);
		// Only a host that was started has a site to restore and recorded hits and messages to
		// clear.
		if (host != null) {
			copySite();
			host.analyticsHits.clear();
			host.messages.clear();
		}
	}

	/** Sets a field of an object, or a static field when the owner is a class. */
	protected static void reset(Object owner, String field, Object value) throws Exception {
		// getDeclaredField sees only fields declared on the exact class, not inherited ones; for a
		// static field, set ignores the owner object.
		java.lang.reflect.Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(field);
		f.setAccessible(true);
		f.set(owner, value);
	}

	/** Writes a site file, e.g. a changed feed or live config. */
	protected static void writeSite(String path, String text) throws Exception {
		// Parent directories must already exist under the site; an existing file is truncated and
		// replaced.
		Files.write(new File(site(), path).toPath(), text.getBytes("UTF-8"));
	}

	protected static String readSite(String path) throws Exception {
		return new String(Files.readAllBytes(new File(site(), path).toPath()), "UTF-8");
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// The looper is idled before each check, so a condition met by already posted work
			// passes on the first pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// fail throws an AssertionError, so the caller stops here on timeout.
		fail("Timed out waiting for " + what);
	}

	/** Starts MainActivity with the manifest's launcher intent and waits for its home feed. */
	protected ActivityController<MainActivity> launchMain() throws Exception {
		// Starting the host first means it is already listening on port 8085 when the activity is
		// built.
		site();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
		waitFor("the home feed", () -> rows(main.get()) > 0);
		return main;
	}

	protected static int rows(MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.feedview);
		// No adapter yet counts as zero rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}
}
