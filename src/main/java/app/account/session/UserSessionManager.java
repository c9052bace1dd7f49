package app.account.session;

import android.content.Context;

import c.c.c.f_2;
import c.c.c.n;
import c.c.c.o;

import e.c0.z;

import app.session.AppSession;
import app.session.PushConfig;

public class UserSessionManager {

	/**
	 * Asks the server for the user count when a user is stored in the session under another id.
	 */
	public void checkUserCount(Context context, String userStringId, String userName, String confirmCode) {
		if(AppSession.instance.userInfo != null && !userStringId.equals(AppSession.instance.userInfo.userId)) {
			String URL = PushConfig.buildUrl("/user/get-count-user");

			// Method 1 (POST)
			n userCheckRequest = new UserCountRequest(
				this, 1, URL,
				new UserCountHandler(this, context, userStringId, "@wd", confirmCode, userName),
				new CountErrorListener(this), userStringId);

			o requestQueue = z.X(context);

			// Customized retry policy
			userCheckRequest.n_2 = new f_2(2000, 3, 1.0f);

			requestQueue.a(userCheckRequest);

			requestQueue.b(new CountResultCallback(this));
		}
	}


	/**
	 * 회원 로그아웃
	 */
	public void logoutUser(Context context){

		String URL = PushConfig.buildUrl("/user/logout-client-user?app_id=YOUR_APP_ID");

		// Method 0 (GET)
		n silentLoginRequest = new LogoutRequest(
			this, 0, URL,
			new UserInfoHandler(this, context),
			new LogoutErrorListener(this));

		o requestQueue = z.X(context);

		// Customized retry policy
		silentLoginRequest.n_2 = new f_2(2000, 3, 1.0f);

		requestQueue.a(silentLoginRequest);

		requestQueue.b(new LogoutResultCallback(this));
	}
}
