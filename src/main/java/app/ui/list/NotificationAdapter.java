/*
 * Lists notifications from OrderInfo items, one row each, with a title, a body, a date line, an
 * optional image and two link buttons. Binding fills the texts, shows or hides the image and
 * buttons, and attaches three listeners that share the adapter's context. A row tap opens the link
 * in WebActivity, see more broadcasts it, and share goes to NotificationShareListener.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.model.OrderInfo;
import app.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<OrderInfo> items;

    public class NotificationHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title, date, content;
        public LinearLayout layout;
        public Button seeMoreButton;
        public Button shareButton;

        public NotificationHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.info_img);
            title = itemView.findViewById(R.id.notification_title);
            seeMoreButton = itemView.findViewById(R.id.notify_sseemore);
            shareButton = itemView.findViewById(R.id.notify_share);
            date = itemView.findViewById(R.id.notif_date);
            content = itemView.findViewById(R.id.notification_content);
            layout = itemView.findViewById(R.id.notification_layout);
        }
    }

    public NotificationAdapter(Context context, List<OrderInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.notification_items, parent, false);

        return new NotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        NotificationHolder notificationHolder = (NotificationHolder) holder;
        final OrderInfo item = items.get(position);

        // The body view gets item.date and the date view gets item.status.
        notificationHolder.title.setText(item.orderId);
        notificationHolder.content.setText(item.date);
        notificationHolder.date.setText(item.status);

        // A row with no userId hides the image instead of showing the placeholder. With one, the
        // placeholder shows until Glide delivers the centre-cropped picture. Visibility is set in
        // both branches so a recycled row never keeps the previous item's state.
        if(item.userId != null){
            Glide.with(context).load(item.userId).placeholder(R.drawable.image_placeholder).centerCrop().into(notificationHolder.image);
            notificationHolder.image.setVisibility(View.VISIBLE);
        }
        else{
            notificationHolder.image.setVisibility(View.GONE);
        }

        String link = item.token;
        // The buttons are hidden for a missing or empty link and shown again otherwise, so a
        // recycled row follows its new item.
        if(link == null || "".equals(link)){
            notificationHolder.seeMoreButton.setVisibility(View.GONE);
            notificationHolder.shareButton.setVisibility(View.GONE);
        } else {
            notificationHolder.seeMoreButton.setVisibility(View.VISIBLE);
            notificationHolder.shareButton.setVisibility(View.VISIBLE);
        }

        // Each bind replaces the recycled row's old listeners. The layout tap stays active even
        // when the buttons are hidden, and its listener does nothing for a null token.
        notificationHolder.layout.setOnClickListener(new NotificationOpenListener(this, item));
        notificationHolder.shareButton.setOnClickListener(new NotificationShareListener(this, item));
        notificationHolder.seeMoreButton.setOnClickListener(new NotificationActionListener(this, item));
    }
}
