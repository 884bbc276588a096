package com.pelridor.mrt.features.book_stay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.bazaarvoice.bvandroidsdk.BVConversationsClient;
import com.pelridor.mrt.core.config.ServiceEndpoints;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.ResponseCacheCleaner;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestQueue;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.persistence.TableUris;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The back end of the booking tests: a MockWebServer that every service endpoint setting points
 * at, answering by path, and the app's way back for responses: the network service runs the
 * queued requests and their responses reach the sender through the response queue table.
 */
public final class TestBackend {

    public final MockWebServer server = new MockWebServer();
    private final Map<String, Responder> answers = new HashMap<>();
    public final List<RecordedRequest> requests = new ArrayList<>();

    public TestBackend() throws IOException {
        while (RequestQueue.dequeue() != null) {
            // requests left from an earlier test
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                String path = request.getMethod() + " " + request.getPath();
                Responder best = null;
                int bestLength = -1;
                synchronized (answers) {
                    for (Map.Entry<String, Responder> entry : answers.entrySet()) {
                        if (path.startsWith(entry.getKey()) && entry.getKey().length() > bestLength) {
                            best = entry.getValue();
                            bestLength = entry.getKey().length();
                        }
                    }
                }
                return best != null ? best.respond(request) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        String url = server.url("/").toString();
        for (String key : new String[]{ServiceEndpoints.GATEWAY, ServiceEndpoints.CORE_SERVICES,
                ServiceEndpoints.PARTNER_API, ServiceEndpoints.SALESFORCE, ServiceEndpoints.SERVICE_REQUEST_XML,
                ServiceEndpoints.MESSAGE_GATEWAY, ServiceEndpoints.CONTENT_CACHE, ServiceEndpoints.OAUTH,
                BVConversationsClient.BASE_URL_SETTING}) {
            ServiceEndpoints.set(context, key, url);
        }
        answer("GET /swi-props/", 200, "{\"properties\":[]}");
    }

    /** Answers requests whose "METHOD /path" starts with the given text (the longest match wins). */
    public TestBackend answer(String methodAndPath, int code, String json) {
        return answer(methodAndPath, new MockResponse().setResponseCode(code).setBody(json));
    }

    public TestBackend answer(String methodAndPath, final MockResponse response) {
        return answer(methodAndPath, (Responder) request -> response);
    }

    /** Answers with a body of 200 worked out from the request. */
    public TestBackend answer(String methodAndPath, final Body body) {
        return answer(methodAndPath, (Responder) request -> new MockResponse().setBody(body.of(request)));
    }

    private TestBackend answer(String methodAndPath, Responder responder) {
        synchronized (answers) {
            answers.put(methodAndPath, responder);
        }
        return this;
    }

    public interface Responder {
        MockResponse respond(RecordedRequest request);
    }

    public interface Body {
        String of(RecordedRequest request);
    }

    /** The requests the server saw whose "METHOD /path" starts with the given text. */
    public List<RecordedRequest> seen(String methodAndPath) {
        List<RecordedRequest> out = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest request : requests) {
                if ((request.getMethod() + " " + request.getPath()).startsWith(methodAndPath)) {
                    out.add(request);
                }
            }
        }
        return out;
    }

    /**
     * Hands the listener the responses queued for its sender tag (as a screen's loader does) until
     * the given number has arrived, or thirty seconds have passed.
     */
    public List<NetworkResponse> deliver(NetworkResponseListener listener, int count) throws InterruptedException {
        final List<NetworkResponse> delivered = new ArrayList<>();
        deliver(listener, delivered, () -> delivered.size() >= count);
        return delivered;
    }

    /** As above, until the condition holds. */
    public void deliverUntil(NetworkResponseListener listener, Condition done) throws InterruptedException {
        deliver(listener, new ArrayList<>(), done);
    }

    public interface Condition {
        boolean holds();
    }

    private void deliver(final NetworkResponseListener listener, final List<NetworkResponse> delivered, Condition done)
            throws InterruptedException {
        NetworkResponseListener recording = new NetworkResponseListener() {
            @Override
            public void handleNetworkResponse(NetworkResponse response) {
                delivered.add(response);
                listener.handleNetworkResponse(response);
            }

            @Override
            public String getSenderTag() {
                return listener.getSenderTag();
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 30000;
        while (!done.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Cursor cursor = context.getContentResolver().query(TableUris.responseQueueUri, null,
                    ResponseCacheCleaner.COLUMN_SENDER_TAG + " = ?", new String[]{listener.getSenderTag()},
                    ResponseCacheCleaner.COLUMN_ID + " ASC");
            if (cursor != null) {
                ResponseCacheCleaner.processResponse(cursor, context.getContentResolver(), recording);
                cursor.close();
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** A listener under its own sender tag that hands each response to the given handler. */
    public static NetworkResponseListener listener(final String tag, final Handler handler) {
        return new NetworkResponseListener() {
            @Override
            public void handleNetworkResponse(NetworkResponse response) {
                handler.handle(response);
            }

            @Override
            public String getSenderTag() {
                return tag;
            }
        };
    }

    /**
     * A screen for a presenter: each call is handed to the recorder; starting the network service
     * starts it, as the screens do; other results are false, 0 or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T view(Class<T> type, final Recorder recorder) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().startsWith("startNetwork")) {
                NetworkUtils.startService();
            }
            recorder.on(method.getName(), args == null ? new Object[0] : args);
            Class<?> result = method.getReturnType();
            return result == boolean.class ? Boolean.FALSE : result == int.class ? Integer.valueOf(0) : null;
        });
    }

    public interface Recorder {
        void on(String method, Object[] args);
    }

    public interface Handler {
        void handle(NetworkResponse response);
    }
}
