/*
 * Drives the log-in and message-posting screens in Robolectric against the stub host on its local
 * port. login() prepares the site and the config system, then builds a LoginActivity whose target
 * URL travels in the intent extra. submit() and send() fill the fields, click the button and wait
 * until the activity finishes or an outcome dialog appears, returning that dialog's message. The
 * tests compare those messages with the app's string resources for success, bad credentials,
 * server errors and network errors.
 */
package com.cyvotia.app758347;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app758347.activity.MainActivity;
import com.cyvotia.app758347.login.LoginActivity;
import com.cyvotia.app758347.messagepostage.MessagePostageActivity;

/**
 * Log-in (J12) and message posting (J10) against the stub host.
 */
public class LoginMessageTest extends AppTest {

	/**
	 * Extra key both activities read their target URL from; MainActivity puts a section's URL
	 * under the same key, as the message test checks.
	 */
	private static final String URL_EXTRA = "com.cyvotia.app758347.UiExtra.URL";

	private LoginActivity login(String url) throws Exception {
		site();
		// The site and the config system are set up before the activity is built, so the screen
		// starts with the config in place.
		SystemManager.getInstance().getConfigSystem().onCreate(app);
		return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra(URL_EXTRA, url)).setup().get();
	}

	/** Types the credentials, submits them and waits for the outcome dialog's message, or null. */
	private String submit(LoginActivity login, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.login_activity_username_field)).setText(user);
		((EditText) login.findViewById(R.id.login_activity_password_field)).setText(password);
		// Clears the last dialog so the wait below cannot end on a dialog left over from an
		// earlier submit.
		ShadowAlertDialog.reset();
		login.findViewById(R.id.login_activity_submission_button).performClick();
		// ProgressDialog is a subclass of AlertDialog, so it is excluded here; otherwise the wait
		// would end on the busy spinner before the outcome shows.
		waitFor("the log-in outcome", () -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A finishing activity means the log-in succeeded and moved on, so null stands for success
		// and a dialog message for any failure.
		return login.isFinishing() ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void logInChecksCredentialsAndReportsFailures() throws Exception {
		LoginActivity login = login("http://127.0.0.1:8085/login");
		Button submit = (Button) login.findViewById(R.id.login_activity_submission_button);
		((EditText) login.findViewById(R.id.login_activity_username_field)).setText("reader");
		// The submit button stays disabled until both fields have text: a user name alone leaves
		// it off, adding the password "x" turns it on.
		assertFalse(submit.isEnabled());
		((EditText) login.findViewById(R.id.login_activity_password_field)).setText("x");
		assertTrue(submit.isEnabled());

		assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification), submit(login, "reader", "wrong"));
		// A rejected log-in also empties the password field.
		assertEquals("", ((EditText) login.findViewById(R.id.login_activity_password_field)).getText().toString());
		assertEquals(null, submit(login, "reader", "secret"));
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// A path the host does not serve gives the server error, while port 1, where nothing
		// answers, gives the network error.
		assertEquals(login.getString(R.string.login_activity_server_error_notification),
				submit(login("http://127.0.0.1:8085/nowhere"), "reader", "secret"));
		assertEquals(login.getString(R.string.login_activity_network_error_notification),
				submit(login("http://127.0.0.1:1/login"), "reader", "secret"));
	}

	/** Types a message, sends it and waits for the outcome dialog's message. */
	private static String send(MessagePostageActivity screen, String message) throws Exception {
		Button send = (Button) screen.findViewById(R.id.message_postage_activity_submission_button);
		// Send stays disabled while the message field is empty.
		assertFalse(send.isEnabled());
		((EditText) screen.findViewById(R.id.message_postage_activity_message_field)).setText(message);
		assertTrue(send.isEnabled());
		ShadowAlertDialog.reset();
		send.performClick();
		waitFor("the post outcome", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void messageSectionPostsToItsUrl() throws Exception {
		MainActivity main = launchMain().get();
		// Position 3 is "Contact", the fourth section in the config order that MainScreenTest
		// checks.
		shadowOf((ListView) main.findViewById(R.id.section_list)).performItemClick(3);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("http://127.0.0.1:8085/message/contact", intent.getStringExtra(URL_EXTRA));
		MessagePostageActivity screen = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
		assertEquals(screen.getString(R.string.message_postage_activity_success_notification), send(screen, "Hello from the test"));
		// The host records each post as the URL's last segment, a colon and the text.
		assertEquals("contact:Hello from the test", host.messages.get(0));

		// The same intent is reused with only the URL changed; a closed endpoint gives the server
		// error and the host still holds one message, so a failed post records nothing.
		intent.putExtra(URL_EXTRA, "http://127.0.0.1:8085/closed");
		screen = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
		assertEquals(screen.getString(R.string.message_postage_activity_server_error_notification), send(screen, "Anyone?"));
		assertEquals(1, host.messages.size());
	}
}
