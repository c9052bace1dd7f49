/*
 * Shows saved bookmarks in a list. Each row displays two text fields and a remote image. Its taps
 * either open the bookmark or delete it through the hosting Bookmarks activity. Every listener is
 * built at bind time from this adapter and the bound item, so the adapter's context must be a
 * Bookmarks activity or the casts in those listeners throw.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.model.ProductInfo;
import app.R;

import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Held by reference, so the rows show the caller's own list. The constructor accepts a raw
     * List, but the elements must still be ProductInfo, or the read in onBindViewHolder fails its
     * implicit cast.
     */
    public final List<ProductInfo> items;

    public class BookmarkHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView deleteButton;
        public TextView title, link;
        public LinearLayout recyclerView;

        public BookmarkHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.bookmark_image);
            deleteButton = itemView.findViewById(R.id.bookmark_image2);
            title = itemView.findViewById(R.id.bookmark_title);
            link = itemView.findViewById(R.id.bookmark_link);
            recyclerView = itemView.findViewById(R.id.bookmarks_recyclerview);
        }
    }

    public BookmarkAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bookmark_items, parent, false);

        return new BookmarkHolder(view);
    }

    /**
     * Each bind replaces every listener on the recycled views, so a row never acts on the item it
     * showed before. The title has both a long press that deletes and a tap that opens.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookmarkHolder bookmarkHolder = (BookmarkHolder) holder;
        final ProductInfo item = items.get(position);

        bookmarkHolder.title.setText(item.productId);
        bookmarkHolder.link.setText(item.price);

        // bitmap request for the bookmarked address
        RequestManager requestManager = Glide.with(context);
        // Builds a bitmap request, so the address is set on the builder.
        RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap();
        // The address is item.title with an https scheme put in front, so the title must carry a
        // host and path without a scheme of its own.
        String url = "https://" + item.title;
        requestBuilder = requestBuilder.load(url);
        RequestBuilder<Bitmap> it = requestBuilder.placeholder(R.drawable.image_placeholder);
        RequestBuilder<Bitmap> load = it.centerCrop();

        // into() starts the request and clears any earlier one bound to this ImageView, so a
        // quickly recycled row does not end up with an older bookmark's image.
        load.into(bookmarkHolder.image);

        bookmarkHolder.title.setOnLongClickListener(new BookmarkTitleLongClickListener(this, item));
        bookmarkHolder.deleteButton.setOnClickListener(new BookmarkDeleteClickListener(this, item));
        bookmarkHolder.link.setOnClickListener(new BookmarkLinkClickListener(this, item));
        bookmarkHolder.title.setOnClickListener(new BookmarkTitleClickListener(this, item));
    }
}
