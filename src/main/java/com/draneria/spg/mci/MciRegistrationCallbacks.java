package com.draneria.spg.mci;

import com.draneria.spg.model.MciKeySource;

/**
 * Callbacks for when a registration is completed.
 */
public interface MciRegistrationCallbacks {
	/**
	 * success tells whether the registration went through. ks is passed along with that outcome.
	 */
	public void registrationCompleted(boolean success, MciKeySource ks);
}
