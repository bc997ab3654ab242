/*
 * Stand-in for an in-app billing purchase (see IabHelper): the stand-in never makes one.
 */
package biz.jallanix.coloring3d.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
