/*
 * Carries the status word that SeosHceService returns as the response APDU when processing fails.
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.seos.access.apdu.StatusWord;

class HceException extends Exception {

	private final StatusWord statusWord;

	HceException(String msg, StatusWord statusWord) {
		super(msg);
		this.statusWord = statusWord;
	}

	HceException(String msg, Throwable cause, StatusWord statusWord) {
		super(msg, cause);
		this.statusWord = statusWord;
	}

	StatusWord statusWord() {
		return statusWord;
	}

}
