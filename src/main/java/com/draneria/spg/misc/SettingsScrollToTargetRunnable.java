package com.draneria.spg.misc;

class SettingsScrollToTargetRunnable implements Runnable {
    final SettingsFragment fragment;

    SettingsScrollToTargetRunnable(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Scrolls to scrollTargetView's top within its parent and keeps the horizontal scroll at
        // zero.
        fragment.scrollView.scrollTo(0, fragment.scrollTargetView.getTop());
    }
}
