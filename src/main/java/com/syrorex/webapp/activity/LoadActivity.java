/*
 * Entry point for incoming intents. It passes their data on to Splash, and for VIEW intents stores
 * a non-empty url query parameter in PushConfig.deepLinkUrl before closing itself.
 */
package com.syrorex.webapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.session.PushConfig;

public class LoadActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Intent를 변경하고자 할때 사용
        Intent splashIntent = new Intent(this, Splash.class);
        splashIntent.setData(getIntent().getData());

        // [App url 처리] 해당 데이터의 url 파라미터 얻기
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String url = intent.getData().getQueryParameter("url");
            if (url != null && false == "".equals(url)) {
                PushConfig.deepLinkUrl = url;
            }
        }

        this.startActivity(splashIntent);
        // Finishing right away keeps this screen off the back stack.
        this.finish();

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
