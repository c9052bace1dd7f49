package app.account;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import app.account.auth.DeviceTokenErrorListener;
import app.account.auth.DeviceTokenRequest;
import app.account.auth.DeviceTokenSuccessListener;
import app.account.auth.EmptyErrorListener;
import app.account.auth.ExtraNoOpCallback;
import app.account.auth.LoginRequest;
import app.account.auth.RegisterRequest;
import app.account.auth.RegisterResponseHandler;
import app.account.auth.LoginSuccessHandler;
import app.account.auth.NoOpResultCallback;
import app.account.auth.SilentErrorListener;
import app.account.auth.SilentResultCallback;
import app.session.PushConfig;

/**
 * The app's account calls: login, register, device token, and the push payload check.
 */
public class AccountCalls {

	/**
	 * Logs the user in.
	 */
	public static void login(Context context, String userId, String password) {
		// The request goes through queue(), so it gets the same retry policy as every account
		// call.
		queue(context, new LoginRequest(Request.Method.POST, PushConfig.buildUrl("/user/login-client-user"),
			new LoginSuccessHandler(context), new EmptyErrorListener(), userId, password), new NoOpResultCallback());
	}

	/**
	 * Registers the user with the fixed password, then logs in.
	 */
	public static void register(Context context, String userId, String userName, boolean remember) {
		queue(context, new RegisterRequest(Request.Method.POST, PushConfig.buildUrl("/user/register-client-user"),
			new RegisterResponseHandler(context, userId, remember), new SilentErrorListener(), userId, userName), new SilentResultCallback());
	}

	/**
	 * Sends the device token for this device and user.
	 */
	public static void sendDeviceToken(String token, Context context) {
		queue(context, new DeviceTokenRequest(Request.Method.POST, PushConfig.buildUrl("/user/update-device-token"),
			new DeviceTokenSuccessListener(), new DeviceTokenErrorListener(), token), new ExtraNoOpCallback());
	}

	/**
	 * Whether a push payload carries any non-empty value to act on.
	 */
	public static boolean hasPushData(Map<String, String> data) {
		// The data map must not be null. Null and empty-string values count as absent, so an empty
		// map or one holding only blanks returns false.
		for (String value : data.values()) {
			if (value != null && !"".equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each call builds its own RequestQueue, so the finished callback is registered on a queue
	 * that holds only this one request.
	 */
	private static void queue(Context context, Request request, RequestQueue.RequestFinishedListener<Object> finished) {
		RequestQueue requestQueue = Volley.newRequestQueue(context);

		// Customized retry policy
		request.setRetryPolicy(new DefaultRetryPolicy(2000, 3, 1.0f));

		requestQueue.add(request);

		requestQueue.addRequestFinishedListener(finished);
	}
}
