package com.assaabloy.mobilekeys.api.internal.http;

/** The HTTP client for the Seos TSM back end: JSON bodies over HttpURLConnection. */
public class SeosTsmHttpClient implements HttpClient {

    private final HttpClient delegate;

    public SeosTsmHttpClient() {
        this(new HttpClientImpl(HttpClientImpl.DEFAULT_CONTENT_TYPE));
    }

    SeosTsmHttpClient(HttpClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public HttpClientResponse sendRequest(String url, String body, HttpMethod httpMethod) {
        return delegate.sendRequest(url, body, httpMethod);
    }
}
