/*
 * Declares a single callback that sets an activity result and finishes.
 */
package com.draneria.shared.tools;

import android.content.Intent;

public interface ActivityResultHandler {

	public void setResultAndFinish(int resultCode, Intent data);
	
}
