// Stand-in for Google Play Billing (its 4.x API), with the Play Store behind it: the served library
// only talks to the Play Store app, which is not here. Only the members GoogleIAP calls.
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * No check here; the library's build() throws when no purchase token was set.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
