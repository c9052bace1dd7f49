/*
 * Starts two account flows over Volley: a user count check that leads to login or registration,
 * and a logout whose response resets the session user. Each request gets a fresh request queue, a
 * retry policy and a finished listener. The methods return at once, and the results arrive in the
 * handlers.
 */
package app.account.session;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

import app.session.AppSession;
import app.session.PushConfig;

public class UserSessionManager {

	/**
	 * Asks the server for the user count when a user is stored in the session under another id.
	 */
	public void checkUserCount(Context context, String userStringId, String userName, String confirmCode) {
		// Nothing is sent when the session has no user or the id equals the stored one; for
		// example, a stored GUEST and a new id abc do send the check.
		if(AppSession.instance.userInfo != null && !userStringId.equals(AppSession.instance.userInfo.userId)) {
			String URL = PushConfig.buildUrl("/user/get-count-user");

			Request userCheckRequest = new UserCountRequest(
				this, Request.Method.POST, URL,
				new UserCountHandler(this, context, userStringId, "@wd", confirmCode, userName),
				new CountErrorListener(this), userStringId);

			RequestQueue requestQueue = Volley.newRequestQueue(context);

			// Customized retry policy
			userCheckRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 3, 1.0f));

			requestQueue.add(userCheckRequest);

			requestQueue.addRequestFinishedListener(new CountResultCallback(this));
		}
	}


	/**
	 * 회원 로그아웃
	 */
	public void logoutUser(Context context){

		String URL = PushConfig.buildUrl("/user/logout-client-user?app_id=YOUR_APP_ID");

		Request logoutRequest = new LogoutRequest(
			this, Request.Method.GET, URL,
			new UserInfoHandler(this, context),
			new LogoutErrorListener(this));

		RequestQueue requestQueue = Volley.newRequestQueue(context);

		// Customized retry policy
		logoutRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 3, 1.0f));

		requestQueue.add(logoutRequest);

		requestQueue.addRequestFinishedListener(new LogoutResultCallback(this));
	}
}
