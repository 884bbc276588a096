package com.pelridor.mrt.core.network.request;

/**
 * Base of the request builders: holds the settings that every request takes (sender tag,
 * priority, sync or async, and caching). The sender tag is the listener's, so the response goes
 * back to the listener that asked for it.
 *
 * @param <B> the concrete builder, returned by every setter
 */
public abstract class RequestBuilder<B extends RequestBuilder<B>> {

    protected String senderTag;
    protected NetworkRequest.Priority priority;
    protected Boolean isAsync;
    protected Boolean cacheResponse;
    protected long cacheExpiration;
    protected long updateCacheExpiration;

    protected RequestBuilder() {
        this(null);
    }

    protected RequestBuilder(NetworkResponseListener responseListener) {
        this.senderTag = (responseListener == null) ? null : responseListener.getSenderTag();
    }

    protected abstract B getThis();

    public abstract NetworkRequest build();

    /** Sends the response to this listener (by its sender tag); null sends it to no one. */
    public B setNetworkRequestSender(NetworkResponseListener sender) {
        this.senderTag = (sender == null) ? null : sender.getSenderTag();
        return getThis();
    }

    public B setPriority(NetworkRequest.Priority priority) {
        this.priority = priority;
        return getThis();
    }

    public B setIsAsync(boolean isAsync) {
        this.isAsync = isAsync;
        return getThis();
    }

    public B setCacheResponse(boolean cacheResponse) {
        this.cacheResponse = cacheResponse;
        return getThis();
    }

    /** How long, in milliseconds, a cached response may be served; -1 means without limit. */
    public B setCacheExpiration(long cacheExpiration) {
        this.cacheExpiration = cacheExpiration;
        return getThis();
    }

    /** Age in milliseconds after which a cached response is served and also fetched anew. */
    public B setUpdateCacheExpiration(long updateCacheExpiration) {
        this.updateCacheExpiration = updateCacheExpiration;
        return getThis();
    }
}
