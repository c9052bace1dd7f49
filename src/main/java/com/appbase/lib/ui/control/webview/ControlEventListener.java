/*
 * Forwards each progress change of a web view to the activity's callbacks.
 */
package com.appbase.lib.ui.control.webview;

import android.webkit.WebView;

import com.appbase.lib.ui.control.webview.chrome.ChromeEventListener;

/**
 * Passes the main web view's progress to the activity.
 */
public class ControlEventListener implements ChromeEventListener
{
	public WebViewControl control;

	public ControlEventListener(WebViewControl control)
	{
		this.control = control;
	}

	@Override
	public void onProgressChanged(WebView view, int progress)
	{
		// callbacks is read at each event, so it must be set on the control before the first
		// progress event.
		control.callbacks.onProgressChanged(view, progress);
	}
}
