/*
 * A tap on the title does the same as BookmarkLinkClickListener: the item's price string goes out
 * as the "name" extra of a local "handle_intent" broadcast.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.ProductInfo;

import com.syrorex.webapp.activity.Bookmarks;

public class BookmarkTitleClickListener implements View.OnClickListener {
    public final BookmarkAdapter adapter;
    public final ProductInfo item;

    public BookmarkTitleClickListener(BookmarkAdapter adapter, ProductInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        String link = item.price;

        // The item is the one captured when the row was bound. The cast below throws unless the
        // adapter's context is a Bookmarks activity.
        Intent intent = new Intent("handle_intent");
        intent.putExtra("name", link);
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
        ((Bookmarks)adapter.context).finish();
    }
}
