/*
 * Configures a WebView subclass for the app's pages and sends both loadUrl overloads through
 * shouldLoadUrl, so an address that doesn't start with http may go to UrlHandler instead of the
 * page. Both constructors run initSettings, which sets JavaScript, storage, cookie, zoom and media
 * options and creates the database folder. The touch and over-scroll callbacks toggle a parent
 * SwipeRefreshLayout: a finger going down disables it, and reaching a scroll edge enables it
 * again. onScrollChanged forwards each change to an optional listener, and uses lastPositionY, set
 * from outside, to put the page back at a saved offset when it jumps to the top.
 */
package com.syrorex.lib.ui.control.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.webview.ScrollChangedListener;
import app.webview.url.UrlHandler;

import com.github.ksoichiro.android.observablescrollview.ObservableWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

public class SwingWebView extends ObservableWebView {
    public Context context;
    public boolean isSubWebView = false;
    public boolean fadeEnabled = true;
    /**
     * Saved vertical offset to restore. A value of -1 or 0 means nothing is saved, and
     * onScrollChanged resets it to -1 once the user scrolls somewhere else.
     */
    public int lastPositionY = -1;

    /**
     * Optional listener that receives each scroll change after the base class has handled it.
     */
    public ScrollChangedListener scrollListener;

    public SwingWebView(Context context) {
        super(context);

        this.context = context;
        this.initSettings();
    }

