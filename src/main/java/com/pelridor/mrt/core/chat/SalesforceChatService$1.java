package com.pelridor.mrt.core.chat;

/**
 * The periodic poll step that schedulePolling queues.
 */
class SalesforceChatService$1 implements Runnable {

	final SalesforceChatService service;

	SalesforceChatService$1(SalesforceChatService service) {
		this.service = service;
	}


	@Override
	public void run() {
		service.pollNewMessages();
	}

}
