/*
 * Keeps push settings in static fields. loadPushSettings rereads the enabled flag from default
 * shared preferences and builds the session's UserInfo from stored ids. buildUrl prefixes a path
 * with a backend base.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.user.UserInfo;

/**
 * 푸시 설정
 */
public class PushConfig {

    public static boolean pushEnabled = true;

    public static String pushMode = "M_pt_v3_pushOnly";

    public static String packageName = "";

    public static String uuid = "";

    public static String deepLinkUrl;

    public static boolean registered;

    public static void loadPushSettings(Context context) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        // Any stored value other than "enabled" turns push off, while a missing key counts as
        // enabled.
        pushEnabled = p.getString("Notification_switch_data", "enabled").equals("enabled");
        pushMode = "M_pt_v3_pushOnly";

        SharedPreferences pp = PreferenceManager.getDefaultSharedPreferences(context);
        UserInfo info = new UserInfo();
        info.userId = pp.getString("user_id", null);
        info.dbId = pp.getString("user_db_id", null);
        String userId = info.userId;
        // 저장된 사용자가 없으면 GUEST로 처리
        if(userId == null || "".equals(userId)) {
            // The dbId is cleared, so a guest carries no stored dbId.
            info.dbId = null;
            userId = "GUEST";
        }
        info.userId = String.valueOf(userId);
        AppSession.getInstance().userInfo = info;
    }

    /**
     * 서버 기본 URL 뒤에 경로를 붙인다.
     */
    public static String buildUrl(String baseUrl) {
        // The backend.url system property overrides the built-in base. The path is appended with
        // no separator handling, so "reg" lands directly after the base's last character.
        String base = System.getProperty("backend.url", "https://www.push-service.example/v2_2015_11_21/");
        return base + baseUrl;
    }
}
