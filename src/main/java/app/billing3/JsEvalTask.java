/*
 * Runnable that evaluates a fixed script in a WebView. It passes no result callback, so the value
 * the script returns is discarded.
 */
package app.billing3;

import android.webkit.WebView;

import com.android.volley.Response;

public class JsEvalTask implements Runnable {
    public final String script;
    public final WebView webView;

    public JsEvalTask(Response.Listener handler, WebView webView, String script) {
        this.webView = webView;
        this.script = script;

    }

    @Override
    public void run() {
        webView.evaluateJavascript(script, null);
    }

}
