/*
 * Runs the app's main screen: a WebView showing the site, with a native bottom toolbar, a side
 * menu, pull-to-refresh, progress bars, an error panel and popup windows for pages that open new
 * windows. onCreate first checks the session config and a root and debugger test, then binds
 * views, applies preferences, loads a second WebView from bundled assets, wires the WebViewControl
 * clients and JavaScript bridges, and asks for runtime permissions. loadApp picks the first page
 * only once every permission is held or the permission request has been answered. Commands from
 * the local "handle_intent" broadcast go through HandleIntent, and each page start recomputes the
 * bookmark state and rebuilds the toolbar icons. Shared state lives in public fields, in static
 * pending slots on SwingChromeClient for WebView permission answers, and in SharedPreferences for
 * bookmarks, the one-shot first-run URL and the popup progress flag.
 */
package com.syrorex.webapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import app.config.ConfigValues;
import com.appbase.lib.ui.control.webview.ControlCallback;
import com.appbase.lib.ui.control.webview.ControlEventListener;
import app.webview.SwingChromeClient;
import com.appbase.lib.ui.control.webview.SwingWebClient;
import com.appbase.lib.ui.control.webview.WebViewCallbacks;
import com.appbase.lib.ui.control.webview.WebViewControl;
import com.appbase.lib.ui.control.webview.chrome.ChromeEventListener;
import app.download.listener.WebDownloadListener;
import com.appbase.lib.ui.control.webview.js.JsBridge;
import app.update.UpdateChecker;
import app.resources2.ColorRes;
import app.resources2.NetworkUtils;
import app.R;
import app.ui.list.BottomToolbarAdapter;
import app.ui.list.MenuAdapter;
import app.webapp.ui.AdActivity;
import app.billing3.WebBridge;
import app.session.AppSession;
import app.session.PushConfig;
import app.model.PurchaseDetail;
import app.model.PurchaseInfo;
import app.ui.SpacingDecoration;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrorex.lib.ui.control.webview.SwingWebView;

import app.account.AccountCalls;
import app.json.JsonMaps;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as control.callbacks for the WebViewControl wired in onCreate and as the scroll listener
 * that mainWebView reports to through setScrollViewCallbacks.
 */
public class WebActivity extends AdActivity implements WebViewCallbacks, ObservableScrollViewCallbacks
{
    /**
     * Optional hooks that a subclass supplies through a public getCustomCommandInterfaceImpl
     * method, which onCreate finds by reflection; onCustomCreate runs before the layout is set,
     * onPause runs after super.onPause and onResume runs after super.onResume.
     */
    public interface CustomCommandHandler
    {
        void onCustomCreate(Bundle savedInstanceState);
        void onPause();
        void onResume();
    }

    public BottomNavigationView bottomToolbar;
    public WebViewControl webViewControl;
    public SwingWebView mainWebView;
    /**
     * Static, so a value set from anywhere applies to whichever instance next reaches onResume;
     * that instance restarts itself and clears the flag.
     */
    public static boolean restartOnResume =false;

    public LinearLayout fabLayout, menuLayout, webviewLayout, errorLayout;
    public RelativeLayout webContainer, windowContainer, overlay;
    public WebView popupWebView, logicWebView;
    public ProgressBar progressBar, windowProgressBar, simpleProgressBar;
    public FrameLayout horizontalProgressLayout;
    public Button reloadButton, errorExitButton, errorHomeButton;
    public LinearLayout	menuPageHome;

    public boolean showAdmobBanner = false;
    public boolean showInterstitialAd = false;
    public boolean fabAutoHide = false;

    public SwipeRefreshLayout swipeRefreshLayout;
    public boolean swipeRefreshEnabled = true;

    public SharedPreferences preferences;
    /**
     * bookmarked records whether the current URL is in the stored bookmark list and chooses the
     * bookmark toolbar icon; clearCacheOnBack and showExitDialog decide what onBackPressed does
     * once there is no history left.
     */
    public boolean bookmarked,showHorizontalProgress = true, showSimpleProgress, clearCacheOnBack = true,showExitDialog = false;

    public TextView errorInfoText;
    public String homeUrl;
    public Dialog dialog;

    /**
     * Captured once in onCreate; loadApp reads its "refresh" extra, while onNewIntent replaces
     * only what getIntent() returns, not this field.
     */
    public Intent launchIntent ;
    /**
     * Data of the starting intent; in loadApp a non-null value selects the custom-URL path and
     * also limits a "url" extra to addresses accepted by SwingWebView.isAppUrl.
     */
    public Uri dataUri;
    public Context context;

    /**
     * Built with this activity when the field is initialised; checkVersion calls it when the
     * session config names a newer version.
     */
    public UpdateChecker updateChecker = new UpdateChecker(this);
    public RecyclerView menuRecyclerView,bottomRecyclerView;
    public MenuAdapter menuAdapter;
    public RecyclerView.Adapter toolbarAdapter;
    public List<PurchaseDetail> menuItems;
    public List<PurchaseInfo> toolbarItems;
    public LinearLayoutManager menuLayoutManager,toolbarLayoutManager;

    public JSONObject pushData;
    /**
     * The last PUSH_TOOLBAR entry seen by BuildMenuAndToolBar; RebuildToolbar rebuilds the icons
     * from it, and while it is null a rebuild leaves the toolbar empty.
     */
    public JSONObject toolbarData;
    public Space bottomSpace;

    public CustomCommandHandler commandHandler;
    public BroadcastReceiver receiver;

    /**
     * Set false when PushConfig.registered hides the bottom toolbar; onUpOrCancelMotionEvent
     * animates the toolbar only while this is true.
     */
    public Boolean showBottomBar = false;
    /**
     * Filled by InitiatePermissions; 333 is the request code for that startup request, and its
     * answer, granted or not, lets loadApp run.
     */
    public ArrayList<String> requiredPermissions = new ArrayList<String>();
    public int permissionRequestCode = 333;

