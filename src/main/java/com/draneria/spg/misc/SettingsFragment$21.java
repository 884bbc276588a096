package com.draneria.spg.misc;

class SettingsFragment$21 implements Runnable {
    final SettingsFragment this$0;

    SettingsFragment$21(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void run() {
        // Scrolls to scrollTargetView's top within its parent and keeps the horizontal scroll at
        // zero.
        this$0.scrollView.scrollTo(0, this$0.scrollTargetView.getTop());
    }
}
