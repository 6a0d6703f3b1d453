package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * BILLING STAND-IN: the store's in-app billing service is not rebuilt. Setup succeeds and the
 * inventory holds the app's one item with a price, but no purchase is ever made: a purchase flow
 * ends as a user who cancels (IABHELPER_USER_CANCELLED, -1005). Only a test's own call to
 * reportNextPurchase makes a flow report a purchase, with the SKU, order id and developer payload
 * that call gives; the activity's own checks then judge it. Results arrive on the main thread.
 */
public class BillingHelper {

    public static final int IABHELPER_USER_CANCELLED = -1005;
    private static final String[][] PRICES = {{"ad_remover_new", "$1.99"}};
    private static Purchase nextPurchase;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /** The key would verify the store's signatures; no store answers here, so it is not used. */
    public BillingHelper(Context context, String base64Key) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final SetupFinishedListener listener) {
        handler.post(() -> listener.onSetupFinished(new BillingResult(0)));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final InventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        for (String[] row : PRICES) {
            if (querySkuDetails && moreSkus.contains(row[0])) {
                inventory.addSkuDetails(row[0], row[1]);
            }
        }
        handler.post(() -> listener.onQueryInventoryFinished(new BillingResult(0), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final PurchaseFinishedListener listener, String payload) {
        handler.post(() -> {
            Purchase purchase = nextPurchase;
            nextPurchase = null;
            listener.onPurchaseFinished(new BillingResult(purchase == null ? IABHELPER_USER_CANCELLED : 0), purchase);
        });
    }

    /** No store activity is started, so there is never a result of its own to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * For tests only: the purchase flow under way (or the next one) reports this purchase, exactly
     * as given.
     */
    public static void reportNextPurchase(String sku, String orderId, String developerPayload) {
        nextPurchase = new Purchase(sku, orderId, developerPayload);
    }
}
