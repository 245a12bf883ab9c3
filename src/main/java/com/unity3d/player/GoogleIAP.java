/*
 * Wraps the Play Billing client for a Unity game. The constructor connects and registers one
 * purchase listener. queryGoods fetches product details and caches them, and purchase opens the
 * payment sheet for a cached product. Results arrive later in onPurchasesUpdated, where each
 * bought product is reported to the caller as a map and then acknowledged if auto-renewing or
 * consumed otherwise. queryOrders handles already-owned purchases the same way. queryGoods must
 * have returned a product before purchase can find it, and every public method returns early, or
 * answers with an error code, while the client is not ready.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleIAP {
    /**
     * Details cache keyed by product id, written only by queryGoods and read only by purchase;
     * entries are never removed or replaced.
     */
    Map<String, SkuDetails> skuDetailsMap = new LinkedHashMap<>();
    BillingClient billingClient;
    /**
     * Callback from the latest purchase call, still set after that purchase ends, so every later
     * purchase update goes to it; while null, updates are only logged.
     */
    AndroidCallBack_List_Objects purchaseCallBack = null;

    public GoogleIAP(Context context) {

        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        // On OK the list of purchases is used without a null check.
                        for (Purchase purchase : purchases) { //注意：如果有多个产品，则这里属于循环
                            // Pending purchases, which enablePendingPurchases allows, fail this
                            // test, so they are neither reported, consumed nor acknowledged here.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                Log.d("Unity", "购买成功=" + purchase);
                                List<String> skus = purchase.getSkus();
                                for (String sku : skus) {
                                    if (purchaseCallBack != null) {
                                        // A new one-map list is built for each product, so the
                                        // callback runs once per product: a purchase holding two
                                        // products calls it twice.
                                        List<Object> objarrays = new ArrayList<>();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("code", billingResult.getResponseCode());
                                        // order_id is the orderID string that purchase passed to
                                        // the billing flow, carried back on the purchase as its
                                        // account identifier.
                                        map.put("order_id", purchase.getAccountIdentifiers().getObfuscatedAccountId());
                                        map.put("productId", sku);
                                        map.put("token", purchase.getPurchaseToken());
                                        map.put("nativeOrderId", purchase.getOrderId());
                                        // purchaseTime is the purchase time as a long in
                                        // milliseconds since the epoch.
                                        map.put("purchaseTime", purchase.getPurchaseTime());
                                        objarrays.add(map);
                                        purchaseCallBack.execute(objarrays);
                                    }

                                }

                                //自动续期的商品需要发送一次确认
                                if (purchase.isAutoRenewing()) { //订阅类
                                    // The callback has already run before acknowledging or
                                    // consuming starts, and those results are only logged, so the
                                    // caller never learns if they fail.
                                    onAcknowledgePurchase(purchase.getPurchaseToken());
                                }
                                //非自动续期的商品必须消耗掉
                                else {
                                    onCompletePurchase(purchase.getPurchaseToken());
                                }
                            }
                        }
                        break;
                    // Cancel and failure both send a map holding only "code", so the caller can
                    // tell them apart only by that value.
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        Log.d("Unity", "取消购买");
                        if (purchaseCallBack != null) {
                            List<Object> objarrays = new ArrayList<>();
                            Map<String, Object> map = new HashMap<>();
                            map.put("code", billingResult.getResponseCode());
                            objarrays.add(map);
                            purchaseCallBack.execute(objarrays);
                        }
                        break;
                    default:
                        Log.d("Unity", "购买失败=" + billingResult.getResponseCode());
                        if (purchaseCallBack != null) {
                            List<Object> objarrays = new ArrayList<>();
                            Map<String, Object> map = new HashMap<>();
                            map.put("code", billingResult.getResponseCode());
                            objarrays.add(map);
                            purchaseCallBack.execute(objarrays);
                        }
                        break;

                }
            }
        };

        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                Log.d("Unity", "连接google pay code=" + billingResult.getResponseCode() + " msg=" + billingResult.getDebugMessage());
                // Every branch is empty, so the setup result is only logged; readiness is checked
                // later through isReady in each method.
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:  //服务初始化成功

                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:  //用户取消

                        break;
                    default:  //其他错误
                        break;
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("Unity", "google pay 连接断开");
                if (billingClient != null) {
                    // Passing this registers the same listener again, so every later disconnect
                    // triggers another reconnect, with no delay and no limit.
                    billingClient.startConnection(this);
                }
            }
        };

        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous, so right after construction the client is usually not
        // ready: queryGoods and queryOrders return silently, and purchase answers with code 888.
        billingClient.startConnection(billingClientStateListener);

    }

    /**
     * type goes straight into SkuDetailsParams and must match the products listed in goodIDs.
     */
    public void queryGoods(final List<String> goodIDs, final String type, final AndroidCallBack_List_Objects callback) {
        // A null or empty list, or a client that is not ready, returns without calling the
        // callback, so the caller gets no reply at all.
        if (goodIDs == null || goodIDs.size() <= 0) {
            return;
        }

        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A null or empty reply also skips the callback; billingResult is never checked.
                if (list != null && list.size() > 0) {
                    List<Object> objarrays = new ArrayList<>();
                    for (SkuDetails skuDetails : list) {
                        String sku = skuDetails.getSku();
                        Log.d("Unity", "商品信息:" + skuDetails.getSku() + " " + skuDetails.getTitle());
                        // The first details stored for a product are kept, and a repeated query
                        // for it does not refresh the cache.
                        if (!skuDetailsMap.containsKey(sku)) {
                            skuDetailsMap.put(sku, skuDetails);
                        }
                        Map<String, Object> map = new LinkedHashMap<>();
                        map.put("productId", sku);
                        map.put("price", skuDetails.getPrice());
                        map.put("price_currency_code", skuDetails.getPriceCurrencyCode());
                        // Micros are millionths of the currency unit turned into a string, so a
                        // price of 0.99 is sent as "990000".
                        map.put("price_amount_micros", skuDetails.getPriceAmountMicros() + "");
                        objarrays.add(map);
                    }
                    if (callback != null) {
                        callback.execute(objarrays);
                    }
                }
            }
        };
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(type)
                .setSkusList(goodIDs)
                .build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, skuDetailsResponseListener);
    }

    /**
     * IAPIdentifier must be non-null, since equals is called on it. The callback is called
     * directly only for the early error codes; the purchase outcome comes later through
     * purchaseCallBack.
     */
    public void purchase(String IAPIdentifier, String orderID, Activity activity, final AndroidCallBack_List_Objects callback) {

        // Code 888 goes back when the client is not ready.
        if (billingClient == null || !billingClient.isReady()) {
            if (callback != null) {
                List<Object> objarrays = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                map.put("code", 888);
                objarrays.add(map);
                callback.execute(objarrays);
            }
            return;
        }

        SkuDetails skuDetails = null;
        // This scan finds the same entry as a lookup by key.
        for (Map.Entry<String, SkuDetails> entry : skuDetailsMap.entrySet()) {
            if (IAPIdentifier.equals(entry.getKey())) {
                skuDetails = entry.getValue();
                break;
            }
        }

        // Code 999 means the product is not in the cache, because queryGoods was not run for it or
        // did not return it.
        if (skuDetails == null) { //未查询到商品
            if (callback != null) {
                List<Object> objarrays = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                map.put("code", 999);
                objarrays.add(map);
                callback.execute(objarrays);
            }
            return;
        }
        Log.d("Unity", "发起购买=" + skuDetails.getSku());
        // This is set before launching so the update listener can reach it, and it replaces any
        // earlier callback.
        purchaseCallBack = callback;
        //发起购买，弹出支付框
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(orderID) //发送给GP的订单加密ID 非必传
                .build();

        // The launch result is only logged: even when it fails, no callback is called here.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
        Log.d("Unity", "拉起支付=" + billingResult.getResponseCode());


    }


    //消耗一次性商品
    public void onCompletePurchase(String purchaseToken) {

        // When the client is not ready the token stays unconsumed and nothing is reported.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        Log.d("Unity", "onCompletePurchase token=" + purchaseToken);
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                Log.d("Unity", "核销订单=" + billingResult.getResponseCode());
            }
        };

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        // Consuming lets a one-time product be bought again.
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }


    //确认订阅类订单
    public void onAcknowledgePurchase(String purchaseToken) {
        // When the client is not ready the purchase stays unacknowledged and nothing is reported.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        Log.d("Unity", "onAcknowledgePurchase token=" + purchaseToken);

        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d("Unity", "确认订单=" + billingResult.getResponseCode());
            }
        };

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);

    }


    /**
     * Fetches the purchases of the given type that the user owns, reports them in one batch and
     * then consumes or acknowledges each one.
     */
    public void queryOrders(String type, final AndroidCallBack_List_Objects callBack) {
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        PurchasesResponseListener responseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                Log.d("Unity", "onQueryPurchasesResponse=" + list);
                List<Object> objarrays = new ArrayList<>();
                // The list is used without a null check.
                for (Purchase purchase : list) { //注意：如果有多个产品，则这里属于循环
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        List<String> skus = purchase.getSkus();
                        for (String sku : skus) {

                            // Unlike the maps from the update listener, these maps carry no "code"
                            // entry.
                            Map<String, Object> map = new HashMap<>();
                            map.put("order_id", purchase.getAccountIdentifiers().getObfuscatedAccountId());
                            map.put("productId", sku);
                            map.put("token", purchase.getPurchaseToken());
                            map.put("nativeOrderId", purchase.getOrderId());
                            map.put("purchaseTime", purchase.getPurchaseTime());
                            objarrays.add(map);
                        }
                        // Every owned purchase goes through the same split as in the update
                        // listener, each time this method runs.
                        if (purchase.isAutoRenewing()) {
                            onAcknowledgePurchase(purchase.getPurchaseToken());
                        } else {
                            onCompletePurchase(purchase.getPurchaseToken());
                        }
                    }
                }
                // The callback runs once with all maps and is called even when the list is empty.
                if (callBack != null) {
                    callBack.execute(objarrays);
                }
            }
        };
        //查询订单信息
        billingClient.queryPurchasesAsync(type, responseListener);
    }


}
