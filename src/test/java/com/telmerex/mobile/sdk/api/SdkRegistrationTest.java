/*
 * Drives device registration end to end against a MockWebServer as the backend, and checks both
 * the HTTP requests the SDK sends and the SdkResult values it reports. The first test goes through
 * the public SdkApi from SdkFactory: initialize, then startRegistration, then confirmRegistration,
 * with results gathered in a blocking queue by the into callback. The second test uses
 * SdkController directly, then builds a second controller on the same application to check that
 * the stored interfaces survive a restart. Server answers are queued before any call because they
 * are handed out in the order requests arrive.
 */
package com.telmerex.mobile.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telmerex.mobile.sdk.api.listener.ResultCallback;
import com.telmerex.mobile.sdk.api.types.InterfaceType;
import com.telmerex.mobile.sdk.api.types.NotificationChannel;
import com.telmerex.mobile.sdk.api.types.SdkResult;
import com.telmerex.mobile.sdk.core.SdkController;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;
import com.telmerex.mobile.sdk.protocol.model.PushProvider;
import com.telmerex.mobile.sdk.service.comm.types.NotificationType;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The SDK as the app uses it: started with the backend's base URL and credentials, a device
 * registration request, and its confirmation with the token the user got; afterwards the SDK
 * is activated. The backend is a MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRegistrationTest {
    /** Started before each test and shut down after it (the server is a JUnit rule). */
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Test
    public void registrationIsConfirmedAndActivatesTheSdk() throws Exception {
        // Answers go out in request order, so the first answers the registration request with a
        // verification URL and the second answers the confirmation with a device id.
        server.enqueue(new MockResponse().setBody("{\"verificationUrl\":\"https://verify.test/abc\"}"));
        server.enqueue(new MockResponse().setBody("{\"deviceId\":\"AQIDBA==\"}"));
        server.enqueue(new MockResponse().setBody("{}"));

        SdkApi sdk = SdkFactory.getInstance(RuntimeEnvironment.getApplication());
        final LinkedBlockingQueue<SdkResult> results = new LinkedBlockingQueue<>();
        sdk.addResultCallback(into(results));
        // The arguments here are app id, user, password and base URL. The base URL carries the
        // /api prefix that every request path checked below starts with.
        sdk.initialize(7L, "tech-user", "tech-password", server.url("/api").toString());
        // After initialize the SDK is ready but not activated; activation comes only with a
        // confirmed registration.
        assertTrue(sdk.isReady());
        assertFalse(sdk.isActivated());

        // Only BLE is requested, which shows up in the request body as rfInterfaces.ble set to
        // true.
        sdk.startRegistration("mobile-1", Collections.singletonList(InterfaceType.BLE), NotificationChannel.NONE);
        RecordedRequest registration = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(registration);
        assertEquals("/api/registration", registration.getPath());
        // The password travels in the X-Api-Key header and the user name in X-Client.
        assertEquals("tech-password", registration.getHeader("X-Api-Key"));
        assertEquals("tech-user", registration.getHeader("X-Client"));
        JSONObject body = new JSONObject(registration.getBody().readUtf8());
        assertEquals("mobile-1", body.getString("mobileId"));
        assertEquals(7L, body.getLong("mobileAppId"));
        assertTrue(body.getJSONObject("rfInterfaces").getBoolean("ble"));
        // poll waits up to ten seconds and yields null on timeout, hence the null check; the
        // result's toString serves as the failure message.
        SdkResult pending = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(pending);
        assertTrue(pending.toString(), pending.isSuccess());

        // The code the user received, which is sent as verificationCode in the JSON body of the
        // confirmation.
        sdk.confirmRegistration("123456");
        RecordedRequest confirmation = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/api/registration/confirm", confirmation.getPath());
        assertEquals("123456", new JSONObject(confirmation.getBody().readUtf8()).getString("verificationCode"));
        SdkResult confirmed = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(confirmed);
        assertTrue(confirmed.toString(), confirmed.isSuccess());
        assertTrue(sdk.isActivated());
    }

    @Test
    public void hceRegistrationOutlivesARestart() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"verificationUrl\":\"https://verify.test/abc\"}"));
        server.enqueue(new MockResponse().setBody("{\"deviceId\":\"AQIDBA==\"}"));
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));

        SdkController first = startController();
        final LinkedBlockingQueue<SdkResult> results = new LinkedBlockingQueue<>();
        first.addResultCallback(into(results));
        // Interfaces are given as RfInterfaces(false, true), and the assertion after confirmation
        // expects HCE among the stored interfaces.
        first.startRegistration("mobile-1", null, PushProvider.UNKNOWN, new RfInterfaces(false, true), NotificationType.NONE);
        assertTrue(results.poll(10, TimeUnit.SECONDS).isSuccess());
        first.confirmRegistration("123456");
        assertTrue(results.poll(10, TimeUnit.SECONDS).isSuccess());
        assertTrue(first.getStoredInterfaces().hasHce());

        // A fresh controller on the same application context has to report HCE again, so the check
        // expects the interfaces to come back from storage rather than from the first controller's
        // memory.
        SdkController restarted = startController();
        assertTrue(restarted.getStoredInterfaces().hasHce());
    }

    private SdkController startController() throws Exception {
        SdkController controller = new SdkController();
        controller.setContext(RuntimeEnvironment.getApplication());
        controller.initialize();
        // Unlike SdkApi.initialize, register takes the base URL before user and password; the
        // helper calls setContext, initialize and register in that order.
        controller.register(7L, server.url("/api").toString(), "tech-user", "tech-password");
        return controller;
    }

    /** A callback that hands each result, success or failure, to the queue. */
    private static ResultCallback into(final LinkedBlockingQueue<SdkResult> results) {
        // Registration results and updates both go to the same queue, so the tests see them in
        // arrival order whichever method delivered them.
        return new ResultCallback() {
            @Override
            public void onRegistrationResult(SdkResult result) {
                results.add(result);
            }

            @Override
            public void onRegistrationUpdate(SdkResult result) {
                results.add(result);
            }
        };
    }
}
