/*
 * Lists the three purchasable packs, each pairing the store SKU string with an integer reward, and
 * maps a SKU string back to its constant.
 */
package com.soldatix.magnetter.external;

public enum PurchaseKey {
    SMALL_PACK("smallpack",25_000),
    MEDIUM_PACK("mediumpack",55_000),
    LARGE_PACK("largepack",130_000);

    public final String sku;
    public final int reward;

    PurchaseKey(String sku, int reward) {
        this.sku = sku;
        this.reward = reward;
    }

    /**
     * Any unmatched SKU throws IllegalStateException. A null SKU throws NullPointerException,
     * because the switch is on a String.
     */
    public static PurchaseKey fromSku(String sku) {
        switch (sku) {
            case "smallpack": return SMALL_PACK;
            case "mediumpack": return MEDIUM_PACK;
            case "largepack": return LARGE_PACK;
            default: throw new IllegalStateException("Wrong sku: " + sku);
        }
    }
}
