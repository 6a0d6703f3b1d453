package com.galletro.shapcamera;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet as the shape camera's preview opens it: an image and an Instagram caption. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    static void install(String... packages) {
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

    @Test
    public void listsInstalledTargetsAndSendsTheImageToTheTappedOne() {
        install("com.whatsapp", "com.instagram.android");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("imageToShareAddress", "/sdcard/Pictures/shot.jpg")
                .putExtra("sharedToInstagram", "#caption");
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
        GridView grid = sheet.findViewById(R.id.gridview_share);
        ListAdapter targets = grid.getAdapter();
        assertEquals(3, targets.getCount()); // Instagram, WhatsApp (in the code's order), "more"

        targets.getView(0, null, grid).performClick();
        Intent chooser = shadowOf(sheet).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals("image/jpeg", send.getType());
        assertEquals("#caption", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("file:///sdcard/Pictures/shot.jpg", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(sheet.isFinishing());
    }
}
