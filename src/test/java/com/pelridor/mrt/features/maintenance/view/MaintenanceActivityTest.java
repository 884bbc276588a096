/*
 * Checks MaintenanceActivity against a MockWebServer kill switch whose answer follows the
 * maintenance field. Each test makes the member return to the screen by driving the
 * ActivityController through pause, stop, restart, start and resume. It then polls: while the
 * switch reports true, the message appears and the progress bar goes; once it reports false, the
 * activity finishes. Request counts show one query per return. When the activity is started with
 * the restart extra, finishing must also start an activity that resolves to SplashScreenActivity.
 */
package com.pelridor.mrt.features.maintenance.view;

import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.ui.home.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The maintenance screen asks the kill switch again whenever the member comes back to it, and
 * stays while maintenance goes on, and closes once it is over; opened from the splash screen it
 * shows its message and restarts the app from the splash screen once maintenance is over.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceActivityTest {

    /**
     * volatile because the test thread writes it and the server's dispatcher thread reads it.
     * Flipping it changes the very next answer.
     */
    private volatile boolean maintenance = true;

    private MockWebServer killSwitch() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets the same answer whatever its path, for example
                // {"KillAndroid":true} while maintenance lasts.
                return new MockResponse().setBody("{\"KillAndroid\":" + maintenance + "}");
            }
        });
        return server;
    }

    @Test
    public void theScreenStaysWhileMaintenanceLastsAndClosesAfterIt() throws Exception {
        MockWebServer server = killSwitch();
        try {
            final ActivityController<MaintenanceActivity> controller =
                    Robolectric.buildActivity(MaintenanceActivity.class).setup();
            final MaintenanceActivity activity = controller.get();
            final View message = activity.findViewById(R.id.fragment_maintenance_message_description_linear_layout);
            final View progress = activity.findViewById(R.id.fragment_maintenance_progressbar_view);

            // A full return through restart is what makes the screen ask the kill switch again.
            controller.pause().stop().restart().start().resume();
            // the message is hidden behind the progress bar until the answer comes
            assertEquals(View.GONE, message.getVisibility());
            waitUntil("still in maintenance", () -> message.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, progress.getVisibility());
            // Exactly one kill switch request has reached the server by this point, across setup
            // and the first return.
            assertEquals(1, server.getRequestCount());
            assertFalse(activity.isFinishing());

            maintenance = false;
            controller.pause().stop().restart().start().resume();
            waitUntil("maintenance over", activity::isFinishing);
            // The second return made the second request, and its false answer finished the
            // activity.
            assertEquals(2, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void fromTheSplashItShowsItsMessageAndRestartsTheAppAfterIt() throws Exception {
        MockWebServer server = killSwitch();
        try {
            // as SplashScreenActivity.onMaintenanceModeOn starts it
            Intent fromSplash = new Intent(RuntimeEnvironment.getApplication(), MaintenanceActivity.class)
                    .putExtra("extra_restart_application", true);
            final ActivityController<MaintenanceActivity> controller =
                    Robolectric.buildActivity(MaintenanceActivity.class, fromSplash).setup();
            final MaintenanceActivity activity = controller.get();
            ViewGroup message = activity.findViewById(R.id.fragment_maintenance_message_description_linear_layout);
            // Unlike the first test, the message is already shown right after setup, before any
            // kill switch answer.
            assertTrue(message.isShown());
            // The description text is expected as the second child of the message layout and must
            // match the maintenance message string.
            assertEquals(activity.getString(R.string.dialog_maintenance_message),
                    ((TextView) message.getChildAt(1)).getText().toString());
            assertTrue(((TextView) activity.findViewById(R.id.fragment_maintenance_book_button_view)).getText().length() > 0);

            maintenance = false;
            controller.pause().stop().restart().start().resume();
            waitUntil("maintenance over", activity::isFinishing);
            Intent restart = shadowOf(activity).getNextStartedActivity();
            // The started intent is resolved through the package manager, so the check passes
            // however the intent names its target, as long as it reaches the splash activity.
            ResolveInfo target = activity.getPackageManager().resolveActivity(restart, PackageManager.MATCH_DEFAULT_ONLY);
            assertEquals(SplashScreenActivity.class.getName(), target.activityInfo.name);
            // the system then takes the finished screen down (its kill switch check goes with it)
            controller.pause().stop().destroy();
        } finally {
            server.shutdown();
        }
    }
}
