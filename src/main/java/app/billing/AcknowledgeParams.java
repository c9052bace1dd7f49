package app.billing;

/**
 * Holds the token of the purchase to acknowledge.
 */
public final class AcknowledgeParams {
    /**
     * Set by the caller before use; null until then.
     */
    public String purchaseToken;
}
