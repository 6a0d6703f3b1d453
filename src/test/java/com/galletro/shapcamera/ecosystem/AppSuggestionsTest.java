package com.galletro.shapcamera.ecosystem;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The more-apps list and the suggested-apps grid against the replacement suggestions server. */
@RunWith(RobolectricTestRunner.class)
public class AppSuggestionsTest extends ScreenTest {

    private static View row(android.app.Activity screen, int list, int position) {
        AdapterView<?> view = screen.findViewById(list);
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Adapter adapter(android.app.Activity screen, int list) {
        return ((AdapterView<?>) screen.findViewById(list)).getAdapter();
    }

    @Test
    public void moreAppsListsTheUninstalledSuggestionsAndOpensTheirStorePage() {
        install("com.example.collage");
        MoreAppsActivity more = open(MoreAppsActivity.class);
        assertEquals(2, adapter(more, R.id.listview_moreapps).getCount()); // the installed one is left out
        View first = row(more, R.id.listview_moreapps, 0);
        assertEquals("Sketch Book", text(first, R.id.entity_title));
        assertEquals("12.3k people love this app", text(first, R.id.entity_like_text));
        assertEquals("Sticker Studio", text(row(more, R.id.listview_moreapps, 1), R.id.entity_title));
        first.findViewById(R.id.entity_button_install).performClick();
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sketchbook", store.getDataString());
    }

    private static int heart(MoreAppsActivity more, int position) {
        return shadowOf(row(more, R.id.listview_moreapps, position).findViewById(R.id.entity_like_iv).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aFavouriteStaysAcrossVisits() {
        MoreAppsActivity more = open(MoreAppsActivity.class);
        assertEquals("Collage Maker", text(row(more, R.id.listview_moreapps, 1), R.id.entity_title));
        assertEquals(R.drawable.favourite, heart(more, 1)); // not recommended by the server
        row(more, R.id.listview_moreapps, 1).findViewById(R.id.entity_like_iv).performClick();
        assertEquals(R.drawable.favourite_selected, heart(more, 1));
        assertEquals(R.drawable.favourite_selected, heart(open(MoreAppsActivity.class), 1)); // cache, then server
    }

    @Test
    public void suggestAppsShowsTheGridAndOpensTheStorePage() {
        SuggestAppsActivity suggest = open(SuggestAppsActivity.class);
        assertEquals(3, adapter(suggest, R.id.suggestapps_gridview).getCount());
        View tile = row(suggest, R.id.suggestapps_gridview, 2);
        assertEquals("Sticker Studio", text(tile, R.id.entity_title));
        assertEquals("FREE ", text(tile, R.id.entity_price));
        tile.findViewById(R.id.entity_price).performClick();
        assertTrue(shadowOf(suggest).getNextStartedActivity().getDataString().endsWith("id=com.example.stickers"));
    }

    @Test
    public void aTilesThreeDotsOpenItsStorePage() {
        SuggestAppsActivity suggest = open(SuggestAppsActivity.class);
        row(suggest, R.id.suggestapps_gridview, 2).findViewById(R.id.entity_three_dots).performClick();
        assertTrue(shadowOf(suggest).getNextStartedActivity().getDataString().endsWith("id=com.example.stickers"));
    }

    @Test
    public void withoutNetworkShowsTheRetryImageThatReconnects() throws Exception {
        BackendServer.stop();
        MoreAppsActivity more = open(MoreAppsActivity.class);
        assertTrue(shown(more, R.id.moreapps_error_cloud));
        BackendServer.startOnce();
        click(more, R.id.moreapps_error_cloud);
        assertFalse(shown(more, R.id.moreapps_error_cloud));
        assertEquals(3, adapter(more, R.id.listview_moreapps).getCount());
    }

    @Test
    public void withEverySuggestionInstalledTheRefreshShowsTheRetryImage() {
        open(SuggestAppsActivity.class); // leaves the cache
        install("com.example.sketchbook", "com.example.collage", "com.example.stickers");
        assertTrue(shown(open(SuggestAppsActivity.class), R.id.moreapps_error_cloud));
    }

    @Test
    public void anEmptyReplyWithoutACacheShowsTheErrorCloud() {
        MoreAppsActivity more = open(MoreAppsActivity.class);
        more.new ReconnectListener().onResponse("");
        assertTrue(shown(more, R.id.moreapps_error_cloud));
    }
}
