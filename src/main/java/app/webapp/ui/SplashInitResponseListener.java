package app.webapp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.session.AppSession;
import app.session.PushConfig;

import com.android.volley.ParseError;
import com.android.volley.Response;

import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class SplashInitResponseListener implements Response.Listener {

	public SplashInitResponseListener(final Splash activity) {
		this.activity = activity;
	}

	public final Splash activity;

	@Override
	public void onResponse(final Object response) {
		Log.i("Ret:", (String) response);
		try {
			final JSONObject jsonObject = new JSONObject((String) response);
			// The extras are set before applyMainHomeMenuFor, which runs after this line.
			AppSession.instance.extras = jsonObject;
		    
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
			// The raw reply is cached so SplashInitErrorListener can fall back to it when offline.
			editor.putString("initData", (String) response);
			editor.apply();
		    
			Splash.applyMainHomeMenuFor(activity);
			final Intent intent = new Intent(activity, WebActivity.class);

			// NEW_TASK is set because the splash finishes right after starting this activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (activity.getIntent() != null && activity.getIntent().getData() != null) {
				intent.setData(activity.getIntent().getData());
			}
			// The "url" extra carries PushConfig.deepLinkUrl when that value is set, once.
			if(PushConfig.deepLinkUrl != null){
				intent.putExtra("url",PushConfig.deepLinkUrl);
				PushConfig.deepLinkUrl = null;
			}

			intent.putExtra("push_data", activity.getIntent().getStringExtra("push_data"));
			activity.startActivity(intent);
			activity.finish();
			

		} catch (final JSONException e) {
			// a reply that is not JSON is a failed init: the error layout and the cached configuration
			new SplashInitErrorListener(activity).onErrorResponse(new ParseError(e));
		}
	}	
}
