package com.appbase.lib.ui.control.webview.chrome;

import android.webkit.WebView;

/**
 * What SwingChromeClient reports about a page; page events and titles may be left alone.
 */
public interface ChromeEventListener
{
	void onProgressChanged(WebView view, int progress);

	/**
	 * These default to doing nothing, so a listener needs only onProgressChanged, as
	 * ControlEventListener shows.
	 */
	default void onPageEvent(WebView view, String url)
	{
	}

	default void onReceivedTitle(WebView view, String title)
	{
	}
}
