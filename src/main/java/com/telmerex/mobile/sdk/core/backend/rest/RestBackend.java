/*
 * Sends the SDK's backend requests as JSON POSTs and reports each answer to the FileStore
 * controller. Setters configure the base URL, API key, client name and optional certificate
 * pinning, and init creates a single worker thread. Three of the four request methods validate and
 * build their body on the caller's thread, then queue a task through submit. Tasks run in
 * submission order, call post, and report success or an ErrorEvent to a controller callback on the
 * worker thread. post applies the configured headers and pinned socket factory to each request and
 * turns transport, HTTP and server errors into BackendException.
 */
package com.telmerex.mobile.sdk.core.backend.rest;

import com.telmerex.mobile.sdk.api.remote.model.FileInfo;
import com.telmerex.mobile.sdk.api.remote.model.FileRecord;
import com.telmerex.mobile.sdk.core.EngineException;
import com.telmerex.mobile.sdk.core.FileStore;
import com.telmerex.mobile.sdk.core.backend.Backend;
import com.telmerex.mobile.sdk.core.backend.BackendException;
import com.telmerex.mobile.sdk.core.data.ErrorDetail;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;
import com.telmerex.mobile.sdk.core.model.DeviceInfo;
import com.telmerex.mobile.sdk.protocol.model.PushProvider;
import com.telmerex.mobile.sdk.service.backend.error.BackendError;
import com.telmerex.mobile.sdk.service.comm.types.NotificationType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * JSON over HTTP(S) client of the backend at the base URL the app registers with. Requests run
 * one at a time on a background thread; answers and errors go to the controller.
 * Requests: POST registration (answer: verificationUrl), registration/confirm (answer: deviceId,
 * Base64), sync (answer: files, and card commands for the plugin whose answers are POSTed to
 * commands) and deviceinfo, all relative to the base URL.
 */
public class RestBackend implements Backend {
    /**
     * Used as both the connect and the read timeout of each request.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Receives every answer and error; submit refuses to queue work while it is null.
     */
    private FileStore controller;
    /**
     * Single-thread executor made by init; because it runs tasks one by one, requests and their
     * callbacks keep the order in which they were queued.
     */
    private ExecutorService executor;
    /**
     * Sent as X-Api-Key when not null. It is read when the request runs, so a change can affect
     * requests still waiting in the queue.
     */
    private String apiKey;
    /**
     * Base URL without a trailing slash, as setBaseUrl stores it; post appends "/" and the request
     * path.
     */
    private String baseUrl;
    /**
     * Sent as X-Client when not null.
     */
    private String client;
    /**
     * Socket factory that trusts only the pinned certificates; null means HTTPS connections keep
     * the default trust.
     */
    private SSLSocketFactory pinnedFactory;

    @Override
    public void setController(FileStore controller) {
        this.controller = controller;
    }

