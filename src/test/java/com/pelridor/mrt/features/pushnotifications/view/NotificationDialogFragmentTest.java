/*
 * Tests the room-ready, key-ready notice for trip T300 against a mock server. The server answers
 * the stay path with room 1412, the trip path with dates, the hotel name and a checked-in stay
 * with room 1412, and any other path with 404. The dialog is shown on a host, and the test waits
 * until the message, the hotel name and the end of the progress dialog all appear. It then checks
 * the date and the description, taps Close and waits for the dialog to leave. The server is shut
 * down in finally, so a failed wait does not leave it running.
 */
package com.pelridor.mrt.features.pushnotifications.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The dialog a "room ready, key ready" push notification opens: it loads the trip and the stay and
 * shows the hotel, the dates and the room number; Close puts it away.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationDialogFragmentTest {

    /**
     * Reads the text of the TextView with the given id inside the dialog's view.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A finger's tap once the view shows with room to tap (frames come as the clock moves). */
    private static void tapShown(View view) throws Exception {
        waitUntil("room to tap", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        tap(view);
    }

    @Test
    public void theRoomReadyNoticeShowsTheHotelAndTheRoom() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The stay check comes first, so a path that holds "/stay" under /v2/trips/T300
                // gets the stay body and not the trip body.
                if (request.getPath().contains("/stay")) {
                    return new MockResponse().setBody("{\"roomInformation\":[{\"key\":{\"code\":\"room\"},\"value\":\"1412\"}]}");
                } else if (request.getPath().startsWith("/v2/trips/T300")) {
                    return new MockResponse().setBody("{\"id\":\"T300\","
                            + "\"trips.basic-information\":[{\"confirmationNumber\":\"T300\",\"startDate\":\"2030-06-01\",\"endDate\":\"2030-06-03\"}],"
                            + "\"properties.basic-information\":[{\"name\":\"Harbour Hotel\"}],"
                            + "\"trips.items.stay\":[{\"stayStatus\":{\"code\":\"MobileCheckedIn\"},"
                            + "\"roomInformation\":[{\"key\":{\"code\":\"room\"},\"value\":\"1412\"}]}]}");
                }
                // Any request that matches neither path is answered with 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        try {
            FeatureTestSupport.Host activity = host();
            NotificationDialogFragment dialog = show(activity, NotificationDialogFragment.newInstance("T300",
                    NotificationDialogFragment.TYPE_ROOM_READY_MOBILE_KEY_READY_SKIP_FRONT_DESK));
            final View screen = dialog.getView();
            // The expected message is the app's room-number string filled with "1412".
            String roomReady = activity.getString(R.string.notification_room_ready_room_number, "1412");
            // The wait also needs the progress dialog to be gone, so the checks below run only
            // after loading has finished.
            waitUntil("hotel and room shown", () -> text(screen, R.id.fragment_notification_dialog_message_text_view).equals(roomReady)
                    && text(screen, R.id.fragment_notification_dialog_property_name_text_view).equals("Harbour Hotel")
                    && activity.getSupportFragmentManager().findFragmentByTag("com.pelridor.mrt.PROGRESS_DIALOG_ID") == null);

            // The date is only checked to be non-empty, because its format comes from the app and
            // not from this test.
            assertFalse(text(screen, R.id.fragment_notification_dialog_date_text_view).isEmpty());
            assertEquals(activity.getString(R.string.notification_use_mobile_key_skip_front_desk_desc),
                    text(screen, R.id.fragment_notification_dialog_description_text_view));

            tapShown(screen.findViewById(R.id.fragment_notification_dialog_close_button));
            // Close has worked once no fragment remains under the "under_test" tag on the host.
            waitUntil("closed", () -> activity.getSupportFragmentManager().findFragmentByTag("under_test") == null);
        } finally {
            server.shutdown();
        }
    }
}
