/*
 * Handles a failed trip service request. A 401 reports session failure at once. Other codes rerun
 * initChatSession while mRetry is below 3, and that rerun may pick up a cached response. After
 * that, session failure is posted without resetting mRetry.
 */
package com.pelridor.mrt.core.chat;

import com.pelridor.mrt.core.network.response.NetworkResponse;

class TripServiceRequestFailureAction extends SalesforceChatService.FailureAction {

	final SalesforceChatService service;
	final NetworkResponse response;

	TripServiceRequestFailureAction(SalesforceChatService service, NetworkResponse response) {
		service.super();
		this.service = service;
		this.response = response;
	}


	@Override
	public void run() {
		// 401 ends the attempt with RESULT_SESSION_FAILED.
		if(this.response.getHttpStatusCode().intValue() == 401) {
			this.postResultImmediately(IChatService.RESULT_SESSION_FAILED, null);
		} else if(this.service.mRetry < 3) {
			this.service.mRetry++;
			this.service.initChatSession();
		} else {
			this.postResultImmediately(IChatService.RESULT_SESSION_FAILED, null);
		}

	}
}
