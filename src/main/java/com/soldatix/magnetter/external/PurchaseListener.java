/*
 * Receives the outcome of one purchase request.
 */
package com.soldatix.magnetter.external;

public interface PurchaseListener {
    /**
     * Called with the requested key and whether the purchase went through.
     */
    void onPurchaseDone(PurchaseKey purchaseKey, boolean success);
}
