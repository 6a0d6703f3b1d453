package com.galletro.shapcamera.activity;

import android.app.IntentService;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.ScreenTest;
import com.galletro.shapcamera.finalworkspace.EditorReach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileWriter;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The referral screen, opened as the photo editor's front page opens it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ReferActivityTest extends ScreenTest {

    private String text(ReferActivity refer, int id) {
        return ((TextView) refer.findViewById(id)).getText().toString();
    }

    /** Runs the services the app has started, as a device runs them once they are asked for. */
    private void runStartedServices() throws Exception {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends IntentService> type = Class.forName(i.getComponent().getClassName()).asSubclass(IntentService.class);
            Robolectric.buildIntentService(type, i).create().handleIntent();
        }
    }

    /** A fresh install: launcher, shape camera, back to the front page, then the referral screen as its Refer icon opens it. */
    @Test
    public void onAFreshInstallRegistersTheDeviceIdThenShowsTheOwnCodeAndPointsAndCopiesTheCode() throws Exception {
        prefs.edit().remove("RegisteredEmail").commit();
        server.devices.remove("none");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, email);
        runStartedServices(); // the Application's
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        EditorReach.frontPage();
        runStartedServices();
        assertFalse(server.devices.containsKey("none"));
        ReferActivity refer = open(ReferActivity.class);
        runStartedServices();
        assertTrue(server.devices.containsKey(email));
        assertTrue(prefs.getBoolean("isRegistered", false));
        assertEquals(prefs.getBoolean("licenseValid", true) ? "YES" : "NO", server.genuine.get(email));
        assertEquals(server.referralCodes.get(email), text(refer, R.id.mycode_value));
        assertEquals("0 Referral points", text(refer, R.id.count_value));
        assertTrue(shown(refer, R.id.entercode_container));

        click(refer, R.id.mycode_value);
        assertEquals("Copied to clipboard", toast());
        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.referralCodes.get(email), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sharesTheCodeAsTextThroughTheShareSheet() {
        ReferActivity refer = open(ReferActivity.class);
        click(refer, R.id.mycode_share);
        Intent sheet = shadowOf(refer).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), sheet.getComponent().getClassName());
        assertTrue(refer.isFinishing());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, sheet).setup().get();
        GridView grid = share.findViewById(R.id.gridview_share);
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick(); // "more"
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(", " + server.referralCodes.get(email) + ", "));
    }

    private void apply(ReferActivity refer, String code) {
        ((EditText) refer.findViewById(R.id.entercode_edittext)).setText(code);
        click(refer, R.id.entercode_apply);
    }

    /** Another user's code: that user opens the screen once on this device. */
    private String codeOfAnotherUser() {
        prefs.edit().putString("RegisteredEmail", "friend" + System.nanoTime()).putBoolean("isRegistered", false).commit();
        String code = text(open(ReferActivity.class), R.id.mycode_value);
        new File(app.getCacheDir(), "referral-cached.txt").delete();
        prefs.edit().putString("RegisteredEmail", email).putBoolean("isRegistered", false).commit();
        return code;
    }

    @Test
    public void appliesAFriendsCodeOnce() {
        String friendsCode = codeOfAnotherUser();
        ReferActivity refer = open(ReferActivity.class);
        apply(refer, friendsCode);
        assertEquals("Code applied successfuly", toast());
        assertEquals(friendsCode, server.appliedCodes.get(email));
        assertFalse(shown(refer, R.id.entercode_container));
        assertFalse(shown(open(ReferActivity.class), R.id.entercode_container)); // from the cache
    }

    @Test
    public void refusesCodesAsTheServerAnswers() {
        String friendsCode = codeOfAnotherUser();
        ReferActivity refer = open(ReferActivity.class);
        apply(refer, "ABCD"); // not 5 characters: not sent
        assertEquals("Please enter a valid code", toast());
        apply(refer, server.referralCodes.get(email)); // its own code: "204"
        assertEquals("Please enter a valid code", toast());
        assertFalse(server.appliedCodes.containsKey(email));
        server.appliedCodes.put(email, friendsCode); // applied meanwhile on another device: "205"
        apply(refer, friendsCode);
        assertEquals("You have used the code already.", toast());
        assertTrue(shown(refer, R.id.entercode_apply));
    }

    @Test
    public void refreshShowsNewPointsAndThreeUnlockTheEffects() {
        ReferActivity refer = open(ReferActivity.class);
        click(refer, R.id.refer_unlock);
        assertEquals("You need 300 referral points to unlock", toast());
        assertFalse(prefs.getBoolean("addRemoved", false));
        for (int i = 0; i < 3; i++) server.appliedCodes.put("friend" + i + email, server.referralCodes.get(email));
        click(refer, R.id.refer_refresh);
        assertEquals("300 Referral points", text(refer, R.id.count_value));
        click(refer, R.id.refer_unlock);
        assertTrue(prefs.getBoolean("addRemoved", false));
        assertTrue(prefs.getBoolean("saveHdImage", false));
    }

    @Test
    public void withoutNetworkShowsTheRetryImageThatReconnects() throws Exception {
        BackendServer.stop();
        ReferActivity refer = open(ReferActivity.class);
        assertTrue(shown(refer, R.id.refer_network_error_imageview));
        assertFalse(shown(refer, R.id.refer_items_parent_layout));
        server = BackendServer.startOnce();
        click(refer, R.id.refer_network_error_imageview);
        assertEquals(server.referralCodes.get(email), text(refer, R.id.mycode_value));
    }

    @Test
    public void aReplyWithoutACodeShowsTheRetryImage() {
        prefs.edit().putBoolean("isRegistered", true).commit(); // a device the server does not know
        assertTrue(shown(open(ReferActivity.class), R.id.refer_network_error_imageview));
    }

    @Test
    public void anEmptyReplyOrCacheShowsTheRetryImageOrReloads() throws Exception {
        ReferActivity refer = open(ReferActivity.class);
        refer.new RegisterCallback().onResponse("");
        assertTrue(shown(refer, R.id.refer_network_error_imageview));
        refer = open(ReferActivity.class);
        refer.new ReferralFetchCallback().onResponse("");
        assertTrue(shown(refer, R.id.refer_network_error_imageview));
        new FileWriter(new File(app.getCacheDir(), "referral-cached.txt")).close(); // emptied
        assertTrue(shown(open(ReferActivity.class), R.id.refer_items_parent_layout));
    }
}
