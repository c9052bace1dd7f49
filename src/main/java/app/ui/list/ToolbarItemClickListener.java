/*
 * Sends a toolbar item's sku, null included, to HandleIntent of the WebActivity that must be the
 * adapter's context. The row's icon comes from purchaseToken instead.
 */
package app.ui.list;

import android.view.View;

import app.model.PurchaseInfo;

import com.syrorex.webapp.activity.WebActivity;

public class ToolbarItemClickListener implements View.OnClickListener {

    public final BottomToolbarAdapter adapter;
    public final PurchaseInfo item;

    public ToolbarItemClickListener(BottomToolbarAdapter adapter, PurchaseInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        String link = item.sku;

            ((WebActivity)adapter.context).HandleIntent(link);
    }
}
