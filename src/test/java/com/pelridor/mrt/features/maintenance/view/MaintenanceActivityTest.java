package com.pelridor.mrt.features.maintenance.view;

import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.draneria.spg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The maintenance screen asks the kill switch again whenever the member comes back to it, and
 * stays while maintenance goes on, and closes once it is over.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceActivityTest {

    private volatile boolean maintenance = true;

    @Test
    public void theScreenStaysWhileMaintenanceLastsAndClosesAfterIt() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"KillAndroid\":" + maintenance + "}");
            }
        });
        try {
            final ActivityController<MaintenanceActivity> controller =
                    Robolectric.buildActivity(MaintenanceActivity.class).setup();
            final MaintenanceActivity activity = controller.get();
            final View message = activity.findViewById(R.id.fragment_maintenance_message_description_linear_layout);
            final View progress = activity.findViewById(R.id.fragment_maintenance_progressbar_view);

            controller.pause().stop().restart().start().resume();
            // the message is hidden behind the progress bar until the answer comes
            assertEquals(View.GONE, message.getVisibility());
            waitUntil("still in maintenance", () -> message.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, progress.getVisibility());
            assertEquals(1, server.getRequestCount());
            assertFalse(activity.isFinishing());

            maintenance = false;
            controller.pause().stop().restart().start().resume();
            waitUntil("maintenance over", activity::isFinishing);
            assertEquals(2, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }
}
