/*
 * Plain holder for one purchase line; quantity is its only numeric field.
 */
package app.model;

public class PurchaseDetail {
    public String orderId;
    public String sku;
    public int quantity;
    public String token;
}
