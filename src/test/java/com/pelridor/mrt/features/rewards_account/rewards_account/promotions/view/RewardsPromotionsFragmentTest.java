package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.util.AuthTokenStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The rewards account's promotions, in three sections: those the member may register for, those
 * registered and under way, and past ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RewardsPromotionsFragmentTest {

    private final List<String> paths = new CopyOnWriteArrayList<>();

    private static String promotion(String id, String state) {
        return "{\"id\":\"" + id + "\",\"state\":{\"code\":\"" + state + "\"},"
                + "\"offers\":[{\"hurdleType\":{\"code\":\"nights\"},\"maximumHurdle\":3}],\"hurdleAchieved\":1,"
                + "\"earningLimited\":false}";
    }

    private static String texts(String id) {
        return "{\"id\":\"" + id + "\",\"name\":\"Promotion " + id + "\",\"descriptions\":[{\"key\":\"k\",\"value\":\"v\"}]}";
    }

    /** The texts of the rows laid out with a height, top to bottom. */
    private static List<String> shown(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getHeight() > 0) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    @Test
    public void promotionsAreSortedIntoTheirSections() throws Exception {
        MockWebServer server = startServer();
        try {
            final String promotions = "{\"promotions\":["
                    + promotion("p1", "U") + "," + promotion("p2", "IP") + "," + promotion("p3", "XX") + ","
                    + promotion("p4", "PEMA") + "],"
                    + "\"promotions.descriptions\":[" + texts("p1") + "," + texts("p2") + "," + texts("p3") + "," + texts("p4") + "],"
                    + "\"promotions.offers.descriptions\":[" + texts("p1") + "," + texts("p2") + "," + texts("p3") + ","
                    + texts("p4") + "]}";
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    paths.add(request.getPath());
                    return new MockResponse().setBody(request.getPath().contains("/promotions") ? promotions : "{}");
                }
            });
            AuthTokenStore tokens = tokens();
            tokens.setAccessToken("token-1");
            tokens.setCustomerId("customer-1");

            RewardsPromotionsFragment fragment = show(host(), RewardsPromotionsFragment.newInstance());
            final RecyclerView list = fragment.getView().findViewById(R.id.rewards_promotions_recycler_view);
            waitUntil("promotions shown", () -> list.getAdapter().getItemCount() > 0);

            assertTrue(String.valueOf(paths), paths.stream().anyMatch(
                    path -> path.startsWith("/v2/consumers/customer-1/promotions?include=promotions.media")));
            // new: p1; registered: p2; past: p4; the unknown state is left out
            assertEquals(6, list.getAdapter().getItemCount());
            // each group shows its promotion as a row that takes room on the page
            waitUntil("promotions laid out", () -> shown(list, new ArrayList<>()).contains("Promotion p2"));
            List<String> texts = shown(list, new ArrayList<>());
            assertTrue(texts.toString(), texts.contains("Promotion p1"));
            assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("Promotion p4")));
            assertTrue(texts.toString(), texts.stream().noneMatch(text -> text.startsWith("Promotion p3")));
        } finally {
            server.shutdown();
        }
    }
}
