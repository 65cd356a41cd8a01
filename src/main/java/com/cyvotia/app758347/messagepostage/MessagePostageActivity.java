/*
 * Posts a typed message to the section url and reports the result in a dialog. onCreate requires a
 * non-blank url and enables the button only for non-blank text. A click shows a progress dialog
 * and runs a PostTask off the main thread. PostTask maps the reply to one of the result codes and
 * passes it to a callback on the main thread. The callback clears the field on success and calls
 * showOutcome, and onCreateDialog picks the text from the stored outcome.
 */
package com.cyvotia.app758347.messagepostage;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app758347.IOperationCallback;
import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.systems.LogSystem;
import com.cyvotia.app758347.util.ConnectionUtils;

/**
 * Screen of a "message" section: posts the message that the user types to the section url
 * (extra com.cyvotia.app758347.UiExtra.URL) and tells whether it went through.
 */
public class MessagePostageActivity extends BaseActivity {
	private String url;
	private EditText messageField;
	private Button submissionButton;
	/**
	 * The last result code. onCreateDialog reads it, so it must be set before the outcome dialog
	 * is created.
	 */
	private int outcome;
	private static final int PROGRESS_DIALOG_ID = 0;
	private static final int OUTCOME_DIALOG_ID = 1;
	/**
	 * Result codes passed from PostTask to the callback and stored in outcome.
	 */
	public static final int SUCCESS_CODE = 0;
	public static final int SERVER_ERROR_CODE = 2;
	public static final int NETWORK_ERROR_CODE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.url = getIntent().getStringExtra("com.cyvotia.app758347.UiExtra.URL");
		if(this.url == null || this.url.trim().length() == 0)
			throw new InvalidParameterException();
		this.setContentView(R.layout.message_postage_activity);
		this.messageField = (EditText) this.findViewById(R.id.message_postage_activity_message_field);
		this.submissionButton = (Button) this.findViewById(R.id.message_postage_activity_submission_button);
		this.messageField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Trimmed, so text made only of spaces keeps the button disabled.
				MessagePostageActivity.this.submissionButton.setEnabled(s.toString().trim().length() != 0);
			}
			// Unused
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			// Unused
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});
		this.submissionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IOperationCallback callback = new IOperationCallback() {
					public void onOperationSucceeded() {
						MessagePostageActivity.this.messageField.setText("");
						showOutcome(SUCCESS_CODE);
					}
					public void onOperationFailed(int errorCode) {
						showOutcome(errorCode);
					}
				};
				// Shown before the task starts and not cancelable, so it covers the whole request
				// until showOutcome removes it.
				MessagePostageActivity.this.showDialog(PROGRESS_DIALOG_ID);
				// The text is read at click time and sent untrimmed.
				PostTask task = new PostTask(MessagePostageActivity.this.url, MessagePostageActivity.this.messageField.getText().toString(), callback);
				if(SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates())
					task.client = ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate();
				// execute runs doInBackground on a background thread and onPostExecute back on the
				// main thread.
				task.execute(new Void[0]);
			}
		});
	}

	private void showOutcome(int outcome) {
		this.outcome = outcome;
		removeDialog(PROGRESS_DIALOG_ID);
		// Recreate the outcome dialog so it shows the message for this outcome.
		removeDialog(OUTCOME_DIALOG_ID);
		showDialog(OUTCOME_DIALOG_ID);
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_DIALOG_ID:
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			return dialog;
		case OUTCOME_DIALOG_ID:
			// Any code other than success or server error, such as NETWORK_ERROR_CODE, shows the
			// network error text.
			int text = outcome == SUCCESS_CODE ? R.string.message_postage_activity_success_notification
					: outcome == SERVER_ERROR_CODE ? R.string.message_postage_activity_server_error_notification
					: R.string.message_postage_activity_network_error_notification;
			return new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(getString(text))
				.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), null)
				.create();
		default:
			// Unknown ids give no dialog.
			return null;
		}
	}

	/**
	 * Posts the message as the form field "message"; a 2xx answer is success.
	 */
	private static class PostTask extends AsyncTask<Void, Void, Integer> {
		private final String url;
		private final String message;
		private final IOperationCallback callback;
		/**
		 * The default client, replaced by the click handler before execute when the config calls
		 * for it.
		 */
		private HttpClient client = new DefaultHttpClient();

		PostTask(String url, String message, IOperationCallback callback) {
			this.url = url;
			this.message = message;
			this.callback = callback;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				List<NameValuePair> form = new ArrayList<NameValuePair>(1);
				form.add(new BasicNameValuePair("message", message));
				HttpPost post = new HttpPost(url);
				// A UTF-8 form body: the message "a b" is sent as message=a+b.
				post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
				HttpResponse response = client.execute(post);
				int statusCode = response.getStatusLine().getStatusCode();
				LogSystem.getLogger().debug("message post answered " + statusCode);
				// Any reply, including 4xx and 5xx, ends here, so non-2xx status codes count as
				// server errors; only an IOException counts as a network error.
				return ConnectionUtils.verifyRawResponseSuccess(statusCode) ? SUCCESS_CODE : SERVER_ERROR_CODE;
			} catch (IOException e) {
				LogSystem.getLogger().debug("message post failed: " + e.getMessage());
				return NETWORK_ERROR_CODE;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread, so the callback can touch views and dialogs; result is
			// unboxed for the comparison.
			if (result == SUCCESS_CODE)
				callback.onOperationSucceeded();
			else
				callback.onOperationFailed(result);
		}
	}
}
