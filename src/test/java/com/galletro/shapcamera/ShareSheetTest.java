package com.galletro.shapcamera;

import android.content.Intent;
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

    @Test
    public void listsInstalledTargetsAndSendsTheImageToTheTappedOne() {
        ScreenTest.install("com.whatsapp", "com.instagram.android");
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
