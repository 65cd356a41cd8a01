/*
 * Helper that builds and shows an alert with the given text and a single neutral button.
 */
package com.cyvotia.app758347.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyvotia.app758347.R;

public final class DialogUtils {

	/**
	 * Shows the message in a dialog with a single button that closes it.
	 */
	public static void errorDialog(Activity activity, String message) {
		// The button has no listener, so pressing it only closes the dialog, and the builder
		// leaves the dialog cancelable.
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setNeutralButton(activity.getString(R.string.outcome_dialog_single_button_caption), null)
			.show();
	}
}
