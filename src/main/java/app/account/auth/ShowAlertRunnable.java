/*
 * Runnable that shows a modal alert with the given title and message on the session's current
 * activity, closed through its confirm button.
 */
package app.account.auth;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.R;
import app.session.AppSession;

public class ShowAlertRunnable implements Runnable {
	public final String title;
	public final String message;

	public ShowAlertRunnable(String title, String message) {
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
				AppSession.instance.activity);
			// The dialog is not cancelable, so back presses and taps outside it leave it open.
			dialog.setCancelable(false);
			dialog.setTitle(title);
			dialog.setMessage(message);
			// AlertDialog dismisses itself when a button is clicked, so this empty listener adds
			// no action beyond closing.
			dialog.setPositiveButton(AppSession.instance.activity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlgi, int whichButton) {
				}
			});
			dialog.create().show();
		} catch (Exception e) {
			// Errors while showing the dialog are ignored.
		}
	}
}
