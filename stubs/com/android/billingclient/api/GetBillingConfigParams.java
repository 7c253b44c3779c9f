// Stand-in for Google Play Billing (com.android.billingclient:billing): a billing config query.
package com.android.billingclient.api;

public final class GetBillingConfigParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public GetBillingConfigParams build() {
            return new GetBillingConfigParams();
        }
    }
}
