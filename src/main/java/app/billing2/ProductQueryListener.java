/*
 * Handles the product-details result for one launchPurchase retry. Each returned ProductDetails is
 * stored in the owner's products map under its own id. The requested id is marked "empty" when
 * missing, so the retry reports it unavailable rather than querying forever, and then the callback
 * runs.
 */
package app.billing2;

import app.billing.BillingResult;
import app.billing.ProductDetails;
import app.billing.QueryPurchasesListener;

import java.util.Iterator;
import java.util.List;

public class ProductQueryListener implements QueryPurchasesListener {
	public final BillingHelper owner;
	public final String productId;
	public final BillingHelper.SetupCallback callback;

	@Override
	public void onQueryPurchasesResult(BillingResult billingResult, List<ProductDetails> list) {
		Iterator<ProductDetails> listIterator = list.iterator();
		while(listIterator.hasNext()){
			ProductDetails product = listIterator.next();
			owner.products.put(product.productId, product);
		}
		if (owner.products.get(productId) == null)
		{
			owner.products.put(productId, "empty");
		}
		if (callback != null)
		{
			callback.onComplete();
		}
	}

	public ProductQueryListener(BillingHelper owner, String productId, BillingHelper.SetupCallback callback)
	{
		this.owner = owner;
		this.productId = productId;
		this.callback = callback;
	}
}
