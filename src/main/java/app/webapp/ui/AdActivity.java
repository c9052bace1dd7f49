/*
 * Forwards ad display calls to the shared AppSession host, each only when that host is set.
 * onCreate registers the activity with the host; each show method passes its type string to one
 * host method, and showBanner and closeBanner manage the children of the admob_layout view group.
 */
package app.webapp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.R;
import app.session.AppSession;

public class AdActivity extends AppCompatActivity {
	
	public AdActivity() {

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		if(AppSession.instance.host != null) {
			AppSession.instance.host.attachActivity(this);
		}
	}

	/**
	 * Old children are removed before adding, so only the host's container for this type stays
	 * shown; nothing happens if the current content view has no admob_layout.
	 */
	public void showBanner(String type) {
		if(AppSession.instance.host != null) {
			ViewGroup adMobLayout = findViewById(R.id.admob_layout);
			if(adMobLayout != null) {
				adMobLayout.removeAllViews();
				View container = AppSession.instance.host.findContainer(type);
				adMobLayout.addView(container);
			}
		}
	}
	
	public void showInitAd(String type) {
		if(AppSession.instance.host != null) {
			AppSession.instance.host.hidePage(type);
		}
	}

	public void showRewardAds(String type) {
		if(AppSession.instance.host != null) {
			AppSession.instance.host.loadUrl(type);
		}
	}	

	public void showRewardInterstitial(String type) {
		if(AppSession.instance.host != null) {
			AppSession.instance.host.showPage(type);
		}
	}	
	
	public void closeBanner() {
		ViewGroup adMobLayout = findViewById(R.id.admob_layout);
		adMobLayout.removeAllViews();
	}
	
}
