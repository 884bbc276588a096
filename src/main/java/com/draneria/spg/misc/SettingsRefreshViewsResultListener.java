/*
 * Result listener that redraws the settings fragment's views once an operation succeeds and
 * ignores failures, leaving the screen as it was.
 */
package com.draneria.spg.misc;

import com.draneria.spg.mci.ResultListener;

class SettingsRefreshViewsResultListener implements ResultListener {
    final SettingsFragment fragment;

    SettingsRefreshViewsResultListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onSuccess() {
        fragment.refreshViews();
    }
}
