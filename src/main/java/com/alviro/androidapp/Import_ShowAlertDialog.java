package com.alviro.androidapp;

import android.app.Activity;
import android.app.AlertDialog;

/** Shows an alert with an OK button; the success or fail icon by status. */
public class Import_ShowAlertDialog {

	public Import_ShowAlertDialog(Activity activity, String title, String message, boolean status) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setIcon(status ? R.drawable.success : R.drawable.fail)
				.setPositiveButton("OK", null)
				.show();
	}
}
