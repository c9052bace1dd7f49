/*
 * Runs the settings screen, which wires menu rows to the notification list, bookmarks and login
 * screens, shows the app version, toggles push notifications and starts a subscription purchase.
 * The push switch writes its state to default shared preferences and to the static
 * PushConfig.pushEnabled, then passes the result to PushSdk. A local broadcast with action
 * "handle_intent" closes the screen; its receiver is registered in onCreate and unregistered in
 * onDestroy. When the static needsRecreate flag is true, the next onResume rebuilds the activity
 * once and clears the flag. Billing objects are created on the first purchase tap and reused after
 * that.
 */
package com.syrorex.webapp.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import app.billing2.BillingHelper;
import app.R;
import app.session.AppSession;
import app.session.PushConfig;

import push.PushSdk;
import app.billing.BillingClient;
import app.billing.BillingClientImpl;
import app.billing3.WebBridge;

public class Settings2 extends AppCompatActivity {

    public BillingClient billingClient;
    public BillingHelper billingHelper;

    /**
     * The first call builds the billing client, helper and bridge and links them to each other,
     * then launches the "subscribe1"/"subscribe" purchase only after connect reports that setup is
     * complete. Later calls find billingHelper non-null, skip setup and launch at once.
     */
    public void handle_purchase(View view) {
        if (billingHelper == null) {
            this.billingHelper = new BillingHelper(this);
            this.billingClient = new BillingClientImpl(true, this, this.billingHelper);
            // the purchase is settled (acknowledged) through the bridge, as the page's are
            WebBridge bridge = new WebBridge(this, null);
            bridge.billingClient = this.billingClient;
            this.billingHelper.handle = bridge;

            this.billingClient.setLibraryVersion("fff");
            // Both links, helper to client and bridge to client, are in place before connect runs
            // below.
            this.billingHelper.billingClient = this.billingClient;
        } else {
            this.billingHelper.launchPurchase("subscribe1", "subscribe");
            // Returning here keeps a second tap from calling connect again.
            return;
        }

        billingHelper.connect(new BillingHelper.SetupCallback() {
            @Override
            public void onComplete() {
                billingHelper.launchPurchase("subscribe1", "subscribe");
            }
        });
    }


    public TextView versionText;
    public TextView appInfoText;
    /**
     * Counts taps on the info text. It is reset only in onCreate and not after the dialog, so the
     * third tap and every tap after it opens the dialog.
     */
    public int appInfoClickCount = 0;

    public LinearLayout notificationListLayout;
    public LinearLayout bookmarksLayout;
    public LinearLayout topButtonLayout;

