/*
 * Predefined BillingResult values for the client's own outcomes, each made by of.
 */
package app.billing;

/**
 * The results the billing client reports itself, with Google Play's response codes.
 */
public final class BillingResponses {
    /**
     * Each constant is one shared instance; since of assigns the fields directly, changing a field
     * on one would change it for every later caller.
     */
    public static final BillingResult OK = of(0, null);
    public static final BillingResult BILLING_UNAVAILABLE = of(3, "Billing service unavailable on device.");
    public static final BillingResult ITEM_UNAVAILABLE = of(4, "Item is unavailable.");
    public static final BillingResult CLIENT_CONNECTING = of(5, "Client is already in the process of connecting to billing service.");
    /**
     * Shares code 5 with CLIENT_CONNECTING, and SERVICE_ERROR shares -1 with SERVICE_DISCONNECTED,
     * so such pairs differ only by message.
     */
    public static final BillingResult INVALID_PURCHASE_TOKEN = of(5, "Invalid purchase token.");
    public static final BillingResult API_NOT_SUPPORTED = of(-2, "Client does not support acknowledging purchases.");
    public static final BillingResult SERVICE_DISCONNECTED = of(-1, "Service connection is disconnected.");
    public static final BillingResult SERVICE_ERROR = of(-1, "Error communicating with the billing service.");
    public static final BillingResult SERVICE_TIMEOUT = of(-3, "Timeout communicating with service.");
    public static final BillingResult ERROR = of(6, "An internal error occurred.");

    /**
     * Makes a fresh result on each call; a null debugMessage is kept as null.
     */
    public static BillingResult of(int responseCode, String debugMessage) {
        BillingResult result = new BillingResult();
        result.responseCode = responseCode;
        result.debugMessage = debugMessage;
        return result;
    }
}
