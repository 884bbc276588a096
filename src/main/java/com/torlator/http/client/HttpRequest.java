package com.torlator.http.client;

import com.torlator.http.HttpMethod;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A request for {@link HttpExecutor}: URL, method, headers and body, plus the code that its result is
 * reported under. Subclasses turn the response text into their {@link HttpResult}.
 */
public class HttpRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int DEFAULT_TIMEOUT_MS = 30000;

    /** Reported with the result, so that the caller can tell its requests apart. */
    public int requestCode;

    private String mUrl;
    private HttpMethod mMethod = HttpMethod.GET;
    private HashMap<String, String> mHeaders = new HashMap<>();
    private String mBody;
    private String mBodyEncoding = "UTF-8";
    private String mBodyContentType;
    private int mTimeoutMs = DEFAULT_TIMEOUT_MS;

    public HttpRequest(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public HttpMethod getMethod() {
        return mMethod;
    }

    public void setMethod(HttpMethod method) {
        mMethod = method;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
    }

    public void putHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /**
     * Send the text as the body, in the given encoding and with the given content type.
     */
    public void setBody(String body, String encoding, String contentType) {
        mBody = body;
        mBodyEncoding = encoding;
        mBodyContentType = contentType;
    }

    public String getBody() {
        return mBody;
    }

    public String getBodyEncoding() {
        return mBodyEncoding;
    }

    public String getBodyContentType() {
        return mBodyContentType;
    }

    public int getTimeout() {
        return mTimeoutMs;
    }

    public void setTimeout(int timeoutMs) {
        mTimeoutMs = timeoutMs;
    }

    /**
     * Turn the response text into this request's result; a plain request has none (null).
     */
    public HttpResult parseResponse(String response) {
        return null;
    }
}
