/*
 * Carries the purchase token that ConsumeTask and ConsumeErrorTask read when consuming and
 * reporting.
 */
package app.billing;

public final class ConsumeParams {
    public String purchaseToken;
}
