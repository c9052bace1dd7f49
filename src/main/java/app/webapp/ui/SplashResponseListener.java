package app.webapp.ui;

import android.util.Log;

import c.c.c.p;

import com.syrorex.webapp.activity.Splash;

@SuppressWarnings("rawtypes")
public class SplashResponseListener implements p.b {

	public SplashResponseListener(final Splash activity) {
		this.activity = activity;
	}

	public final Splash activity;

	@Override
	public void a(final Object response) {
		Log.i("Ret:", (String) response);
	}	
}
