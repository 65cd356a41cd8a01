/*
 * Runs the app once end to end under Robolectric: starts the stub host, builds whatever activity
 * the manifest marks as launcher, pumps the main looper until the home list fills, then prints
 * what the screen holds and renders the decor view to a PNG. The stub host is stopped in the
 * finally block even when a step throws.
 */
package com.cyvotia.app758347;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app758347.config.Section;
import com.cyvotia.app758347.feed.components.Entity;

import stubhost.StubHost;

/**
 * The start: runs the app under Robolectric against the stub host, as a launcher would open it,
 * lets the home section load, prints what the screen shows and writes a PNG of the window.
 * Run with: mvn test -Dtest=AppStart [-Dsite=DIR] [-Dport=N] [-Dscreenshot=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Set -Dlog=true to send Robolectric's log output to standard out.
		if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
		StubHost host = StubHost.fromSettings();
		host.start();
		try {
			// The launcher is read from the manifest, so this run follows whichever activity is
			// declared there rather than a named class.
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			// setup() drives the activity through create, start, resume and visible, as a real
			// launch would.
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			ListView list = (ListView) activity.findViewById(R.id.feedview);
			long end = System.currentTimeMillis() + 30000;
			// wait for the home feed's rows, then a little longer for their thumbnails
			while (System.currentTimeMillis() < end && (list.getAdapter() == null || list.getAdapter().getCount() == 0)) {
				// Idling the main looper delivers work posted to the UI thread, such as finished
				// loads; the sleep leaves time for background threads.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			// This second loop always waits the full 3 seconds, even when the rows appeared at
			// once.
			for (end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			TextView title = (TextView) activity.findViewById(R.id.titletext);
			System.out.println("Title: " + title.getText());
			for (Section section : SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values()) {
				System.out.println("Section: " + section.getSectionName() + " (" + section.getSectionType() + ")");
			}
			System.out.println("Slider: " + ((TextView) activity.findViewById(R.id.slider_text)).getText());
			// Each row item is cast to Entity, so the adapter must hold feed entries.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				System.out.println("Row: " + ((Entity) list.getAdapter().getItem(i)).getTitle());
			}
			View window = activity.getWindow().getDecorView();
			// A window that was never laid out has zero size, and createBitmap then throws.
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			// Default path, relative to the working directory, when -Dscreenshot is not given.
			File png = new File(System.getProperty("screenshot", "target/app-start.png"));
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			host.stop();
		}
	}
}
