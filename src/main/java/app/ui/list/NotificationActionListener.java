/*
 * Handles the see-more button. When the item's token is set, it is sent as the "name" extra of a
 * local "handle_intent" broadcast and the hosting activity, which must be an Activity, finishes. A
 * null token does nothing.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.OrderInfo;

public class NotificationActionListener implements View.OnClickListener {
    public final NotificationAdapter adapter;
    public final OrderInfo item;

    public NotificationActionListener(NotificationAdapter adapter, OrderInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {

        String link = item.token;
        // The adapter hides this button when the token is empty, so only null is checked here.
        if(link != null) {
            Intent intent = new Intent("handle_intent");
            intent.putExtra("name", link);
            LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
            ((Activity)adapter.context).finish();
        }
    }
}
