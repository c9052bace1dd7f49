/*
 * Fills a bottom toolbar strip with one icon per PurchaseInfo. The icon is a Glide image loaded
 * from purchaseToken when that is set, otherwise the bundled placeholder drawable. A tap anywhere
 * on a row goes to ToolbarItemClickListener, which hands the item's sku to the WebActivity hosting
 * the strip.
 */
package app.ui.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.model.PurchaseInfo;
import app.R;

import java.util.List;

public class BottomToolbarAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<PurchaseInfo> items;

    public BottomToolbarAdapter(Context context, List<PurchaseInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.bottom_toolbar_list, parent, false);

        return new ToolbarHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ToolbarHolder toolbarHolder = (ToolbarHolder) holder;
        final PurchaseInfo item = items.get(position);

        // Any exception while setting the icon is only printed, so a failed image never stops the
        // bind. The click listener below is attached either way, because it sits outside the try.
        try {
            if(item.purchaseToken == null){

                // The placeholder is read through a context created for this app's own package
                // name. createPackageContext can throw NameNotFoundException, which the catch
                // absorbs.
                Context imageContext = context.createPackageContext(context.getPackageName(), 0);
                Resources res = imageContext.getResources();
                toolbarHolder.icon.setImageDrawable(res.getDrawable(R.drawable.image_placeholder));
            }
            else{
                Glide.with(context).load(item.purchaseToken).centerCrop().into(toolbarHolder.icon);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        toolbarHolder.itemView.setOnClickListener(new ToolbarItemClickListener(this, item));
    }

    public class ToolbarHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public LinearLayout recyclerView;

        public ToolbarHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);

            icon = itemView.findViewById(R.id.bottomtbar_image);
            recyclerView = itemView.findViewById(R.id.bottom_recyc);
        }
    }
}
