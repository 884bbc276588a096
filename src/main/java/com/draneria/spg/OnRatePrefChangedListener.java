/*
 * Callback that receives the whole array of rate preferences after a change.
 */
package com.draneria.spg;

import com.draneria.spg.model.RatePreference;

public interface OnRatePrefChangedListener {
	void ratePrefChanged(RatePreference[] mRatePref);
}
