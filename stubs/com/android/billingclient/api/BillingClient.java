// Stand-in for Google Play Billing (its 4.x API), with the Play Store behind it: the served library
// only talks to the Play Store app, which is not here. Only the members GoogleIAP calls.
// The store holds a small fixed catalogue and the purchases owned on this device. A purchase flow
// answers unpaid (cancelled) unless a test calls setPaysForTests(true).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final List<SkuDetails> CATALOGUE = Arrays.asList(
            new SkuDetails("gems_100", "inapp", "100 Gems", "$0.99", "USD", 990000L),
            new SkuDetails("vip_monthly", "subs", "VIP Monthly", "$4.99", "USD", 4990000L));
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean pays = false;

    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Only a test's own call makes the purchase flow pay. */
    public static void setPaysForTests(boolean paysForTests) {
        pays = paysForTests;
    }

    /**
     * The context is ignored here; the library uses it to reach the store's service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here; the library's build() throws when enablePendingPurchases() was
         * not called or no listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * The setup callback runs before this returns, and every query, consume and acknowledge below
     * answers the same way; the library answers later, on the main thread.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : CATALOGUE) {
            if (details.type.equals(params.type) && params.skus.contains(details.sku)) {
                found.add(details);
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /** Returns OK at once; the flow's outcome reaches the PurchasesUpdatedListener afterwards. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult outcome;
        final List<Purchase> purchases;
        if (pays) {
            SkuDetails details = params.skuDetails;
            Purchase purchase = new Purchase(details.sku, details.type, UUID.randomUUID().toString(),
                    "GPA." + UUID.randomUUID(), params.obfuscatedAccountId, System.currentTimeMillis());
            OWNED.add(purchase);
            outcome = new BillingResult(BillingResponseCode.OK, "");
            purchases = new ArrayList<>(Arrays.asList(purchase));
        } else {
            outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled");
            purchases = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(outcome, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : OWNED) {
            if (purchase.type.equals(skuType)) {
                found.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = owned(params.purchaseToken);
        OWNED.remove(purchase);
        responseListener.onConsumeResponse(result(purchase), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = owned(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(result(purchase));
    }

    private static Purchase owned(String purchaseToken) {
        for (Purchase purchase : OWNED) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult result(Purchase found) {
        return found != null ? new BillingResult(BillingResponseCode.OK, "") : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }
}
