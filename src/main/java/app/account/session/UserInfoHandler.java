/*
 * Handles the logout response by replacing the session user with the user_info the server returns
 * and then resending the device token for that user. When user_info is a JSONObject, the ids are
 * also written to the default preferences; in the other branch only the session changes. Any
 * JSONException, from parsing or from a missing required field, is printed and skips the token
 * call.
 */
package app.account.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.android.volley.Response;
import app.account.AccountCalls;
import app.json.JsonMaps;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.session.AppSession;
import app.user.UserInfo;

/**
 * Handles the user info returned by the logout request.
 */
public class UserInfoHandler implements Response.Listener {
	public final Context context;

	public UserInfoHandler(UserSessionManager sessionManager, Context context) {
		this.context = context;
	}

	@Override
	public void onResponse(Object result) {
			String value = (String) result;
			Log.i("Ret:",value);
			Map<String,Object> root = null;
			try {
				JSONObject jsonObject = new JSONObject(value);
				root = JsonMaps.toMap(jsonObject);
				if(root.get("user_info") instanceof JSONObject){
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = sharedPreferences.edit();

					JSONObject jsonSub = (JSONObject)root.get("user_info");

					UserInfo userInfo = new UserInfo();

					userInfo.userId = jsonSub.getString("userStringId");
					// optString with a null fallback leaves dbId null when userDbId is absent,
					// whereas a missing userStringId or userName throws.
					userInfo.dbId = jsonSub.optString("userDbId", null);

					String userName = jsonSub.getString("userName");

					// 세션스토리지에 할당
					AppSession.instance.userInfo = userInfo;

					editor.putString("user_id",userInfo.userId);
					editor.putString("user_db_id",userInfo.dbId);
					editor.commit();
				} else {
					// This branch reads user_info as a map and keeps only the user id, and it
					// leaves the preferences untouched.
					Map<String,Object> json = (HashMap<String,Object>)root.get("user_info");

					UserInfo userInfo = new UserInfo();

					userInfo.userId = (String)json.get("userStringId");

					String userName = (String)json.get("userName");
					// 세션스토리지에 할당
					AppSession.instance.userInfo = userInfo;
				}
				AccountCalls.sendDeviceToken(AppSession.instance.token ,context);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
}
