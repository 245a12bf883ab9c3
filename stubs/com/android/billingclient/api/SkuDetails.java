// Stand-in for Google Play Billing (its 4.x API), with the Play Store behind it: the served library
// only talks to the Play Store app, which is not here. Only the members GoogleIAP calls.
package com.android.billingclient.api;

/** One product of the store's catalogue. */
public class SkuDetails {
    final String sku;
    final String type;
    private final String title;
    private final String price;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;

    /**
     * Built from fixed fields here; the library builds SkuDetails by parsing the store's JSON.
     */
    SkuDetails(String sku, String type, String title, String price, String priceCurrencyCode, long priceAmountMicros) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
