/*
 * Opens a notification's link in WebActivity. With a non-null token it starts that activity with
 * the token as the "url" extra and finishes NotificationList, which must be the adapter's context.
 * A null token leaves both screens as they are.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;

import app.model.OrderInfo;

import com.syrorex.webapp.activity.NotificationList;
import com.syrorex.webapp.activity.WebActivity;

public class NotificationOpenListener implements View.OnClickListener {
    public final NotificationAdapter adapter;
    public final OrderInfo item;

    public NotificationOpenListener(NotificationAdapter adapter, OrderInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, WebActivity.class);
        String link = item.token;
        if(link != null) {
            intent.putExtra("url", link);
            adapter.context.startActivity(intent);
            ((NotificationList)adapter.context).finish();
        }
    }
}
