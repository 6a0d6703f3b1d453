package com.galletro.shapcamera.finalworkspace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.ViewGroup;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.ShareActivity;
import com.galletro.shapcamera.activity.ItemPurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import unnamed.BillingHelper;
import unnamed.MessageDialog;
import unnamed.RenderEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's effects panel: effects 1-10 (free) and 19-31 (paid) run their scripts through RenderEngine. */
@RunWith(RobolectricTestRunner.class)
public class EditorEffectsTest {
    static final String[] FREE = {"street_1_7", "fx_10_4", "fx_10_5", "grayScript", "selfie_1_4", "selfie_1_8",
            "street_1_3", "fx_3_1", "street_1_9", "street_1_8"};
    static final String[] PAID = {"grayScript", "fx_19_6", "fx_19_2", "fx_13_7", "sketch", "fx_14_1", "fx_14_5",
            "fx_14_2", "fx_12_1", "mono_5", "fx_12_3", "fx_13_2", "colorSketch"};

    /** The largest channel difference over a grid of points. */
    static int diff(Bitmap a, Bitmap b) {
        int max = 0;
        for (int x = 0; x < a.getWidth(); x += 7)
            for (int y = 0; y < a.getHeight(); y += 7) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                for (int s = 0; s < 24; s += 8) max = Math.max(max, Math.abs((p >> s & 255) - (q >> s & 255)));
            }
        return max;
    }

    static Bitmap input(Context app) {
        return BitmapFactory.decodeFile(new File(app.getCacheDir(), "input.png").getPath());
    }

    static LinearLayoutCamera paidCell(MainActivity editor, int id) {
        return (LinearLayoutCamera) editor.findViewById(R.id.seekFragment).findViewWithTag(String.valueOf(id));
    }

    static void assertPurchaseScreen(MainActivity editor) {
        Intent purchase = shadowOf(editor).getNextStartedActivity();
        assertEquals(ItemPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("ad_remover_new", purchase.getStringExtra("skuIntent"));
    }

    @Test
    public void everyEffectShowsItsScriptRenderedOnThePicture() throws Exception {
        MainActivity editor = EditorReach.open();
        Context app = editor.getApplicationContext();
        Bitmap picture = input(app);
        EditorReach.tool(editor, "effects");
        for (int id = 1; id <= 31; id++) {
            if (id > 10 && id < 19) continue;
            String script = id <= 10 ? FREE[id - 1] : PAID[id - 19];
            EditorReach.effect(editor, String.valueOf(id));
            Bitmap shown = editor.canvasView.bitmap;
            Bitmap rendered = new RenderEngine().renderBitmap(-1, null, app.getFilesDir() + "/scripts/" + script + ".txt", app, null, "execute");
            assertTrue(id + " shows " + script, diff(shown, rendered) <= 2);
            assertTrue(id + " changes the picture", diff(shown, picture) > 8);
        }
        EditorReach.effect(editor, "no effect");
        assertEquals(0, diff(editor.canvasView.bitmap, picture));
    }

    @Test
    public void paidEffectsAreLockedAndSendSaveAndApplyToThePurchaseScreen() throws Exception {
        MainActivity editor = EditorReach.open();
        EditorReach.tool(editor, "effects");
        for (int id = 19; id <= 31; id++) {
            assertSame(paidCell(editor, id), paidCell(editor, id).getFavIcon().getParent());
        }

        // the first paid effect tells once that it must be bought to be saved; OK opens the purchase screen
        EditorReach.effect(editor, "20");
        MessageDialog told = editor.dialog;
        assertEquals("You will have to purchase these effects in order to save", told.getMessage());
        told.findViewById(R.id.alertOK).performClick();
        assertPurchaseScreen(editor);
        EditorReach.effect(editor, "21");
        assertSame(told, editor.dialog);

        EditorReach.press(editor, "save");
        assertPurchaseScreen(editor);
        EditorReach.press(editor, "applyShape");
        assertPurchaseScreen(editor);
        EditorReach.settle(editor);
        assertNull(shadowOf(editor).getNextStartedActivity());

        EditorReach.effect(editor, "2"); // a free effect saves
        EditorReach.press(editor, "save");
        EditorReach.settle(editor);
        assertEquals(ShareActivity.class.getName(), EditorReach.started(editor));
    }

    @Test
    public void buyingOnThePurchaseScreenUnlocksThePaidEffects() throws Exception {
        ActivityController<MainActivity> controller = EditorReach.reach();
        MainActivity editor = controller.get();
        EditorReach.tool(editor, "effects");
        EditorReach.effect(editor, "20");
        EditorReach.press(editor, "save");
        Intent purchase = shadowOf(editor).getNextStartedActivity();
        assertEquals(ItemPurchaseActivity.class.getName(), purchase.getComponent().getClassName());

        controller.pause().stop();
        ItemPurchaseActivity shop = Robolectric.buildActivity(ItemPurchaseActivity.class, purchase).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertOK).performClick();
        Field payload = ItemPurchaseActivity.class.getDeclaredField("payload"); // the screen's own
        payload.setAccessible(true);
        BillingHelper.reportNextPurchase("ad_remover_new", "GPA.1234-5678-9012-34567", (String) payload.get(shop));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shop.isFinishing());
        controller.restart().resume();
        EditorReach.settle(editor);

        for (int id = 19; id <= 31; id++) {
            assertNull(paidCell(editor, id).getFavIcon().getParent());
        }
        EditorReach.press(editor, "save");
        EditorReach.settle(editor);
        assertEquals(ShareActivity.class.getName(), EditorReach.started(editor));
    }
}
