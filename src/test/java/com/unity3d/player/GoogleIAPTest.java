/*
 * Drives GoogleIAP under Robolectric against BillingClient's fixed catalogue. Every callback
 * invocation's argument list is recorded in results, and lastMap reads the last argument of the
 * latest call as a map. buy() queries a product, purchases it, then idles the main looper so the
 * posted purchase outcome reaches GoogleIAP. The purchase flow answers cancelled unless
 * setPaysForTests(true) was called, and since that flag is static it is reset after every test.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleIAPTest {
    Activity activity;
    GoogleIAP iap;
    /** What the callbacks were handed, one list per call. */
    final List<List<Object>> results = new ArrayList<>();
    final AndroidCallBack_List_Objects callback = new AndroidCallBack_List_Objects() {
        @Override
        public void execute(List<Object> args) {
            results.add(args);
        }
    };

    @Before
    public void connect() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        iap = new GoogleIAP(activity);
    }

    @After
    public void unpaid() {
        BillingClient.setPaysForTests(false);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastMap() {
        List<Object> last = results.get(results.size() - 1);
        return (Map<String, Object>) last.get(last.size() - 1);
    }

    private Map<String, Object> buy(String productId, String type, String orderId) {
        // queryGoods must come first: a purchase of a product that was not queried is answered
        // with code 999 in the test below.
        iap.queryGoods(Arrays.asList(productId), type, callback);
        iap.purchase(productId, orderId, activity, callback);
        // BillingClient posts the purchase outcome to the main looper, so without idling it would
        // not yet have reached GoogleIAP.
        shadowOf(Looper.getMainLooper()).idle();
        return lastMap();
    }

    @Test
    public void queryGoodsHandsEachKnownProduct() {
        iap.queryGoods(Arrays.asList("gems_100", "unknown"), "inapp", callback);
        assertEquals(1, results.size());
        // The callback is called once with one map: unknown is not in the catalogue, so only
        // gems_100 is handed back, with its price in micros as the string 990000.
        assertEquals(1, results.get(0).size());
        Map<String, Object> goods = lastMap();
        assertEquals("gems_100", goods.get("productId"));
        assertEquals("$0.99", goods.get("price"));
        assertEquals("USD", goods.get("price_currency_code"));
        assertEquals("990000", goods.get("price_amount_micros"));
    }

    @Test
    public void purchaseNotQueriedOrUnpaid() {
        iap.purchase("gems_100", "order-1", activity, callback);
        // Purchasing before any query gives code 999 at once, with no idling. After a query, the
        // unpaid flow gives 1, matching BillingClient's USER_CANCELED.
        assertEquals(999, lastMap().get("code"));
        assertEquals(1, buy("gems_100", "inapp", "order-1").get("code"));
    }

    @Test
    public void paidInAppPurchaseIsConsumed() {
        BillingClient.setPaysForTests(true);
        Map<String, Object> paid = buy("gems_100", "inapp", "order-7");
        assertEquals(0, paid.get("code"));
        assertEquals("gems_100", paid.get("productId"));
        assertEquals("order-7", paid.get("order_id"));
        assertNotNull(paid.get("token"));
        assertNotNull(paid.get("nativeOrderId"));
        assertNotNull(paid.get("purchaseTime"));

        // An inapp purchase is expected to be consumed, so the later order query hands back an
        // empty argument list.
        iap.queryOrders("inapp", callback);
        assertTrue(results.get(results.size() - 1).isEmpty());
    }

    @Test
    public void paidSubscriptionIsAcknowledgedAndStaysOwned() {
        BillingClient.setPaysForTests(true);
        Object token = buy("vip_monthly", "subs", "order-8").get("token");
        // A subscription is only acknowledged, so it stays owned, and queryOrders returns it with
        // the same token and the order id given to purchase.
        iap.queryOrders("subs", callback);
        Map<String, Object> order = lastMap();
        assertEquals(token, order.get("token"));
        assertEquals("order-8", order.get("order_id"));
    }
}