    public SwingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.initSettings();
    }

    /** Whether the address lies on the app's own host: that of its home page, which Splash stores from the configuration. */
    public static boolean isAppUrl(Context context, String url) {
        // If the homeUrl preference is unset or the address has no host, one of the hosts is null,
        // so the check returns false instead of matching.
        String host = Uri.parse(PreferenceManager.getDefaultSharedPreferences(context).getString("homeUrl", "")).getHost();
        return host != null && url != null && host.equals(Uri.parse(url).getHost());
    }

    public final boolean shouldLoadUrl(String url) {
        // Any address starting with http, https included, is loaded as is, and so is any address
        // when the view wasn't built with an Activity context. Other schemes, for example tel:123,
        // go to UrlHandler.
        if (url.startsWith("http") || url.startsWith("https") || !(context instanceof Activity)) {
            // Default: this url is loaded by the web view
            return true;
        }

        UrlHandler urlHandler = new UrlHandler((Activity)context);
        // UrlHandler.handle returning true means it dealt with the address, so the view must not
        // load it; false lets loadUrl go ahead.
        return !urlHandler.handle(this, url);
    }

    public final void initSettings() {
        try {
            PackageInfo pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            String versionCode = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Remote debugging of page content is turned on only for debuggable builds on KitKat and
        // later.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            if (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        setScrollbarFadingEnabled(false);
        // Appends a fixed suffix to the stock user agent string, which every request from this
        // view then carries.
        getSettings().setUserAgentString(getSettings().getUserAgentString()+"/SWING2APP/v191128");

        // The geolocation permission database is kept under the app's internal files directory.
        getSettings().setGeolocationDatabasePath(context.getFilesDir().getPath());
        getSettings().setDatabaseEnabled(true);
        getSettings().setGeolocationEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        setSaveEnabled(true);
        getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        getSettings().setTextZoom(100);
        setScrollbarFadingEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    getSettings().setNeedInitialFocus(false);
	    getSettings().setSupportMultipleWindows(true);
	    getSettings().setEnableSmoothTransition(true);
	    getSettings().setDisplayZoomControls(false);
        getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing false keeps the important priority even while the view is not visible.
            setRendererPriorityPolicy(RENDERER_PRIORITY_IMPORTANT, false);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are allowed per view, which is why this view is passed; the call
            // exists only from Lollipop on.
            cookieManager.setAcceptThirdPartyCookies(this, true);

            // HTTPS pages may not load HTTP sub-resources.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        getSettings().setBuiltInZoomControls(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setSupportZoom(true);
        getSettings().setSaveFormData(true);
        getSettings().setSavePassword(true);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowContentAccess(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);

        getSettings().setAllowContentAccess(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setDatabaseEnabled(true);

        getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Makes the hidden media player field of the legacy HTML5 video view accessible
        try {
            Class<?> sInnerVideoClazz = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView");
            Field outerField = sInnerVideoClazz.getDeclaredField("this$0");
            outerField.setAccessible(true);
            Class<?> sHtml5VideoView = outerField.getType().getSuperclass();
            Field playerField = sHtml5VideoView.getDeclaredField("mPlayer");
            playerField.setAccessible(true);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }


        // The database path is a folder in app-specific external storage, created on first use.
        // Any failure here is rethrown as a RuntimeException, so the constructor itself fails.
        try {
            File filesDir = context.getExternalFilesDir(null);
            File databaseDir = new File(filesDir, "SomeFolder");
            if (!databaseDir.exists()) databaseDir.mkdirs();

            getSettings().setDatabasePath(databaseDir.getAbsolutePath());

        } catch (Exception e) {
            throw new RuntimeException("Failed to mkdir dirs, " + e.getMessage(), e);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        return super.getBottomFadingEdgeStrength();
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return super.getHttpAuthUsernamePassword(host, realm);
    }

    public int getLastPositionY() {
        return lastPositionY;
    }

    /**
     * Returns display width divided by this view's width, as a percentage. For a 1080 px display
     * and a 540 px view, 1080 / 540 * 100 gives 200. Before layout the view's width is 0: the
     * double division then yields infinity, and intValue turns that into Integer.MAX_VALUE.
     */
    public int getScaleValue() {
        int contentWidth = this.getRight() - this.getLeft();
        WindowManager display = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = Double.valueOf(display.getDefaultDisplay().getWidth()).intValue();
        Double resizedRate = new Double(new Double(screenWidth).doubleValue() / new Double(contentWidth).doubleValue());
        int scaleValue = Double.valueOf(resizedRate * 100).intValue();
        return scaleValue;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        // Both loadUrl overloads share this gate, so a rejected address leaves the current page
        // untouched.
        if (shouldLoadUrl(url)) {
            super.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        if (shouldLoadUrl(url)) {
            super.loadUrl(url, extraHeaders);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // Clamped means the content has hit an edge, so pull-to-refresh in a parent
        // SwipeRefreshLayout is allowed again; onTouchEvent disables it on each new touch.
        if (clampedX || clampedY) {
            ViewParent parent = this.getParent();
            if (parent instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout)parent).setEnabled(true);
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (this.scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }

        Log.d("Move", "pos y : "+t);

        // Trace with lastPositionY at 800: a reload drops the page to t 0, so the view scrolls
        // back to 800. The next callback has t 800, which equals the saved value, so the value is
        // kept. A later scroll to 900 clears it to -1.
        if (lastPositionY > 0 && t == 0) {
            Log.d("Test", "pos y : "+t);
            this.scrollTo(0, lastPositionY);
        }
        else if(lastPositionY > 0 && lastPositionY != t && t != 0) {
            lastPositionY = -1;
        }
        else if(lastPositionY == 0) {
            // A saved value of 0 asks for no restore, so it is simply cleared.
            lastPositionY = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class handles the event first, and its result is returned unchanged.
        boolean result =  super.onTouchEvent(event);

        final int action = event.getActionMasked();
        switch (action) {
            // A new touch stops the parent SwipeRefreshLayout from taking the gesture until
            // onOverScrolled reports an edge.
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = this.getParent();
                if (parent instanceof SwipeRefreshLayout) {
                    ((SwipeRefreshLayout)parent).setEnabled(false);
                }
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        super.postUrl(url, postData);
    }

    @Override
    public void savePassword(String host, String username, String password) {
        super.savePassword(host, username, password);
    }

    @Override
    public void scrollTo(int x, int y) {
        // onScrollChanged also calls this when it restores lastPositionY, so those restores appear
        // in this log too.
        Log.d("Scroll To", "pos y : "+y);

        super.scrollTo(x, y);
    }


    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        super.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    public void setLastPositionY(int value) {
        lastPositionY = value;
    }

    public void setOnScrollChangedListener(ScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setSubWebView(boolean value) {
        isSubWebView = value;
    }

}
