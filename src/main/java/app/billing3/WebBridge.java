/*
 * Connects page script in a WebView to native app features: purchases, navigation, notifications,
 * ads, sharing, login and HTTP requests. Each @JavascriptInterface method runs when script calls
 * it and does its work through the hosting WebActivity or AdActivity, the billing client,
 * preferences or the network. Most methods answer by posting a call to a swingWebViewPlugin
 * callback function onto the WebView. Purchases start in buy or subscribe, which build the billing
 * helper and client once and record each product's type in productTypes. onPurchasesUpdated later
 * uses those recorded types to decide whether each purchase is consumed, acknowledged or only
 * reported.
 */
package app.billing3;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.account.session.UserSessionManager;
import app.billing2.BillingHelper;
import app.resources2.ColorRes;
import app.R;
import app.webapp.ui.AdActivity;
import app.session.PushConfig;
import app.session.AppSession;

import push.PushSdk;
import app.billing.AcknowledgeErrorTask;
import app.billing.AcknowledgeParams;
import app.billing.AcknowledgeTask;
import app.billing.BillingClient;
import app.billing.BillingClientImpl;
import app.billing.BillingResponses;
import app.billing.BillingResult;
import app.billing.ConsumeErrorTask;
import app.billing.ConsumeParams;
import app.billing.ConsumeTask;
import app.billing.Purchase;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.syrorex.webapp.activity.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * buy and subscribe assign this instance to billingHelper.handle, and onPurchasesUpdated is the
 * entry point for purchase results.
 */
public class WebBridge implements BillingHelper.BillingHandle {
    /**
     * Receives the outcome of a consume or acknowledge request. The implementation in
     * onPurchasesUpdated reads the entry under "result" and unboxes it to a boolean.
     */
    public interface ResultCallback{
        void onResult(Map<String, Object> result);
    }
    /**
     * Many methods act only when this is a WebActivity or an AdActivity, and they check with
     * instanceof at each call.
     */
    public Context context;
    public WebView webView;
    /**
     * Stays null until the first buy or subscribe call creates it. onPurchasesUpdated casts it to
     * BillingClientImpl.
     */
    public BillingClient billingClient;
    /**
     * Created on the first buy or subscribe call and reused afterwards, so the connect step runs
     * only for that first purchase.
     */
    public BillingHelper billingHelper;
    /**
     * Maps each product id to the type that buy or subscribe recorded for it. onPurchasesUpdated
     * looks up each purchase's first product id here. Calling again with the same id overwrites
     * the earlier type.
     */
    public HashMap<String, String> productTypes = new HashMap<>();
    public UserSessionManager loginManager;

    /**
     * Stores the context and the WebView that the bridge methods work through, and creates the
     * session manager that doLogin and doLogout use.
     */
    public WebBridge(Context context, WebView wv) {
        webView = wv;
        this.context = context;
        loginManager = new UserSessionManager();
    }


