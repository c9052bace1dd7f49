/*
 * Plain holder pairing a purchase token with its sku.
 */
package app.model;

public class PurchaseInfo {
    public String purchaseToken;
    public String sku;
}
