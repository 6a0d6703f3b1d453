package com.galletro.shapcamera.finalworkspace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.AppConstants2;
import unnamed.MessageDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's revert, Apply (bake) and Save, and the rate-us prompt at the saves it counts. */
@RunWith(RobolectricTestRunner.class)
public class EditorActionsTest {

    static Bitmap cached(Context app, String name) {
        return BitmapFactory.decodeFile(new File(app.getCacheDir(), name).getPath());
    }

    /** Every sampled pixel grey (within tol), and the picture's four quarters not all alike. */
    static void assertGrey(String what, Bitmap b, int tol) {
        for (int x = 2; x < b.getWidth(); x += 9)
            for (int y = 2; y < b.getHeight(); y += 9) {
                int p = b.getPixel(x, y), r = p >> 16 & 255, g = p >> 8 & 255, bl = p & 255;
                assertTrue(what + " at " + x + "," + y, Math.abs(r - g) <= tol && Math.abs(g - bl) <= tol);
            }
        assertTrue(what + " keeps its quarters", Math.abs((b.getPixel(2, 2) & 255) - (b.getPixel(b.getWidth() - 3, b.getHeight() - 3) & 255)) > 40);
    }

    static void ok(MainActivity editor) {
        editor.dialog.findViewById(R.id.alertOK).performClick();
    }

    /** Save: the share page opens with the saved file's path. */
    static File save(MainActivity editor) throws InterruptedException {
        EditorReach.press(editor, "save");
        EditorReach.settle(editor);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return new File(share.getStringExtra("imageToShareAddress"));
    }

    @Test
    public void revertAsksFirstThenUndoesTheEdit() throws Exception {
        MainActivity editor = EditorReach.open();
        Bitmap picture = cached(editor, "input.png");
        EditorReach.tool(editor, "effects");
        EditorReach.effect(editor, "4");
        EditorReach.top(editor, "revertTag").performClick();
        assertEquals("Revert", editor.dialog.getTitle());
        assertEquals("This option will undo all your changes", editor.dialog.getMessage());
        editor.dialog.findViewById(R.id.alertCancel).performClick();
        EditorReach.settle(editor);
        assertGrey("kept", editor.canvasView.bitmap, 1);

        EditorReach.top(editor, "revertTag").performClick();
        ok(editor);
        EditorReach.settle(editor);
        assertEquals(0, EditorEffectsTest.diff(editor.canvasView.bitmap, picture));
        assertNull(editor.getFragmentManager().findFragmentByTag("SeekBarFragment"));
    }

    @Test
    public void applyBakesTheEffectIntoBothInputsAndTheNextEffectBuildsOnIt() throws Exception {
        MainActivity editor = EditorReach.open();
        Bitmap hd = cached(editor, "input_hd.png");
        Bitmap fitted = cached(editor, "input.png");
        EditorReach.tool(editor, "effects");
        EditorReach.effect(editor, "4");
        EditorReach.press(editor, "applyShape");
        EditorReach.settle(editor);
        for (String name : new String[]{"input.png", "input_hd.png"}) {
            Bitmap baked = cached(editor, name);
            Bitmap before = name.equals("input.png") ? fitted : hd;
            assertEquals(before.getWidth(), baked.getWidth());
            assertEquals(before.getHeight(), baked.getHeight());
            assertGrey(name, baked, 1);
        }

        EditorReach.tool(editor, "effects");
        EditorReach.effect(editor, "1"); // more contrast, on the grey picture
        assertGrey("shown", editor.canvasView.bitmap, 1);
        assertTrue(EditorEffectsTest.diff(editor.canvasView.bitmap, cached(editor, "input.png")) > 8);
    }

    @Test
    public void saveWritesTheFullSizeResultToTheGalleryThenOpensThePostSavePage() throws Exception {
        MainActivity editor = EditorReach.open();
        Bitmap hd = cached(editor, "input_hd.png");
        EditorReach.tool(editor, "effects");
        EditorReach.effect(editor, "4");
        File saved = save(editor);

        assertEquals(new File(Environment.getExternalStorageDirectory(), "Timeslape Camera"), saved.getParentFile());
        assertTrue(saved.getName().matches("Timeslape Camera_\\d{8}_\\d{6}\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(hd.getWidth(), jpeg.getWidth());
        assertEquals(hd.getHeight(), jpeg.getHeight());
        assertGrey("saved", jpeg, 6);
        assertEquals(saved.getPath(), EditorReach.gallery.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DATA));
        assertEquals("image/jpeg", EditorReach.gallery.rows.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(1, editor.prefs.getInt("SAVE_COUNT", 0));
    }

    @Test
    public void rateUsIsAskedAtTheFifthAndTwelfthSave() throws Exception {
        MainActivity editor = EditorReach.open();
        editor.prefs.edit().putInt("SAVE_COUNT", 3).commit();
        save(editor);
        assertNull(editor.dialog);
        save(editor); // the fifth
        assertEquals("Rate us :)", editor.dialog.getTitle());
        editor.dialog.findViewById(R.id.alertCancel).performClick();
        assertTrue(editor.prefs.getBoolean("DONT_SHOW_AGAIN", false));
        MessageDialog asked = editor.dialog;
        save(editor);
        assertSame(asked, editor.dialog);

        editor.prefs.edit().putBoolean("DONT_SHOW_AGAIN", false).putInt("SAVE_COUNT", 11).commit();
        save(editor); // the twelfth
        assertTrue(editor.dialog.isShowing());
        ok(editor);
        Intent store = shadowOf(editor).getNextStartedActivity();
        assertEquals(Uri.parse(AppConstants2.appStoreUrl), store.getData());
        assertTrue(editor.prefs.getBoolean("DONT_SHOW_AGAIN", false));

        editor.prefs.edit().putBoolean("DONT_SHOW_AGAIN", false).commit();
        asked = editor.dialog;
        save(editor); // the thirteenth: never again
        assertSame(asked, editor.dialog);
        assertTrue(editor.prefs.getBoolean("DONT_SHOW_AGAIN", false));
        assertEquals(35, editor.prefs.getInt("SAVE_COUNT", 0));
    }
}
