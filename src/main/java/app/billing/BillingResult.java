/*
 * Holder for a billing response code and debug message; toString shows the code through
 * BillingHelper's description.
 */
package app.billing;

import app.billingservice.BillingHelper;

public final class BillingResult {
    public int responseCode;
    public String debugMessage;

    @Override
    public String toString() {
        return "Response Code: " + BillingHelper.describeResponseCode(responseCode) + ", Debug Message: " + debugMessage;
    }
}
