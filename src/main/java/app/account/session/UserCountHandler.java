/*
 * Chooses between login and registration from the user count response. A positive count means the
 * id is already known, so it logs in; otherwise it registers the id with the given name and
 * remember set to true. The whole response object is stored in the session before the count is
 * read.
 */
package app.account.session;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import app.account.AccountCalls;

import org.json.JSONException;
import org.json.JSONObject;

import app.session.AppSession;

/**
 * Handles response from account count check.
 */
public class UserCountHandler implements Response.Listener {
	public final Context context;
	public final String userStringId;
	public final String password;
	public final String confirmCode;
	public final String userName;

	public UserCountHandler(UserSessionManager sessionManager, Context context, String userStringId, String password, String confirmCode, String userName) {
		this.context = context;
		this.userStringId = userStringId;
		this.password = password;
		this.confirmCode = confirmCode;
		this.userName = userName;
	}

	@Override
	public void onResponse(Object result) {
			String value = (String) result;
			Log.i("Ret:",value);
			JSONObject root;
			try {
				root = new JSONObject(value); //to convert json string to json object
				AppSession.instance.extraInfo = root;
				// Converting with toString and then parseInt accepts the count as a JSON number or
				// as a numeric string; for example, 1 logs in and 0 registers. A missing count
				// throws JSONException, which is printed and stops both calls, but extraInfo has
				// already been set.
				Integer count = Integer.valueOf(Integer.parseInt(root.get("count").toString()));
				if(count > 0){
					AccountCalls.login(context,userStringId, password);
				}else{
					AccountCalls.register(context,userStringId,userName, true);
				}

			} catch (JSONException e ) {
				e.printStackTrace();
			}
		}
}
