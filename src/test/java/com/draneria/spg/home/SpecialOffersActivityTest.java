/*
 * Opens the special offers screen under Robolectric with two offers passed in its intent, one with
 * a target URL and one without, then taps each row by its title. A tap on the offer with no URL
 * must start nothing, and a tap on the other must start a VIEW intent for its URL. No server is
 * involved, so the screen must show its offers with the error layout and the spinner both gone.
 */
package com.draneria.spg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.draneria.shared.model.SPGOffer;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.pelridor.mrt.features.FeatureTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The special offers the member page opens: one row per offer, each opening its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h840dp")
public class SpecialOffersActivityTest {

    /**
     * JSONObject.put with a null value removes the key, so an offer built with a null url has no
     * targetURL at all; the media path comes from the title's length, e.g. "Stay Longer" gives
     * "/offers/11.jpg".
     */
    private static SPGOffer offer(String title, String description, String url) throws Exception {
        return new SPGOffer(new JSONObject().put("title", title).put("htmlLongDesc", description)
                .put("offerName", title).put("media", "/offers/" + title.length() + ".jpg").put("targetURL", url), RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachOfferShowsAndATapOpensItsPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<SPGOffer> offers = new ArrayList<SPGOffer>();
        // The first offer has no page to open.
        offers.add(offer("Stay Longer", "A third night free", null));
        // Only this offer has a page to open.
        offers.add(offer("Weekend Escape", "Breakfast for two", "https://offers.example/weekend"));
        // As the member page opens it, with the offers it loaded.
        SpecialOffersActivity activity = Robolectric.buildActivity(SpecialOffersActivity.class,
                SpecialOffersActivity.createIntent(context, offers)).setup().get();
        // All texts are searched from the decor view, covering the whole window.
        View root = activity.getWindow().getDecorView();

        TestScreens.waitFor(root, "A third night free");
        FeatureTestSupport.tap(TestScreens.waitFor(root, "Stay Longer"));
        // With no target URL, the tap must start no activity.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        TestScreens.waitFor(root, "Breakfast for two");
        FeatureTestSupport.tap(TestScreens.waitFor(root, "Weekend Escape"));
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The VIEW intent carries the offer's targetURL unchanged.
        assertEquals("https://offers.example/weekend", page.getDataString());
        // Both GONE confirms the offers came from the intent and no load or error state is left
        // showing.
        assertEquals(View.GONE, activity.findViewById(R.id.generic_error_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.offers_progressbar).getVisibility());
    }
}
