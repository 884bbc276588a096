/*
 * Runs the digital-key dialog against a TestBackend, building it from a Gson-parsed trip instead
 * of fetching one. Confirm on the submit page starts DeviceRegistrationService. Most tests fake
 * its result with a local broadcast from registrationFinished; the Ving tests run the real service
 * under Robolectric against canned device, invitation and setup answers. The stay POST is awaited
 * only after a successful registration, or once the third-retry dialog is accepted. On each
 * failure path the tests check that an alert sits under the fixed tag and that no trip POST was
 * sent. The Ving tests point the key library at the backend through a system property that they
 * always clear in finally.
 */
package com.pelridor.mrt.features.in_stay.digital_key.view;

import static com.draneria.spg.TestScreens.reach;
import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.draneria.spg.R;
import com.google.gson.Gson;
import com.pelridor.mrt.core.network.device_registration.DeviceRegistrationService;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.ui.common.DialogKind;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Setting up the digital key from the stay: Confirm starts the device's registration for the stay,
 * and when it reports back the stay is checked in with the device and the accepted key terms.
 * A failing registration (a Ving code that the key library refuses, an invitation that the key
 * server does not know, or a setup command it cannot read) is offered again twice; the third
 * failure checks in without a key.
 * The key's terms of use open from their link.
 */
@RunWith(RobolectricTestRunner.class)
public class GoKeylessParentDialogFragmentTest {

    /**
     * A stay with the digital key enabled, status Reserved, lock vendor Ving and room 1204; it is
     * handed to the dialog parsed, so no trip GET is answered.
     */
    private static final String TRIP = "{\"id\":\"T207\",\"items\":[{\"id\":\"T207.I1\"}],"
            + "\"properties.basic-information\":[{\"name\":\"Harbour Hotel\",\"links\":[{\"id\":\"HRBR\"}]}],"
            + "\"trips.basic-information\":[{\"confirmationNumber\":\"T207\",\"startDate\":\"2030-06-01\",\"endDate\":\"2030-06-03\"}],"
            + "\"trips.items.stay\":[{\"digitalKeyEnabled\":true,\"stayStatus\":{\"code\":\"Reserved\"},"
            + "\"roomInformation\":[{\"key\":{\"code\":\"lockVendor\"},\"value\":\"Ving\"},{\"key\":{\"code\":\"room\"},\"value\":\"1204\"}]}]}";

    private TestBackend backend;
    private Application app;
    private GoKeylessSubmitDialogFragment submit;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        // The only answer every test needs: the stay POST that follows registration or the third
        // retry.
        backend.answer("POST /v2/trips/T207/items/I1", 200, "{}");
        app = RuntimeEnvironment.getApplication();
        // Empties the started-service queue, so a later getNextStartedService returns the start
        // that Confirm makes, or null if it makes none.
        shadowOf(app).clearStartedServices(); // the services that the application's start started
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GoKeylessParentDialogFragment dialog = GoKeylessParentDialogFragment.newInstance("T207", "1C1C1C",
                new Gson().fromJson(TRIP, GetTripBookDetailsResponse.class));
        dialog.show(activity.getSupportFragmentManager(), "keyless");
        // Idling runs the show transaction, so the child container holds the submit page before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        submit = (GoKeylessSubmitDialogFragment) dialog.getChildFragmentManager()
                .findFragmentById(R.id.check_in_check_out_dialog_container);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** What DeviceRegistrationService broadcasts when it is done; a null error is success. */
    private void registrationFinished(String error) {
        // The action and the error extra's key are the ones the screen's receiver listens for.
        // Idling afterwards delivers the broadcast and runs whatever it posts before the helper
        // returns.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.pelridor.mrt.DEVICE_REGISTRATION_SERVICE_COMPLETED").putExtra("extra_dev_reg_error", error));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmRegistersTheDeviceThenChecksTheStayIn() throws Exception {
        assertEquals("Harbour Hotel", ((TextView) submit.getView()
                .findViewById(R.id.in_stay_property_name_text_text_view)).getText().toString());
        // the button tells what it does before the first tap
        TextView confirm = submit.getView().findViewById(R.id.submit_in_stay_button);
        assertEquals("Confirm", confirm.getText().toString());
        assertEquals("Use Mobile Key", ((TextView) submit.getView().findViewById(R.id.in_stay_mobile_key_toggle_button))
                .getText().toString());

        tap(confirm);
        // The label changes straight on the tap, before the registration has reported back.
        assertEquals("Confirming…", confirm.getText().toString());
        // Takes the first queued service start; because setUp emptied the queue, it is the one
        // Confirm made.
        Intent registration = shadowOf(app).getNextStartedService();
        assertNotNull(registration);
        assertEquals(DeviceRegistrationService.class.getName(), registration.getComponent().getClassName());
        assertEquals("T207", registration.getStringExtra("extra_trip_id"));
        // No check-in yet: the POST has to wait for the registration's report.
        assertTrue(backend.seen("POST").isEmpty());

        // A null error is a success, which lets the stay check in with the device.
        registrationFinished(null);
        // the page's own loader hands it the answers: handing them over here too would hand them twice
        FeatureTestSupport.waitUntil("the stay checked in", () -> !backend.seen("POST /v2/trips/T207/items/I1").isEmpty());

        String body = backend.seen("POST /v2/trips/T207/items/I1").get(0).getBody().readUtf8();
        // Only the presence of the deviceId key is checked, not its value.
        assertTrue(body, body.contains("\"acceptedInStayDigitalKeyTermsAndConditions\":true") && body.contains("\"deviceId\""));
    }

