/*
 * Shared holder through which the web view classes reach the activity, the views, their clients
 * and the capture URIs; it only stores and returns values.
 */
package com.appbase.lib.ui.control.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import app.webview.SwingChromeClient;

import com.syrorex.lib.ui.control.webview.SwingWebView;

/**
 * Holds the main web view, its clients and the state a file chooser result needs.
 */
public class WebViewControl
{
	public Activity activity;
	public Context context;
	public WebViewCallbacks callbacks;
	public WebView webView;
	public SwingWebView swingWebView;
	public SwingChromeClient chromeClient;
	public SwingWebClient webClient;
	public SwingChromeClient chromeClientForResult;
	public Uri cameraImageUri;
	public Uri videoCaptureImageUri;

	public WebViewControl(Activity activity)
	{
		this.activity = activity;
		// context is the activity itself. Every other field starts null and is set directly or
		// through the setters, so the getters return null until then.
		this.context = activity;
	}

	public Activity getActivity()
	{
		return activity;
	}

	public WebView getCurrentWebView()
	{
		return webView;
	}

	public SwingWebView getMainWebView()
	{
		return swingWebView;
	}

	public SwingChromeClient getCurrentWebChromeClientForResult()
	{
		return chromeClientForResult;
	}

	/**
	 * Setting a new client or URI replaces the earlier one, so only one of each is held at a time.
	 */
	public void setCurrentWebChromeClientForResult(SwingChromeClient client)
	{
		this.chromeClientForResult = client;
	}

	public Uri getCameraImageUri()
	{
		return cameraImageUri;
	}

	public void setCameraImageUri(Uri uri)
	{
		this.cameraImageUri = uri;
	}

	public Uri getVideoCaptureImageUri()
	{
		return videoCaptureImageUri;
	}

	public void setVideoCaptureImageUri(Uri uri)
	{
		this.videoCaptureImageUri = uri;
	}
}
