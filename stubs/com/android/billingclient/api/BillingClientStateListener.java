// Stand-in for Google Play Billing (its 4.x API), with the Play Store behind it: the served library
// only talks to the Play Store app, which is not here. Only the members GoogleIAP calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    /**
     * This stub's BillingClient never calls this; the library calls it when the service connection
     * drops.
     */
    void onBillingServiceDisconnected();
}