    public SwitchCompat notificationSwitch;
    public BroadcastReceiver receiver;
    /**
     * Static, so the flag is shared by every instance of this screen. onResume reads it and clears
     * it.
     */
    public static boolean needsRecreate;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Forces light theme; the light status bar needs API 23, hence the version check.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.settings_layout);

        // Finishes this screen whenever a local broadcast with action "handle_intent" arrives.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Settings2.this.finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("handle_intent"));

        topButtonLayout = findViewById(R.id.webview_top_button);

        notificationListLayout = findViewById(R.id.settings_notification_list);
        // All three rows share menuClickListener, which picks the target screen from the view id.
        notificationListLayout.setOnClickListener(this.menuClickListener);

        bookmarksLayout = findViewById(R.id.settings_bookmarks_item);
        bookmarksLayout.setOnClickListener(this.menuClickListener);
        findViewById(R.id.settings_login_button).setOnClickListener(this.menuClickListener);

        this.versionText = findViewById(R.id.version_textview);
        appInfoText = findViewById(R.id.appinfo_textview);
        appInfoClickCount = 0;
        // Three taps on the app info text show a dialog with diagnostic details
        appInfoText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appInfoClickCount++;
                if (appInfoClickCount >= 3) {
                    String appInfo = "";
                    // PushConfig.uuid and packageName are filled in Splash.onCreate. If that has
                    // not run, these lines show whatever those fields hold.
                    appInfo += "DEVICE TOKEN:" + AppSession.instance.token + '\n';
                    appInfo += "APP ID:" + "YOUR_APP_ID" + "\n";
                    appInfo += "ANDROID_ID:" + PushConfig.uuid + '\n';
                    appInfo += "ANDROID_PACKAGE_NAME:" + PushConfig.packageName + '\n';
                    appInfo += "WEBVIEW_FIRST_RUN_SRC:" + "https://app.example/" + "\n";
                    appInfo += "WEBVIEW_LOAD_SRC:" + "https://app.example/" + "\n";
                    appInfo += "IS_PERMERNENT:" + "false" + "\n";
                    appInfo += "IS_WEBVIEW_ONLY:" + "false" + "\n";
                    appInfo += "PRODUCT_TYPE:" + "P" + '\n';
                    appInfo += "CERTIFICATE_SHA1:" + "905DEC531BF92C64AF4851B836FCA4B097B7D6B8" + '\n';
                    // The VERSION_CODE label carries the device's API level from SDK_INT, not the
                    // app's version code.
                    appInfo += "VERSION_CODE:" + Build.VERSION.SDK_INT + '\n';
                    appInfo += "VERSION_RELEASE:" + Build.VERSION.RELEASE + '\n';
                    appInfo += "MANUFACTURER:" + Build.MANUFACTURER + '\n';
                    appInfo += "MODEL:" + Build.MODEL + '\n';

                    TextView textView = new TextView(Settings2.this);
                    textView.setText(appInfo);
                    textView.setPadding(50, 50, 50, 50);

                    // A long press copies the whole dialog text to the clipboard and confirms it
                    // with a toast. Returning true consumes the press.
                    textView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(((TextView) v).getText());
                            Toast.makeText(v.getContext(), "Text in clipboard", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    });

                    AlertDialog.Builder alert = new AlertDialog.Builder(Settings2.this);
                    alert.setView(textView);
                    AlertDialog dialog = alert.create();
                    dialog.setTitle("");
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        });

        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        String versionName = info.versionName;

        // The prefix string and a space come before the version name. For example, with the prefix
        // "Version" and versionName "1.2", the text reads "Version 1.2".
        versionText.setText(String.format("%s%s", getString(R.string.version_prefix) + " ", versionName));

        notificationSwitch = findViewById(R.id.notification_setting_switch);

        String loginId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("LoginIdData", "");

        if (!loginId.isEmpty()) {
            loginId.isEmpty();
        }
        // The switch is set before its listener is attached, so this first setChecked does not
        // write preferences or call PushSdk. The value comes from PushConfig.loadPushSettings,
        // which Splash.onCreate calls.
        notificationSwitch.setChecked(PushConfig.pushEnabled);

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // buttonView.isChecked() matches the isChecked argument. commit() writes the
                // "enabled" or "disabled" string synchronously, before the push state changes.
                if (buttonView.isChecked()) {
                    PreferenceManager.getDefaultSharedPreferences(Settings2.this.getApplicationContext()).edit()
                            .putString("Notification_switch_data", "enabled")
                            .commit();
                    PushConfig.pushEnabled = true;
                    // WebActivity.restartOnResume is set only when notifications are turned on,
                    // not when they are turned off.
                    WebActivity.restartOnResume = true;
                } else if (!buttonView.isChecked()) {
                    PreferenceManager.getDefaultSharedPreferences(Settings2.this.getApplicationContext()).edit()
                            .putString("Notification_switch_data", "disabled")
                            .commit();
                    PushConfig.pushEnabled = false;
                }
                // The argument is inverted, so passing true means push is turned off.
                PushSdk.disablePush(!PushConfig.pushEnabled);
            }
        });
    }

    public void onBack(View v) {
        this.finish();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The flag is cleared after recreate() has been requested. Because it is static, the clear
        // applies to all instances.
        if (needsRecreate) {
            this.recreate();
            needsRecreate = false;
        }
        super.onResume();
    }

    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            Intent intent = null;
            if (id == R.id.settings_notification_list) {
                intent = new Intent(Settings2.this, NotificationList.class);
            } else if (id == R.id.settings_bookmarks_item) {
                intent = new Intent(Settings2.this, Bookmarks.class);
            } else if (id == R.id.settings_login_button) {
                intent = new Intent(Settings2.this, LoginActivity.class);
            } else {
                // Views with any other id return without starting an activity.
                return;
            }
            Settings2.this.startActivity(intent);
        }
    };
}
