package com.galletro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.AppConstants;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README.md): runs the manifest's Application, opens the activity named by the
 * system property "activity" (the launcher by default), resumed and visible, and writes a PNG
 * screenshot of its window, with the dialog it shows, to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Test
    public void start() throws Exception {
        stubserver.BackendServer.startOnce(); // backend: the replacement server (stubs/server)
        String name = System.getProperty("activity", "com.galletro.StartActivity");
        // The device's one back camera (720p time-lapse profile), for the screens that open it.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_TIME_LAPSE_HIGH, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_TIME_LAPSE_HIGH, 2, 2, 12000000, 30, 1280, 720, 0, 0, 0, 0));
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // -Dextras=key=value,key=value: string extras for screens that need some (the share sheet)
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        // The photo editor's screens lay out from the display size its front page stores first.
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        AppConstants.SAVE_COUNT = display.widthPixels;
        AppConstants.LAUNCH_COUNT = display.heightPixels;
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 30; i++) { // 3 s for the screen's first replies (server, images), as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        window.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog(); // a dialog the screen shows lies over it, centred
        if (dialog != null && dialog.isShowing()) {
            View dialogWindow = dialog.getWindow().getDecorView();
            canvas.translate((shot.getWidth() - dialogWindow.getWidth()) / 2f, (shot.getHeight() - dialogWindow.getHeight()) / 2f);
            dialogWindow.draw(canvas);
        }
        File file = new File("target/screenshots/" + type.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Opened " + name + "; screenshot: " + file.getAbsolutePath());
    }
}
