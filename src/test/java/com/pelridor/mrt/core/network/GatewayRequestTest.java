/*
 * Each test points the GATEWAY setting at a fresh MockWebServer, clears stored tokens and rebinds
 * the process-wide NetworkRequestProcessor to this test's application. It then builds a request
 * with its builder and runs it. The run helper collects the answer through the request's callback.
 * The tests read recorded requests in arrival order to check headers, token refresh, sign-in
 * broadcasts, caching, failure paths and parcelling. The last test also points MESSAGE_GATEWAY at
 * the server and waits on a queue, since its answer may come from another thread.
 */
package com.pelridor.mrt.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.config.ServiceEndpoints;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.GetConsumerContactInformationRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumerOTPRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostPromotionsRequest;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerOTPResponse;
import com.pelridor.mrt.core.network.services.payment_methods.get.request.GetPaymentMethodsByIdRequest;
import com.pelridor.mrt.core.network.services.payment_methods.get.response.GetPaymentMethodsByIdResponse;
import com.pelridor.mrt.core.network.services.trips.request.GetStayDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.response.GetStayDetailsResponse;
import com.pelridor.mrt.core.network.services.v1.contents.request.PasswordRulesRequest;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Gateway requests as the app sends them: built by their builders, run by the request processor
 * against the gateway that the settings name (here a MockWebServer).
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayRequestTest {

    /**
     * A new server per test. Its URL is written into the endpoint settings in setUp, so every
     * request built afterwards reaches it.
     */
    private MockWebServer server;
    private AuthTokenStore tokenStore;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        ServiceEndpoints.set(context, ServiceEndpoints.GATEWAY, server.url("/").toString());
        // The store works on the AuthPrefs file. Clearing it keeps an earlier test's tokens out of
        // the Authorization header and away from the refresh path.
        tokenStore = new AuthTokenStore(context, context.getSharedPreferences("AuthPrefs", 0));
        tokenStore.clearTokens();
        // The processor is a singleton, so injecting here gives it this test's application
        // components rather than those of an earlier test.
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs the request on this thread and returns what its sender would get. */
    private static NetworkResponse run(NetworkRequest request) {
        // The callback is an anonymous class and cannot assign a local, so a one-element array
        // carries the answer out.
        final NetworkResponse[] result = new NetworkResponse[1];
        request.setNetworkResponseCallback(new NetworkRequest.NetworkResponseCallback() {
            @Override
            public void onNetworkResponse(NetworkResponse response) {
                result[0] = response;
            }
        });
        // The result is read as soon as execute returns. This works only when the callback has
        // already run on this thread; otherwise the helper returns null.
        NetworkRequestProcessor.getInstance().execute(request);
        return result[0];
    }

    private static GetPaymentMethodsByIdRequest paymentMethodRequest() {
        // The payment method id becomes the last path segment, giving /v2/payment-methods/pm-1.
        return new GetPaymentMethodsByIdRequest.Builder(null).setPaymentMethodId("pm-1").build();
    }

    @Test
    public void requestCarriesTheAppHeadersAndTheStoredToken() throws Exception {
        tokenStore.setAccessToken("token-1");
        server.enqueue(new MockResponse().setBody("{\"id\":\"pm-1\",\"href\":\"/v2/payment-methods/pm-1\"}"));

        NetworkResponse response = run(paymentMethodRequest());

        // takeRequest blocks for the next request and returns requests in arrival order.
        RecordedRequest recorded = server.takeRequest();
        assertEquals("/v2/payment-methods/pm-1", recorded.getPath());
        assertEquals("Bearer token-1", recorded.getHeader("Authorization"));
        assertNotNull(recorded.getHeader("Accept-Language"));
        assertNotNull(recorded.getHeader("X-Device-Id"));
        assertTrue(response instanceof GetPaymentMethodsByIdResponse);
        assertEquals("pm-1", ((GetPaymentMethodsByIdResponse) response).getId());
        assertTrue(response.isHttpStatusCodeSuccess());
    }

    @Test
    public void refusedTokenIsRefreshedAndTheRequestRepeated() throws Exception {
        tokenStore.setAccessToken("old-token");
        tokenStore.setRefreshToken("refresh-1");
        // Three answers for three requests in order: the 401 for the first try, the token body for
        // the refresh, then the success for the repeat.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody(
                "{\"access_token\":\"new-token\",\"refresh_token\":\"refresh-2\",\"expires_in\":3600}"));
        server.enqueue(new MockResponse().setBody("{\"id\":\"pm-1\"}"));

        NetworkResponse response = run(paymentMethodRequest());

        assertEquals("Bearer old-token", server.takeRequest().getHeader("Authorization"));
        RecordedRequest refresh = server.takeRequest();
        assertEquals("/v2/oauth2/token", refresh.getPath());
        String refreshBody = refresh.getBody().readUtf8();
        // Only fragments of the refresh body are checked, so field order and any extra fields do
        // not matter.
        assertTrue(refreshBody.contains("\"refresh_token\":\"refresh-1\""));
        assertTrue(refreshBody.contains("\"grant_type\":\"refresh_token\""));
        assertEquals("Bearer new-token", server.takeRequest().getHeader("Authorization"));
        // Both new tokens are expected to be stored, not only used for the repeated request.
        assertEquals("new-token", tokenStore.getAccessToken());
        assertEquals("refresh-2", tokenStore.getRefreshToken());
        assertTrue(response.isHttpStatusCodeSuccess());
    }

    @Test
    public void refusalWithoutRefreshTokenReachesTheSender() throws Exception {
        tokenStore.setAccessToken("old-token");
        // No refresh token is set, so one request is expected and the 401 goes straight back.
        server.enqueue(new MockResponse().setResponseCode(401));

        NetworkResponse response = run(paymentMethodRequest());

        assertEquals(1, server.getRequestCount());
        // The status code is an Integer, so the expected value is boxed for equals.
        assertEquals(Integer.valueOf(401), response.getHttpStatusCode());
    }

    @Test
    public void refusalWithoutRefreshTokenAsksToSignInAgain() throws Exception {
        final int[] asked = new int[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked[0]++;
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The local broadcast manager delivers on the main looper, so the idle below is what lets
        // the receiver count the broadcast.
        broadcasts.registerReceiver(receiver, new IntentFilter("com.pelridor.mrt.AUTHENTICATION_REQUIRED"));
        tokenStore.setAccessToken("old-token");
        server.enqueue(new MockResponse().setResponseCode(401));

        run(paymentMethodRequest());
        shadowOf(Looper.getMainLooper()).idle();
        broadcasts.unregisterReceiver(receiver);

        // Exactly one sign-in request is expected per refused call.
        assertEquals(1, asked[0]);
    }

    @Test
    public void cachedResponseIsServedWithinItsExpiryAndFetchedAnewAfterIt() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));

        NetworkResponse first = run(new PasswordRulesRequest.Builder(null)
                .setCacheResponse(true).setCacheExpiration(60000L).build());
        // Built the same way as the first, this request is expected to be served from the entry
        // the first stored, so the server sees one request.
        NetworkResponse second = run(new PasswordRulesRequest.Builder(null)
                .setCacheResponse(true).setCacheExpiration(60000L).build());
        assertFalse(first.isFromCache());
        assertTrue(second.isFromCache());
        assertEquals(1, server.getRequestCount());

        // After the 20 ms sleep, a 10 ms expiry puts the entry stored about 20 ms earlier past its
        // limit, so the third call reaches the server.
        Thread.sleep(20);
        NetworkResponse third = run(new PasswordRulesRequest.Builder(null)
                .setCacheResponse(true).setCacheExpiration(10L).build());
        assertFalse(third.isFromCache());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void promotionEnrollmentRefusedWithEmptyBodyReachesTheSenderAsFailure() throws Exception {
        // A 500 with no body, to check that an empty error body still gives the sender a failure
        // with the status.
        server.enqueue(new MockResponse().setResponseCode(500));

        NetworkResponse response = run(new PostPromotionsRequest.Builder(null)
                .setConsumerId("c-1").addPromotionId("p-1").build());

        assertEquals("/v2/consumers/c-1/promotions", server.takeRequest().getPath());
        assertFalse(response.isHttpStatusCodeSuccess());
        assertEquals(Integer.valueOf(500), response.getHttpStatusCode());
    }

    @Test
    public void contactInformationLostConnectionReachesTheSender() throws Exception {
        // The socket closes before any response, so no status arrives. The sender must still get a
        // non-null failure.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));

        NetworkResponse response = run(new GetConsumerContactInformationRequest.Builder(null)
                .setConsumerId("c-1").build());

        assertNotNull(response);
        assertFalse(response.isHttpStatusCodeSuccess());
    }

    /** The answer to sending a one-time code, kept in a Bundle through a Parcel, comes back as that answer. */
    @Test
    public void oneTimeCodeAnswerComesBackFromAParcelAsItself() throws Exception {
        // A 204 carries no body, yet the response is expected to come back as a success.
        server.enqueue(new MockResponse().setResponseCode(204));
        Bundle bundle = new Bundle();
        bundle.putParcelable("answer", run(new PostConsumerOTPRequest.Builder(null).setId("c-1").build()));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // The position is reset to the start so createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        Bundle kept = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the test's class loader, getParcelable may not find the app's response class
        // when unparcelling.
        kept.setClassLoader(getClass().getClassLoader());

        NetworkResponse answer = kept.getParcelable("answer");

        assertTrue(String.valueOf(answer), answer instanceof PostConsumerOTPResponse);
        assertTrue(answer.isHttpStatusCodeSuccess());
    }

    /** A stay whose trip id is versioned is asked of the partner's stay service; its failure reaches the sender as the stay's. */
    @Test
    public void versionedStayFailureReachesTheSenderAsTheStays() throws Exception {
        // The stay service is reached through MESSAGE_GATEWAY, so that setting is pointed at the
        // same mock server.
        ServiceEndpoints.set(RuntimeEnvironment.getApplication(), ServiceEndpoints.MESSAGE_GATEWAY, server.url("/").toString());
        server.enqueue(new MockResponse().setResponseCode(500));
        GetStayDetailsRequest request = ReservationUtils.buildStayDetailsRequest(
                "V|C1|HOTEL1|x|2030-01-01|2030-01-03|Ann|Lee||ann@example.com|x|checkedIn|", null, false);
        final BlockingQueue<NetworkResponse> answers = new LinkedBlockingQueue<>();
        // A blocking queue collects the answer because it may arrive on another thread, which the
        // run helper's same-thread read would miss.
        request.setNetworkResponseCallback(answers::add);

        NetworkRequestProcessor.getInstance().execute(request);

        // Waits up to five seconds. A timeout leaves null, which fails the instanceof check with
        // "null" as the message.
        NetworkResponse answer = answers.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer instanceof GetStayDetailsResponse);
        // The 500 is expected to reach the sender as a failed GetStayDetailsResponse, not as some
        // other response type.
        assertFalse(answer.isHttpStatusCodeSuccess());
    }
}