    /**
     * A null purchase list reports only the response code. Otherwise each purchase is handled on
     * its own. The method gathers its product ids and looks up the first id's recorded type. It
     * then reports an acknowledged subscription at once, consumes a "consume" product, or
     * acknowledges any other product that is unacknowledged and not pending. Consume and
     * acknowledge outcomes reach the page through resultCallback. Every report calls buyCallBack
     * with the response code and the purchase's original JSON wrapped in a one-element array.
     */
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int responseCode = result.responseCode;
        if(purchases==null){
            if (context instanceof WebActivity) {
                // With no purchases the second argument is empty; for example, response code 1
                // gives buyCallBack('1','').
                String callBackFormat = "swingWebViewPlugin.app.inapp.buyCallBack('%s','%s')";
                String runCode = String.format(callBackFormat, String.valueOf(responseCode),"");
                    // evaluateJavascript has to run on the WebView's thread, so the call is posted
                    // instead of being made here.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                              webView.evaluateJavascript(runCode,null);
                        }
                });
            }
            return;
        }
        for (Purchase purchase:purchases) {
            HashMap<String, String> pType = productTypes;
            ArrayList<String> productIds = new ArrayList<>();
            // "productIds" takes precedence over "productId". If neither key is present, the list
            // stays empty.
            if(purchase.parsedJson.has("productIds")){
                JSONArray productJsonArray = purchase.parsedJson.optJSONArray("productIds");
                if(productJsonArray!=null){
                    for(int i = 0;i<productJsonArray.length();i++){
                        productIds.add(productJsonArray.optString(i));
                    }
                }
            }
            else{
                if(purchase.parsedJson.has("productId")){
                    String productId = purchase.parsedJson.optString("productId");
                    productIds.add(productId);
                }
            }
            // Only the first product id decides how the whole purchase is handled. An empty id
            // list makes get(0) throw IndexOutOfBoundsException. An id never recorded by buy or
            // subscribe gives null, which matches neither type and falls through to the
            // acknowledge branch.
            String productType = pType.get(productIds.get(0));
            // A missing "acknowledged" key counts as true here. An acknowledged subscription needs
            // no further billing call, so it is reported and the loop moves on.
            if("subscribe".equals(productType) && purchase.parsedJson.optBoolean("acknowledged", true)) {
                if (context instanceof WebActivity) {
                    JSONArray jsonArray = new JSONArray();
                    try {
                        // originalJson is parsed again so the callback carries it as an array
                        // element. If parsing fails, the array stays empty and "[]" is sent.
                        JSONObject originalJsonObject = new JSONObject(purchase.originalJson);
                        jsonArray.put(originalJsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String resultJson = jsonArray.toString();
                    String callBackFormat = "swingWebViewPlugin.app.inapp.buyCallBack('%s','%s')";
                    // toJsStringContent escapes the JSON so it can sit inside the single-quoted
                    // script argument. The response code is a number string and needs no escaping.
                    String runCode = String.format(callBackFormat, String.valueOf(responseCode), toJsStringContent(resultJson));
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript(runCode,null);
                        }
                    });
                }
                continue;
            }
            // A new callback is built for each purchase and captures that purchase and this
            // update's response code. Its success and failure branches send the same buyCallBack
            // call, so the page receives the original purchase either way.
            ResultCallback resultCallback = new ResultCallback() {
                public void onResult(Map<String, Object> result) {
                    boolean success = (boolean) result.get("result");
                    if(success){
                        if (context instanceof WebActivity) {
                            JSONArray jsonArray = new JSONArray();
                            try {
                                JSONObject originalJsonObject = new JSONObject(purchase.originalJson);
                                jsonArray.put(originalJsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String resultJson = jsonArray.toString();

                            String callBackFormat = "swingWebViewPlugin.app.inapp.buyCallBack('%s','%s')";
                            String runCode = String.format(callBackFormat, String.valueOf(responseCode),toJsStringContent(resultJson));
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.evaluateJavascript(runCode,null);
                                }
                            });
                        }

                    }
                    else{
                        if (context instanceof WebActivity) {

                            JSONArray jsonArray = new JSONArray();
                            try {
                                JSONObject originalJsonObject = new JSONObject(purchase.originalJson);
                                jsonArray.put(originalJsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String resultJson = jsonArray.toString();

                            String callBackFormat = "swingWebViewPlugin.app.inapp.buyCallBack('%s','%s')";
                            String runCode = String.format(callBackFormat, String.valueOf(responseCode),toJsStringContent(resultJson));
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.evaluateJavascript(runCode,null);
                                }
                            });
                        }
                    }
                }
            };
            if("consume".equals(productType)) {
                // Prefers "token" and falls back to "purchaseToken". org.json's optString returns
                // an empty string, not null, when a key is absent.
                String token = purchase.parsedJson.optString("token", purchase.parsedJson.optString("purchaseToken"));
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                ConsumeParams consumeParams = new ConsumeParams();
                consumeParams.purchaseToken = token;
                ConsumeListener consumeListener = new ConsumeListener(this, resultCallback);
                BillingClientImpl client = (BillingClientImpl)billingClient;
                BillingResult returnResult;
                // When the client is not connected, the result becomes SERVICE_DISCONNECTED, and
                // the listener is called synchronously at the end of this branch.
                if (!client.isReady()) {
                    returnResult = BillingResponses.SERVICE_DISCONNECTED;
                } else {
                    // a non-null result means the request was started and the listener is called later
                    if (client.executeAsync(new ConsumeTask(client, consumeParams, consumeListener), 30000L, new ConsumeErrorTask(consumeListener, consumeParams), client.getHandler()) != null) {
                        continue;
                    }
                    // A null from executeAsync means no request was started, so the client's
                    // connection result is handed to the listener right away.
                    returnResult = client.getConnectionResult();
                }
                // Reached only when no asynchronous consume was started. The listener receives the
                // failure result together with the token.
                consumeListener.onConsumeResult(returnResult, consumeParams.purchaseToken);
            }
            else {
                // a purchaseState of 4 marks a pending purchase
                boolean success = purchase.parsedJson.optInt("purchaseState", 1) != 4;
                // A missing "acknowledged" key counts as already acknowledged. Pending purchases
                // and acknowledged purchases skip this block and produce no callback for this
                // update.
                boolean acknowledged = purchase.parsedJson.optBoolean("acknowledged", true);
                if (success && !acknowledged) {
                    String token = purchase.parsedJson.optString("token", purchase.parsedJson.optString("purchaseToken"));
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    AcknowledgeParams acknowledgeParams = new AcknowledgeParams();
                    acknowledgeParams.purchaseToken = token;
                    BillingClient payload = this.billingClient;
                    NonConsumeListener nonConsumeListener = new NonConsumeListener(this,resultCallback);
                    BillingClientImpl client = (BillingClientImpl)payload;
                    BillingResult returnResult;
                    // The checks run in this order: connection, a non-empty token, then
                    // acknowledge support. The first check that fails picks the result code passed
                    // to the listener.
                    if (!client.isReady()) {
                        returnResult = BillingResponses.SERVICE_DISCONNECTED;
                    } else if (TextUtils.isEmpty(acknowledgeParams.purchaseToken)) {
                        app.billingservice.BillingHelper.logWarning("BillingClient", "Please provide a valid purchase token.");
                        returnResult = BillingResponses.INVALID_PURCHASE_TOKEN;
                    } else if (!client.acknowledgeSupported) {
                        returnResult = BillingResponses.API_NOT_SUPPORTED;
                    } else {
                        // a non-null result means the request was started and the listener is called later
                        if (client.executeAsync(new AcknowledgeTask(client, acknowledgeParams, nonConsumeListener), 30000L, new AcknowledgeErrorTask(nonConsumeListener), client.getHandler()) != null) {
                            continue;
                        }
                        returnResult = client.getConnectionResult();
                    }
                    // Reached only when no asynchronous acknowledge was started, so the page still
                    // gets a callback with the failure code.
                    nonConsumeListener.onAcknowledgeResult(returnResult);
                }
            }


        }

    }

    /**
     * Records the product type first, so that onPurchasesUpdated can look it up when the result
     * arrives. On first use it creates the helper and the client and links them to each other and
     * to this bridge. It launches the purchase only after connect completes; later calls launch
     * directly. launchPurchase receives "consume" here, so productType takes effect only through
     * productTypes.
     */
    @JavascriptInterface
    public void buy(final String productId,String productType) {
        WebActivity activity = null;
        if (context instanceof WebActivity) {
            activity = (WebActivity) context;
        }
        productTypes.put(productId,productType);
        if (billingHelper == null) {
            // activity is null when the context is not a WebActivity, and the check below rejects
            // that with IllegalArgumentException.
            billingHelper = new BillingHelper(activity);

            if (activity == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            } else if (billingHelper == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            // The client and the helper hold references to each other, and the handle field points
            // back to this bridge.
            this.billingClient = (new BillingClientImpl(true, activity, this.billingHelper));
            billingHelper.handle = this;
            this.billingClient.setLibraryVersion("fff");
            billingHelper.billingClient = this.billingClient;
            // The launch waits for setup to complete because the client has only just been
            // created.
            billingHelper.connect(new BillingHelper.SetupCallback() {
                @Override
                public void onComplete() {
                    billingHelper.launchPurchase(productId, "consume");
                }
            });
        } else {
            billingHelper.launchPurchase(productId,"consume");
        }
    }
    /**
     * Form for scripts that pass no type; it records the product as "consume".
     */
    @JavascriptInterface
    public void buy(String productId) {
        buy(productId,"consume");
    }

    /**
     * Same setup as buy, but the product is recorded and launched as "subscribe". As a result,
     * onPurchasesUpdated reports acknowledged subscriptions without consuming them.
     */
    @JavascriptInterface
    public void subscribe(final String productId) {
        WebActivity activity = null;
        if (context instanceof WebActivity) {
            activity = (WebActivity) context;
        }
        productTypes.put(productId,"subscribe");
        if (billingHelper == null) {
            billingHelper = new BillingHelper(activity);

            if (activity == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            } else if (billingHelper == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            this.billingClient = (new BillingClientImpl(true, activity, this.billingHelper));
            billingHelper.handle = this;
            this.billingClient.setLibraryVersion("fff");
            billingHelper.billingClient = this.billingClient;
            billingHelper.connect(new BillingHelper.SetupCallback() {
                @Override
                public void onComplete() {
                    billingHelper.launchPurchase(productId, "subscribe");
                }
            });
        } else {
            billingHelper.launchPurchase(productId,"subscribe");
        }
    }

    /**
     * The navigation call is posted because bridge methods run off the UI thread. The context
     * check repeats inside the runnable, which runs later.
     */
    @JavascriptInterface
    public void back() {
        if (context instanceof WebActivity) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof WebActivity) {
                        WebActivity currentActivity = ((WebActivity) context);
                        currentActivity.goBack();
                    }
                }
            });
        }
    }

    /**
     * Mirrors back and calls goForward on the UI thread.
     */
    @JavascriptInterface
    public void forward() {
        if (context instanceof WebActivity) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof WebActivity) {
                        WebActivity currentActivity = ((WebActivity) context);
                        currentActivity.goForward();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void navigateBack() {
        if (context instanceof WebActivity) {
        }
    }

    /**
     * reload is posted to the WebView's thread for the same reason as back.
     */
    @JavascriptInterface
    public void refresh() {
        if (context instanceof WebActivity) {
            webView.post(webView::reload);
        }
    }

    /**
     * Posted like back, and calls the activity's goHome on the UI thread.
     */
    @JavascriptInterface
    public void goHome() {
        if (context instanceof WebActivity) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof WebActivity) {
                        WebActivity currentActivity = ((WebActivity) context);
                        currentActivity.goHome();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void isCanBack() {
        // Bridge calls arrive on a background thread, and canGoBack must be read on the main
        // thread, so the method posts itself there and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) { webView.post(this::isCanBack); return; }
        if (context instanceof WebActivity) {
            boolean isCanBack = webView.canGoBack();
            // The page receives a string, "true" or "false", inside {"result": ...}, not a JSON
            // boolean. The fixed keys and values need no escaping.
            String canBack = String.valueOf(isCanBack);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result",canBack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String callBackFormat = "swingWebViewPlugin.callBackInterfaceByApp('isCanBack','%s')";
            String runCode = String.format(callBackFormat,jsonObject.toString());
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(runCode,null);
                }
            });
        }
    }

    @JavascriptInterface
    public void isCanForward() {
        // Same main-thread re-post as isCanBack, here before canGoForward is read.
        if (Looper.myLooper() != Looper.getMainLooper()) { webView.post(this::isCanForward); return; }
        if (context instanceof WebActivity) {
            boolean isCanForward = webView.canGoForward();
            String canForward = String.valueOf(isCanForward);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result",canForward);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String callBackFormat = "swingWebViewPlugin.callBackInterfaceByApp('isCanForward','%s')";
            String runCode = String.format(callBackFormat,jsonObject.toString());
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(runCode,null);
                }
            });
        }
    }

    /**
     * Sends one of three results. "off_on_system" means the system has the app's notifications
     * turned off. Otherwise the result comes from checkNotificationEnabledOption: "off_on_app",
     * "off_on_system" or "1".
     */
    @JavascriptInterface
    public void isNotificationEnabled() {
        boolean result = checkNotificationEnabled();
        String permissionResult;
        if(!result){
            permissionResult="off_on_system";
        }else{
            permissionResult = checkNotificationEnabledOption();
        }

        if (context instanceof WebActivity) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result",permissionResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String callBackFormat = "swingWebViewPlugin.callBackInterfaceByApp('isNotificationEnabled','%s')";
            String runCode = String.format(callBackFormat,jsonObject.toString());
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(runCode,null);
                }
            });
        }
    }

    /**
     * Reads the app-wide system switch for notifications. The Boolean is unboxed where it is used.
     */
    private Boolean checkNotificationEnabled(){
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Escapes text so it can go inside a single-quoted JavaScript string. Backslashes, single
     * quotes, CR, LF and the two Unicode separators would otherwise end or break the literal.
     * Double quotes pass through unchanged; for example, {"a":"it's"} becomes {"a":"it\'s"}.
     */
    private static String toJsStringContent(String value) {
        // The extra 16 characters of capacity leave room for a few escapes before the builder has
        // to grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 count as line terminators in JavaScript source, so left raw
                // they would split the string literal.
                case 0x2028: sb.append("\\u2028"); break;
                case 0x2029: sb.append("\\u2029"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * The app's own push flag is checked before any system setting. "1" means notifications are
     * enabled at both levels.
     */
    private String checkNotificationEnabledOption(){
        Context ctx =context;
        if(!PushConfig.pushEnabled){
            return "off_on_app";
        }
        // Notification channels exist only from API 26. Older versions go straight to "1".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            List<NotificationChannel> channels = manager.getNotificationChannels();
            Iterator<NotificationChannel> channelIterator = channels.iterator();

            while(channelIterator.hasNext()) {
                NotificationChannel channel = channelIterator.next();
                // a muted default channel counts as switched off in the system settings
                if (channel != null && channel.getName().equals("Miscellaneous")
                        && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return "off_on_system";
                }
            }
        }
        return "1";
    }

    @JavascriptInterface
    public void goToNotificationList() {
        if (context instanceof WebActivity) {
            WebActivity currentActivity = ((WebActivity) context);
            currentActivity.goToNotificationList();
        }
    }

    @JavascriptInterface
    public void goToBookmarkList() {
        if (context instanceof WebActivity) {
            WebActivity currentActivity = ((WebActivity) context);
            currentActivity.goToBookmarkList();
        }
    }

    @JavascriptInterface
    public void doBookmark() {
        // Re-posts itself so that the activity's bookmark code runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) { webView.post(this::doBookmark); return; }
        if (context instanceof WebActivity) {
            WebActivity currentActivity = ((WebActivity) context);
            currentActivity.doBookmark();
        }
    }

    /**
     * Reports true on the first call and false afterwards, until the app's data is cleared. It
     * uses preferences named after PushConfig.packageName, not the default file. Unlike most
     * methods here, it does not check the context type, and it sends the result as a JSON boolean.
     */
    @JavascriptInterface
    public void isFirstRun() {
        Context ctx =context;

        boolean running;
        SharedPreferences preferences = ctx.getSharedPreferences(PushConfig.packageName, Context.MODE_PRIVATE);
        if (preferences.getBoolean("firstrun", true)) {
            running = true;
            // commit writes synchronously, so the flag is already stored as false before the
            // result is sent.
            preferences.edit().putBoolean("firstrun", false).commit();
        } else {
            running = false;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result",running);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String callBackFormat = "swingWebViewPlugin.callBackInterfaceByApp('isFirstRun','%s')";
        String runCode = String.format(callBackFormat,jsonObject.toString());
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(runCode,null);
            }
        });
    }

    @JavascriptInterface
    public void getDeviceToken() {
    }

    /**
     * Gathers device and package details into one JSON object. If getPackageInfo throws, or
     * anything else before the post fails, the outer catch handles it and no callback is sent.
     */
    @JavascriptInterface
    public void getAppVersion() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            int sdkVersion = Build.VERSION.SDK_INT;
            String versionRelease = Build.VERSION.RELEASE;
            String radioVersion = Build.getRadioVersion();
            // Flags 0 asks only for basic package info, which includes versionName and
            // packageName.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("model", model);
                jsonObject.put("sdk_version", sdkVersion);
                jsonObject.put("version_release", versionRelease);
                jsonObject.put("manufacturer", manufacturer);
                jsonObject.put("app_version", versionName);
                jsonObject.put("radio_version", radioVersion);
                jsonObject.put("package_name", packageInfo.packageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String callBackFormat = "swingWebViewPlugin.callBackInterfaceByApp('getAppVersion','%s')";
            String runCode = String.format(callBackFormat,jsonObject.toString());
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(runCode,null);
                }
            });
            System.out.println("next post");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("end");
    }

    @JavascriptInterface
    public void doShare() {
        if (context instanceof WebActivity) {
            WebActivity currentActivity = ((WebActivity) context);
            currentActivity.doShare();
        }
    }

    @JavascriptInterface
    public void doShareWithUrl(String url) {
        if (context instanceof WebActivity) {
            WebActivity currentActivity = ((WebActivity) context);
            currentActivity.doShareWithUrl(url);
        }
    }

    @JavascriptInterface
    public void goToSetting() {
        if (context instanceof WebActivity) {
            WebActivity currentActivity = ((WebActivity) context);
            currentActivity.goToSetting();
        }
    }
    /**
     * Runs on the activity's UI thread because the banner belongs to that activity. An exception
     * thrown while posting is caught and printed.
     */
    @JavascriptInterface
    public void closeBanner()
    {
        try {
            if (context instanceof AdActivity) {
                ((AdActivity)context).runOnUiThread(new Runnable()  {
                    @Override
                    public void run() {
                        ((AdActivity)context).closeBanner();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the banner id from the app's string resources and passes it to showBanner(String).
     */
    @JavascriptInterface
    public void showBanner()
    {
        if (context instanceof AdActivity) {
            showBanner(context.getString(R.string.admobid));
        }
    }

    /**
     * Reads the interstitial id from string resources and passes it to showInitAd(String).
     */
    @JavascriptInterface
    public void showInitAd()
    {
        if (context instanceof AdActivity) {
            showInitAd(context.getString(R.string.interstitialadid));
        }
    }

    @JavascriptInterface
    public void showMenu() {
        // Re-posts itself to the main thread before the activity shows its menu.
        if (Looper.myLooper() != Looper.getMainLooper()) { webView.post(this::showMenu); return; }
        if (context instanceof WebActivity) {
            WebActivity currentActivity = ((WebActivity) context);
            currentActivity.showMenu();
        }
    }

    /**
     * Stores "enabled" under "Notification_switch_data" with apply, which writes in the
     * background. It also sets the in-memory flag that checkNotificationEnabledOption reads, then
     * calls PushSdk.disablePush with false.
     */
    @JavascriptInterface
    public void activePush() {
        Context ctx = context;
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(
                "Notification_switch_data", "enabled").apply();
        PushConfig.pushEnabled = true;
        PushSdk.disablePush(false);
    }

    /**
     * Inverse of activePush. It stores "disabled", clears the flag, so isNotificationEnabled
     * reports "off_on_app", and calls disablePush with true.
     */
    @JavascriptInterface
    public void inactivePush() {
        Context ctx = context;
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(
                "Notification_switch_data", "disabled").apply();
        PushConfig.pushEnabled = false;
        PushSdk.disablePush(true);
    }

    /**
     * Same pattern as closeBanner: the page's ad id is passed on from the activity's UI thread,
     * and exceptions are printed.
     */
    @JavascriptInterface
    public void showRewardAd(final String adId) {
        try{
            if (context instanceof AdActivity) {

                ((AdActivity)context).runOnUiThread(new Runnable()  {
                    @Override
                    public void run() {
                        ((AdActivity)context).showRewardAds(adId);
                    }
                });
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }
    /**
     * Same UI-thread pattern as showRewardAd, for the reward interstitial.
     */
    @JavascriptInterface
    public void showRewardInterstitial(final String adId) {
        try{
            if (context instanceof AdActivity) {

                ((AdActivity)context).runOnUiThread(new Runnable()  {
                    @Override
                    public void run() {
                        ((AdActivity)context).showRewardInterstitial(adId);
                    }
                });
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Same UI-thread pattern, passing the page's id to the activity's showInitAd.
     */
    @JavascriptInterface
    public void showInitAd( final String adId) {
        try{
            if (context instanceof AdActivity) {

                ((AdActivity)context).runOnUiThread(new Runnable()  {
                    @Override
                    public void run() {
                        ((AdActivity)context).showInitAd(adId);
                    }
                });
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Same UI-thread pattern, passing the page's id to the activity's showBanner.
     */
    @JavascriptInterface
    public void showBanner(final String adId) {
        try{
            if (context instanceof AdActivity) {

                ((AdActivity)context).runOnUiThread(new Runnable()  {
                    @Override
                    public void run() {
                        ((AdActivity)context).showBanner(adId);
                    }
                });
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Opens the URL in a custom tab with a white toolbar, tied to the browser package set below.
     * Any exception while building or starting the tab sends the URL to doExternalOpen.
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            int toolbarColor = ContextCompat.getColor(context, ColorRes.white);
            // OR-ing with 0xff000000 forces full alpha, so the toolbar is always opaque; for
            // example, 0x00FFFFFF becomes 0xFFFFFFFF.
            builder.setToolbarColor(toolbarColor | 0xff000000);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setPackage("com.android.chrome");
            Context ctx = context;
            Uri uri = Uri.parse(url);
            customTabsIntent.intent.setData(uri);
            ContextCompat.startActivity(ctx, customTabsIntent.intent, customTabsIntent.startAnimationBundle);
        } catch (Exception ex) {
            doExternalOpen(url); // no Chrome on the device: the default browser opens the link
        }
    }

    /**
     * Parses a request description with "url", "method" and "parameter" keys and sends it with
     * Volley. The reply or error goes back to the page through the requestCallOnApp callback. Any
     * method other than "get" (in any letter case) is sent as POST. If a key is missing or the
     * JSON is malformed, the outer catch handles it and no callback is sent.
     */
    @JavascriptInterface
    public void requestCallOnApp(String jsonStr) {
        final String  postIdentificationId = "YOUR_APP_ID";

        try {
            JSONObject onj = new JSONObject(jsonStr);

            final String  url = onj.get("url").toString();
            String  method = onj.get("method").toString();
            final JSONObject  param = onj.getJSONObject("parameter");
            int methodInt = "get".equals(method.toLowerCase())?Request.Method.GET:Request.Method.POST;
            // a GET carries the parameters in its address
            Uri.Builder getUrl = Uri.parse(url).buildUpon();
            // The query string is built on every call but used only for GET. POST sends the
            // original URL, and getParams passes the same parameters.
            for (Iterator<String> keys = param.keys(); keys.hasNext(); ) {
                String key = keys.next();
                getUrl.appendQueryParameter(key, param.optString(key));
            }
            Request request;
            // The listener is a raw type, so the response arrives as an Object and is cast to
            // String.
            request = new StringRequest(methodInt, methodInt == Request.Method.GET ? getUrl.toString() : url, new Response.Listener() {
                @Override
                public void onResponse(Object  response) {

                    String resultStr = (String)response;
                    Log.i("Ret:",resultStr);

                    final WebView finalWebView = webView;
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("code", "200");
                        // Tries to parse the body as an object, then as an array, to decide
                        // whether it is JSON. Parsed JSON is nested under "response"; anything
                        // else is stored as plain text. For example, body [1,2] gives
                        // {"code":"200","response":[1,2]}, and body ok gives
                        // {"code":"200","response":"ok"}.
                        boolean isJsonObject = true;
                        try {
                            JSONObject jasonObject = new JSONObject(resultStr);
                        } catch (JSONException err) {
                            isJsonObject = false;
                            try {
                                JSONArray jsonArray = new JSONArray(resultStr);
                                isJsonObject = true;
                            } catch (JSONException err2) {
                                isJsonObject = false;
                            }
                        }
                        if (isJsonObject) {
                            Object jasonObject = new JSONTokener(resultStr).nextValue();
                            jsonObject.put("response", jasonObject);
                        } else {
                            jsonObject.put("response", resultStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String callBackFormat = "swingWebViewPlugin.callBackInterfaceByApp('requestCallOnApp','%s')";
                    // The whole payload is escaped because response bodies can contain quotes,
                    // backslashes or line breaks.
                    final String runCode = String.format(callBackFormat, toJsStringContent(jsonObject.toString()));
                    final WebView currentWebView= finalWebView;

                    currentWebView.post(new JsEvalTask(this, currentWebView, runCode));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // When the error has no network response attached, "code" is left out.
                        if (error.networkResponse != null) {
                            jsonObject.put("code", String.valueOf(error.networkResponse.statusCode));
                        }
                        // org.json drops a key that is put with a null value, so a null message
                        // leaves "response" out as well.
                        jsonObject.put("response", error.getMessage());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String callBackFormat = "swingWebViewPlugin.callBackInterfaceByApp('requestCallOnApp','%s')";
                    final String runCode = String.format(callBackFormat, toJsStringContent(jsonObject.toString()));
                    final WebView currentWebView= webView;
                    currentWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            currentWebView.evaluateJavascript(runCode,null);
                        }
                    });


                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    Iterator<String> iter = param.keys();
                    while(iter.hasNext()){
                        String key = iter.next();
                        try{
                            Object value = param.get(key);
                            params.put(key, String.valueOf(value));
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("app-id", postIdentificationId);
                    headers.put("uuid",  PushConfig.uuid);
                    headers.put("package_name",  PushConfig.packageName);
                    return headers;
                }
            };
            // A new queue is created for each call; nothing else uses it.
            final RequestQueue queue =  Volley.newRequestQueue(context);
            // Starts with a 2000 ms timeout and allows 2 retries. With multiplier 1.0, Volley
            // doubles the timeout on each retry, giving attempts of 2000, 4000 and 8000 ms, three
            // in all.
            request.setRetryPolicy(new
                    DefaultRetryPolicy(2000,2,1.0f));
            queue.add(request);
            RequestQueue.RequestFinishedListener<Object> mRequestFinishedListener = new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {
                }
            };
            queue.addRequestFinishedListener(mRequestFinishedListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Any exception is swallowed, so the page receives no sign of failure.
     */
    @JavascriptInterface
    public void doLogout(){
        try {
            if(loginManager != null) {
                loginManager.logoutUser(context);
            }
        } catch (Exception e){

        }
    }
    /**
     * Passes the page's credentials and the fixed app id to the session manager; exceptions are
     * swallowed as in doLogout.
     */
    @JavascriptInterface
    public void doLogin(final String email,final String pass){
        try {
            if(loginManager != null) {
                loginManager.checkUserCount(context, email, pass, "YOUR_APP_ID");
            }
        } catch (Exception e){

        }
    }
    /**
     * Finishes every activity in the task's affinity, then ends the process. If the context is not
     * a WebActivity, the cast fails, the exception is caught, and nothing happens.
     */
    @JavascriptInterface
    public void doExitApp() {
        try {
            ActivityCompat.finishAffinity((WebActivity)context);
            System.exit(0);
        } catch (Exception ex) {

        }
    }
    /**
     * Uses an implicit VIEW intent, so whichever app handles the URI opens it. If no app can,
     * startActivity throws and the exception is caught. openBrowser also falls back to this
     * method.
     */
    @JavascriptInterface
    public void doExternalOpen(String url) {
        try {
            Intent i = new Intent("android.intent.action.VIEW");
            i.setData(Uri.parse(url));
            context.startActivity(i);
        } catch (Exception ex) {
            System.out.print("test");
        }
    }
    /**
     * "system" opens the system notification settings for this app. "app" opens the in-app
     * notification list through AppSession's activity. Any other value does nothing.
     */
    @JavascriptInterface
    public void goToNotificationSetting(String settingType) {
        if("system".equals(settingType)){
            Context ctx = context;
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when the context is not
            // an activity.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", ctx.getPackageName());
            localIntent.putExtra("android.provider.extra.CHANNEL_ID", "Miscellaneous");
            ctx.startActivity(localIntent);
        }
        else if("app".equals(settingType)){
            AppSession.instance.activity.goToNotificationList();
        }
    }
}
