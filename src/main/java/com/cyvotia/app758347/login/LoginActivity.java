/*
 * Shows a username and password form for a login URL passed in by the starting Intent, and submits
 * it through a LoginAsyncTask. The submit button is enabled only while both fields hold non-blank
 * text. A click shows a blocking progress dialog and starts the task. The task's callback then
 * either opens MainActivity and closes this screen, or stores the error code and shows a failure
 * dialog whose message onCreateDialog builds from that stored code. The URL survives recreation
 * through the saved instance state.
 */
package com.cyvotia.app758347.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.cyvotia.app758347.activity.MainActivity;
import com.cyvotia.app758347.util.ConnectionUtils;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {

	private String url;
	private EditText usernameField;
	private EditText passwordField;
	private Button submissionButton;
	/**
	 * Read once from the app configuration in onCreate. When true, each login task gets a client
	 * from ConnectionUtils instead of its default one.
	 */
	private boolean allowUntrustedSslCertificates;
	/**
	 * Last failure code from the login task. onCreateDialog reads it, so it must be set before the
	 * failure dialog is shown.
	 */
	private int errorCode;
	
	private static final int PROGRESS_DIALOG_ID = 0;
	private static final int FAILURE_OUTCOME_DIALOG_ID = 1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A null bundle means a fresh start, so the URL must come from the Intent. After
        // recreation it is restored from the key written in onSaveInstanceState.
        if(savedInstanceState == null) {
	        Intent receivedIntent = this.getIntent();
	        if(receivedIntent.hasExtra("com.cyvotia.app758347.UiExtra.URL"))
	        	this.url = receivedIntent.getStringExtra("com.cyvotia.app758347.UiExtra.URL");
	        else
	        	throw new InvalidParameterException();
        }
        else {
        	this.url = savedInstanceState.getString("com.cyvotia.app758347.UiExtra.URL");
        }
        // A missing or whitespace-only URL, such as "  ", stops creation with
        // InvalidParameterException.
        if(this.url == null || this.url.trim().length() == 0)
        	throw new InvalidParameterException();
        
        this.allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates();
        
        this.setContentView(R.layout.login_activity);
        
        this.usernameField = (EditText) this.findViewById(R.id.login_activity_username_field);
        this.passwordField = (EditText) this.findViewById(R.id.login_activity_password_field);
        this.submissionButton = (Button) this.findViewById(R.id.login_activity_submission_button);
        
        TextWatcher textWatcher = new TextWatcher() {

			// Both fields share this watcher, so an edit to either one re-checks both. For
			// example, "bob" with a password of only spaces keeps the button disabled, which
			// matches the non-blank check LoginAsyncTask makes in its constructor.
			public void afterTextChanged(Editable s) {
				String enteredUsername = LoginActivity.this.usernameField.getText().toString();
				String enteredPassword = LoginActivity.this.passwordField.getText().toString();
				
				if(enteredUsername != null && enteredUsername.trim().length() != 0 && enteredPassword != null && enteredPassword.trim().length() != 0)
					LoginActivity.this.submissionButton.setEnabled(true);
				else
					LoginActivity.this.submissionButton.setEnabled(false);
			}

			// Unused
			public void beforeTextChanged(CharSequence s, int start, int count,int after) { }

			// Unused
			public void onTextChanged(CharSequence s, int start, int before,int count) { }
        };
        
        this.usernameField.addTextChangedListener(textWatcher);
        this.passwordField.addTextChangedListener(textWatcher);
        
        this.submissionButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				IOperationCallback callback = new IOperationCallback() {
					
					public void onOperationSucceeded() {
						// Switch to the MainActivity without a transition animation and close the login screen.
						Intent redirectIntent = new Intent(LoginActivity.this, MainActivity.class);
						redirectIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						
						LoginActivity.this.startActivity(redirectIntent);
						
						LoginActivity.this.finish();
						LoginActivity.this.overridePendingTransition(0, 0);
					}
					
					public void onOperationFailed(int errorCode) {
						// Clearing the password fires the text watcher, which disables the button
						// until a new password is typed.
						if(errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE)
							LoginActivity.this.passwordField.setText("");
						
						LoginActivity.this.errorCode = errorCode;
						
						// The progress dialog has to be dismissed programatically before showing the outcome dialog.
						LoginActivity.this.removeDialog(PROGRESS_DIALOG_ID);
						// Recreate the outcome dialog so it shows the message for the current error code.
						LoginActivity.this.removeDialog(FAILURE_OUTCOME_DIALOG_ID);
						LoginActivity.this.showDialog(FAILURE_OUTCOME_DIALOG_ID);
					}
				};
				
				// The progress dialog cannot be cancelled, so it stays until onOperationFailed
				// removes it or the activity finishes on success.
				LoginActivity.this.showDialog(PROGRESS_DIALOG_ID);
				
				String username = LoginActivity.this.usernameField.getText().toString();
				String password = LoginActivity.this.passwordField.getText().toString();
				
				LoginAsyncTask task = new LoginAsyncTask(LoginActivity.this.url,username,password,callback);
				// The client must be replaced before execute, because doInBackground uses
				// whichever client is set at that point.
				if(LoginActivity.this.allowUntrustedSslCertificates)
					task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
				
				task.execute(new Void[0]);
			}
		});
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("com.cyvotia.app758347.UiExtra.URL", this.url);
	}
	
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_DIALOG_ID:
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(this.getString(R.string.login_activity_progress_dialog_notification));
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			return dialog;
		// Not cancelable, so only the single button closes it; the login form stays underneath for
		// another attempt.
		case FAILURE_OUTCOME_DIALOG_ID:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
				.setCancelable(false)
				.setMessage(convertToNotification(this.errorCode))
				.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			return builder.create();
		default:
			return null;
		}
	}
	
	/**
	 * Maps LoginAsyncTask codes to string resources. Any other value, including 0 when no error
	 * was recorded, falls back to the general error message.
	 */
	private String convertToNotification(int errorCode) {
		switch (errorCode) {
		case LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE:
			return this.getString(R.string.login_activity_invalid_credentials_error_notification);
		case LoginAsyncTask.NETWORK_ERROR_CODE:
			return this.getString(R.string.login_activity_network_error_notification);
		case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE:
			return this.getString(R.string.login_activity_secure_connection_error_notification);
		case LoginAsyncTask.SERVER_ERROR_CODE:
			return this.getString(R.string.login_activity_server_error_notification);
		default:
			return this.getString(R.string.login_activity_general_error_notification);
		}
	}
}
