package com.appbase.lib.ui.control.webview;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

/**
 * What the web view layer tells the activity that hosts it.
 */
public interface WebViewCallbacks
{
	void onProgressChanged(WebView view, int newProgress);
	/**
	 * eventType names the client event that fired, for example "onPageStarted".
	 */
	void webViewChange(View view, String url, String eventType);
	void closeSubWebView();
	void createPopupWindow(WebView view, boolean isDialog, Message resultMsg);
	void ShowErrorPage(String failingUrl, String description);
}
