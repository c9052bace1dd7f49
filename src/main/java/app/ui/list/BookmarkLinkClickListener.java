/*
 * A tap opens a bookmark. The item's price string is sent as the "name" extra of a local
 * "handle_intent" broadcast, and then the Bookmarks activity is finished.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.ProductInfo;

import com.syrorex.webapp.activity.Bookmarks;

public class BookmarkLinkClickListener implements View.OnClickListener {
    public final BookmarkAdapter adapter;
    public final ProductInfo item;

    public BookmarkLinkClickListener(BookmarkAdapter adapter, ProductInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        String link = item.price;

        // LocalBroadcastManager delivers only inside this process, and the broadcast is sent
        // before finish(), so a receiver for this action there still gets the link.
        Intent intent = new Intent("handle_intent");
        intent.putExtra("name", link);
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
        ((Bookmarks)adapter.context).finish();
    }
}
