/*
 * Handles a failed token request on the service's chat thread. A 401 reports session failure at
 * once. Other codes refetch with the cache bypassed while mRetry is below 3. Since mRetry is at
 * least 1 after the increment, the flush flag is always set. After that, the counter resets and
 * session failure is posted.
 */
package com.pelridor.mrt.core.chat;

import com.pelridor.mrt.core.network.response.NetworkResponse;

class SalesforceTokenFailureAction extends SalesforceChatService.FailureAction {

	final SalesforceChatService service;
	final NetworkResponse response;

	SalesforceTokenFailureAction(SalesforceChatService service, NetworkResponse response) {
		service.super();
		this.service = service;
		this.response = response;
	}


	@Override
	public void run() {
		if(this.response.getHttpStatusCode().intValue() == 401) {
			this.postResultImmediately(IChatService.RESULT_SESSION_FAILED, null);
		} else if(this.service.mRetry < 3) {
			++this.service.mRetry;
			SalesforceChatService service = this.service;
			int retry = this.service.mRetry;
			boolean isExpired = retry >= 1;
			service.postCallToGetSalesforceAuthToken(false, isExpired);
		} else {
			this.service.mRetry = 0;
			this.postResultImmediately(IChatService.RESULT_SESSION_FAILED, null);
		}

	}
}
