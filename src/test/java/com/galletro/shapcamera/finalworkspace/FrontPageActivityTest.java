package com.galletro.shapcamera.finalworkspace;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.activity.ItemPurchaseActivity;
import com.galletro.shapcamera.activity.ReferActivity;
import com.galletro.shapcamera.camera.CameraActivity;
import com.galletro.shapcamera.coupons.CouponActivity;
import com.galletro.shapcamera.service.AppRegisterService;
import com.galletro.shapcamera.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;
import unnamed.AppConstants2;
import unnamed.CropScreenTest;
import unnamed.MessageDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo editor's front page as a user drives it, after the app's first-run install. */
@RunWith(RobolectricTestRunner.class)
public class FrontPageActivityTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("MainActivityPrefFileOveram", 0);
    }

    /** Opens the page and lets its icons fade in (500 ms delay, 1.1 s fade). */
    FrontPageActivity open() {
        FrontPageActivity page = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return page;
    }

    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    List<String> services() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) names.add(i.getComponent().getClassName());
        return names;
    }

    static String started(android.app.Activity page) {
        Intent next = shadowOf(page).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void fromTheLauncherAPickedPictureIsCroppedAndTurnedForTheEditor() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        FrontPageActivity page = EditorReach.frontPage();

        tap(page.galleryButton);
        File picked = File.createTempFile("picked", ".png");
        CropScreenTest.writeInputHd(picked); // quarters red, green / blue, yellow; 400x300
        Uri uri = Uri.parse("content://gallery.example/images/8");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().setData(uri));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        View screen = crop.findViewById(R.id.mainCrop);
        screen.findViewWithTag("RotateRight").performClick();
        screen.findViewWithTag("1:1").performClick();
        screen.findViewWithTag("APPLY").performClick();
        for (int i = 0; i < 500 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(MainActivity.class.getName(), started(crop));

        // a square half the turned picture's width, its quarters turned a quarter clockwise
        Bitmap hd = BitmapFactory.decodeFile(new File(app.getCacheDir(), "input_hd.png").getPath());
        assertEquals(150, hd.getWidth(), 2);
        assertEquals(hd.getWidth(), hd.getHeight(), 2);
        CropScreenTest.assertCorners(hd, Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        Bitmap fitted = BitmapFactory.decodeFile(new File(app.getCacheDir(), "input.png").getPath());
        assertEquals((double) hd.getWidth() / hd.getHeight(), (double) fitted.getWidth() / fitted.getHeight(), 0.02);
        CropScreenTest.assertCorners(fitted, Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
    }

    @Test
    public void iconsAppearOnlyOnceTheFirstRunInstallIsDone() {
        FrontPageActivity page = open();
        for (View icon : new View[]{page.galleryButton, page.cameraButton, page.instagramButton, page.couponButton}) {
            assertEquals(1f, icon.getAlpha(), 0f);
            assertTrue(icon.isEnabled());
        }

        prefs.edit().putBoolean("DATA_COPIED", false).commit();
        page = open();
        assertEquals(0f, page.galleryButton.getAlpha(), 0f);
        tap(page.galleryButton);
        tap(page.couponButton);
        assertNull(started(page));
    }

    @Test
    public void galleryPickIsCopiedToTheCacheAndOpensTheCropScreen() throws Exception {
        FrontPageActivity page = open();
        tap(page.galleryButton);
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), image);
        Uri uri = Uri.parse("content://gallery.example/images/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
        shadowOf(page).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(uri));

        assertArrayEquals(image, Files.readAllBytes(new File(app.getCacheDir(), "input_hd.png").toPath()));
        assertEquals(CropActivity.class.getName(), started(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void cameraInstagramCouponAndReferIconsOpenTheirScreens() throws Exception {
        FrontPageActivity page = open();
        tap(page.couponButton);
        assertEquals(CouponActivity.class.getName(), started(page));
        assertTrue(page.referButton.isShown());
        tap(page.referButton);
        assertEquals(ReferActivity.class.getName(), started(page));

        // without the Instagram app the app's page opens in the browser; with it, the developer's profile in the app
        page.instagramButton.performClick();
        assertEquals(Uri.parse("http://instagram.com/" + AppConstants2.appName), shadowOf(page).getNextStartedActivity().getData());
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(instagram);
        page.instagramButton.performClick();
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(Uri.parse("http://instagram.com/_u/" + AppConstants2.developerName), profile.getData());
        assertEquals("com.instagram.android", profile.getPackage());

        tap(page.cameraButton);
        assertEquals(CameraActivity.class.getName(), started(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void tryOurAppShowsAfterASaveWhileThePromotedAppIsAbsent() {
        FrontPageActivity page = open();
        assertEquals(-1, page.container.indexOfChild(page.adButton)); // nothing saved yet

        prefs.edit().putInt("SAVE_COUNT", 1).commit();
        page = open();
        assertEquals(1f, page.adButton.getAlpha(), 0f);
        tap(page.adButton);
        Intent promo = shadowOf(page).getNextStartedActivity();
        assertEquals(RalvenoAdActivity.class.getName(), promo.getComponent().getClassName());
        RalvenoAdActivity ad = Robolectric.buildActivity(RalvenoAdActivity.class, promo).setup().get();
        ad.findViewById(R.id.tryOurAppContainer).performClick();
        assertEquals(Uri.parse(AppConstants2.appStoreUrl), shadowOf(ad).getNextStartedActivity().getData());

        PackageInfo promoted = new PackageInfo();
        promoted.packageName = "com.dreamsappz.shapcamera.camera.photoeditor";
        shadowOf(app.getPackageManager()).installPackage(promoted);
        page = open();
        assertEquals(-1, page.container.indexOfChild(page.adButton));
    }

    @Test
    public void firstRunSupportDialogLeadsToThePurchaseScreenOnce() {
        FrontPageActivity page = open();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("We need your support", dialog.getTitle());
        dialog.findViewById(R.id.alertOK).performClick();
        Intent purchase = shadowOf(page).getNextStartedActivity();
        assertEquals(ItemPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("ad_remover_new", purchase.getStringExtra("skuIntent"));
        assertFalse(dialog.isShowing());

        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void resumeRegistersTheDeviceAndSchedulesTheNotificationPoll() throws Exception {
        BackendServer server = BackendServer.startOnce();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        FrontPageActivity page = open();
        SharedPreferences online = app.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
        assertEquals("a1b2c3d4e5f60718", online.getString("RegisteredEmail", ""));

        assertTrue(services().containsAll(Arrays.asList(AppRegisterService.class.getName(), NotificationService.class.getName())));
        ShadowAlarmManager.ScheduledAlarm poll = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(86400000L, poll.getIntervalMs());
        assertEquals(NotificationService.class.getName(), shadowOf(poll.operation).getSavedIntent().getComponent().getClassName());

        Robolectric.buildIntentService(AppRegisterService.class, new Intent(app, AppRegisterService.class)).create().handleIntent();
        assertTrue(server.devices.containsKey("a1b2c3d4e5f60718"));
        assertTrue(online.getBoolean("isRegistered", false));
        open();
        assertFalse(services().contains(AppRegisterService.class.getName()));
    }
}
