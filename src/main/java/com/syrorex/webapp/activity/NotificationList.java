/*
 * Shows a paged list of notifications fetched as JSON, and loads the next page when the last row
 * scrolls fully into view. requestNotifications sends a GET on one shared Volley queue, and
 * parseNotifications turns each item into an OrderInfo appended to the list the adapter shows. The
 * loading flag blocks overlapping requests, and a page shorter than ten items sets endReached,
 * which stops further loads. The disk cache is cleared after each finished request, and the queue
 * is stopped when the screen is destroyed.
 */
package com.syrorex.webapp.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.OrderInfo;
import app.R;
import app.session.AppSession;
import app.session.PushConfig;
import app.ui.TopSpacingDecoration;
import app.ui.list.NotificationAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.appbar.AppBarLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationList extends AppCompatActivity {
    public RecyclerView recyclerView;
    public RecyclerView.Adapter notificationAdapter;
    public LinearLayoutManager layoutManager;
    public List<OrderInfo> notifications;
    public String linkUrl;
    public final String listUrl = PushConfig.buildUrl("/webview/notification-list");
    /**
     * pageNo starts at 1, and onScrolled increments it before each further request.
     */
    public int pageSize = 10;
    public int pageNo = 1;
    /**
     * endReached is set once a page comes back short; loading stays true while a page request is
     * in flight.
     */
    public boolean endReached = false;
    public boolean loading = false;
    public RequestQueue requestQueue;

    public static void parseNotifications(NotificationList activity, String response) {
        // An empty body adds nothing and leaves endReached unset.
        if (false == response.isEmpty()) {
            try {
                JSONObject body = new JSONObject(response);
                JSONArray messages = body.getJSONArray("data");

                // The threshold is a fixed 10, not read from pageSize. For example, 7 items on
                // page 2 means page 3 is never requested.
                if (messages.length() < 10) {
                    activity.endReached = true;
                }

                for(int i=0; i < messages.length(); i++) {
                    JSONObject messageItem = (JSONObject) messages.get(i);
                    OrderInfo notification = new OrderInfo();
                    // The OrderInfo fields hold notification data: orderId the title, date the
                    // content, status the formatted time, userId the image URL and token the link.
                    notification.orderId = messageItem.getString("messageTitle");
                    notification.date = messageItem.getString("messageContent");
                    String dateString = messageItem.getString("regiDatetime");
                    // regiDatetime is epoch milliseconds held in a string, and the pattern gives
                    // month/day hour:minute in the device's time zone. A non-numeric value throws
                    // NumberFormatException.
                    Date date = new Date(Long.parseLong(dateString.toString()));
                    DateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");

                    notification.status = sdf.format(date);

                    String imageMetaString = messageItem.getString("messageMeta");
                    // messageMeta is itself JSON text. If it doesn't parse, the outer catch ends
                    // the loop, and items already added stay in the list.
                    JSONObject imageMeta = new JSONObject(imageMetaString);
                    try {
                        notification.userId = imageMeta.has("imageUrl") ? imageMeta.getString("imageUrl") : null;
                        // The link is also stored on the activity, so after parsing it holds the
                        // last item's link, or null.
                        activity.linkUrl = messageItem.has("linkUrl") ? messageItem.getString("linkUrl") : null;
                        notification.token = activity.linkUrl;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    activity.notifications.add(notification);
                    // The adapter is notified after each item, not once per page.
                    activity.notificationAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestNotifications(String url) {
        Request request = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String)obj;
                Log.i("Ret:", response);
                // loading is cleared before parsing, so the next scroll can ask for another page.
                loading = false;

                parseNotifications(NotificationList.this, response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading = false;
                        Toast.makeText(NotificationList.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            public Map<String,String> getHeaders() {
                // These headers go with every list request: a fixed app id, plus the device uuid
                // and package name from PushConfig.
                Map<String,String>  params = new HashMap<String, String>();

                params.put("app-id", "YOUR_APP_ID");
                params.put("uuid", PushConfig.uuid);
                params.put("package_name", PushConfig.packageName);
                return params;
            }
        };

        // one queue for the screen, stopped when it is destroyed
        boolean newQueue = requestQueue == null;
        if (newQueue) requestQueue = Volley.newRequestQueue(NotificationList.this);

        // The first attempt times out after 20 s, and the one retry gets 40 s.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f ));
        requestQueue.add(request);

        // The listener is registered only when the queue is created, so a single listener clears
        // the disk cache after every request on it. The cast relies on Volley's default
        // DiskBasedCache.
        if (newQueue) requestQueue.addRequestFinishedListener(
            new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> completedRequest) {
                    ((DiskBasedCache)requestQueue.getCache()).clear();
                }
            }
        );
    }

    public final String buildListUrl(String pageNo, String pageSize) {
        // For page 2 with size 10 this gives listUrl?app=...&pageNo=2&pageSize=10, plus &user_id=
        // when AppSession holds a user with a dbId.
        String url = listUrl + "?" + "app=YOUR_APP_ID"
                + "&pageNo=" + pageNo + "&pageSize=" + pageSize;

        if (null != AppSession.instance.userInfo && null != AppSession.instance.userInfo.dbId) {
            url += "&user_id=" + AppSession.instance.userInfo.dbId;
        }

        return url;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_notification_list);
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        AppBarLayout.LayoutParams lp = ((AppBarLayout.LayoutParams)toolbar.getLayoutParams());
        lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        toolbar.setLayoutParams(lp);

        notifications = new ArrayList<>();
        recyclerView = this.findViewById(R.id.notification_recyclerview);

        recyclerView.setHasFixedSize(true);
        notificationAdapter = new NotificationAdapter(this, notifications);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(notificationAdapter);
        recyclerView.addItemDecoration(new TopSpacingDecoration(150));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // After a first page of ten items, a scroll that fully shows index 9 matches size
                // - 1, so page 2 is requested. loading stays true until the response or error
                // arrives.
                int itemPosition = layoutManager.findLastCompletelyVisibleItemPosition();


                if (itemPosition == notifications.size() - 1 && endReached == false && !loading) {
                    loading = true;
                    NotificationList.this.pageNo ++;
                    // End of list reached. Load Next page.
                    requestNotifications(buildListUrl(String.valueOf(pageNo), String.valueOf(pageSize)));
                }
            }
        });
        // The first page uses literal values that match the initial pageNo and pageSize fields.
        requestNotifications(buildListUrl("1", "10"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue, if one was created, so its dispatchers stop processing requests
        // after the screen is gone.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Layout onClick handler that closes the screen.
     */
    public void finishact(View view) {
        finish();
    }
}
