package com.galletro.shapcamera.finalworkspace;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.galletro.StartActivity;
import com.galletro.blurcamera.R;
import com.galletro.shapcamera.camera.CameraActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.CropScreenTest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo editor reached as a user reaches it (FrontPageActivityTest's path): launcher, shape
 * camera, back to the front page, a gallery pick (quarters red, green / blue, yellow), the crop
 * screen's Apply, then the editor it starts.
 */
public final class EditorReach {
    private EditorReach() {}

    static MainActivity open() throws Exception {
        return reach().get();
    }

    static ActivityController<MainActivity> reach() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        FrontPageActivity page = frontPage();
        FrontPageActivityTest.tap(page.galleryButton);
        File picked = File.createTempFile("picked", ".png");
        CropScreenTest.writeInputHd(picked);
        Uri uri = Uri.parse("content://gallery.example/images/9");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        crop.findViewById(R.id.mainCrop).findViewWithTag("APPLY").performClick();
        await(crop::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(crop).getNextStartedActivity()).setup();
    }

    /** Launcher, shape camera, back: the front page as a user reaches it, its icons faded in. */
    public static FrontPageActivity frontPage() {
        StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        launcher.goShapCamera(null);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        camera.onBackPressed();
        FrontPageActivity page = Robolectric.buildActivity(FrontPageActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return page;
    }

    /** Runs the main looper until the condition holds (background tasks post their ends there). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the editor's running task (its spinner dialog) to end. */
    static void settle(MainActivity editor) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> editor.progressDialog == null || !editor.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The tool bar item with this tag (LevelOneFragment). */
    static void tool(MainActivity editor, String tag) {
        editor.findViewById(R.id.level1Fragment).findViewWithTag(tag).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Presses and lifts a finger on a top icon (save and apply act on the lift). */
    static void press(MainActivity editor, String tag) {
        FrontPageActivityTest.tap(top(editor, tag));
    }

    static View top(MainActivity editor, String tag) {
        return editor.findViewById(R.id.topImagesContainer).findViewWithTag(tag);
    }

    /** Taps the effects panel's cell for this effect id ("no effect" for the original). */
    static void effect(MainActivity editor, String id) throws InterruptedException {
        editor.findViewById(R.id.seekFragment).findViewWithTag(id).performClick();
        settle(editor);
    }

    static Gallery gallery;

    /**
     * The device's media store as it answers this app (target SDK 22, a legacy app): it takes the
     * file path (_data) of a picture the app wrote itself. Robolectric's own media store is a
     * newer one's, which refuses it.
     */
    public static class Gallery extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
