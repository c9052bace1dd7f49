/*
 * Asks a server whether the installed version needs an update and, when the reply says so, shows a
 * dialog offering to update now or later. checkForUpdate reads the current version name and posts
 * it with platform and package identifiers through Volley. It stores the parsed reply on the
 * shared session and, on a true result, posts a message to updateHandler. The handler maps message
 * 0 to mode M and 1 to mode O and calls showDialog, which builds the dialog on the context held in
 * cxt.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.R;
import app.session.AppSession;
import app.session.PushConfig;

import androidx.appcompat.app.AlertDialog;

import app.json.JsonMaps;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

    /**
     * Context the dialog is built on, also used by the update button to open the store.
     */
    public Context cxt;

    /**
     * msg.what = 0 : shows the dialog in mode "M"
     * msg.what = 1 : shows the dialog in mode "O"
     * */
    public Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // The handler is built without an explicit looper, so it runs on the looper of the
            // thread that created this object; messages other than 0 and 1 are ignored.
            switch (msg.what) {

                case 0:
                    showDialog(UpdateChecker.this, "M");
                    break;
                case 1:
                    showDialog(UpdateChecker.this, "O");
                    break;
            }
        }
    };
    /**
     * Any exception raised while building or showing the dialog is caught and discarded, so a
     * failure just shows nothing.
     */
    public static void showDialog(UpdateChecker checker, String mode){
        try{
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(checker.cxt);
            // dialog message
            dialogBuilder.setMessage(checker.cxt.getResources().getString(R.string.come_out_new_version));
            dialogBuilder.setPositiveButton(checker.cxt.getResources().getString(R.string.update), new UpdateClickListener(checker) );
            dialogBuilder.setNegativeButton(checker.cxt.getResources().getString(R.string.later), new LaterClickListener(checker) );
            dialogBuilder.show();
        }catch(Exception e){
        }
    }
    public UpdateChecker(Context cxt) {
           this.cxt = cxt;
    }
    /**
     * Starts the check asynchronously and returns false at once; the outcome arrives later through
     * the handler, and only modes M and O lead to a dialog.
     */
    public boolean checkForUpdate(Context cx,final String mode) {
        final String package_name = cx.getPackageName();
        PackageInfo pInfo = null;
        try {
            pInfo = cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String version = pInfo.versionName;
        String url = PushConfig.buildUrl("/common/check_hard_update");
        Request stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                Log.i("Ret:", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The whole response is stored on the session before the result flag is
                    // checked, so it is kept even when no update is offered; extras keeps the
                    // configuration.
                    AppSession.instance.extraInfo = jsonObject;
                    Map<String, Object> reply = JsonMaps.toMap(jsonObject);
                    // The result is compared as text, so a boolean true and the string "true" both
                    // match; a missing key becomes "null" and shows nothing.
                    if("true".equals(String.valueOf(reply.get("result")))){
                        if("M".equals(mode)) updateHandler.sendEmptyMessage(0);
                        if("O".equals(mode)) updateHandler.sendEmptyMessage(1);
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged, and extraInfo keeps its previous value
                    // because parsing fails before the assignment.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error message : "+error.getMessage());
            }
        }){

            @Override
            public Map<String, String> getHeaders() {
                // Sent as HTTP headers on every attempt, identifying the install and package from
                // PushConfig.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("app-id", "YOUR_APP_ID");
                headers.put("uuid", PushConfig.uuid);
                headers.put("package_name", PushConfig.packageName);
                return headers;
            }
            @Override
            public Map<String, String> getParams() {
                // Sent form-encoded in the POST body; current_version is the installed version
                // name read above.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("platform", "AND");
                params.put("current_version", version);
                params.put("app_unique_id", package_name);
                params.put("app_id", "YOUR_APP_ID");
                return params;
            }
        };
        // A new queue is created on each call, so each check starts its own dispatch threads.
        RequestQueue queue = Volley.newRequestQueue(cx);
        // Timeout of 1000 ms with one retry; a multiplier of 1.0 raises the retry's timeout to
        // 2000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 1, 1.0F));
        queue.add(stringRequest);
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {

            }
        });
        return false;
    }
}
