/*
 * Lists the products to query; it is built by filling the public builder fields and passing the
 * builder to the constructor.
 */
package app.billing;

import java.util.List;

/**
 * The products to look up in the store's catalogue, all of one type.
 */
public final class QueryProductDetailsParams {
    public final List<Product> productList;

    public QueryProductDetailsParams(Builder builder) {
        // Keeps the builder's list itself, not a copy; BillingClientImpl takes the type of its
        // first product for all of them.
        productList = builder.productList;
    }

    public static final class Builder {
        public List<Product> productList;
    }

    public static final class Product {
        public final String productId;
        public final String productType;

        public Product(Builder builder) {
            productId = builder.productId;
            productType = builder.productType;
        }

        public static final class Builder {
            public String productId;
            public String productType;
        }
    }
}
