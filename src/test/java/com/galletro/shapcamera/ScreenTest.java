package com.galletro.shapcamera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import unnamed.AppConstants;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the replacement server, a fresh user as the photo editor's front
 * page leaves one (its device id stored as "RegisteredEmail"), and the screens' requests run on the
 * calling thread so that idling the main looper delivers every reply.
 */
public abstract class ScreenTest {
    protected BackendServer server;
    protected Application app;
    protected SharedPreferences prefs;
    protected String email;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.startOnce();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
        email = "device" + System.nanoTime();
        prefs.edit().putString("RegisteredEmail", email).commit();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void serverBack() throws Exception {
        BackendServer.startOnce(); // after a test that took it away
    }

    /**
     * Opens the screen as the photo editor's front page does: it stores the display size, which
     * these screens lay out from, then starts them with a plain intent. Delivers the replies.
     */
    protected <T extends Activity> T open(Class<T> type) {
        DisplayMetrics display = app.getResources().getDisplayMetrics();
        AppConstants.SAVE_COUNT = display.widthPixels;
        AppConstants.LAUNCH_COUNT = display.heightPixels;
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** Installs apps (with an icon) as the package manager would list them. */
    public static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setApplicationIcon(name, new ColorDrawable(Color.rgb(name.length() * 9, 120, 200)));
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
