package com.appbase.lib.ui.control.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.url.UrlHandler;

/**
 * Loads http(s) pages in the view, hands other schemes to UrlHandler and reports page starts and
 * main-frame errors of the main web view to its activity.
 */
public class SwingWebClient extends WebViewClient
{
	public Activity activity;
	public WebViewControl control;

	public SwingWebClient(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returning false lets the web view load http and https itself. Every other scheme goes to
		// UrlHandler, and its answer decides whether the view still loads the url.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		return new UrlHandler(activity).handle(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		// control is assigned after construction, so page starts before then are not reported.
		if (control != null) {
			control.callbacks.webViewChange(view, url, "onPageStarted");
		}
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
	{
		super.onReceivedError(view, request, error);
		// Only main-frame failures show the error page; a failed image or script leaves the page
		// as it is.
		if (control != null && request.isForMainFrame()) {
			control.callbacks.ShowErrorPage(request.getUrl().toString(), error.getDescription().toString());
		}
	}
}
