/*
 * Reports whether the device lacks a usable network connection, using the system connectivity
 * service.
 */
package app.resources2;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {

    public static boolean isNetworkUnavailable(Context cxt) {
        ConnectivityManager connMgr = (ConnectivityManager)
                cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when there is no active network, or it is unavailable or not connected.
        return ((connMgr.getActiveNetworkInfo() == null)
                || !connMgr.getActiveNetworkInfo().isAvailable()
                || !connMgr.getActiveNetworkInfo().isConnected()
        );
    }
}
