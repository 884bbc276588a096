/*
 * Runnable the service schedules on its poll handler to fetch messages newer than the newest
 * stored one.
 */
package com.pelridor.mrt.core.chat;

class PollNewMessagesRunnable implements Runnable {

	final SalesforceChatService service;

	PollNewMessagesRunnable(SalesforceChatService service) {
		this.service = service;
	}


	@Override
	public void run() {
		service.pollNewMessages();
	}

}
