/*
 * Callback that receives an array of rate preferences.
 */
package com.draneria.spg.search;

import com.draneria.shared.model.RatePreference;

public interface OnRatePrefChangedListener {
    void ratePrefChanged(RatePreference[] ratePreferences);
}
