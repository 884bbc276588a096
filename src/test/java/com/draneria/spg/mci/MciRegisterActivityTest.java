/*
 * Drives the register screen's device-name dialog against a local API server whose dispatcher
 * holds back the registered-devices answer on a latch, so the test can see the dialog's waiting
 * state before any names arrive. After releasing the latch it pumps the main looper until the
 * dialog's radio group fills, then checks that the registered name is disabled and another name is
 * checked and enabled. Any other request path gets a 404. The static API key set in setUp is
 * cleared in tearDown so later tests start without it.
 */
package com.draneria.spg.mci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.draneria.TestServers;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.draneria.spg.TestStays;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Registering this phone for mobile keys: the name dialog asks the check-in service (a local server) for
 * the member's registered devices and offers the device names, the ones in use disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class MciRegisterActivityTest {
    private MockWebServer server;
    /** The service answers the devices once the test has read the dialog while it waits. */
    private final CountDownLatch answer = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The dispatcher runs on the mock server's own thread, so blocking here stalls
                // only this reply and not the main looper that the test pumps.
                if (request.getPath().startsWith("/mobilecheckin/getRegisteredDevices")) {
                    try {
                        // The 30-second cap stops a test that fails before counting down from
                        // holding the server thread forever; once it passes, the answer goes out
                        // anyway.
                        answer.await(30, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag rather than dropping it, then still sends
                        // the devices answer.
                        Thread.currentThread().interrupt();
                    }
                    // One device, phone1 with status Y; the test then expects three names in the
                    // dialog, the one starting with Phone 1 disabled.
                    return new MockResponse().setBody("{\"getRegisteredDevicesResponse\":{\"registeredDevice\":["
                            + "{\"deviceId\":\"D1\",\"deviceName\":\"phone1\",\"registrationStatusCode\":\"Y\"}]}}");
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        // A static setting that outlives this test, hence the reset to null in tearDown.
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theNameDialogOffersTheNamesNotInUse() throws Exception {
        TestStays.storeMember();
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show the dialog at once.
        Activity register = Robolectric.buildActivity(MciRegisterActivity.class,
                MciRegisterActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // As the screen's register button does (which shows only where the device can hold keys).
        MciRegisterDialogFragment dialog = MciRegisterDialogFragment.newInstance();
        dialog.show(register.getFragmentManager(), "RegisterDialog");
        // Starts the devices request; the dialog's waiting text and missing buttons are checked
        // while the dispatcher holds the reply.
        MciManager.getInstance().getRegisteredDevices();

        // While the service is asked, the dialog says so and offers nothing to tap.
        shadowOf(Looper.getMainLooper()).idle();
        View shown = dialog.getDialog().getWindow().getDecorView();
        TestScreens.waitFor(shown, "Getting your registered devices…");
        assertNull(TestScreens.find(shown, "Set"));
        assertNull(TestScreens.find(shown, "Cancel"));
        // Only now may the dispatcher reply, so every check above saw the dialog before any names
        // existed.
        answer.countDown();

        // Polls for up to 30 seconds: the reply comes from another thread, so each pass advances
        // the main looper by 50 ms, sleeps 20 ms of real time and looks for the radio group again.
        long deadline = System.currentTimeMillis() + 30000;
        RadioGroup names = null;
        while ((names == null || names.getChildCount() == 0) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            // getView() can still be null before the dialog's content view is built, hence the
            // guard.
            names = dialog.getView() == null ? null : (RadioGroup) dialog.getView().findViewById(R.id.devices);
        }
        // If the deadline passes with no view found, names is still null and this line throws
        // instead of failing an assertion.
        assertEquals(3, names.getChildCount());
        RadioButton inUse = null;
        RadioButton checked = null;
        for (int i = 0; i < names.getChildCount(); i++) {
            RadioButton name = (RadioButton) names.getChildAt(i);
            // Matched by prefix, so the label may carry more after Phone 1; of the other buttons,
            // the checked one is kept as the default choice.
            if (name.getText().toString().startsWith("Phone 1")) {
                inUse = name;
            } else if (name.isChecked()) {
                checked = name;
            }
        }
        assertFalse(inUse.isEnabled());
        // The default choice must exist and be tappable, unlike the name already in use.
        assertTrue(checked != null && checked.isEnabled());
        // The names come with the dialog's words and buttons; the waiting words are gone.
        assertNotNull(TestScreens.find(shown, "Set"));
        assertNotNull(TestScreens.find(shown, "Cancel"));
        // The waiting text must be replaced, not just joined, by the names and buttons.
        assertNull(TestScreens.find(shown, "Getting your registered devices…"));
    }
}
