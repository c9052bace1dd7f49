/*
 * Plain holder for a product; price is kept as text.
 */
package app.model;

public class ProductInfo {
    public String productId;
    public String title;
    public String price;
}
