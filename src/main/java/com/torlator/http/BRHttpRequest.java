package com.torlator.http;

import android.util.Base64;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description of one HTTP request for {@link HttpClientService} and
 * {@link com.torlator.http.direct.BRHttpDirect}: URL, method, headers, a form or string body, and how
 * the answer is handled (cached for a while, written to a file, tried again).
 */
public class BRHttpRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_TIMEOUT_MS = 30000;
    public static final String DEFAULT_ENCODING = "UTF-8";
    public static final String DEFAULT_STRING_CONTENT_TYPE = "text/plain; charset=UTF-8";

    private String mUrl;
    private BRHttpMethod mMethod = BRHttpMethod.GET;
    private int mTimeout = DEFAULT_TIMEOUT_MS;
    private String mUserAgent = System.getProperty("http.agent", "BRHttp");
    private HashMap<String, String> mHeaders = new LinkedHashMap<>();
    private HashMap<String, Object> mPostParameters;
    private HashMap<String, String> mQueryParameters;
    private String mStringEntity;
    private String mStringEntityEncoding = DEFAULT_ENCODING;
    private String mStringEntityContentType = DEFAULT_STRING_CONTENT_TYPE;
    private int mCustomKeystoreRawResourceId;
    private int mCustomKeystorePasswordResourceId;
    private String mDownloadFilePath;
    private long mCacheLifetime;
    private boolean mDoNotCache;
    private int mMaxAttempts = 1;
    private String mKey;
    private int mRequestId;

    public BRHttpRequest(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * @return the URL with the query parameters appended.
     */
    public String getFullUrl() {
        if (mQueryParameters == null || mQueryParameters.isEmpty() || mUrl == null) {
            return mUrl;
        }
        StringBuilder url = new StringBuilder(mUrl);
        char separator = mUrl.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> parameter : mQueryParameters.entrySet()) {
            url.append(separator).append(encode(parameter.getKey())).append('=').append(encode(parameter.getValue()));
            separator = '&';
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value == null ? "" : value, DEFAULT_ENCODING);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public BRHttpMethod getMethod() {
        return mMethod;
    }

    public void setMethod(BRHttpMethod method) {
        mMethod = method;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeoutMs) {
        mTimeout = timeoutMs;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(headers);
    }

    public void putHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public Map<String, Object> getPostParameters() {
        return mPostParameters;
    }

    public void setPostParameters(Map<String, ?> postParameters) {
        mPostParameters = postParameters == null ? null : new LinkedHashMap<String, Object>(postParameters);
    }

    public Map<String, String> getQueryParameters() {
        return mQueryParameters;
    }

    public void setQueryParameters(Map<String, String> queryParameters) {
        mQueryParameters = queryParameters == null ? null : new LinkedHashMap<>(queryParameters);
    }

    public String getStringEntity() {
        return mStringEntity;
    }

    public void setStringEntity(String stringEntity) {
        mStringEntity = stringEntity;
    }

    /**
     * Send the string as the body, in the given encoding and with the given content type.
     */
    public void setStringEntity(String stringEntity, String encoding, String contentType) {
        mStringEntity = stringEntity;
        mStringEntityEncoding = encoding;
        mStringEntityContentType = contentType;
    }

    /**
     * Send the string as the body (its content type then comes from the headers, if set there).
     */
    public void setPostStringAsEntity(String body) {
        mStringEntity = body;
    }

    public String getStringEntityEncoding() {
        return mStringEntityEncoding;
    }

    public void setStringEntityEncoding(String encoding) {
        mStringEntityEncoding = encoding;
    }

    public String getStringEntityContentType() {
        return mStringEntityContentType;
    }

    public void setStringEntityContentType(String contentType) {
        mStringEntityContentType = contentType;
    }

    public int getCustomKeystoreRawResourceId() {
        return mCustomKeystoreRawResourceId;
    }

    public int getCustomKeystorePasswordResourceId() {
        return mCustomKeystorePasswordResourceId;
    }

    /**
     * Trust the certificates of a BKS keystore shipped as a raw resource (for https).
     */
    public void setCustomKeystore(int rawResourceId, int passwordStringResourceId) {
        mCustomKeystoreRawResourceId = rawResourceId;
        mCustomKeystorePasswordResourceId = passwordStringResourceId;
    }

    public String getDownloadFilePath() {
        return mDownloadFilePath;
    }

    /**
     * Write the response body to this file instead of keeping it as response data.
     */
    public void setDownloadFilePath(String downloadFilePath) {
        mDownloadFilePath = downloadFilePath;
    }

    public long getCacheLifetime() {
        return mCacheLifetime;
    }

    /**
     * Keep a successful answer and hand it out again for this many milliseconds.
     */
    public void setCacheLifetime(long cacheLifetimeMs) {
        mCacheLifetime = cacheLifetimeMs;
    }

    public boolean isDoNotCache() {
        return mDoNotCache;
    }

    public void setDoNotCache(boolean doNotCache) {
        mDoNotCache = doNotCache;
    }

    public int getMaxAttempts() {
        return mMaxAttempts;
    }

    public void setMaxAttempts(int maxAttempts) {
        mMaxAttempts = Math.max(1, maxAttempts);
    }

    /**
     * Add an HTTP basic authorization header for "username:password" (or "username/token:key").
     */
    public void setBasicAuthUsernamePassword(String usernamePassword) {
        putHeader("Authorization", "Basic " + Base64.encodeToString(usernamePassword.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    /**
     * @return the key that the response carries back (and the cache uses); the full URL by default.
     */
    public String getKey() {
        return mKey != null ? mKey : getFullUrl();
    }

    public void setKey(String key) {
        mKey = key;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public void setRequestId(int requestId) {
        mRequestId = requestId;
    }
}
