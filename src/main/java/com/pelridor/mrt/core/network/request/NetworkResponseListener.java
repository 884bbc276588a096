package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.network.response.NetworkResponse;

/**
 * Interface to be implemented by objects to receive notice of network requests,
 * using tags to identify when a network request should be expected.
 */
public interface NetworkResponseListener {

	/**
	 * Callback for when network response is available.
	 * 
	 * @param networkResponse
	 *            The {@link com.pelridor.mrt.core.network.response.NetworkResponse} received.
	 */
	public void handleNetworkResponse(NetworkResponse networkResponse);

    /**
     * Compared with a request's sender tag to tell which responses this listener expects.
     */
    public String getSenderTag();
}
