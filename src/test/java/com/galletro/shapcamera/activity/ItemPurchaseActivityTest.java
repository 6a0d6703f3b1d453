package com.galletro.shapcamera.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.galletro.blurcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BillingHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad-removal purchase screen behind the billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ItemPurchaseActivityTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Shared_pref_online", 0);
    }

    private ItemPurchaseActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemPurchaseActivity.class)
                .putExtra("skuIntent", "ad_remover_new");
        return Robolectric.buildActivity(ItemPurchaseActivity.class, intent).setup().get();
    }

    private String shown(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Opens the screen and confirms; orderId non-null: the test makes the stand-in report that purchase. */
    private ItemPurchaseActivity buy(String orderId, boolean ownPayload) {
        ItemPurchaseActivity activity = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertOK).performClick();
        if (orderId != null) {
            BillingHelper.reportNextPurchase("ad_remover_new", orderId, ownPayload ? activity.payload : "forged");
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsThePriceAndAsksForConfirmation() {
        open();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Remove Ads", shown(R.id.alertTitle));
        assertEquals("Unlock premium filters and remove Ads for $1.99", shown(R.id.alertMessage));
    }

    @Test
    public void unpaidPurchaseLeavesAdsAndSaysSo() {
        buy(null, true);
        assertEquals("User cancelled the purchase", shown(R.id.alertMessage));
        assertFalse(prefs().getBoolean("addRemoved", false));
    }

    @Test
    public void purchasePassingTheChecksRemovesAds() {
        ItemPurchaseActivity activity = buy("GPA.1234-5678-9012-34567", true);
        assertTrue(prefs().getBoolean("addRemoved", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchaseFailingTheChecksSetsNothing() {
        assertFalse(buy("12345678901234567890", true).isFinishing());
        assertFalse(prefs().getBoolean("addRemoved", false));
        buy("GPA.1234-5678-9012-34567", false);
        assertEquals("Authenticity verification failed.", shown(R.id.alertMessage));
        assertFalse(prefs().getBoolean("addRemoved", false));
    }

    @Test
    public void alreadyRemovedAdsNeedNoPurchase() {
        prefs().edit().putBoolean("addRemoved", true).commit();
        open();
        assertEquals("Your Ads are already removed", shown(R.id.alertMessage));
    }
}
