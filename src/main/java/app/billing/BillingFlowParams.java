/*
 * Carries what launchBillingFlow needs, built through plain builders whose public fields are set
 * before build() is called.
 */
package app.billing;

import java.util.ArrayList;

/**
 * What a purchase flow buys: the product and, for a subscription, the offer.
 */
public final class BillingFlowParams {
    public final ArrayList<ProductDetailsParams> productDetailsParamsList;

    public BillingFlowParams(Builder builder) {
        // Takes the builder's list itself, so later changes to that list show in these params;
        // launchBillingFlow reads only its first entry.
        productDetailsParamsList = builder.productDetailsParamsList;
    }

    public static final class Builder {
        public ArrayList<ProductDetailsParams> productDetailsParamsList;

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }

    public static final class ProductDetailsParams {
        public final ProductDetails productDetails;
        public final String offerToken;

        public ProductDetailsParams(Builder builder) {
            productDetails = builder.productDetails;
            // offerToken stays null when the builder's field was never set.
            offerToken = builder.offerToken;
        }

        public static final class Builder {
            public ProductDetails productDetails;
            public String offerToken;

            public ProductDetailsParams build() {
                return new ProductDetailsParams(this);
            }
        }
    }
}