    /** Use Mobile Key starts switched on; switched off with a tap, Confirm registers no device. */
    @Test
    public void useMobileKeySwitchedOffRegistersNothing() throws Exception {
        // The first tap switches Use Mobile Key off.
        tap(reach((View) submit.getView().findViewById(R.id.in_stay_mobile_key_toggle_button)));

        tap(submit.getView().findViewById(R.id.submit_in_stay_button));

        // Null means Confirm queued no service start after the queue was emptied.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theKeysTermsOfUseOpenFromTheirLink() throws Exception {
        tap(reach((View) submit.getView().findViewById(R.id.in_stay_mobile_key_terms_use_view)));

        TextView terms = submit.getView().findViewById(R.id.mobile_key_terms_paragraph_text_view);
        assertTrue(onScreen(terms));
        // Only the first line of the terms resource, split at the first newline, is compared, so
        // the rest of the terms can lay out however they like.
        assertTrue(terms.getText().toString(), terms.getText().toString()
                .startsWith(app.getString(R.string.mobile_key_terms_paragraph).split("\n")[0]));
    }

    @Test
    public void aVingRegistrationCodeTheKeyLibraryRefusesIsOfferedAgain() throws Exception {
        // A code not in invitation form, which the key library refuses before any key-server call.
        vingRegistrationIsOfferedAgain("not-an-invitation");
    }

    @Test
    public void aVingInvitationTheKeyServerDoesNotKnowIsOfferedAgain() throws Exception {
        // Points the key library's test server at the backend's /tsm/ path; finally clears the
        // property so it does not carry over into later tests.
        System.setProperty("mobilekeys.tsm.url.TEST", backend.server.url("/tsm/").toString());
        try {
            // The key server answers the invitation with 404.
            backend.answer("POST /tsm/v1/invitation/", 404, "{}");
            vingRegistrationIsOfferedAgain("T1A2-B3C4-D5E6-F7G8");
            // Exactly one setup POST, so the failure is shown, not retried on its own.
            assertEquals(1, backend.seen("POST /tsm/v1/invitation/T1A2-B3C4-D5E6-F7G8/setup").size());
        } finally {
            System.clearProperty("mobilekeys.tsm.url.TEST");
        }
    }

    @Test
    public void aSetupCommandTheKeyLibraryCannotReadIsOfferedAgain() throws Exception {
        System.setProperty("mobilekeys.tsm.url.TEST", backend.server.url("/tsm/").toString());
        try {
            // A 200 with an empty object, whose setup command the key library cannot read.
            backend.answer("POST /tsm/v1/invitation/", 200, "{}");
            vingRegistrationIsOfferedAgain("T1A2-B3C4-D5E6-F7G8");
        } finally {
            System.clearProperty("mobilekeys.tsm.url.TEST");
        }
    }

    private void vingRegistrationIsOfferedAgain(String invitation) throws Exception {
        // A signed-in session, customer c-1, for the consumer devices call the registration makes.
        AuthTokenStore session = FeatureTestSupport.tokens();
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        backend.answer("POST /v2/consumers/c-1/devices", 200, "{}");
        // Two vendors; the Ving entry carries the invitation under test as its registration code.
        backend.answer("GET /v1/devices_MPG/", 200, "{\"vendors\":[{\"name\":\"Saflok\",\"registrationCode\":\"S-100\"},"
                + "{\"name\":\"Ving\",\"registrationCode\":\"" + invitation + "\"}]}");
        // Confirm queues the service start that the next line picks up.
        tap(submit.getView().findViewById(R.id.submit_in_stay_button));
        // the system starts the registration service that the screen asked for
        DeviceRegistrationService registration = Robolectric.buildService(DeviceRegistrationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();

        // The retry alert appears under this tag once the failure reaches the screen.
        FeatureTestSupport.waitUntil("the retry message",
                () -> submit.getChildFragmentManager().findFragmentByTag("com.pelridor.mrt.ALERT_DIALOG_ID") != null);

        assertNotNull(submit.getChildFragmentManager().findFragmentByTag("com.pelridor.mrt.ALERT_DIALOG_ID"));
        // The device list was fetched once.
        assertEquals(1, backend.seen("GET /v1/devices_MPG/").size());
        // The service stopped itself after failing.
        assertTrue(shadowOf(registration).isStoppedBySelf());
        // No trip POST: a failed registration does not check in.
        assertTrue(backend.seen("POST /v2/trips").isEmpty());
    }

    @Test
    public void theThirdFailedRegistrationChecksInWithoutAKey() throws Exception {
        // Three failures, with the first two retry prompts accepted by calling the page's handler
        // directly instead of tapping the alert.
        tap(submit.getView().findViewById(R.id.submit_in_stay_button));
        registrationFinished("Reader refused");
        submit.handleDialogFragmentPositiveClick(DialogKind.MOBILE_KEY_REGISTRATION_FIRST_SECOND_RETRY);
        registrationFinished("Reader refused");
        submit.handleDialogFragmentPositiveClick(DialogKind.MOBILE_KEY_REGISTRATION_FIRST_SECOND_RETRY);
        registrationFinished("Reader refused");

        // Even the third failure first shows an alert, and still nothing is posted.
        assertNotNull(submit.getChildFragmentManager().findFragmentByTag("com.pelridor.mrt.ALERT_DIALOG_ID"));
        assertTrue(backend.seen("POST").isEmpty());

        // Accepting the third-retry prompt checks in without a key.
        submit.handleDialogFragmentPositiveClick(DialogKind.MOBILE_KEY_REGISTRATION_THIRD_RETRY);
        FeatureTestSupport.waitUntil("the stay checked in", () -> !backend.seen("POST /v2/trips/T207/items/I1").isEmpty());

        // Exactly one check-in POST, however many attempts came before it.
        assertEquals(1, backend.seen("POST /v2/trips/T207/items/I1").size());
    }
}
