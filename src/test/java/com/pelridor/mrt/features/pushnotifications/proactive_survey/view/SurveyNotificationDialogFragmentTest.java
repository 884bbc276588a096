package com.pelridor.mrt.features.pushnotifications.proactive_survey.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The stay survey that a push notification opens: the guest's vote goes to the hotel. */
@RunWith(RobolectricTestRunner.class)
public class SurveyNotificationDialogFragmentTest {

    private MockWebServer server;
    private volatile int itemStatus;
    private final List<String> batches = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/v2/batch")) {
                    batches.add(request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"responses\":[{\"statusCode\":" + itemStatus + "}]}");
                }
                return new MockResponse().setBody("{\"id\":\"trip-1\"}");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private View voteHappy() throws Exception {
        SurveyNotificationDialogFragment dialog = show(host(), SurveyNotificationDialogFragment.newInstance("trip-1"));
        final View screen = dialog.getView();
        tapShown(screen.findViewById(R.id.survey_notification_dialog_positive_image_view));
        waitUntil("vote answered", () -> batches.size() == 1
                && screen.findViewById(R.id.survey_notification_dialog_positive_image_view).isClickable()
                != (itemStatus == 201));
        return screen;
    }

    /** A finger's tap once the view shows with room to tap (frames come as the clock moves). */
    private static void tapShown(View view) throws Exception {
        waitUntil("room to tap", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        tap(view);
    }

    @Test
    public void aHappyVoteIsSentAndThanked() throws Exception {
        itemStatus = 201;
        final View screen = voteHappy();

        waitUntil("thanked", () -> screen.findViewById(R.id.survey_notification_dialog_survey_complete_layout)
                .getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.survey_notification_dialog_layout).getVisibility());
        assertTrue(batches.get(0), batches.get(0).contains("2.POS"));
    }

    @Test
    public void aVoteTheHotelDidNotTakeCanBeGivenAgain() throws Exception {
        // the batch itself succeeds, but its one item was refused
        itemStatus = 500;
        View screen = voteHappy();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.survey_notification_dialog_layout).getVisibility());
        assertTrue(screen.findViewById(R.id.survey_notification_dialog_positive_image_view).isClickable());
    }
}
