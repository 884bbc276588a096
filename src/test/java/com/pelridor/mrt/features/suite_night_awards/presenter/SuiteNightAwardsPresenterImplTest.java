package com.pelridor.mrt.features.suite_night_awards.presenter;

import static com.pelridor.mrt.features.FeatureTestSupport.context;
import static com.pelridor.mrt.features.FeatureTestSupport.runQueued;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.phototour.request.PropertyPhotoTourRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.request.SNAUpgradeOptionRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.request.SubmitSNAUpgradeRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.request.SuiteNightAwardStatusRequest;
import com.pelridor.mrt.features.suite_night_awards.SuiteNightAwardsContract;
import com.pelridor.mrt.features.suite_night_awards.view.UpgradeOptionItem;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Suite night awards: the upgrades a stay may be offered are loaded in turn (photo tour, award
 * status, room types), the member picks suites and the request is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SuiteNightAwardsPresenterImplTest {

    private final List<String> calls = new ArrayList<>();
    private final List<Object> shown = new ArrayList<>();
    private final List<String> submitStates = new ArrayList<>();

    /** Runs the queued request of the given type against the server and hands its answer to the presenter. */
    private static void answer(SuiteNightAwardsPresenterImpl presenter, Class<? extends NetworkRequest> type) {
        presenter.handleServiceResponse(runQueued(type));
    }

    @Test
    public void theMemberAsksForTheSuitesTheyPick() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                calls.add(request.getMethod() + " " + path + " " + request.getBody().readUtf8());
                if (path.contains("/award-room-types")) {
                    return new MockResponse().setBody("{\"awardRoomTypes\":[{\"awardType\":{\"code\":\"suite-night\"},"
                            + "\"roomTypes\":[{\"id\":\"STE2\",\"index\":2},{\"id\":\"STE1\",\"index\":1}]}]}");
                } else if (path.contains("/award-requests") && request.getMethod().equals("GET")) {
                    return new MockResponse().setBody("{\"awards\":[]}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        SuiteNightAwardsContract.SuiteNightAwardsView view = (SuiteNightAwardsContract.SuiteNightAwardsView)
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{SuiteNightAwardsContract.SuiteNightAwardsView.class}, (proxy, method, args) -> {
                            switch (method.getName()) {
                                case "updateView":
                                    if (args[0] instanceof List) {
                                        shown.addAll((List<?>) args[0]);
                                    }
                                    return null;
                                case "setEnableSubmitButton":
                                    submitStates.add("enabled " + args[0]);
                                    return null;
                                case "showSNARequestSuccess":
                                    submitStates.add("sent");
                                    return null;
                                default:
                                    return method.getReturnType() == String.class ? "" : null;
                            }
                        });
        NetworkResponseListener listener = new NetworkResponseListener() {
            @Override
            public void handleNetworkResponse(NetworkResponse networkResponse) {
            }

            @Override
            public String getSenderTag() {
                return "SuiteNightAwardsPresenterImplTest";
            }
        };
        try {
            SuiteNightAwardsPresenterImpl presenter = new SuiteNightAwardsPresenterImpl(view, listener, "conf-1",
                    "KING", "prop-1", "ABCDE", "Test Hotel", CacheManager.getInstance(context()));

            presenter.loadOptions();
            answer(presenter, PropertyPhotoTourRequest.class);
            answer(presenter, SuiteNightAwardStatusRequest.class);
            answer(presenter, SNAUpgradeOptionRequest.class);

            // the booked room first, then the suites in their order, then the footer
            assertEquals(4, shown.size());
            assertEquals("STE1", ((UpgradeOptionItem) shown.get(1)).getSubtitle());
            assertEquals("STE2", ((UpgradeOptionItem) shown.get(2)).getSubtitle());

            presenter.submitUpgradeRequest(true, (UpgradeOptionItem) shown.get(2));
            presenter.submitUpgradeRequest(true, (UpgradeOptionItem) shown.get(1));
            presenter.submitUpgradeRequest(false, (UpgradeOptionItem) shown.get(1));
            presenter.release();
            answer(presenter, SubmitSNAUpgradeRequest.class);

            assertEquals("[enabled true, enabled true, enabled true, sent]", submitStates.toString());
            String submitted = null;
            for (String call : calls) {
                if (call.startsWith("POST") && call.contains("/award-requests")) {
                    submitted = call;
                }
            }
            assertTrue(String.valueOf(calls), submitted.startsWith("POST /v2/trips/conf-1/items/")
                    && submitted.contains("STE2") && !submitted.contains("STE1"));
        } finally {
            server.shutdown();
        }
    }
}
