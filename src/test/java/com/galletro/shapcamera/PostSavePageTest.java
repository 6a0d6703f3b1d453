package com.galletro.shapcamera;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.facebook.internal.NativeProtocol;
import com.galletro.blurcamera.R;
import com.galletro.shapcamera.finalworkspace.EditorPostSave;
import com.galletro.shapcamera.finalworkspace.FrontPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import unnamed.AppConstants2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post-save page the editor's Save opens, with the saved picture. */
@RunWith(RobolectricTestRunner.class)
public class PostSavePageTest {
    ShareActivity page;
    File saved;

    void open() throws Exception {
        Intent toPage = EditorPostSave.save();
        saved = new File(toPage.getStringExtra("imageToShareAddress"));
        page = Robolectric.buildActivity(ShareActivity.class, toPage).setup().get();
    }

    void tap(String tag) {
        page.findViewById(R.id.shareImagesContainer).findViewWithTag(tag).performClick();
    }

    static void install(String name) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** The chooser's target intent. */
    Intent shared() {
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    @Test
    public void saveInstagramMoreHomeAndBack() throws Exception {
        open();
        assertTrue(saved.isFile());
        assertEquals(1, page.prefs.getInt("sharingCounter", 0)); // the promotion below, once per page
        tap("save");
        assertEquals("Image Saved to Gallery", ShadowToast.getTextOfLatestToast());

        tap("more");
        assertEquals(AppConstants2.shareMessage, shared().getStringExtra(Intent.EXTRA_TEXT));

        tap("instagram");
        assertEquals("Please Install Instagram App to share.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        install("com.instagram.android");
        tap("instagram");
        Intent instagram = shared();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals(AppConstants2.shareHashtags, instagram.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(page.isFinishing());

        open();
        page.findViewById(R.id.homeShare).performClick();
        assertEquals(FrontPageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        open();
        page.findViewById(R.id.shareArrow).performClick();
        assertEquals("Image Saved to Gallery", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    /** The Facebook app's platform provider as the SDK asks it: the protocol versions it speaks (3.23.1's). */
    public static class FacebookPlatform extends ContentProvider {
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor versions = new MatrixCursor(new String[]{"version"});
            for (int v : new int[]{20121101, 20130502, 20130618, 20131107, 20140204, 20140324, 20140701, 20141001,
                    20141028, 20141107, 20141218}) versions.addRow(new Object[]{v});
            return versions;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void facebookSharesThePhotoThroughTheFacebookApp() throws Exception {
        open();
        tap("fb");
        assertEquals("Please Install Facebook App to share.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        // the Facebook app on a developer's emulator (where the SDK checks no signature of a debuggable app)
        ShadowBuild.setBrand("generic");
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
        apps.addActivityIfNotPresent(facebook);
        IntentFilter platform = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        platform.addCategory(Intent.CATEGORY_DEFAULT);
        apps.addIntentFilterForActivity(facebook, platform);
        Robolectric.setupContentProvider(FacebookPlatform.class, "com.facebook.katana.provider.PlatformProvider");

        tap("fb");
        Intent dialog = shadowOf(page).getNextStartedActivity();
        assertEquals("com.facebook.katana", dialog.getPackage());
        assertEquals(NativeProtocol.ACTION_FEED_DIALOG, dialog.getStringExtra(NativeProtocol.EXTRA_PROTOCOL_ACTION));
        // the photo the Facebook app reads is the saved picture (through the app's attachment provider)
        Uri photo = (Uri) dialog.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getStringArrayList("PHOTOS").stream().map(Uri::parse).findFirst().get();
        try (InputStream in = page.getContentResolver().openInputStream(photo)) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }

        Bundle bridge = dialog.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS);
        shadowOf(page).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_VERSION, dialog.getIntExtra(NativeProtocol.EXTRA_PROTOCOL_VERSION, 0))
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS, bridge)
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_RESULTS, new Bundle()));
        assertTrue(ShadowLog.getLogsForTag("Activity").stream().anyMatch(l -> l.msg.equals("Success!")));
    }
}
