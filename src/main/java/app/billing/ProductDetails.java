/*
 * Parses one product's JSON into its id, its type and the offer tokens of its subscription offers.
 */
package app.billing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A product of the store's catalogue, read from the JSON the billing service returns.
 */
public final class ProductDetails {
    public final String productId;
    public final String productType;
    public final List<SubscriptionOfferDetails> subscriptionOfferDetails = new ArrayList<>();

    public ProductDetails(String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        // productId and type are required: getString throws JSONException when either is missing,
        // and in queryProductDetailsAsync that makes the whole query SERVICE_ERROR.
        productId = details.getString("productId");
        productType = details.getString("type");
        // Absent offers leave the list empty; each offer present must have offerIdToken.
        JSONArray offers = details.optJSONArray("subscriptionOfferDetails");
        for (int i = 0; offers != null && i < offers.length(); i++) {
            subscriptionOfferDetails.add(new SubscriptionOfferDetails(offers.getJSONObject(i).getString("offerIdToken")));
        }
    }

    public static final class SubscriptionOfferDetails {
        public final String offerToken;

        public SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }
    }
}
