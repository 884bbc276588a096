/*
 * Reacts to a failed chat-message fetch. Status 401 reports a polling failure at once. Any other
 * status retries the fetch while the service's shared mRetry counter is below 3, and after that
 * reports a polling failure.
 */
package com.pelridor.mrt.core.chat;

import com.pelridor.mrt.core.network.response.NetworkResponse;

/**
 * Failure handling for fetching chat messages.
 */
class FetchChatMessagesFailureAction extends SalesforceChatService.FailureAction {

	final SalesforceChatService service;
	final NetworkResponse response;

	FetchChatMessagesFailureAction(SalesforceChatService service, NetworkResponse response) {
		service.super();
		this.service = service;
		this.response = response;
	}


	@Override
	public void run() {
		// 401 reports RESULT_POLLING_MESSAGE_FAILED with no retry.
		if(this.response.getHttpStatusCode().intValue() == 401) {
			this.postResultImmediately(IChatService.RESULT_POLLING_MESSAGE_FAILED, null);
		} else {
			// -1 posts RESULT_POST_NEW_MESSAGE_FAILED and still retries.
			if(this.response.getHttpStatusCode().intValue() == -1) {
				this.postResultImmediately(IChatService.RESULT_POST_NEW_MESSAGE_FAILED, null);
			}

			// mRetry is not reset here and is the same counter the service's other failure actions
			// use.
			if(this.service.mRetry < 3) {
				++this.service.mRetry;
				// Retries skip the cache.
				this.service.fetchMessages(false);
			} else {
				this.postResultImmediately(IChatService.RESULT_POLLING_MESSAGE_FAILED, null);
			}

		}
	}
}
