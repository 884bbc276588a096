/*
 * Handler callback that asks the service to stop when idle, otherwise to tick again.
 */
package com.torlator.images;

import android.util.Log;

class TickRunnable implements Runnable {
	final ImageDownloadService service;

	TickRunnable(ImageDownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Log.v(ImageDownloadService.TAG, "tick");
		this.service.stopIfIdle();
	}
}
