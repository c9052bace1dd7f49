/*
 * A long press on the title deletes the bookmark by passing the item's productId, price and title
 * to Bookmarks.deleteBookmark, so the adapter's context must be that activity.
 */
package app.ui.list;

import android.view.View;

import app.model.ProductInfo;

import com.syrorex.webapp.activity.Bookmarks;

public class BookmarkTitleLongClickListener implements View.OnLongClickListener {
    public final BookmarkAdapter adapter;
    public final ProductInfo item;

    public BookmarkTitleLongClickListener(BookmarkAdapter adapter, ProductInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        ((Bookmarks)adapter.context).deleteBookmark(item.productId, item.price, item.title);
        // Consumed, so the release does not also fire the title's open-on-tap click.
        return true;
    }
}
