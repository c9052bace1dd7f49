/*
 * Handles a click by sending the item's token as plain text to a share chooser started from the
 * adapter's context.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;

import app.model.OrderInfo;

/**
 * Shares the notification link as plain text through the system chooser.
 */
public class NotificationShareListener implements View.OnClickListener {
    public final NotificationAdapter adapter;
    public final OrderInfo item;

    public NotificationShareListener(NotificationAdapter adapter, OrderInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {

        String link = item.token;
        // An item without a token does nothing on click.
        if(link != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, link);
            sendIntent.setType("text/plain");
            // A null chooser title leaves the system's default heading.
            adapter.context.startActivity(Intent.createChooser(sendIntent, null));
        }
    }
}
