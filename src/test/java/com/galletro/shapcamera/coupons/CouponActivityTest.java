package com.galletro.shapcamera.coupons;

import android.widget.EditText;
import android.widget.TextView;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The coupon screen, opened as the photo editor's front page opens it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest extends ScreenTest {

    private void apply(CouponActivity coupon, String code) {
        ((EditText) coupon.findViewById(R.id.coupon_edittext)).setText(code);
        click(coupon, R.id.coupon_apply_textview);
    }

    private String status(CouponActivity coupon) {
        return ((TextView) coupon.findViewById(R.id.coupon_status_details)).getText().toString();
    }

    @Test
    public void registersThenAValidCouponSetsItsPreferenceAndShowsTheServersMessage() {
        CouponActivity coupon = open(CouponActivity.class);
        assertTrue(server.devices.containsKey(email));
        assertTrue(prefs.getBoolean("isRegistered", false));
        assertTrue(shown(coupon, R.id.coupon_edittext));
        apply(coupon, "HDSAVE100");
        assertTrue(prefs.getBoolean("saveHdImage", false));
        assertEquals("HD saving unlocked.", toast());
        assertTrue(coupon.isFinishing());
    }

    @Test
    public void anInvalidCouponIsSaidSo() {
        CouponActivity coupon = open(CouponActivity.class);
        apply(coupon, "ABCD"); // under 5 characters: not sent
        assertEquals("Please enter a valid code", toast());
        assertNull(server.redeemed.get(email));
        apply(coupon, "NOSUCHCODE");
        assertEquals("Coupon code is invalid", status(coupon));
        assertEquals("Coupon code is invalid", ((EditText) coupon.findViewById(R.id.coupon_edittext)).getError().toString());
        apply(coupon, "NOADS2015");
        CouponActivity again = open(CouponActivity.class);
        apply(again, "NOADS2015"); // redeemed already: the server's "300"
        assertEquals("Coupon code is invalid", status(again));
        assertFalse(again.isFinishing());
    }

    @Test
    public void withoutNetworkShowsTheRetryImageThatReconnects() throws Exception {
        BackendServer.stop();
        CouponActivity coupon = open(CouponActivity.class);
        assertTrue(shown(coupon, R.id.coupon_network_error_imageview));
        assertFalse(shown(coupon, R.id.coupon_edittext));
        BackendServer.startOnce();
        click(coupon, R.id.coupon_network_error_imageview);
        assertTrue(shown(coupon, R.id.coupon_edittext));
        assertTrue(prefs.getBoolean("isRegistered", false));
    }

    @Test
    public void aRegisteredDeviceGoesStraightToTheForm() {
        prefs.edit().putBoolean("isRegistered", true).commit();
        assertTrue(shown(open(CouponActivity.class), R.id.coupon_edittext));
        assertFalse(server.devices.containsKey(email));
    }

    @Test
    public void anEmptyRegistrationReplyShowsTheRetryImage() {
        prefs.edit().putBoolean("isRegistered", true).commit();
        CouponActivity coupon = open(CouponActivity.class);
        coupon.new RegistrationResponseHandler().onResponse("");
        assertTrue(shown(coupon, R.id.coupon_network_error_imageview));
    }
}
