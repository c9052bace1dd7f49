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

import app.model.ProductInfo;
import app.R;

import java.util.List;

/**
 * Shows bookmarks whose productId is the title, price is the link and title is the host used for
 * the preview image.
 */
public class BookmarkAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<ProductInfo> items;

    public class BookmarkHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView image2;
        public TextView title, link;
        public LinearLayout recyclerView;

        public BookmarkHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.bookmark_image);
            image2 = (ImageView) itemView.findViewById(R.id.bookmark_image2);
            title = (TextView) itemView.findViewById(R.id.bookmark_title);
            link = (TextView) itemView.findViewById(R.id.bookmark_link);
            recyclerView = (LinearLayout) itemView.findViewById(R.id.bookmarks_recyclerview);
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookmarkHolder bookmarkHolder = (BookmarkHolder) holder;
        final ProductInfo item = items.get(position);

        bookmarkHolder.title.setText(item.productId);
        bookmarkHolder.link.setText(item.price);

        // bitmap request for the bookmarked address
        c.d.a.i_2 requestManager = c.d.a.b.d(context);
        // Builds a bitmap request by hand rather than through j(), so the address can be set
        // directly on the builder.
        c.d.a.h_2 requestBuilder = new c.d.a.h_2(requestManager.b, requestManager, Bitmap.class, requestManager.c_4).b(c.d.a.i_2.m);
        String url = "https://" + item.title;
        requestBuilder.G = url;
        requestBuilder.J = true;
        c.d.a.h_2 it = (c.d.a.h_2) requestBuilder.j(R.drawable.image_placeholder);
        c.d.a.h_2 load = (c.d.a.h_2) it.c();

        load.w(bookmarkHolder.image);

        // The title carries both a long-press delete and a tap-to-open listener.
        bookmarkHolder.title.setOnLongClickListener(new BookmarkTitleLongClickListener(this, item));
        bookmarkHolder.image2.setOnClickListener(new BookmarkRowClickListener(this, item));
        bookmarkHolder.link.setOnClickListener(new BookmarkLinkClickListener(this, item));
        bookmarkHolder.title.setOnClickListener(new BookmarkTitleClickListener(this, item));
    }
}
