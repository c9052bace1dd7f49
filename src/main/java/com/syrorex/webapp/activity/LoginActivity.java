/*
 * Login screen that posts the entered id and password to a login endpoint through Volley.
 * LoginRequest carries the credentials, LoginResponseListener receives the typed id along with the
 * answer, and LoginErrorListener handles failures.
 */
package com.syrorex.webapp.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.R;
import app.webapp.ui.LoginErrorListener;
import app.webapp.ui.LoginRequest;
import app.webapp.ui.LoginResponseListener;
import app.webapp.ui.CacheClearListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class LoginActivity extends AppCompatActivity  {
    public EditText idField;
    public EditText passwordField;
    public Button loginButton;
    public TextView loginInfo;
    /**
     * Default endpoint; onCreate can replace its base with the value of the backend.url system
     * property.
     */
    public String loginUrl = "https://api.example/v2_2015_11_21/webview/login?app=com.example.webview&version_value=0.5&platform=IOS";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_login);
        String backendUrl = System.getProperty("backend.url");
        if (backendUrl != null) {
            // Only the exact base prefix is replaced, and webview/login plus the query are kept,
            // so the property value must end with a slash for the path to join correctly.
            loginUrl = loginUrl.replace("https://api.example/v2_2015_11_21/", backendUrl);
        }
        idField = findViewById(R.id.EditTextID);
        passwordField = findViewById(R.id.EditTextPASS);
        loginButton = findViewById(R.id.Login_Button);
        loginInfo = findViewById(R.id.ligin_info);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read when the button is clicked, so each press sends the current
                // text.
                final String username = idField.getText().toString();
                final String password = passwordField.getText().toString();
                // the id and password go in the POST body, not in the address

                    Request request = new LoginRequest(
                            LoginActivity.this,
                            Request.Method.POST,
                            loginUrl,
                            new LoginResponseListener(LoginActivity.this,username),
                            new LoginErrorListener(LoginActivity.this),
                            username,
                            password
                    );

                    // A new queue is created on every press, and each gets its own
                    // CacheClearListener.
                    RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);

                    // The first attempt times out after 20 s, and one retry is allowed. With a
                    // multiplier of 1.0, Volley adds the current timeout to itself, so the retry
                    // waits up to 40 s.
                    request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f ));
                    requestQueue.add(request);

                    // The listener is registered on this press's queue and is given that queue.
                    requestQueue.addRequestFinishedListener(new CacheClearListener(LoginActivity.this,requestQueue));



            }
        });
    }


}
