package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * BILLING STAND-IN (see BillingHelper): the items the store offers, with their prices.
 */
public class Inventory {
    private final Map<String, SkuDetails> skus = new HashMap<>();

    void addSkuDetails(String sku, String price) {
        skus.put(sku, new SkuDetails(price));
    }

    public SkuDetails getSkuDetails(String sku) {
        return skus.get(sku);
    }

    public static class SkuDetails {
        private final String price;

        SkuDetails(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }
    }
}
