/*
 * Stand-in for the in-app billing inventory (see IabHelper): the purchases owned, by SKU; the
 * stand-in never holds any.
 */
package biz.jallanix.coloring3d.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