    @Override
    public void init() throws BackendException {
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void setApiKey(String apiKey) throws BackendException {
        this.apiKey = apiKey;
    }

    @Override
    public void setPinning(boolean enabled, Certificate[] certificates) throws BackendException {
        // Cleared first, so disabling, an empty certificate list and a failed setup all leave
        // pinning off rather than keeping an older pin set.
        pinnedFactory = null;
        if (!enabled || certificates == null || certificates.length == 0) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, so the pinned certificates become its
            // only entries.
            keyStore.load(null, null);
            for (int i = 0; i < certificates.length; i++) {
                // Each certificate gets its own alias (pin0, pin1, ...), since setCertificateEntry
                // replaces an entry with the same alias.
                keyStore.setCertificateEntry("pin" + i, certificates[i]);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust managers built from this store accept only server chains that lead to one of
            // the pinned certificates.
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            // post installs this factory on HTTPS connections only; plain HTTP URLs are
            // unaffected.
            pinnedFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            // Any key store, algorithm or context failure becomes HTTP_SSL_PINNING, keeping the
            // original cause.
            throw new BackendException(BackendException.error(BackendError.HTTP_SSL_PINNING, "pinning setup failed: " + e.getMessage()), e);
        }
    }

    @Override
    public void setBaseUrl(String baseUrl) throws BackendException {
        try {
            // The URL is built only to check its syntax, so a malformed or null URL is rejected
            // here, before any request is queued.
            new URL(baseUrl);
        } catch (MalformedURLException | NullPointerException e) {
            throw new BackendException(BackendException.error(BackendError.INVALID_BACKEND_PARAMETERS, "invalid base URL " + baseUrl), e);
        }
        // One trailing slash is dropped so post can always add its own: a base ending in "/api/"
        // is stored ending in "/api", and the sync request then goes to ".../api/sync".
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    @Override
    public void setClient(String client) throws BackendException {
        this.client = client;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public void registerDevice(final long mobileAppId, final String pushToken, final PushProvider provider, final String mobileId,
                               final RfInterfaces interfaces, final NotificationType notification) throws BackendException {
        // The body is built on the caller's thread, so JSON problems are thrown from this method
        // rather than reported to the controller.
        final JSONObject body = new JSONObject();
        try {
            body.put("mobileAppId", mobileAppId);
            // putOpt leaves the key out when the value is null, so an absent push token or mobile
            // id is simply not sent.
            body.putOpt("pushToken", pushToken);
            // A missing provider is sent as UNKNOWN and a missing notification type as NONE, so
            // both keys are always present.
            body.put("pushProvider", (provider == null ? PushProvider.UNKNOWN : provider).name());
            body.putOpt("mobileId", mobileId);
            if (interfaces != null) {
                body.put("rfInterfaces", RfInterfaces.toJson(interfaces));
            }
            body.put("notification", (notification == null ? NotificationType.NONE : notification).name());
        } catch (JSONException e) {
            throw new BackendException(BackendException.error(BackendError.INVALID_BACKEND_PARAMETERS, e.getMessage()), e);
        }
        submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = post("registration", body);
                    // A missing verificationUrl reaches the controller as an empty string.
                    controller.onRegistrationPending(ErrorEvent.ok(), answer.optString("verificationUrl", ""));
                } catch (BackendException e) {
                    // Failures go to onRegistrationFailed instead of being thrown, since this runs
                    // on the worker thread after registerDevice has returned.
                    controller.onRegistrationFailed(e.getError());
                }
            }
        });
    }

    @Override
    public void confirmRegistration(String verificationCode) throws BackendException {
        final JSONObject body = new JSONObject();
        try {
            body.put("verificationCode", verificationCode);
        } catch (JSONException e) {
            throw new BackendException(BackendException.error(BackendError.INVALID_BACKEND_PARAMETERS, e.getMessage()), e);
        }
        submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = post("registration/confirm", body);
                    // A missing deviceId is passed on as null. A failed confirm request goes to
                    // onRegistrationUpdate, not to a failure callback.
                    controller.finishRegistration(ErrorEvent.ok(), answer.optString("deviceId", null));
                } catch (BackendException e) {
                    controller.onRegistrationUpdate(e.getError());
                } catch (EngineException e) {
                    // finishRegistration has already reported the error to the listeners
                }
            }
        });
    }

    @Override
    public void sendRegistration(final boolean full) throws BackendException {
        submit(new Runnable() {
            @Override
            public void run() {
                // Starts as success, and each caught failure below replaces it, so the controller
                // sees the last error that occurred.
                ErrorEvent result = ErrorEvent.ok();
                try {
                    // Unlike the other request methods, this body is built on the worker thread,
                    // so the file list is read from the controller when the request runs.
                    JSONObject body = new JSONObject();
                    body.put("full", full);
                    JSONArray files = new JSONArray();
                    List<FileInfo> infos = controller.getFileRecords();
                    for (FileInfo info : infos) {
                        files.put(info.toJson());
                    }
                    body.put("files", files);
                    JSONObject answer = post("sync", body);
                    JSONArray updates = answer.optJSONArray("files");
                    // The files array is optional in the answer; when it is absent, no update is
                    // applied.
                    if (updates != null) {
                        for (int i = 0; i < updates.length(); i++) {
                            // Each update is handled on its own: a failing one records its error
                            // and the loop goes on with the next.
                            try {
                                controller.handleFileUpdate(FileRecord.fromJson(updates.getJSONObject(i)));
                            } catch (EngineException e) {
                                result = e.getError();
                            }
                        }
                    }
                    // card commands of the server (file deployment and data) go to the plugin,
                    // and the plugin's answers back to the server
                    JSONArray commands = answer.optJSONArray("commands");
                    // The command round trip happens only for a non-empty list. A plugin answer
                    // that is not a JSON object ends the sync with INVALID_RESPONSE, and nothing
                    // is posted back.
                    if (commands != null && commands.length() > 0) {
                        JSONArray results = new JSONArray();
                        for (int i = 0; i < commands.length(); i++) {
                            String answerText = controller.communicateWithPlugin(commands.getJSONObject(i).toString());
                            results.put(new JSONObject(answerText));
                        }
                        // All command answers go back in one request under results, in the order
                        // of the commands.
                        post("commands", new JSONObject().put("results", results));
                    }
                } catch (BackendException e) {
                    result = e.getError();
                } catch (EngineException e) {
                    result = e.getError();
                } catch (JSONException e) {
                    // JSON errors here come from the sync answer or from a plugin answer, not from
                    // post, which wraps its own.
                    result = BackendException.error(BackendError.INVALID_RESPONSE, e.getMessage());
                }
                // Reached after success and after each caught failure, so all of these cases end
                // with exactly one sync result.
                controller.notifySyncResult(result);
            }
        });
    }

    @Override
    public void sendDeviceInfo(DeviceInfo deviceInfo) throws BackendException {
        final JSONObject body;
        try {
            // Serialized now, so later setter calls on deviceInfo do not change the queued
            // request.
            body = deviceInfo.toJson();
        } catch (JSONException e) {
            throw new BackendException(BackendException.error(BackendError.INVALID_BACKEND_PARAMETERS, e.getMessage()), e);
        }
        submit(new Runnable() {
            @Override
            public void run() {
                ErrorEvent result = ErrorEvent.ok();
                try {
                    post("deviceinfo", body);
                } catch (BackendException e) {
                    result = e.getError();
                }
                // The outcome, success or error, is reported through onDeviceInfoSent on the
                // worker thread.
                controller.onDeviceInfoSent(result);
            }
        });
    }

    private void submit(Runnable task) throws BackendException {
        // Requires setController and init to have run and a base URL to be set. These checks throw
        // on the caller's thread, while everything after queueing is reported through the
        // controller.
        if (executor == null || controller == null) {
            throw new BackendException(BackendException.error(BackendError.GENERAL_ERROR, "backend not initialized"));
        }
        if (baseUrl == null) {
            throw new BackendException(BackendException.error(BackendError.INVALID_BACKEND_PARAMETERS, "no base URL"));
        }
        executor.submit(task);
    }

    /** POSTs a JSON body and returns the JSON answer; HTTP and server errors become exceptions. */
    private JSONObject post(String path, JSONObject body) throws BackendException {
        HttpURLConnection connection = null;
        try {
            // A new connection is opened for each request and released in finally.
            connection = (HttpURLConnection) new URL(baseUrl + "/" + path).openConnection();
            // The pinned factory applies only to HTTPS; without pinning, the connection keeps the
            // default factory.
            if (pinnedFactory != null && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(pinnedFactory);
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            if (apiKey != null) {
                connection.setRequestProperty("X-Api-Key", apiKey);
            }
            if (client != null) {
                connection.setRequestProperty("X-Client", client);
            }
            // The body is written as UTF-8, matching the charset in Content-Type; closing the
            // stream ends the request body.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request and waits for the status. For 4xx and 5xx the body
            // is read from the error stream, otherwise from the normal stream.
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // Either stream can be absent, and an empty body is read as an empty JSON object, so a
            // 2xx answer without content returns {}.
            String text = in == null ? "" : read(in);
            JSONObject answer = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            JSONObject error = answer.optJSONObject("error");
            // An error object in the body takes precedence over the status code and is thrown as
            // BACKEND_REMOTE_ERROR, even on a 2xx answer; its code is 1 when absent.
            if (error != null) {
                throw new BackendException(new ErrorEvent(ErrorEvent.Category.BACKEND_REMOTE_ERROR,
                        new ErrorDetail(error.optInt("code", 1), error.optString("description"))));
            }
            // Without an error object, any status outside 200–299 becomes BACKEND_HTTP_ERROR with
            // the HTTP status as its code; for example, 503 gives code 503 and the text "HTTP
            // 503". A body that is not JSON has already failed with INVALID_RESPONSE.
            if (status < 200 || status >= 300) {
                throw new BackendException(new ErrorEvent(ErrorEvent.Category.BACKEND_HTTP_ERROR,
                        new ErrorDetail(status, "HTTP " + status)));
            }
            return answer;
        } catch (SocketTimeoutException e) {
            throw new BackendException(BackendException.error(BackendError.HTTP_TIMEOUT, e.getMessage()), e);
        } catch (SSLException e) {
            throw new BackendException(BackendException.error(BackendError.HTTP_SSL_PROBLEM, e.getMessage()), e);
        } catch (IOException e) {
            throw new BackendException(BackendException.error(BackendError.HTTP_NETWORK_PROBLEM, e.getMessage()), e);
        } catch (JSONException e) {
            throw new BackendException(BackendException.error(BackendError.INVALID_RESPONSE, e.getMessage()), e);
        } finally {
            if (connection != null) {
                // Runs on success and on every failure, so no connection is left open.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // try-with-resources closes the stream passed in, so callers must not use it afterwards.
        try (InputStream input = in) {
            // The whole body is collected before decoding, so multi-byte UTF-8 characters split
            // across 4096-byte reads still decode correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
