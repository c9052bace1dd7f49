/*
 * Turns a nested JSON menu into a flat list of PurchaseDetail rows and shows them as headers and
 * tappable entries. parseMenuItems walks the tree depth first and fills these fields: orderId with
 * the label, token with the link, sku with the icon address and quantity with the row kind.
 * getItemViewType returns that quantity, and onCreateViewHolder picks a header or entry layout
 * from it. onBindViewHolder fills the matching holder, and tapping an entry passes its link to the
 * WebActivity that must host the list.
 */
package app.ui.list;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.model.PurchaseDetail;
import app.R;

import com.syrorex.webapp.activity.WebActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	  
    /**
     * Shared by the view and by parseMenuItems, which appends to it, so it must be a list that
     * accepts add.
     */
    public final List<PurchaseDetail> items;

    public final Context context;  
  
    public MenuAdapter(Context context, List<PurchaseDetail> items) {  
        this.context = context;  
        this.items = items;
    }  
  
    /**
     * Parsed rows only carry 0 for a header or 1 for an entry. Any other value is still a valid
     * view type and falls back to the entry layout.
     */
    @Override  
    public int getItemViewType(int position) {
        PurchaseDetail item = items.get(position);

        return item.quantity;
    }
      
    @Override  
    public int getItemCount() {  
        return items.size();  
    }  
     
    @Override  
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {  
  
        LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RecyclerView.ViewHolder viewHolder = null;

        if(viewType == 0){
            View v = inflater.inflate(R.layout.menu_title, parent, false);
            viewHolder = new MenuLinkHolder(v);
        }
        else if(viewType == 1){
            View v = inflater.inflate(R.layout.menu_items, parent, false);
            viewHolder = new MenuItemHolder(v);
        }
        else{
            View v = inflater.inflate(R.layout.menu_items, parent, false);
            viewHolder = new MenuItemHolder(v);
        }
  
        return viewHolder;  
    }  
  
    @Override  
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {  

        final PurchaseDetail item = items.get(position);

        // The holder class follows the view type chosen in onCreateViewHolder, so a type-0 row
        // always binds a MenuLinkHolder.
        if(holder instanceof MenuLinkHolder) {
            MenuLinkHolder viewHolder = (MenuLinkHolder) holder;

            viewHolder.name.setText(item.orderId);

            // When there is no icon the view is hidden; a row with one shows it again.
            if(item.sku != null){
                viewHolder.icon.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.sku).centerCrop().into(viewHolder.icon);
            }
            else{
                viewHolder.icon.setVisibility(View.GONE);
            }
        }
        else if(holder instanceof MenuItemHolder) {
            MenuItemHolder viewHolder = (MenuItemHolder) holder;

            viewHolder.title.setText(item.orderId);

            if(item.sku != null){
                viewHolder.icon.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.sku).centerCrop().into(viewHolder.icon);
            }
            else{
                viewHolder.icon.setVisibility(View.GONE);
            }

            // Only entries get a click listener, and it is replaced on every bind. The item's
            // token, null included, is passed to HandleIntent as it stands.
            viewHolder.pageHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String link = item.token;

                    ((WebActivity) context).HandleIntent(link);
                }
            });
        }
    }
    
    public class MenuLinkHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public LinearLayout recyclerView;
        public LinearLayout layout;

        public MenuLinkHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.LinkMenuIcon);
            name = itemView.findViewById(R.id.LinkMenuName);
            recyclerView = itemView.findViewById(R.id.menu_recyclerview);
            layout = itemView.findViewById(R.id.main_menu_layout);

        }
    }

    public class MenuItemHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public LinearLayout recyclerView;
        public LinearLayout pageHome;

        public MenuItemHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.recyc_menu_icon);
            title = itemView.findViewById(R.id.recyc_menu_text);
            recyclerView = itemView.findViewById(R.id.menu_recyclerview);
            pageHome = itemView.findViewById(R.id.menu_page_home);
        }
    }

    /**
     * Flattens the tree recursively. For example,
     * [{"menuName":"A","childList":[{"menuName":"B","menuActionTypeCode":"LINK"}]},{"menuName":"C","menuActionTypeCode":"MENU"}]
     * appends A (0), B (1), C (0). Each array entry must be a JSON object or the cast throws
     * ClassCastException. A childList that is not an array throws JSONException out of the call.
     * Rows are only appended; nothing already in items is removed.
     */
    public void parseMenuItems(JSONArray childList) throws JSONException {

            for (int i = 0; i < childList.length(); i++) {

                JSONObject rec = (JSONObject) childList.get(i);

                // An absent key leaves its value null, so a record can still become a row with no
                // label, link or icon.
                String menuName = null;
                if (rec.has("menuName"))
                    menuName = rec.getString("menuName");

                String menuActionTypeCode = null;
                if (rec.has("menuActionTypeCode"))
                    menuActionTypeCode = rec.getString("menuActionTypeCode");

                String linkUrl = null;
                if (rec.has("linkUrl"))
                    linkUrl = rec.getString("linkUrl");

                String linkMeta = null;
                if (rec.has("linkMeta"))
                    linkMeta = rec.getString("linkMeta");

                JSONObject linkMetaJson = null;
                // A linkMeta that is missing or fails to parse leaves linkMetaJson null through
                // the empty catch, and the record then gets no icon.
                try {
                    linkMetaJson = new JSONObject(linkMeta);
                } catch (Exception e) {
                }

                String menulcon = null;
                // An icon-type of font-icon reads icon-css, and file-url reads icon-url. Any other
                // type leaves the icon null.
                if (linkMetaJson != null && linkMetaJson.has("icon-type")) {

                    String iconType = linkMetaJson.getString("icon-type");

                    if ("font-icon".equals(iconType)) {
                        if (linkMetaJson.has("icon-css"))
                            menulcon = linkMetaJson.getString("icon-css");
                    }
                    else if ("file-url".equals(iconType)) {
                        if (linkMetaJson.has("icon-url"))
                            menulcon = linkMetaJson.getString("icon-url");
                    }

                    String packageName = context.getPackageName();

                    // icons that are not web addresses name a bundled drawable; turn them into a resource URI
                    if(menulcon != null && !menulcon.startsWith("http://") && !menulcon.startsWith("https://")) {
                        try {
                            Context imageContext = context.createPackageContext(context.getPackageName(), 0);
                            int imageId = 0;
                            // getIdentifier returns 0 for an unknown name: the entry then gets no icon.
                            imageId = imageContext.getResources().getIdentifier(menulcon, "drawable", context.getPackageName());
                            Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/" + imageId);
                            menulcon = imageId != 0 ? uri.toString() : null;
                        }
                        catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                JSONArray jsonArray = null;
                if(rec.has("childList"))
                    jsonArray = rec.getJSONArray("childList");

                PurchaseDetail item = new PurchaseDetail();
                item.orderId = menuName;
                item.token = linkUrl;
                item.sku = menulcon;

                // A record with a non-empty childList is always a header (0), whatever its action
                // code. Otherwise MENU gives a header, and APP_PAGE, LINK, any other code or no
                // code give an entry (1).
                if(jsonArray != null && jsonArray.length()>0) {
                    item.quantity = 0;
                }
                else if("MENU".equals(menuActionTypeCode)){
                    item.quantity = 0;
                }
                else if("APP_PAGE".equals(menuActionTypeCode)){
                    item.quantity = 1;
                }
                else if("LINK".equals(menuActionTypeCode)){
                    item.quantity = 1;
                }
                else{
                    item.quantity = 1;
                }

                // The parent is added before its children are parsed, so each header is followed
                // directly by its own subtree.
                items.add(item);

                if(jsonArray != null && jsonArray.length()>0){
                    parseMenuItems(jsonArray);
                }
            }
}
}
