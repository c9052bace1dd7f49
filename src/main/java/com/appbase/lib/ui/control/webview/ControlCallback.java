package com.appbase.lib.ui.control.webview;

import android.view.WindowManager;

import app.webview.SwingChromeClient;

/**
 * Puts the activity's window in and out of fullscreen while the page shows a video fullscreen.
 */
public class ControlCallback implements SwingChromeClient.FullscreenListener
{
	public WebViewControl control;

	public ControlCallback(WebViewControl control)
	{
		this.control = control;
	}

	@Override
	public void onFullscreenChanged(boolean fullscreen)
	{
		// control.getActivity() must not be null. Clearing the flag on exit returns the window to
		// normal.
		if (fullscreen) {
			control.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			control.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
