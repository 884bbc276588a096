/*
 * Sends HTTP requests with HttpURLConnection, one connection per call, closed when the call ends.
 * Each request gets the content type, the timeouts, the cookies gathered from earlier successful
 * replies, an optional pinned TLS context, and Basic auth from any user info in the URL.
 * handleResponse reads the body, rejects successful replies that ended on another host, stores
 * Set-Cookie values and turns 503 into an exception. I/O failures are wrapped in
 * SeosTsmCommunicationException.
 */
package com.assaabloy.mobilekeys.api.internal.http;

import com.assaabloy.mobilekeys.api.internal.http.ssl.PinnedTrustManager;
import org.bouncycastle.util.encoders.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientImpl implements HttpClient {

    public static final String DEFAULT_CONTENT_TYPE = "application/json";
    /**
     * Milliseconds, as HttpURLConnection expects: 6 s to connect and 15 s to read.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 6000;
    public static final int DEFAULT_READ_TIMEOUT = 15000;

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpClientImpl.class);

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String contentType;
    private final int connectTimeout;
    private final int readTimeout;
    /**
     * Shared by all requests on this instance; it holds full Set-Cookie strings and keeps growing,
     * and identical strings are stored once.
     */
    private final Set<String> cookies = new HashSet<String>();
    /**
     * Stays null unless the pinning constructor is used; when null the platform's default TLS
     * handling applies.
     */
    private SSLContext pinningSslContext;

    public HttpClientImpl() {
        this(DEFAULT_CONTENT_TYPE, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    public HttpClientImpl(String contentType) {
        this(contentType, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    public HttpClientImpl(String contentType, int connectTimeout, int readTimeout) {
        this.contentType = contentType;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public HttpClientImpl(String contentType, String pinnedPublicKey) {
        this(contentType);

        // An empty key is refused too, not only null.
        if (pinnedPublicKey == null || pinnedPublicKey.isEmpty()) {
            throw new IllegalArgumentException("pinnedPublicKey must not be null");
        }

        TrustManager[] pinningTrustManagers = new TrustManager[] { new PinnedTrustManager(pinnedPublicKey) };
        try {
            // Any failure to set up the context becomes an IllegalStateException, so the client is
            // never created without pinning.
            initSslContext(pinningTrustManagers);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public HttpClientResponse sendRequest(String urlString, String body, HttpMethod method) {
        LOGGER.debug("---> HTTP {} to url: {}, content: {}", method.name(), urlString, body);
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Accept", contentType);

            for (String cookie : cookies) {
                // Sends only the name=value part, e.g. "id=42; Path=/" sends "id=42".
                connection.addRequestProperty("Cookie", cookie.split(";", 2)[0]);
            }

            if (pinningSslContext != null) {
                if (connection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                    LOGGER.debug("Using custom SSL context to pin the server certificate");
                    httpsConnection.setSSLSocketFactory(pinningSslContext.getSocketFactory());
                } else {
                    // This is not an IOException, so it escapes sendRequest unwrapped; finally
                    // still disconnects.
                    throw new IllegalStateException("Pinning was requested but the URL does not use HTTPS");
                }
            }

            if (url.getUserInfo() != null) {
                LOGGER.debug("Using HTTP basic authorization");
                // URL user info such as "user:pw" is Base64-encoded into the Basic header.
                byte[] encodedLogin = Base64.encode(url.getUserInfo().getBytes(UTF_8));
                String authorization = new String(encodedLogin, UTF_8);
                connection.setRequestProperty("Authorization", "Basic " + authorization);
            }

            // No output stream is opened for a null or empty body. A write failure is only logged,
            // and the response is still read.
            if (body != null && !body.isEmpty()) {
                try {
                    connection.setDoOutput(true);
                    writeToStream(body, new BufferedOutputStream(connection.getOutputStream()));
                } catch (IOException e) {
                    LOGGER.debug("Failed to write to OutputStream: {}", e.getMessage());
                }
            }

            return handleResponse(connection, url);
        } catch (IOException e) {
            LOGGER.warn("Error while establishing connection: {}", e);
            // Every IOException, including the redirect check in handleResponse, reaches the
            // caller as SeosTsmCommunicationException.
            throw new SeosTsmCommunicationException(e.getMessage(), e);
        } finally {
            if (connection != null) {
                // Runs after handleResponse has read the whole body, so the content is already in
                // memory.
                connection.disconnect();
            }
        }
    }

    private HttpClientResponse handleResponse(HttpURLConnection connection, URL url)
            throws SeosTsmCommunicationException, IOException {
        // Reading the code sends the request if it has not gone yet and waits for the reply.
        int statusCode = connection.getResponseCode();

        String content;
        if (HttpClientResponse.isSuccessfulStatusCode(statusCode)) {
            content = readBodyOfResponse(connection, false);
            // The connection's URL holds the final address after redirects, so a success from
            // another host is treated as a failure.
            if (!url.getHost().equals(connection.getURL().getHost())) {
                LOGGER.debug("The HTTP request was redirected. Does the network require sign-on?");
                throw new IOException("The HTTP request was redirected. Does the network require sign-on?");
            }
            // Cookies are collected only from successful responses.
            List<String> cookieHeader = connection.getHeaderFields().get("Set-Cookie");
            if (cookieHeader != null) {
                cookies.addAll(cookieHeader);
            }
            LOGGER.debug("<--- HTTP reply {} from url: {}, content: {}", statusCode, url.toString(), content);
        } else {
            content = readBodyOfResponse(connection, true);
            LOGGER.warn("<--- Received a non-successful HTTP response for URL {}, code: {}, message: {}", url, statusCode, content);
        }

        // A 503 throws even after its body was read; other unsuccessful codes are returned to the
        // caller.
        if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
            // 503 should translate to exception
            throw new SeosTsmCommunicationException("Seos TSM returned 503");
        }
        return new HttpClientResponse(statusCode, content);
    }

    private void initSslContext(TrustManager[] pinningTrustManagers)
            throws KeyManagementException, NoSuchAlgorithmException {
        try {
            // TLSv1.2 is preferred; if the provider lacks it, the generic "TLS" protocol is used.
            pinningSslContext = SSLContext.getInstance("TLSv1.2");
            LOGGER.debug("Using TLSv1.2");
        } catch (NoSuchAlgorithmException nsae) {
            pinningSslContext = SSLContext.getInstance("TLS");
            LOGGER.debug("Using TLS");
        }
        // Null key managers and random source give the defaults; only the trust check is replaced.
        pinningSslContext.init(null, pinningTrustManagers, null);
    }

    private String readBodyOfResponse(HttpURLConnection connection, boolean errorResponse) throws IOException {
        InputStream errorStream = errorResponse ? connection.getErrorStream() : connection.getInputStream();
        try {
            // A missing stream gives null content; otherwise all bytes are decoded as UTF-8.
            return errorStream == null ? null : readFully(new BufferedInputStream(errorStream), "UTF-8");
        } catch (IOException e) {
            // A read failure on a successful response is rethrown. On an error response it becomes
            // the body text instead of an exception, so the status code is still returned.
            if (!errorResponse) {
                throw e;
            }
            return "Failed to read response body: " + e.getMessage();
        }
    }

    private String readFully(InputStream inStream, String charset) throws IOException {
        return new String(readFully(inStream), charset);
    }

    private byte[] readFully(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        // Copies 1024-byte chunks until read returns -1 at end of stream.
        while ((read = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, read);
        }
        return outStream.toByteArray();
    }

    private void writeToStream(String data, OutputStream outputData) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputData, UTF_8));
        writer.write(data);
        // Closing flushes the writer and closes the connection's output stream, which completes
        // the body before the response is read.
        writer.close();
    }
}
