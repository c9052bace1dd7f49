package app.ui.list;

import android.view.View;

import app.model.ProductInfo;

import com.syrorex.webapp.activity.Bookmarks;

/**
 * A tap on the row's delete button deletes the bookmark; the context must be a Bookmarks activity.
 */
public class BookmarkDeleteClickListener implements View.OnClickListener {
    public final BookmarkAdapter adapter;
    public final ProductInfo item;

    /**
     * The listener keeps the item its row was bound with when it was created.
     */
    public BookmarkDeleteClickListener(BookmarkAdapter adapter, ProductInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    /**
     * adapter.context must be a Bookmarks activity; any other context throws ClassCastException on
     * tap.
     */
    @Override
    public void onClick(View v) {
        ((Bookmarks)adapter.context).deleteBookmark(item.productId, item.price, item.title);
    }
}
