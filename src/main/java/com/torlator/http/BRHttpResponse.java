package com.torlator.http;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answer to a {@link BRHttpRequest}: its key, HTTP status, headers, and the body as text (or the path
 * of the file it was written to).
 */
public class BRHttpResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mKey;
    private int mHttpStatus;
    private HttpResponseStatus mStatus = HttpResponseStatus.NONE;
    private HashMap<String, String> mResponseHeaders = new HashMap<>();
    private String mResponseData;
    private String mDownloadFilePath;
    private boolean mFromCache;

    public BRHttpResponse(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public int getHttpStatus() {
        return mHttpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        mHttpStatus = httpStatus;
        mStatus = HttpResponseStatus.COMPLETED;
    }

    /**
     * @return true for a 2xx status.
     */
    public boolean isHttpStatusOk() {
        return mHttpStatus >= 200 && mHttpStatus < 300;
    }

    public HttpResponseStatus getStatus() {
        return mStatus;
    }

    public void setStatus(HttpResponseStatus status) {
        mStatus = status;
    }

    /**
     * Keep the headers (the first value of each; the status line's null name is skipped).
     */
    public void storeResponseHeaders(Map<String, List<String>> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                mResponseHeaders.put(header.getKey(), header.getValue().get(0));
            }
        }
    }

    public Map<String, String> getResponseHeaders() {
        return mResponseHeaders;
    }

    public String getResponseData() {
        return mResponseData;
    }

    public void setResponseData(String responseData) {
        mResponseData = responseData;
    }

    public String getDownloadFilePath() {
        return mDownloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        mDownloadFilePath = downloadFilePath;
    }

    public boolean isFromCache() {
        return mFromCache;
    }

    public void setFromCache(boolean fromCache) {
        mFromCache = fromCache;
    }
}
