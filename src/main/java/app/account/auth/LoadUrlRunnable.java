/*
 * Runnable that loads the given URL into the main web view of the session's current activity;
 * Android expects WebView calls on the UI thread.
 */
package app.account.auth;

import app.session.AppSession;

public class LoadUrlRunnable implements Runnable {
	public final String url;
	public LoadUrlRunnable(String url) {
		this.url = url;
	}
	@Override
	public void run() {
		AppSession.instance.activity.getSwingWebViewControl().getMainWebView().loadUrl(url);
	}
}
