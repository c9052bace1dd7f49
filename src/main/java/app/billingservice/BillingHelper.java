/*
 * Wraps android.util.Log and reads the RESPONSE_CODE and DEBUG_MESSAGE entries that the billing
 * service puts in its reply bundles.
 */
package app.billingservice;

import android.os.Bundle;
import android.util.Log;

import app.billing.AcknowledgeParams;

/**
 * Logging and bundle helpers of the billing client.
 */
public final class BillingHelper {

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, String message, Throwable error) {
        // Errors are logged at warning level, with the throwable's stack trace.
        Log.w(tag, message, error);
    }

    /** The bundle's RESPONSE_CODE: 0 when it has none, ERROR (6) for a missing bundle or a wrong type. */
    public static int getResponseCode(Bundle bundle, String tag) {
        if (bundle == null) {
            logWarning(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            // For example, a bundle holding only DEBUG_MESSAGE gives 0, while a RESPONSE_CODE
            // stored as a String gives 6.
            logInfo(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        logWarning(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    public static void logResponse(Bundle bundle, String tag) {
        String message = bundle == null ? null : bundle.getString("DEBUG_MESSAGE");
        // A null bundle logs "Response: ERROR" with no message, and getResponseCode logs its own
        // warning first.
        logInfo(tag, "Response: " + describeResponseCode(getResponseCode(bundle, tag)) + (message == null ? "" : ", " + message));
    }

    public static Bundle createAcknowledgeBundle(AcknowledgeParams params, String libraryVersion) {
        Bundle bundle = new Bundle();
        // The bundle holds only the library version, which is null if none was set.
        bundle.putString("playBillingLibraryVersion", libraryVersion);
        return bundle;
    }

    public static String describeResponseCode(int responseCode) {
        switch (responseCode) {
            case -3: return "SERVICE_TIMEOUT";
            case -2: return "FEATURE_NOT_SUPPORTED";
            case -1: return "SERVICE_DISCONNECTED";
            case 0: return "OK";
            case 1: return "USER_CANCELED";
            case 2: return "SERVICE_UNAVAILABLE";
            case 3: return "BILLING_UNAVAILABLE";
            case 4: return "ITEM_UNAVAILABLE";
            case 5: return "DEVELOPER_ERROR";
            case 6: return "ERROR";
            case 7: return "ITEM_ALREADY_OWNED";
            case 8: return "ITEM_NOT_OWNED";
            // Any code outside -3 to 8, such as 12, gets this name.
            default: return "RESPONSE_CODE_UNSPECIFIED";
        }
    }
}
