/*
 * Checks that a screen opened with a theme code copies that code into the intents of the screens
 * it starts, through startActivity and startActivityForResult alike. Each test builds the themed
 * tile screen through Robolectric, starts another screen with an intent that carries no theme, and
 * reads "theme_code" from the intent that Robolectric recorded as started.
 */
package com.draneria.spg;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.draneria.TestServers;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.drawer.StayTileActivity;
import com.draneria.spg.property.HotelOverviewActivity;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A branded screen passes its brand on to the screens it starts. */
@RunWith(RobolectricTestRunner.class)
public class ThemeableActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Started before any tile is built, so any API call the tile makes while it is set up
        // reaches a local server that answers it.
        server = TestServers.startEmptyApiServer();
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        // The API key is static state that outlives the test, so it is reset here before the
        // server is shut down.
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    public void aScreenStartedWithAPlainIntentTakesTheBrand() {
        StayTileActivity tile = brandedTile();

        // The plain intent carries no theme_code, so "WI" can only have been added by the tile as
        // it started the screen.
        tile.startActivity(new Intent(tile, HotelOverviewActivity.class));

        assertEquals("WI", Shadows.shadowOf(tile).getNextStartedActivity().getStringExtra("theme_code"));
    }

    @Test
    public void aScreenStartedForAResultWithAPlainIntentTakesTheBrand() {
        StayTileActivity tile = brandedTile();

        tile.startActivityForResult(new Intent(tile, HotelOverviewActivity.class), 7);

        assertEquals("WI", Shadows.shadowOf(tile).getNextStartedActivity().getStringExtra("theme_code"));
    }

    /** A W Hotels stay tile, as the drawer opens it. */
    private StayTileActivity brandedTile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StayTileActivity.class)
                .putExtra("hotel_code", "4321").putExtra("type", "room_number").putExtra("theme_code", "WI");
        return Robolectric.buildActivity(StayTileActivity.class, intent).setup().get();
    }
}
