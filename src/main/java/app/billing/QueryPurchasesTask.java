/*
 * Runnable that reports a service timeout and an empty product list to a purchases query listener,
 * which must be an app.billing2.ProductQueryListener.
 */
package app.billing;

import app.billing2.ProductQueryListener;

import java.util.ArrayList;

public final class QueryPurchasesTask implements Runnable {
    public final QueryPurchasesListener listener;

    public QueryPurchasesTask(QueryPurchasesListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        ((ProductQueryListener) listener).onQueryPurchasesResult(BillingResponses.SERVICE_TIMEOUT, new ArrayList<ProductDetails>());
    }
}
