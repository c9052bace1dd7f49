package app.webview.url;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Opens links of other schemes (tel:, mailto:, sms:, market:, intent: ...) in the app that handles
 * them; script, blank, data and file URLs stay in the web view.
 */
public class UrlHandler
{
	public Activity activity;

	public UrlHandler(Activity activity)
	{
		this.activity = activity;
	}

	/** Returns true when the URL was handed to another app, false when the view should load it. */
	public boolean handle(WebView view, String url)
	{
		String scheme = Uri.parse(url).getScheme();
		// A URL with no scheme stays in the view. The match ignores case; http and https are not
		// in the list, so they are handed out too.
		if (scheme == null || scheme.matches("(?i)javascript|about|data|file")) {
			return false;
		}
		try {
			// intent: URLs are parsed into the Intent they describe; every other scheme is opened
			// with ACTION_VIEW.
			activity.startActivity("intent".equalsIgnoreCase(scheme) ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
					: new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			// If no app handles the link or the intent URI is malformed, the error is logged and
			// true is still returned, so the view does not load the URL.
			e.printStackTrace();
		}
		return true;
	}
}
