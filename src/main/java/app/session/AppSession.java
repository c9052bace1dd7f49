/*
 * Holds process-wide session state in one static instance. PushConfig.loadPushSettings stores the
 * user info here; other fields are set directly or through the setters.
 */
package app.session;

import app.bridge.PageHost;
import app.user.UserInfo;

import com.syrorex.webapp.activity.WebActivity;

import org.json.JSONObject;

public class AppSession {

    /**
     * Created when the class loads, so getInstance returns it without lazy setup.
     */
    public static AppSession instance = new AppSession();
    public JSONObject extras;
    public JSONObject extraInfo;
    public WebActivity activity;
    public UserInfo userInfo;
    public PageHost host;
    public String token;

    public PageHost getHost() {
        return host;
    }

    public void setHost(PageHost host) {
        this.host = host;
    }

    public static AppSession getInstance() {
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
