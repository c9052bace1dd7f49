package app.account.auth;

import android.content.DialogInterface;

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
			e.b.k.h_2.a dialog = new e.b.k.h_2.a(
				AppSession.instance.activity);
			dialog.a.m = false;
			dialog.a.f = title;
			dialog.a.h = message;
			dialog.c(AppSession.instance.activity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlgi, int whichButton) {
				}
			});
			dialog.a().show();
		} catch (Exception e) {
			// Errors while showing the dialog are ignored.
		}
	}
}
