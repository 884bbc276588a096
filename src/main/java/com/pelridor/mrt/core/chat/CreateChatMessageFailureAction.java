/*
 * Handles a failed chat message send when the service runs it on its poll handler thread. A 401
 * marks the stored row failed and reports the failure. Any other code re-posts every retryable row
 * while the shared mRetry is below 3. After that, it marks the row failed. A -1 code also reports
 * failure up front.
 */
package com.pelridor.mrt.core.chat;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.response.NetworkResponse;

class CreateChatMessageFailureAction extends SalesforceChatService.FailureAction {

	final SalesforceChatService service;
	final NetworkResponse response;

	CreateChatMessageFailureAction(SalesforceChatService service, NetworkResponse response) {
		service.super();
		this.service = service;
		this.response = response;
	}


	@Override
	public void run() {
		Log2.info(SalesforceChatService.TAG, "Check error unauthorized response first:" + this.response.getHttpStatusCode());
		if(this.response.getHttpStatusCode().intValue() == 401) {
			this.removeFailedMessage();
		} else {
			// -1 posts RESULT_POST_NEW_MESSAGE_FAILED but still falls through to the retry below.
			if(this.response.getHttpStatusCode().intValue() == -1) {
				this.postResultImmediately(IChatService.RESULT_POST_NEW_MESSAGE_FAILED, null);
			}

			Log2.info(SalesforceChatService.TAG, "Response seems not authorized: after checking" + this.response.getHttpStatusCode());
			// mRetry is the service-wide counter that every handled success resets to 0. Values 0,
			// 1 and 2 trigger a resend; at 3 the row is marked failed.
			if(this.service.mRetry < 3) {
				this.service.postPendingMessages();
				this.service.mRetry++;
			} else {
				this.removeFailedMessage();
			}

		}
	}

	private void removeFailedMessage() {
		// The request tag is the message_id the row was stored or re-keyed under by sendMessage or
		// postPendingMessages.
		this.service.mDBManager.markMessageFailed(this.response.getRequestTag());
		this.postResultImmediately(IChatService.RESULT_POST_NEW_MESSAGE_FAILED, null);
	}
}
