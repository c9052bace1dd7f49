package app.ui.list;

import android.view.View;

import app.model.ProductInfo;

import com.syrorex.webapp.activity.Bookmarks;

/**
 * A tap on the row's second image deletes the bookmark; the context must be a Bookmarks activity.
 */
public class BookmarkRowClickListener implements View.OnClickListener {
    public final BookmarkAdapter adapter;
    public final ProductInfo item;

    public BookmarkRowClickListener(BookmarkAdapter adapter, ProductInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ((Bookmarks)adapter.context).deleteBookmark(item.productId, item.price, item.title);
    }
}
