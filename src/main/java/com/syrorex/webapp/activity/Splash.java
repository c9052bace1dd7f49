/*
 * Starts the app by filling shared session and push state and then sending two server requests.
 * onCreate creates the notification channel on API 26 and later, stores the device id and package
 * name in PushConfig, loads the stored push settings, sets the session host and push token, and
 * sets ConfigValues. If the network is up, a background thread posts device info and then requests
 * the init config; otherwise a toast appears, and the retry button later resends only the init
 * request. Volley listener classes handle the responses. applyMainHomeMenu reads the "main_home"
 * entry from AppSession extras and stores homeUrl and, on first run, firstRunUrl.
 */
package com.syrorex.webapp.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.config.ConfigValues;
import app.resources2.NetworkUtils;
import app.R;
import app.session.AppSession;
import app.session.PushConfig;
import ads.PlaceholderPageHost;
import push.PushSdk;
import app.webapp.ui.SplashConfigRequest;
import app.webapp.ui.SplashDeviceRequest;
import app.webapp.ui.SplashErrorListener;
import app.webapp.ui.SplashInitErrorListener;
import app.webapp.ui.SplashInitResponseListener;
import app.webapp.ui.SplashQueueListener;
import app.webapp.ui.SplashRequestListener;
import app.webapp.ui.SplashResponseListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    /**
     * Assigned in onCreate after the retry listener is attached but before any tap can reach that
     * listener, which reads the field when clicked.
     */
    public Context appContext;
    public LinearLayout errorLayout;
    public Button retryButton;
    public TextView errorCodeText;
    /**
     * A private store named after the package. It holds only the "firstrun" flag that isFirstRun
     * reads and clears.
     */
    public SharedPreferences prefs = null;

    /**
     * Built when the activity object is created, so PushConfig.buildUrl runs before onCreate.
     */
    public String initUrl = PushConfig.buildUrl("/webview/v3_webview_init");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Notification channels exist from API 26 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Running this on every start is harmless, because creating a channel with an existing
            // id does not add a second channel.
            nm.createNotificationChannel(new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT));
        }

        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Settings2's diagnostic dialog shows these two values.
        PushConfig.uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        PushConfig.packageName = getPackageName();
        prefs = getSharedPreferences(PushConfig.packageName, Context.MODE_PRIVATE);
        // The stored push switch and user come back on every start.
        PushConfig.loadPushSettings(getApplicationContext());

        // the ad network's host (its stand-in here) for every AdActivity, made once per session
        if (AppSession.instance.host == null)
            AppSession.instance.setHost(new PlaceholderPageHost());
        // the push SDK's id for this device
        AppSession.instance.setToken(PushSdk.pushId(getApplicationContext()));

        ConfigValues.appId = "YOUR_APP_ID";
        ConfigValues.tmpPassword = "@wd";

        retryButton = findViewById(R.id.error_retry_btn);
        errorLayout = findViewById(R.id.api_error_layout);
        errorCodeText = findViewById(R.id.error_code);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry checks the network again and resends only the init request, not the device
                // update.
                if (NetworkUtils.isNetworkUnavailable(appContext))
                    Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                else
                    loadWebPage(Splash.this, initUrl);
            }
        });

        appContext = getApplicationContext();
        if (NetworkUtils.isNetworkUnavailable(appContext))
            Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        else
            new Thread() {
                // wait starts at 0 and nothing in this code changes it, so the sleep block is
                // skipped.
                public int wait = 0;
                public void run() {
                    try {
                        super.run();
                        if (wait > 0) {
                            while (wait < 0) {
                                Thread.sleep(100L);
                                wait += 100;
                            }
                        }
                    } catch (Exception ex) {
                        // ignore
                    } finally {
                        // Both calls are in finally, so the device update and the init request are
                        // queued even if the try block throws. Volley delivers their responses on
                        // the main thread.
                        Splash.this.updateDeviceInfo(Splash.this);
                        loadWebPage(Splash.this, initUrl);
                        System.out.println("load request Url");
                    }
                }
            }.start();
    }

    /**
     * Builds the init URL from the push mode and the app version. For example, with pushMode P and
     * versionName 1.2 the query ends "&menu=P&version_value=1.2&platform=AND".
     */
    public static void loadWebPage(Splash splash, String initUrl) {
        PackageInfo info = null;
        try {
            info = splash.getPackageManager().getPackageInfo(splash.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        String versionName = info.versionName;

        String url = initUrl + "?app=YOUR_APP_ID" + "&menu=" + PushConfig.pushMode + "&version_value=" + versionName + "&platform=" + "AND";

        Request request = new SplashConfigRequest(splash, Request.Method.GET, url,
            new SplashInitResponseListener(splash),
            new SplashInitErrorListener(splash));

        // Each call creates a new request queue instead of reusing one.
        RequestQueue queue = Volley.newRequestQueue(splash);
        // Each request gets up to 2 retries. With backoff 1.0 Volley doubles the timeout on each
        // retry, so the three attempts wait 2000, 4000 and 8000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 2, 1.0f));
        queue.add(request);
        queue.addRequestFinishedListener(new SplashRequestListener(splash));
    }

    public static void updateDeviceInfo(Splash splash) {
        String url = PushConfig.buildUrl("/app_device/update-device");
        Request request = new SplashDeviceRequest(splash, Request.Method.POST, url,
            new SplashResponseListener(splash),
            new SplashErrorListener(splash));

        RequestQueue queue = Volley.newRequestQueue(splash);
        // Allows 3 retries, so the four attempts wait 2000, 4000, 8000 and 16000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 3, 1.0f));
        queue.add(request);
        queue.addRequestFinishedListener(new SplashQueueListener(splash));
    }

    /**
     * A static entry point that forwards to the instance method for any holder of a Splash
     * reference.
     */
    public static void applyMainHomeMenuFor(Splash splash) {
        splash.applyMainHomeMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * If any of the three getString calls finds its key missing, the outer catch ends the method
     * and no preference is written.
     */
    public final void applyMainHomeMenu() {
        try {
            JSONObject mainHome = (JSONObject) AppSession.instance.extras.get("main_home");
            String menuFlag = mainHome.getString("menuFlag");
            String linkUrl = mainHome.getString("linkUrl");
            String linkMeta = mainHome.getString("linkMeta");

            String webviewFirstRunUrl = null;
            // Because this inner try handles a bad linkMeta by itself, a parse failure loses only
            // the first-run URL and homeUrl is still saved.
            try {
                JSONObject meta = new JSONObject(linkMeta);
                // For example, linkMeta {"webviewSpecificUrlYn":"Y","webviewUrlFirstRun":"u"}
                // gives "u". A missing key or any value other than "Y" leaves the URL null.
                if (meta.has("webviewSpecificUrlYn") && "Y".equals(meta.getString("webviewSpecificUrlYn"))) {
                    webviewFirstRunUrl = meta.getString("webviewUrlFirstRun");
                }
            } catch (Exception err) {
                System.out.println(err);
            }

            // Any menuFlag other than "MAIN_HOME" stores nothing.
            if ("MAIN_HOME".equals(menuFlag)) {
                // The first-run flag is consumed only when there is a first-run URL to save.
                if (webviewFirstRunUrl != null && isFirstRun()) {
                    // apply() writes in the background. homeUrl is saved in both branches.
                    PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putString("firstRunUrl", webviewFirstRunUrl)
                        .apply();

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putString("homeUrl", linkUrl)
                        .apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putString("homeUrl", linkUrl)
                        .apply();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only on the first call against this store, because the missing key defaults to
     * true. That call writes false synchronously with commit, so every later call, even after a
     * restart, returns false.
     */
    public final boolean isFirstRun() {
        boolean firstRun = prefs.getBoolean("firstrun", true);
        if (firstRun) {
            prefs.edit().putBoolean("firstrun", false).commit();
            return true;
        }
        return false;
    }
}
