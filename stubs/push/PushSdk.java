// Stand-in for the push SDK (push.PushSdk), which cannot be had here: it keeps the "disable push"
// flag that the app hands it, so the app and tests can read it back, and gives this device a push
// id of its own the first time it is asked, as the SDK does when it registers a device.
package push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushSdk {
    public static boolean disabled;

    public static void disablePush(boolean disable) {
        disabled = disable;
    }

    /** This device's push id, made once and kept in the SDK's own preferences. */
    public static String pushId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
        if (!prefs.contains("push_id")) {
            prefs.edit().putString("push_id", UUID.randomUUID().toString()).apply();
        }
        return prefs.getString("push_id", null);
    }
}
