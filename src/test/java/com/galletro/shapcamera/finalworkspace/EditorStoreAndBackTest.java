package com.galletro.shapcamera.finalworkspace;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.activity.ItemPurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's ways to the purchase screen (remove ads, the store prompt) and its Back. */
@RunWith(RobolectricTestRunner.class)
public class EditorStoreAndBackTest {

    static void assertPurchaseScreen(MainActivity editor) {
        Intent purchase = shadowOf(editor).getNextStartedActivity();
        assertEquals(ItemPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("ad_remover_new", purchase.getStringExtra("skuIntent"));
    }

    @Test
    public void removeAdsAndTheStorePromptOpenThePurchaseScreen() throws Exception {
        MainActivity editor = EditorReach.open();
        editor.findViewById(R.id.cancelADS).performClick();
        assertPurchaseScreen(editor);

        View store = EditorReach.top(editor, "shop");
        assertTrue(store.isShown());
        assertTrue(EditorReach.top(editor, "magnify").isShown());
        store.performClick();
        assertEquals("Do you want to unlock all the effects?", editor.dialog.getMessage());
        editor.dialog.findViewById(R.id.alertCancel).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());

        store.performClick();
        editor.dialog.findViewById(R.id.alertOK).performClick();
        assertPurchaseScreen(editor);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void backClosesTheOpenPanelThenAsksToGoBackToTheFrontPage() throws Exception {
        MainActivity editor = EditorReach.open();
        EditorReach.tool(editor, "effects");
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(editor.getFragmentManager().findFragmentByTag("SeekBarFragment"));
        assertNull(editor.dialog);

        editor.onBackPressed();
        assertEquals("Exit", editor.dialog.getTitle());
        assertEquals("Go back to the main page?", editor.dialog.getMessage());
        editor.dialog.findViewById(R.id.alertCancel).performClick();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        editor.dialog.findViewById(R.id.alertOK).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(FrontPageActivity.class.getName(), EditorReach.started(editor));
    }
}
