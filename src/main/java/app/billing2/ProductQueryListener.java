package app.billing2;

import app.billing.g_2;
import app.billing.j_2;
import app.billing.k_2;

import java.util.Iterator;
import java.util.List;

public class ProductQueryListener implements k_2 {
	public final BillingHelper owner;
	public final String productId;
	public final BillingHelper.SetupCallback callback;

	@Override
	public void a(g_2 billingResult, List<j_2> list) {
		Iterator<j_2> listIterator = list.iterator();
		while(listIterator.hasNext()){
			j_2 product = listIterator.next();
			owner.products.put(product.c_4, product);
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