    /**
     * Startup order matters here: views must be bound before InitiatePreferences and
     * InitiateComponents use them, webviewLayout must exist before InitLogicModule adds to it, and
     * loadApp runs from here only when every permission is already held, otherwise
     * onRequestPermissionsResult starts it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without session config in AppSession.instance.extras, control returns to Splash and this
        // instance finishes at once; BuildMenuAndToolBar and checkVersion both read that config
        // later.
        if(AppSession.instance.extras == null) {
            Intent intent = new Intent(WebActivity.this, Splash.class);
            startActivity(intent);
            finish();
            return;
        }
        try {
            // getMethod sees only public methods and throws NoSuchMethodException instead of
            // returning null, so a class without the hook lands in the empty catch and
            // commandHandler stays null.
            Method customInit = this.getClass().getMethod("getCustomCommandInterfaceImpl");
            if (customInit != null) {
                CustomCommandHandler customCommandHandler = (CustomCommandHandler) customInit.invoke(this);
                commandHandler = customCommandHandler;
                if(customCommandHandler != null) {
                    customCommandHandler.onCustomCreate(savedInstanceState);
                }
            }
        } catch (Exception e) {

        }
        // A failed check returns before setContentView, so no view field is bound, no receiver is
        // registered and no page loads; on a rooted device validationApps also shows a dialog
        // whose OK finishes the activity.
        if(!validationApps()){
            return;
        }
        Log.d("Activity", "Normal - WebActivity Activity Start");
        // Published in the shared session so code that holds AppSession.instance can reach the
        // running activity.
        AppSession.instance.activity = this;
        swipeRefreshEnabled = true;
        registerForActivityResult(new ActivityResultContracts.GetContent(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object uri) {

                Uri result = (Uri) uri;
                System.out.println("test");
            }
        });
        // USE DARK STATUS BAR ICONS

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.webactivity_layout);

        this.webViewControl = new WebViewControl(this);

        // LOCAL BROADCAST
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // The broadcast's "name" extra is the command string; a broadcast without it
                // passes null, and the first equals call in HandleIntent then throws, which
                // HandleIntent's own catch turns into a toast.
                String command = intent.getStringExtra("name");
                WebActivity.this.HandleIntent(command);
            }
        };

        // register your broadcast receiver here
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("handle_intent"));

        menuItems = new ArrayList<>();
        toolbarItems = new ArrayList<>();

        menuRecyclerView = findViewById(R.id.menu_recyclerview);
        bottomRecyclerView = findViewById(R.id.bottom_recyc);
        bottomSpace = findViewById(R.id.bottom_space);
        View lineBorder =findViewById(R.id.toolbar_border_line);

        // When push is registered, the border line and the bottom toolbar are hidden together, and
        // ClosePopupWindow checks the same flag before it shows the toolbar again.
        if(PushConfig.registered){
            lineBorder.setVisibility(View.GONE);
        }

        menuRecyclerView.setHasFixedSize(true);
        // The bottom list is not fixed-size because RebuildToolbar clears it and BuildToolBar
        // refills it whenever the page changes.
        bottomRecyclerView.setHasFixedSize(false);

        menuAdapter = new MenuAdapter(this, menuItems);
        toolbarAdapter = new BottomToolbarAdapter(this, toolbarItems);

        menuLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        toolbarLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        bottomRecyclerView.setLayoutManager(toolbarLayoutManager);
        menuRecyclerView.setLayoutManager(menuLayoutManager);

        menuRecyclerView.setAdapter(menuAdapter);
        bottomRecyclerView.setAdapter(toolbarAdapter);

        webviewLayout = findViewById(R.id.webview_layout);
        overlay = findViewById(R.id.overlay);
        horizontalProgressLayout = findViewById(R.id.frameLayoutHorizontalProgress);
        progressBar = findViewById(R.id.progressbar);
        fabLayout = findViewById(R.id.fab_layout);

        context = this;
        webContainer = findViewById(R.id.web_container);
        windowContainer = findViewById(R.id.window_container);
        windowProgressBar = findViewById(R.id.WindowProgressBar);
        dataUri = getIntent().getData();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Whatever was saved under "homeUrl" in default preferences; when nothing was saved it is
        // the empty string.
        homeUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("homeUrl", "");

        launchIntent = getIntent();
        simpleProgressBar = findViewById(R.id.SimpleProgressBar);
        reloadButton = findViewById(R.id.reloadButton);
        errorLayout = findViewById(R.id.errorLayout);
        errorInfoText = findViewById(R.id.errorinfo);
        mainWebView = findViewById(R.id.webview);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        errorExitButton = findViewById(R.id.errorlayoutExitButton);
        errorHomeButton = findViewById(R.id.errorlayouHomeButton);
        bottomToolbar = findViewById(R.id.bottom_toolbar_container);
        menuLayout = findViewById(R.id.recycler_menu_layout);
        menuPageHome = findViewById(R.id.menu_page_home);

        // Pull-to-refresh starts disabled; InitiateComponents enables it again when
        // swipeRefreshEnabled is set, and the scroll listener below then keeps it on only at the
        // top of the page.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);

        // showBottomBar follows the same flag, so the hide and show animations never run for a
        // toolbar that push registration has hidden.
        if(PushConfig.registered) {
            //Disable bottom toolbar
            showBottomBar = false;
            bottomToolbar.setVisibility(View.GONE);
        } else {
            bottomToolbar.setVisibility(View.VISIBLE);
            showBottomBar = true;
        }

        BottomNavigationView btmNav = findViewById(R.id.bottom_toolbar_container);

        // InitiatePreferences must run before InitiateAds because it sets both ad flags to false,
        // and it needs mainWebView and errorLayout bound above.
        InitiatePreferences();
        InitiateComponents();
        InitiateAds();
        InitLogicModule();

        // WIRE THE WEBVIEW CONTROL TO THE MAIN WEBVIEW
        WebViewControl control = this.webViewControl;
        // The same SwingWebView is stored as both webView and swingWebView; the chrome client is
        // also registered through setCurrentWebChromeClientForResult, and onActivityResult reads
        // it back with the matching getter to answer file uploads.
        control.callbacks = this;
        control.webView = mainWebView;
        control.swingWebView = mainWebView;
        mainWebView.setDownloadListener(new WebDownloadListener(this, mainWebView));
        control.chromeClient = new SwingChromeClient(control, new ControlEventListener(control));
        control.chromeClient.fullscreenListener = new ControlCallback(control);
        control.webView.setWebChromeClient(control.chromeClient);
        control.setCurrentWebChromeClientForResult(control.chromeClient);
        // The cast requires control.context to be an Activity.
        control.webClient = new SwingWebClient((Activity) control.context);
        control.webClient.control = control;
        control.webView.setWebViewClient(control.webClient);

        // Pages in mainWebView see two bridges, window.Android and
        // window.SwingJavascriptInterface; the logic WebView gets only the second.
        mainWebView.addJavascriptInterface(new JsBridge(this), "Android");
        mainWebView.addJavascriptInterface(new WebBridge(this, mainWebView), "SwingJavascriptInterface");

        // HANDLE SCROLL CHANGED
        mainWebView.setScrollViewCallbacks(this);
        mainWebView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                if (swipeRefreshEnabled)
                {
                    // Refresh by pulling is allowed only while the page sits at scrollY 0, so a
                    // pull in the middle of a page scrolls it instead.
                    swipeRefreshLayout.setEnabled(mainWebView.getScrollY() == 0);
                }
            }
        });

        // Check for Permission required
        boolean permissionRequired = InitiatePermissions();
        // True means a permission dialog is pending and loadApp waits for
        // onRequestPermissionsResult with request code 333.
        if (!permissionRequired) {
            loadApp();
        }
    }

    /**
     * Builds the list for the running API level: from TIRAMISU on the three READ_MEDIA
     * permissions, below it the two external-storage ones, with POST_NOTIFICATIONS and CAMERA in
     * both cases. If any permission is missing it requests the whole list and returns true; with
     * everything granted it returns false.
     */
    private boolean InitiatePermissions(){

        //Unconditional Permissions
        requiredPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
        if(Build.VERSION_CODES.TIRAMISU <= android.os.Build.VERSION.SDK_INT){
            requiredPermissions.add(android.Manifest.permission.READ_MEDIA_AUDIO);
            requiredPermissions.add(android.Manifest.permission.READ_MEDIA_VIDEO);
            requiredPermissions.add(android.Manifest.permission.READ_MEDIA_IMAGES);
        }
        else {
            requiredPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requiredPermissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        requiredPermissions.add(android.Manifest.permission.CAMERA);
        System.out.println("additional permission here");

        String[] permissionsArray = new String[requiredPermissions.size()];
        permissionsArray = requiredPermissions.toArray(permissionsArray);

        if (permissionsArray.length >= 0 && !hasPermissions(this, permissionsArray)) {
            ActivityCompat.requestPermissions(this, permissionsArray, permissionRequestCode);
            return true;
        }
        return false;
    }

    /**
     * Three kinds of request code land here: 303 answers a WebView request parked in
     * SwingChromeClient's static pendingCallback and pendingPermission slots, 333 is the startup
     * request and starts loadApp whatever the user chose, and any other code goes to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int FILE_PERMISSION_RESULT = 303;
        // Only grantResults[0] decides the outcome, so when several permissions were asked
        // together, the first one's answer applies to the parked request.
        if (FILE_PERMISSION_RESULT == requestCode)
        {
            // Check if the permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Allow permissions

                // Check for pending callback

                if (SwingChromeClient.pendingCallback != null)
                {
                    SwingChromeClient.pendingCallback.grantPermission(grantResults);
                    // Clearing the static slot after answering keeps a later result from reaching
                    // the same callback a second time.
                    SwingChromeClient.pendingCallback = null;
                }

                // Check for pending permission

                if (SwingChromeClient.pendingPermission != null)
                {
                    if (SwingChromeClient.pendingPermission instanceof PermissionRequest)
                    {
                        PermissionRequest request = (PermissionRequest) SwingChromeClient.pendingPermission;

                        // Grants every resource the page asked for, as listed by getResources().
                        request.grant(request.getResources()); // notify the page
                    }
                    else if (SwingChromeClient.pendingPermission instanceof HashMap<?, ?>)
                    {
                        // A location request is parked as a map with "type", "origin" and
                        // "callback" keys; for any other type nothing is invoked, but the slot is
                        // still cleared below.
                        HashMap<?, ?> map = (HashMap<?, ?>) SwingChromeClient.pendingPermission;

                        String permissionType = (String)map.get("type");
                        if ("location".equals(permissionType))
                        {
                            String permissionOrigin = (String)map.get("origin");
                            GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback)map.get("callback");
                            // invoke(origin, allow true, retain false): location is allowed for
                            // this request without WebView remembering the decision.
                            callback.invoke(permissionOrigin, true, false);
                        }
                    }
                }
            }
            else
            {
                // Deny permissions

                // Check for pending callback: the page's file input gets no files

                if (SwingChromeClient.pendingCallback != null)
                {
                    SwingChromeClient.pendingCallback.denyPermission();
                    SwingChromeClient.pendingCallback = null;
                }

                // Check for pending permission

                if (SwingChromeClient.pendingPermission != null)
                {
                    if (SwingChromeClient.pendingPermission instanceof PermissionRequest)
                    {
                        PermissionRequest request = (PermissionRequest) SwingChromeClient.pendingPermission;
                        request.deny();
                    }
                    else if (SwingChromeClient.pendingPermission instanceof HashMap<?, ?>)
                    {
                        HashMap<?, ?> map = (HashMap<?, ?>) SwingChromeClient.pendingPermission;
                        String permissionType = (String)map.get("type");
                        if ("location".equals(permissionType))
                        {
                            String permissionOrigin = (String)map.get("origin");
                            GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback)map.get("callback");
                            // invoke(origin, allow false, retain true): location is refused and
                            // WebView keeps that refusal for the origin.
                            callback.invoke(permissionOrigin, false, true);
                        }
                    }
                }
            }
            // a request is answered once
            SwingChromeClient.pendingPermission = null;
        }
        else if(requestCode == permissionRequestCode){
            // Runs after the startup request whether or not anything was granted, so the first
            // page loads either way.
            loadApp();
        }
        else {
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /**
     * Stops at the first permission that is not granted. A null context, a null array or an empty
     * array all give true, meaning there is nothing to ask for.
     */
    public static boolean hasPermissions(Context  context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Chooses the first page. Offline, only a toast is shown and nothing loads. Online, it builds
     * the menu and toolbar and then checks in order: push data that AccountCalls.hasPushData
     * accepts; no "url" extra, which tries the custom-URL link, then the one-shot firstRunUrl,
     * then homeUrl; a "url" extra on its own. When push_data is present but rejected, no URL is
     * loaded. A "refresh" extra reloads at the end in every case.
     */
    private void loadApp(){
        // checkVersion runs before the network test, so the update check can start even while
        // offline.
        checkVersion();
        // Check Network availability
        if (NetworkUtils.isNetworkUnavailable(context)) {
            Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();

        } else {

            // Check for Intent Data
            BuildMenuAndToolBar();
            String pushJson = getIntent().getStringExtra("push_data");
            // An extra that fails to parse as JSON leaves push_data null, so this branch loads
            // nothing.
            if(pushJson != null && !"".equals(pushJson)) {
                HashMap<String,String> push_data = null;
                try{
                    push_data = JsonMaps.toStringMap(new JSONObject(pushJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(push_data != null && AccountCalls.hasPushData(push_data)) {
                    if(!getIntent().hasExtra("url")){
                        if (dataUri != null){
                            mainWebView.loadUrl(dataUri.toString());
                        } else {
                            // firstRunUrl is used once: after it is loaded the key is written as
                            // null, so the next start without a link falls back to homeUrl.
                            String firstRunUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("firstRunUrl", null);
                            if(firstRunUrl == null || "".equals(firstRunUrl)) {
                                mainWebView.loadUrl(homeUrl);
                            } else {
                                mainWebView.loadUrl(firstRunUrl);
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("firstRunUrl", null).apply();
                            }
                        }
                    } else {
                        String uri = getIntent().getStringExtra("url");
                        // an outside link's url (Splash hands it on beside the link) opens only on the app's own host
                        mainWebView.loadUrl(dataUri == null || SwingWebView.isAppUrl(this, uri) ? uri : homeUrl);
                    }
                }
            } else if (!getIntent().hasExtra("url"))
            {
                if (dataUri != null)
                {
                    // When the link carries neither a command nor an app URL, the start page is
                    // chosen as if there were no link.
                    if(!processDataByCustomUrl(getIntent())) {
                        String firstRunUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("firstRunUrl", null);
                        if(firstRunUrl == null || "".equals(firstRunUrl)) {
                            mainWebView.loadUrl(homeUrl);
                        } else {
                            mainWebView.loadUrl(firstRunUrl);
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("firstRunUrl", null).apply();
                        }
                    }
                }
                else
                {
                    String firstRunUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("firstRunUrl", null);
                    if(firstRunUrl == null || "".equals(firstRunUrl)) {
                        mainWebView.loadUrl(homeUrl);
                    } else {
                        mainWebView.loadUrl(firstRunUrl);
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("firstRunUrl", null).apply();
                    }
                }
            }
            else if (getIntent().hasExtra("url"))
            {
                String uri = getIntent().getStringExtra("url");
                // an outside link's url (Splash hands it on beside the link) opens only on the app's own host
                mainWebView.loadUrl(dataUri == null || SwingWebView.isAppUrl(this, uri) ? uri : homeUrl);
            }
        }

        // Check for intent with refresh

        if (launchIntent.hasExtra("refresh"))
        {
            // This check sits outside the network branch, so it also runs offline and reloads
            // whatever mainWebView holds at that moment.
            mainWebView.reload();
        }
    }

    /**
     * Reads query parameters of the intent's data URI. function=command sends linkUrl to the page
     * script swingDeviceScript.handleCommand; otherwise a "url" parameter is loaded only when
     * SwingWebView.isAppUrl accepts it. Returns true when one of these was done; false leaves the
     * choice of page to the caller.
     */
    private boolean processDataByCustomUrl(Intent intent)
    {
        if (intent.getData() != null)
        {
            if ("command".equals(intent.getData().getQueryParameter("function")))
            {
                String linkUrl = intent.getData().getQueryParameter("linkUrl");
                // JSONObject.quote escapes quotes and backslashes so linkUrl stays a single
                // JavaScript string literal; a missing parameter becomes String.valueOf(null), the
                // text "null".
                String code = "swingDeviceScript.handleCommand(" + JSONObject.quote(String.valueOf(linkUrl)) + ")";
                getMainWebView().evaluateJavascript(code, null);
                return true;
            }
            if (SwingWebView.isAppUrl(this, intent.getData().getQueryParameter("url")))
            {
                String url = intent.getData().getQueryParameter("url");
                getMainWebView().loadUrl(url);
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a second WebView that loads engine_logic.html followed by a script made of
     * embed_code_start.js, an isAdmob flag, the app id and config password, and a call to
     * onLoad(). Its page reaches native code through its own WebBridge, and runCodeForLogicModule
     * evaluates later JavaScript in it.
     */
    private void InitLogicModule(){

        logicWebView = new WebView(this);
        logicWebView.addJavascriptInterface(new WebBridge(this, logicWebView), "SwingJavascriptInterface");

        String logicSdk = LoadData("engine_logic.html");
        String initCode = "<script>";
        initCode += LoadData("embed_code_start.js");
        initCode += "variable.isAdmob=true;";
        // appId 및 tmp pw 셋팅
        initCode += " swingDeviceStart.appId='" + ConfigValues.appId + "';swingDeviceStart.TMP_PW='" + ConfigValues.tmpPassword + "';";
        // The two config values go into single-quoted JavaScript literals without escaping, so
        // they must not contain a single quote or a backslash.
        initCode += "onLoad();";

        initCode +="</script>";

        logicWebView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled just before loading so that the appended onLoad() call can run.
        logicWebView.loadData(logicSdk + initCode, "text/html","UTF-8");
        webviewLayout.addView(logicWebView);
    }

    /**
     * Adds the banner container that AppSession's host returns for the banner id into
     * admob_layout, and passes the interstitial id to host.hidePage; both branches depend on flags
     * that InitiatePreferences has just set to false.
     */
    private void InitiateAds(){

        if (showAdmobBanner)
        {
            ViewGroup layout = findViewById(R.id.admob_layout);
            layout.addView(AppSession.instance.host.findContainer(getString(R.string.admobid)));
        }


        if (showInterstitialAd)
        {
            AppSession.instance.host.hidePage(getString(R.string.interstitialadid));
        }

    }

    /**
     * Applies three user switches from default preferences: nightmode forces dark WebView
     * rendering where FORCE_DARK is supported and gives the error panel the WebView's background;
     * geolocation turns it on with the files directory as database path; fullscreen sets the
     * window flag. It also sets both ad flags and fabAutoHide to false.
     */
    private void InitiatePreferences(){

        // CHECK FOR AD SETTINGS IN SHAREDPREFENCES
        String bannerData = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ad_banner_data", "");
        String interstitialData = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ad_interstitial_data", "");
        showAdmobBanner =false;
        showInterstitialAd=false;

        if (preferences.getBoolean("nightmode", false) == true)
        {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK))
            {
                WebSettings settings = mainWebView.getSettings();

                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON);

                errorLayout.setBackground(mainWebView.getBackground());
            }
        }

        if (preferences.getBoolean("geolocation", false) == true)
        {
            mainWebView.getSettings().setGeolocationEnabled(true);
            mainWebView.getSettings().setGeolocationDatabasePath(context.getFilesDir().getPath());
        }

        if (preferences.getBoolean("fullscreen", false) == true)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        fabAutoHide = false;
    }


    /**
     * setIntent makes later getIntent calls return the new intent; only the custom-URL link is
     * acted on here, so a new intent with neither a command nor an app URL changes nothing on
     * screen.
     */
    @Override
    public void onNewIntent(Intent intent){

        super.onNewIntent(intent);
        this.setIntent(intent);
        processDataByCustomUrl(intent);
    }

    /**
     * Shows the progress views chosen by the flags (horizontal on by default, simple off) and sets
     * up pull-to-refresh in one of two modes.
     */
    private void InitiateComponents(){

        if (showHorizontalProgress)
        {
            horizontalProgressLayout.setVisibility(View.VISIBLE);
        }

        if (showSimpleProgress)
        {
            simpleProgressBar.setVisibility(View.VISIBLE);
        }
        // ENABLE if there is no disable flag
        if (swipeRefreshEnabled)
        {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(ColorRes.colorAccent));
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // The spinner is cleared right after reload is requested, without waiting for
                    // the page to finish.
                    mainWebView.reload();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
        else
        {
            // With a trigger distance of 9999999 px a pull practically never fires; if it does,
            // the listener cancels the spinner and disables the layout.
            swipeRefreshLayout.setDistanceToTriggerSync(9999999);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                }
            });

        }

    }

    private void hideMenu(View v)
    {
        v.setVisibility(View.GONE);
    }

    /**
     * Reads an asset in one go, sizing the buffer from available(), and decodes it with the
     * platform default charset. Any IOException, including a missing file, gives the empty string.
     */
    private String LoadData(String inFile) {
        String tContents = "";

        InputStream stream = null;
        try {
            stream = getAssets().open(inFile);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (IOException e) {

        }

        return tContents;

    }

    // MENU HANDLING
    public void showMenu()
    {
        menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles a command string from the broadcast receiver or any other caller: "refresh", http or
     * https URLs, named actions, and anything else as an ACTION_VIEW URI. Exceptions, such as no
     * app able to handle a view intent, are caught and shown as a toast with the exception's
     * message.
     */
    public void HandleIntent(String nm)
    {
        try {
            if (nm.equals("refresh")) {
                mainWebView.reload();
            } else if (nm.startsWith("http://") | nm.startsWith("https://")) {
                boolean doprocess = true;
                if (nm.lastIndexOf("#target") >= 0) {
                    String target = nm.substring(nm.lastIndexOf("#target") + 7 + 1);
                    String url = nm.substring(0, nm.lastIndexOf("#target"));
                    doprocess = false;
                    if ("_blank".equals(target)) {
                        String code = "window.open(" + JSONObject.quote(url) + ")";
                        mainWebView.evaluateJavascript(code, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    } else if ("_system".equals(target)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        doprocess = true;
                    }

                }

                if (doprocess) {
                    mainWebView.loadUrl(nm);
                }

                // The menu closes after every URL command, including those passed to window.open
                // or to another app.
                menuLayout.setVisibility(View.GONE);
            } else {
                if (nm.equals("home")) {
                    mainWebView.loadUrl(homeUrl);
                    menuLayout.setVisibility(View.GONE);

                } else if (nm.equals("notification")) {
                    Intent nextScreen = new Intent(this, NotificationList.class);
                    startActivity(nextScreen);
                } else if (nm.equals("bookmark-list")) {
                    Intent nextScreen = new Intent(this, Bookmarks.class);
                    startActivity(nextScreen);
                } else if (nm.equals("share")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mainWebView.getUrl());
                    sendIntent.setType("text/plain");
                    Intent shareIntent = Intent.createChooser(sendIntent, null);
                    startActivity(shareIntent);
                } else if (nm.equals("setting")) {
                    Intent nextScreen = new Intent(this, Settings2.class);
                    startActivity(nextScreen);
                } else if (nm.equals("bookmark")) {
                    saveBookmark();
                } else if (nm.equals("menu")) {
                    if (menuLayout.getVisibility() != View.VISIBLE) {
                        menuLayout.setVisibility(View.VISIBLE);
                    } else {
                        menuLayout.setVisibility(View.GONE);
                    }

                } else if (nm.equals("back")) {
                    if (mainWebView.canGoBack()) {
                        mainWebView.goBack();
                    }
                } else if (nm.equals("forward")) {
                    if (mainWebView.canGoForward()) {
                        mainWebView.goForward();
                    }
                } else {
                    // Any other string, such as a tel: link or a custom scheme, is handed to
                    // whatever app handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(nm));
                    startActivity(intent);
                }
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Blanks the page with about:blank, closes any popup, then shows the error panel with the
     * description. The reload button is bound again on each call to retry this failingUrl, but
     * only when the network is back; otherwise it shows a toast and keeps the panel.
     */
    public void ShowErrorPage(final String failingUrl, String description)
    {
        mainWebView.loadUrl("about:blank");
        try
        {
            // If no popup was ever opened, popupWebView is null and ClosePopupWindow throws at
            // destroy() after resetting the views; the catch absorbs that.
            ClosePopupWindow(popupWebView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        errorLayout.setVisibility(View.VISIBLE);
        errorInfoText.setText(description);
        reloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (NetworkUtils.isNetworkUnavailable(context))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    mainWebView.loadUrl(failingUrl);
                    errorLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Scans the session's list_menu array: each PUSH_TOOLBAR entry is stored in toolbarData and
     * built into the bottom toolbar, and the childList of the last PUSH_MENU entry fills the side
     * menu. A missing array leaves both empty; a JSON error in one entry ends the scan there and
     * keeps what was found before it.
     */
    private void BuildMenuAndToolBar() {

        JSONArray parent = null;

        JSONObject config = AppSession.instance.extras;

        try {
            parent = config.getJSONArray("list_menu");
        }catch(Exception ex)
        {


        }

        JSONObject pushMenuData = null;
        if(parent != null){
            try {
                for (int i = 0; i < parent.length(); i++) {
                    String menuFlag = parent.getJSONObject(i).getString("menuFlag");
                    if("PUSH_TOOLBAR".equals(menuFlag)){
                        toolbarData = parent.getJSONObject(i);
                        // BuildToolBar appends without clearing, so two PUSH_TOOLBAR entries would
                        // put both sets of buttons into the toolbar.
                        BuildToolBar(toolbarData);
                    } else if("PUSH_MENU".equals(menuFlag)){
                        pushMenuData = parent.getJSONObject(i);
                    }
                }
            } catch (Exception e) {
            }
        }

        if (pushMenuData != null) {
            try {
                menuAdapter.parseMenuItems(pushMenuData.getJSONArray("childList"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Turns each childList entry into a PurchaseInfo whose sku holds the command linkUrl and whose
     * purchaseToken holds the icon to show, then spaces the buttons evenly across the screen.
     * Icons come from the linkMeta JSON string: font-icon takes icon-css, file-url takes icon-url,
     * and the inactive-* keys give the disabled look. A missing required key throws JSONException,
     * which ends the loop, and items already added stay.
     */
    private void BuildToolBar(JSONObject json){
        PurchaseInfo pt =null;
        if(json != null){
            int childListSize =0;
            try {
                JSONArray menuArrary =  json.getJSONArray("childList");
                childListSize =menuArrary.length();
                for(int i = 0; i < menuArrary.length();i++) {
                    JSONObject menuObject = (JSONObject)menuArrary.get(i);
                    pt =new PurchaseInfo();

                    String icon = null;
                    String inactiveIcon =null;
                    String linkMeta = menuObject.getString("linkMeta");
                    JSONObject linkMetaJson = new JSONObject(linkMeta);

                    String iconType= linkMetaJson.getString("icon-type");
                        if("font-icon".equals(iconType)){
                            if(linkMetaJson.has("icon-css"))
                            icon = linkMetaJson.getString("icon-css");
                        }else if("file-url".equals(iconType)){
                            if(linkMetaJson.has("icon-url"))
                            icon = linkMetaJson.getString("icon-url");
                        }
                    String inactiveIconType = linkMetaJson.getString("inactive-icon-type");
                        if("font-icon".equals(inactiveIconType)){
                            if(linkMetaJson.has("inactive-icon-css"))
                            inactiveIcon = linkMetaJson.getString("inactive-icon-css");
                        }else if("file-url".equals(inactiveIconType)){
                            if(linkMetaJson.has("inactive-icon-url"))
                            inactiveIcon = linkMetaJson.getString("inactive-icon-url");
                        }


                    String linkUrl = menuObject.getString("linkUrl");
                    pt.sku = linkUrl;

                    Context context = this;
                    String packageName = context.getPackageName();
                    // Values that are not http or https are treated as drawable names and turned
                    // into android.resource URIs; an unknown name gets id 0 from getIdentifier, so
                    // the URI ends in "/0".
                    if (icon != null && !icon.startsWith("http://") && !icon.startsWith("https://")) {
                        try {
                            icon = Uri.parse("android.resource://" + packageName + "/" + getDrawableId(icon, this)).toString();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    if(inactiveIcon != null && !inactiveIcon.startsWith("http://") && !inactiveIcon.startsWith("https://")){
                        try {
                            inactiveIcon = Uri.parse("android.resource://" + packageName + "/" + getDrawableId(inactiveIcon, this)).toString();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // back and forward show the inactive icon when WebView history does not allow
                    // the move, falling back to the active icon if no inactive one was given;
                    // bookmark uses the inactive icon while bookmarked is true. The state is read
                    // only when the toolbar is built, which is why webViewChange rebuilds it on
                    // each page start.
                    if ("back".equals(linkUrl )) {
                        if(mainWebView.canGoBack()){
                            pt.purchaseToken = icon;
                        } else if(!mainWebView.canGoBack()){
                            if(inactiveIcon == null){
                                pt.purchaseToken = icon;
                            }else {
                                pt.purchaseToken = inactiveIcon;
                            }

                        }

                    } else if ("forward".equals(linkUrl )) {
                        if(mainWebView.canGoForward()){
                            pt.purchaseToken = icon;
                        } else if(!mainWebView.canGoForward()){
                            if(inactiveIcon == null){
                                pt.purchaseToken = icon;
                            } else {
                                pt.purchaseToken = inactiveIcon;
                            }
                        }

                    }
                    else if("bookmark".equals(linkUrl )) {
                         if(!bookmarked){
                             pt.purchaseToken = icon;
                        }else {
                             bookmarked =true;
                             if(inactiveIcon == null){
                                 pt.purchaseToken = icon;
                             }else {
                                 pt.purchaseToken = inactiveIcon;
                             }

                        }
                    }else {
                        pt.purchaseToken = icon;
                    }

                    toolbarItems.add(pt);
                    toolbarAdapter.notifyDataSetChanged();
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }



            //calculate the dp width with device screen size

            int itemWidth = ConvertDPtoPX(54);
            // Each button is counted as 54 dp wide. Example: at density 2.0 that is 108 px; 5
            // buttons on a 1080 px screen use 540 px, and the 540 px left over is split into 6
            // gaps of 90 px. When the buttons fill the width, spacing stays 0; with no buttons the
            // whole width becomes one gap.
            int itemSpacing = 0;
            int 	width = getScreenWidth(this);
            int maxItemSpacingSum = (itemWidth * childListSize);

            if(width > maxItemSpacingSum) {
                int offset = width -  maxItemSpacingSum;
                itemSpacing = offset/(childListSize+1);

            }

            // Only one spacing decoration is kept: the previous one is removed before the new one
            // is added, so rebuilding does not stack gaps.
            if (bottomRecyclerView.getItemDecorationCount() > 0) {
                bottomRecyclerView.removeItemDecorationAt(0);
            }

            SpacingDecoration decor = new SpacingDecoration(itemSpacing);
            bottomRecyclerView.addItemDecoration(decor);

        }
    }

    /**
     * getRealSize gives the full display size in pixels for the current rotation, system bars
     * included.
     */
    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.x;
    }

    /**
     * Looks up a drawable by name in this app's own resources and returns 0 when no such drawable
     * exists; NameNotFoundException can only come from createPackageContext.
     */
    private int getDrawableId(String imageName, Context context) throws PackageManager.NameNotFoundException {
        Context remotePackageContext = context.createPackageContext(context.getPackageName(), 0);
        Resources res = remotePackageContext.getResources();
        int drawableId = res.getIdentifier(imageName, "drawable", context.getPackageName());
        return drawableId;
    }
    /**
     * Does nothing when there is no history to go back to; goForward below follows the same rule.
     */
    public void goBack()
    {
        if (mainWebView.canGoBack())
        {
            mainWebView.goBack();
        }
    }

    public void goForward()
    {
        if (mainWebView.canGoForward())
        {
            mainWebView.goForward();
        }
    }

    public void goHome()
    {
        mainWebView.loadUrl(homeUrl);
        menuLayout.setVisibility(View.GONE);
    }

    public void goToSetting()
    {
        Intent nextScreen = new Intent(this, Settings2.class);
        startActivity(nextScreen);

    }

    public void goToBookmarkList()
    {
        Intent nextScreen = new Intent(this, Bookmarks.class);
        startActivity(nextScreen);
    }

    public void goToNotificationList()
    {
        Intent nextScreen = new Intent(this, NotificationList.class);
        startActivity(nextScreen);
    }

    /**
     * Shares homeUrl, not the page on screen; the "share" command in HandleIntent shares
     * mainWebView.getUrl() instead.
     */
    public void doShare()
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,homeUrl);
        sendIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        startActivity(shareIntent);
    }

    /**
     * Both orientation cases are empty, so only the superclass reacts to the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:

                break;

            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }

    }

    public void doShareWithUrl(String url)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,url);
        sendIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        startActivity(shareIntent);
    }

    public void doBookmark()
    {
        saveBookmark();
    }


    /**
     * Shows a loader dialog that the user cannot cancel, kept in the shared dialog field that
     * ShowBookmarkDialogue also reassigns.
     */
    private void showProgress()
    {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.loader_layout);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void goHomeOnError(View view)
    {
        if (NetworkUtils.isNetworkUnavailable(context))
        {
            Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
        else
        {
            mainWebView.loadUrl(homeUrl);
            errorLayout.setVisibility(View.GONE);
        }
    }


    public void Ratenow(View view)
    {
        throw new NullPointerException();
    }

    public void RatingNotnow(View view)
    {
        throw new NullPointerException();
    }
    /**
     * Yes ends the whole process with System.exit(0) instead of finishing the activity; No only
     * dismisses the dialog.
     */
    private void ShowExitDialogue()
    {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        String titleText = getString(R.string.exit_title);
        builder.setTitle(titleText);

        String message = getString(R.string.exit_message);
        builder.setMessage(message);

        String yes = getString(R.string.yes);
        builder.setPositiveButton(yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                System.exit(0);
            }
        });

        String no = getString(R.string.no);
        builder.setNegativeButton(no, null);

        builder.show();

    }
    /**
     * Pending push data is converted, checked and then cleared, so it is handled at most once per
     * setPushData call. After that, a set restartOnResume flag restarts the activity.
     */
    @Override
    public void onResume(){

        if(getPushData() !=null){

            HashMap<String,String> push_data = null;
            try{
                push_data = JsonMaps.toStringMap(getPushData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(push_data != null && AccountCalls.hasPushData(push_data)) {
            }
            setPushData(null);
        }
        
        if (restartOnResume){

            // Restart Activity
            overridePendingTransition( 0, 0);
            // Restarts without animations: finish this instance, start a new one with the same
            // intent, and clear the static flag so the new instance does not restart again.
            finish();
            overridePendingTransition( 0, 0);
            startActivity(getIntent());
            overridePendingTransition( 0, 0);
            restartOnResume = false;

        }

        // super.onResume runs only after any restart request, and the custom hook runs after
        // super.
        super.onResume();
        if(commandHandler != null) {
            commandHandler.onResume();
        }
    }

    /**
     * Back closes things in order: the side menu first, then the popup (stepping back through its
     * history before closing it), then the main page's history. With no history left, it clears
     * the cache when clearCacheOnBack is set and then either shows the exit dialog or finishes.
     */
    @Override
    public void onBackPressed()
    {

        // isShown is true only when the menu and all of its ancestors are visible.
        if (menuLayout.isShown())
        {
            menuLayout.setVisibility(View.GONE);
        }
        else if (windowContainer.getVisibility() == View.VISIBLE)
        {

            if (popupWebView.canGoBack())
            {
                popupWebView.goBack();
            }
            else
            {
                ClosePopupWindow(popupWebView);
            }

        }
        else if (windowContainer.getVisibility() == View.GONE)
        {
            if (mainWebView.canGoBack() == false)
            {
                if (clearCacheOnBack)
                {
                    mainWebView.clearCache(true);
                }

                if (showExitDialog)
                {
                    ShowExitDialogue();
                }
                else
                {
                    finish();
                }
            }
            else
            {
                mainWebView.goBack();

                // Going back while offline only shows a warning; online it hides the error panel
                // so the earlier page is visible.
                if (NetworkUtils.isNetworkUnavailable(context))
                {
                    Toast.makeText(getApplicationContext(), "No Internet!", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    errorLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(commandHandler != null) {
            commandHandler.onPause();
        }
    }

    @Override
    public void onDestroy()
    {
        // receiver is null when onCreate returned early, so the check skips unregistering a
        // receiver that was never registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Undoes createPopupWindow: hides the overlay, progress views and window container, shows the
     * bottom toolbar again unless push is registered, removes the popup views and destroys
     * popupWebView. It also writes proshow=noshow so that onProgressChanged stops touching the
     * window progress bar.
     */
    public void ClosePopupWindow(View view)
    {
        // ENABLE WEBVIEW NOW

        mainWebView.setAlpha(10);

        overlay.setVisibility(View.GONE);
        if(!PushConfig.registered){
            bottomToolbar.setVisibility(View.VISIBLE);
        }

        windowProgressBar.setVisibility(View.GONE);
        simpleProgressBar.setVisibility(View.GONE);

        // REMOVE FLAG
        preferences = getPreferences(Context.MODE_PRIVATE);

        // Points the shared preferences field at this activity's private file; from here on
        // onProgressChanged reads proshow from that file, not from the default preferences
        // assigned in onCreate.
        preferences.edit().putString("proshow", "noshow").apply();

        webContainer.removeAllViews();

        windowContainer.setVisibility(View.GONE);

        popupWebView.destroy();

    }

    /**
     * Popup progress reaches here through the listener set in createPopupWindow. At 100 the
     * progress views are hidden and below 100 they are shown; the window progress bar takes part
     * only while proshow is "show", that is, while a popup is open.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        // SET PROGRESSBAR VALUE

        String proshow = preferences.getString("proshow", "");

        // proshow is read from whichever file the field points at; before any popup that is the
        // default preferences, where this class never writes the key, so the window bar is left
        // alone.
        if (showHorizontalProgress)
        {
            progressBar.setProgress(newProgress);
        }
        if (newProgress == 100)
        {
            if (proshow.equals("show"))
            {
                windowProgressBar.setVisibility(View.GONE);
            }

            try
            {
                if (showSimpleProgress)
                {
                    simpleProgressBar.setVisibility(View.GONE);
                }

                if (showHorizontalProgress)
                {
                    progressBar.setVisibility(View.GONE);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
        else
        {
            if (proshow.equals("show"))
            {

                windowProgressBar.setVisibility(View.VISIBLE);
            }

            try
            {
                if (showSimpleProgress)
                {
                    simpleProgressBar.setVisibility(View.VISIBLE);
                }

                if (showHorizontalProgress)
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Delivers chooser results to the page's file input held by the current SwingChromeClient.
     * Request 1 answers the single-file uploadMessage and request 2 the multi-file
     * uploadMessageArray, and each callback is set to null after answering. A result other than
     * RESULT_OK answers the array callback with null, which tells WebView that the choice was
     * cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SwingChromeClient client = webViewControl.getCurrentWebChromeClientForResult();

        if (resultCode == RESULT_OK)
        {

            if (requestCode == 1)
            {

                if (client.uploadMessage == null)
                {
                    return;
                }

                // With several files picked, the single-file callback receives only the first URI;
                // with nothing usable it receives null.
                Uri[] results = null;

                String dataString = data == null ? null : data.getDataString();

                if (dataString != null)
                {
                    results = new Uri[]
                            {
                                    Uri.parse(dataString)
                            };
                }
                else
                {
                    if (data != null && data.getClipData() != null)
                    {
                        // HANDLE MULTIPLE-SELECTED FILES
                        final int numSelectedFiles = data.getClipData().getItemCount();

                        results = new Uri[numSelectedFiles];

                        for (int i = 0; i < numSelectedFiles; i++)
                        {
                            results[i] = data.getClipData().getItemAt(i).getUri();
                        }
                    }
                }

                // SEND THE RESULTS TO THE UPLOAD HANDLER

                client.uploadMessage.onReceiveValue(results == null ? null : results[0]);
                client.uploadMessage = null;
            }
            else if (requestCode == 2)
            {

                if (client.uploadMessageArray == null)
                {
                    return;
                }

                // Camera capture: when the intent has neither data nor clip but the camera file
                // exists with a size above zero, the saved image URI is put into the intent and
                // parsed by FileChooserParams.parseResult.
                if ((data == null || data.getData() == null) && (data == null || data.getClipData() == null) && (webViewControl.getCameraImageUri() != null) && (new File(webViewControl.getCameraImageUri().getPath()).length() > 0))
                {
                    Intent cameraIntent = data;

                    if (data == null)
                    {
                        cameraIntent = new Intent();
                    }

                    if (cameraIntent.getData() == null)
                    {
                        cameraIntent.setData(webViewControl.getCameraImageUri());
                    }

                    // parseResult needs API 21; below that the callback is cleared without an
                    // answer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        client.uploadMessageArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, cameraIntent));
                    }
                    client.uploadMessageArray = null;
                    webViewControl.setCameraImageUri(null);
                }
                else if ((data == null || data.getData() == null) && (data == null || data.getClipData() == null) && (webViewControl.getVideoCaptureImageUri() != null) && (webViewControl.getVideoCaptureImageUri() != null) && (new File(webViewControl.getVideoCaptureImageUri().getPath()).length() > 0))
                {
                    // Same fallback for a recorded video, used when the camera case above did not
                    // match.
                    Intent recorderIntent = data;

                    if (data == null)
                    {
                        recorderIntent = new Intent();
                    }

                    if (recorderIntent.getData() == null)
                    {
                        recorderIntent.setData(webViewControl.getVideoCaptureImageUri());
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        client.uploadMessageArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, recorderIntent));
                    }
                    client.uploadMessageArray = null;
                    webViewControl.setVideoCaptureImageUri(null);
                }
                else if (data != null && data.getClipData() != null)
                {
                    // Files picked together arrive as ClipData, one URI per item.
                    final int numFiles = data.getClipData().getItemCount();

                    Uri[] callbackResult = new Uri[numFiles];

                    for (int counter = 0; counter < numFiles; counter++)
                    {
                        callbackResult[counter] = data.getClipData().getItemAt(counter).getUri();
                    }

                    client.uploadMessageArray.onReceiveValue(callbackResult);
                    client.uploadMessageArray = null;
                }
                else
                {
                    Uri result = null;

                    // With no intent at all, the code falls back to whichever capture file exists
                    // with content, camera first; if neither does, it returns without answering
                    // the callback.
                    if (data == null)
                    {
                        if (DocumentFile.fromSingleUri(this, webViewControl.getCameraImageUri()).exists() && DocumentFile.fromSingleUri(this, webViewControl.getCameraImageUri()).length() > 0L)
                        {
                            result = webViewControl.getCameraImageUri();
                        }
                        else if (DocumentFile.fromSingleUri(this, webViewControl.getVideoCaptureImageUri()).exists() && DocumentFile.fromSingleUri(this, webViewControl.getVideoCaptureImageUri()).length() > 0L)
                        {
                            result = webViewControl.getVideoCaptureImageUri();
                        }

                        if (result == null)
                        {
                            return;
                        }
                        else
                        {
                            // SINGLE FILE UPLOAD
                            Uri[] callbackResult = new Uri[]{ result };
                            client.uploadMessageArray.onReceiveValue(callbackResult);
                            client.uploadMessageArray = null;
                        }
                    }
                    else
                    {
                        String dataString = data.getDataString();

                        if (dataString != null)
                        {
                            // SINGLE FILE UPLOAD

                            Uri[] callbackResult = new Uri[]{ Uri.parse(dataString) };
                            client.uploadMessageArray.onReceiveValue(callbackResult);
                            client.uploadMessageArray = null;
                        }
                        else
                        {
                            if (data.getClipData() != null)
                            {
                                // MULTIPLE FILE UPLOAD

                                final int numFiles = data.getClipData().getItemCount();

                                Uri[] callbackResult = new Uri[numFiles];

                                for (int counter = 0; counter < numFiles; counter++)
                                {
                                    callbackResult[counter] = data.getClipData().getItemAt(counter).getUri();
                                }

                                client.uploadMessageArray.onReceiveValue(callbackResult);
                                client.uploadMessageArray = null;
                            }
                            else
                            {
                                client.uploadMessageArray.onReceiveValue(null);
                                client.uploadMessageArray = null;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Cancelling only answers the multi-file callback; uploadMessage is not touched on
            // this path.
            if (client.uploadMessageArray != null)
            {
                client.uploadMessageArray.onReceiveValue(null);
                client.uploadMessageArray = null;
            }
        }
    }

    /**
     * Toggles the current URL in the bookmark store, which is three parallel JSON string arrays
     * "links", "title" and "webhost" in the "PREFERENCES_NAME" file, where index i of each list
     * describes one bookmark. If the URL is present its row is removed; if absent, the URL,
     * trimmed page title and favicon location are appended and the confirmation dialog is shown.
     * When any of the three keys is missing, the store starts fresh with just this page.
     */
    private void saveBookmark()
    {
        SharedPreferences preferences;
        Gson gson;
        ArrayList<String> linkList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();
        ArrayList<String> webhostList = new ArrayList<>();
        String linkJson;
        String titleJson;
        String webhostJson;

        String linkUrl = mainWebView.getUrl();

        preferences = getSharedPreferences("PREFERENCES_NAME", MODE_PRIVATE);
        linkJson = preferences.getString("links", null);
        titleJson = preferences.getString("title", null);
        webhostJson = preferences.getString("webhost", null);

        if (linkJson != null && titleJson != null && webhostJson != null)
        {
            gson = new Gson();
            Type typeForArratlyList = new TypeToken<ArrayList<String>>() {}.getType();
            linkList = gson.fromJson(linkJson, typeForArratlyList);
            titleList = gson.fromJson(titleJson, typeForArratlyList);
            webhostList = gson.fromJson(webhostJson, typeForArratlyList);

            if (linkList.contains(linkUrl))
            {
                // Called before and after the removal; only the second call sees the updated list
                // and clears bookmarked.
                UpdateBookMarkIcon();
                // delete bookmark: the three lists are parallel
                int index = linkList.indexOf(linkUrl);
                linkList.remove(index);
                titleList.remove(index);
                webhostList.remove(index);

                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("links", new Gson().toJson(linkList));
                edit.putString("title", new Gson().toJson(titleList));
                edit.putString("webhost", new Gson().toJson(webhostList));
                edit.apply();
                UpdateBookMarkIcon();
            }
            else
            {
                linkList.add(linkUrl);
                titleList.add(mainWebView.getTitle().trim());
                try {
                    webhostList.add(new URI(mainWebView.getUrl()).getHost() + "/favicon.ico");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("links", new Gson().toJson(linkList));
                edit.putString("title", new Gson().toJson(titleList));
                edit.putString("webhost", new Gson().toJson(webhostList));
                edit.apply();
                bookmarked = true;
                UpdateBookMarkIcon();
                ShowBookmarkDialogue();
            }

        }
        else
        {
            linkList.add(linkUrl);
            titleList.add(mainWebView.getTitle());
            try {
                webhostList.add(new URI(mainWebView.getUrl()).getHost() + "/favicon.ico");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("links", new Gson().toJson(linkList));
            edit.putString("title", new Gson().toJson(titleList));
            edit.putString("webhost", new Gson().toJson(webhostList));
            edit.apply();
            bookmarked = true;
            UpdateBookMarkIcon();
            ShowBookmarkDialogue();
        }

    }

    /**
     * Removes the row whose link equals url from the three parallel lists; the title and webhost
     * arguments are not consulted. An unknown url leaves the lists unchanged, but they are still
     * written back.
     */
    private void DeleteBookMark(String title, String url, String webhost)
    {

        SharedPreferences preferences;
        Gson gson;
        ArrayList<String> linkList;
        ArrayList<String> titleList;
        ArrayList<String> webhostList;
        String linkJson;
        String titleJson;
        String webhostJson;

        preferences = getSharedPreferences("PREFERENCES_NAME", MODE_PRIVATE);
        linkJson = preferences.getString("links", null);
        titleJson = preferences.getString("title", null);
        webhostJson = preferences.getString("webhost", null);

        if (linkJson != null && titleJson != null && webhostJson != null)
        {
            gson = new Gson();
            Type typeForArratlyList = new TypeToken<ArrayList<String>>() {}.getType();
            linkList = gson.fromJson(linkJson, typeForArratlyList);
            titleList = gson.fromJson(titleJson, typeForArratlyList);
            webhostList = gson.fromJson(webhostJson, typeForArratlyList);

            // the three lists are parallel: remove the row of the link
            int index = linkList.indexOf(url);
            if (index >= 0) {
                linkList.remove(index);
                titleList.remove(index);
                webhostList.remove(index);
            }

            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("links", new Gson().toJson(linkList));
            edit.putString("title", new Gson().toJson(titleList));
            edit.putString("webhost", new Gson().toJson(webhostList));
            edit.apply();
        }

    }

    public void OpenBookmark(View view)
    {
        Intent intent = new Intent(this, Bookmarks.class);
        startActivity(intent);
    }

    /**
     * The transparent window background means only what the bookmark_prompt layout draws is
     * visible.
     */
    private void ShowBookmarkDialogue()
    {
        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.bookmark_prompt);
        dialog.show();
    }

    /**
     * title becomes the chooser heading, subject goes into EXTRA_SUBJECT, and the URL is the
     * shared text.
     */
    private void ShareItem(String url, String subject, String title)
    {
        // Wrap the Url
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sharingIntent, title));
    }

    /**
     * Sets bookmarked from whether the current URL is among the stored links and rebuilds the
     * toolbar so the bookmark icon matches. When the store has not been created it returns false
     * without changing anything, and webViewChange then rebuilds the toolbar itself.
     */
    public boolean UpdateBookMarkIcon()
    {
        SharedPreferences preferences;
        Gson gson;
        ArrayList<String> linkList = new ArrayList<>();
        String linkJson;
        String titleJson;
        String webhostJson;

        String linkUrl = mainWebView.getUrl();

        preferences = getSharedPreferences("PREFERENCES_NAME", MODE_PRIVATE);
        linkJson = preferences.getString("links", null);
        titleJson = preferences.getString("title", null);
        webhostJson = preferences.getString("webhost", null);

        if (linkJson != null && titleJson != null && webhostJson != null)
        {
            gson = new Gson();
            Type typeForArratlyList = new TypeToken<ArrayList<String>>() {}.getType();
            linkList = gson.fromJson(linkJson, typeForArratlyList);

            if (linkList.contains(linkUrl))
            {
               bookmarked = true;
            }
            else if (!linkList.contains(linkUrl))
            {
                 bookmarked = false;
            }
            RebuildToolbar();
            return true;
        }

        return false;
    }

    /**
     * Items are cleared first because BuildToolBar only appends, so buttons are not duplicated;
     * with toolbarData null, BuildToolBar does nothing and the toolbar stays empty.
     */
    private void RebuildToolbar()
    {
            try
            {
                toolbarItems.clear();
                BuildToolBar(toolbarData);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
    }

    /**
     * finishAffinity closes this activity and the ones below it in the same task.
     */
    public void ExitOnError(View view)
    {
        finishAffinity();
    }

    /**
     * Creates an empty JPEG in the shared Pictures directory; createTempFile puts random digits
     * between the "img_<yyyyMMdd_HHmmss>_" prefix and ".jpg", so two calls in the same second
     * still get different names.
     */
    private File createImageFile() throws IOException
    {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }

    /**
     * An upward gesture (ScrollState.UP) slides the bottom toolbar down by its own height while
     * fading it over 150 ms, then sets it GONE; DOWN slides and fades it back over 200 ms. The
     * floating button takes part only when fabAutoHide is set, and InitiatePreferences sets it
     * false, so in that state both early returns are taken.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

        if (scrollState == ScrollState.UP)
        {
            // HIDE CONTROLS
            if (showBottomBar)
            {
                bottomToolbar.animate().translationY(bottomToolbar.getHeight()).alpha(0.0f).setDuration(150).withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        bottomToolbar.setVisibility(View.GONE);
                    }
                }).setInterpolator(new AccelerateDecelerateInterpolator());
            }

            if (!fabAutoHide)
            {
                return;
            }

            fabLayout.setVisibility(View.VISIBLE);
        }
        else if (scrollState == ScrollState.DOWN)
        {
            // SHOW CONTROLS
            if (showBottomBar)
            {
                bottomToolbar.animate().translationY(0.0f).alpha(1.0f).setDuration(200).withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        bottomToolbar.setVisibility(View.VISIBLE);
                    }
                }).setInterpolator(new AccelerateDecelerateInterpolator());
            }

            if (!fabAutoHide)
            {
                return;
            }

            fabLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    public void ScrollTop(View view)
    {
        mainWebView.scrollTo(0, 0);
        fabLayout.setVisibility(View.GONE);
    }

    /**
     * Multiplies by the display density and rounds: 54 dp at density 2.75 is 148.5, which rounds
     * to 149 px.
     */
    public int ConvertDPtoPX(int dp)
    {
        float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) Math.round(((float) dp * scale));
        return pixels;
    }

    /**
     * Runs cmd in the logic WebView asynchronously and ignores the returned value.
     */
    public void runCodeForLogicModule(String cmd)
    {
        logicWebView.evaluateJavascript(cmd, new ValueCallback<String>()
        {
            @Override
            public void onReceiveValue(String s)
            {

            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Asks the content provider for the "_data" column of the first row; returns null when the
     * query gives no cursor, when there are no rows, or when the provider has no such column.
     */
    public String getPathFromUri(final Uri uri)
    {
        final Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) return null;
        final int column = cursor.getColumnIndex("_data");
        final String path = cursor.moveToNext() && column >= 0 ? cursor.getString(column) : null;
        cursor.close();
        return path;
    }

    /**
     * Holds push data that onResume reads once and then clears through this setter.
     */
    public void setPushData(JSONObject pushData) {
        this.pushData = pushData;
    }

    public JSONObject getPushData() {
        return pushData;
    }

    /**
     * Treats the device as rooted when starting an "su" process does not throw; the started
     * process is destroyed at once. A rooted device gets a dialog whose OK finishes the activity,
     * while an attached debugger makes the check fail with no message. Both cases return false and
     * stop onCreate.
     */
    private boolean validationApps() {

        boolean rooted = false;
        try {
            Runtime.getRuntime().exec("su").destroy();
            rooted = true;
        } catch (Exception e) {
            rooted = false;
        }

        if (rooted) {
            AlertDialog.Builder builder2;
            builder2 = new AlertDialog.Builder(this);
            builder2.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            });
            builder2.setMessage("rooting alert");
            builder2.show();
            return false;
        }else  {
            boolean debuggable =  android.os.Debug.isDebuggerConnected();
            if(debuggable) {
                return false;
            } else {
                return true;
            }
        }
    }

    public WebViewControl getSwingWebViewControl() {
        return this.webViewControl;
    }

    public void setSwingWebViewControl(WebViewControl swingWebViewControl) {
        this.webViewControl = swingWebViewControl;
    }

    /**
     * On each page start, recomputes the bookmark state and the toolbar so the back, forward and
     * bookmark icons match the new page; when the bookmark store is absent, UpdateBookMarkIcon
     * skips the rebuild and it is done here instead.
     */
    @Override
    public void webViewChange(View view, String url, String eventType) {

        if("onPageStarted".equals(eventType)) {
                try {
                    boolean bookmarkIcon = UpdateBookMarkIcon();
                    if (!bookmarkIcon) {
                        RebuildToolbar();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void closeSubWebView() {
        ClosePopupWindow(popupWebView);
    }

    /**
     * Answers a page's request for a new window: it sets proshow=show, shows the window container
     * and overlay over a main page dimmed to 0.1 alpha, hides the bottom toolbar, and builds a
     * SwingWebView that accepts cookies, third-party ones included. Passing that view to the
     * WebViewTransport in resultMsg.obj and sending the message is what makes WebView load the new
     * window's content into it.
     */
    @Override
    public void createPopupWindow(WebView view, boolean isDialog, Message resultMsg) {

        preferences = getPreferences(Context.MODE_PRIVATE);
        preferences.edit().putString("proshow", "show").apply();
        windowContainer.setVisibility(View.VISIBLE);
        mainWebView.setAlpha((float) 0.1);
        overlay.setVisibility(View.VISIBLE);
        bottomToolbar.setVisibility(View.GONE);
        popupWebView = new SwingWebView(context);

        // SET COOKIES
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // ENABLE 3RD PARTY COOKIE FOR POPUP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            cookieManager.setAcceptThirdPartyCookies(popupWebView, true);
        }

        popupWebView.setHorizontalScrollBarEnabled(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popupWebView.setLayoutParams(params);
        popupWebView.setWebViewClient(new SwingWebClient(this));
        // The popup's chrome client ignores page events and forwards progress to this activity's
        // onProgressChanged, which drives windowProgressBar while the popup is open.
        popupWebView.setWebChromeClient(new SwingChromeClient(this, this.webViewControl, new ChromeEventListener() {
            @Override
            public void onPageEvent(WebView view, String url) {

            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                try {
                    WebActivity.this.onProgressChanged(webView, progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }));
        popupWebView.setDownloadListener(new WebDownloadListener(this, popupWebView));

        webContainer.addView(popupWebView);

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupWebView);
        resultMsg.sendToTarget();

    }

    public void downloadUpdate(Context context, String title, String url) {
        DownloadManager downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" +title);

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" +title);
        if(file.exists()){
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(uri);
        long downloadId = downloadManager.enqueue(request);

        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                // Completion broadcasts arrive for every download, so only the id returned by
                // enqueue is acted on; a broadcast without the extra reads as -1.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return; // another download
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkURI = FileProvider.getUriForFile(ctxt, context.getPackageName() + ".fileprovider", file);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(apkURI, downloadManager.getMimeTypeForDownloadedFile(downloadId));
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(installIntent);
                } else {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(install);
                }
                unregisterReceiver(this);
            }
        };
        //register receiver for when .apk download is compete
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Compares version_info.version_value from the session config with the installed versionName
     * as decimal numbers: "2.1" against "2.0" gives 2.1 > 2.0, so updateChecker runs unless
     * update_flag is "I". Missing keys throw JSONException and skip the check; a versionName that
     * is not a plain number throws NumberFormatException, which this catch does not take.
     */
    private void checkVersion(){
        try {
            if(AppSession.instance.extras == null) return;
            JSONObject version_info = AppSession.instance.extras.getJSONObject("version_info");
            String version_id = version_info.getString("version_id");
            String version_value = version_info.getString("version_value");
            String update_flag = version_info.getString("update_flag");
            String and_market_stat = version_info.getString("and_market_stat");

            PackageInfo info = null;
            try {
                info = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String currentVersionName = info.versionName;
            Double newversion = Double.valueOf(version_value);
            Double curversion = Double.valueOf(currentVersionName);
            if(newversion > curversion){
                // update
                if (!"I".equals(update_flag)) {
                    updateChecker.checkForUpdate(this,update_flag);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SwingWebView getMainWebView() {
        return mainWebView;
    }
}
