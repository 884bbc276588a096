/*
 * Drives the tutorial popups through the View. On a fresh create it positions the popups, then
 * shows the mobile-key popup when enabled and the tutorial popup. mobileKeyEnabled, fixed at
 * construction, decides whether the mobile-key popup is shown or hidden and which completion path
 * runs. Pause and skip both remove the tutorial at once through dismissTutorial.
 */
package com.pelridor.mrt.features.tutorial.impl;

import android.os.Bundle;
import com.pelridor.mrt.features.tutorial.TutorialContract;

public class TutorialPresenter implements TutorialContract.Presenter {

    private TutorialContract.View view;
    private boolean mobileKeyEnabled;

    public TutorialPresenter(TutorialContract.View view, boolean hasMobileKeyPopup) {
        this.view = view;
        mobileKeyEnabled = hasMobileKeyPopup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If savedInstanceState is not null then state has been restored so no need to display popups
        if (savedInstanceState == null) {
            // Called before any show call, so the popups have a computed location when they
            // appear.
            view.calculateLocationForPopupWindow();
            if (mobileKeyEnabled)
                showMobileKeyPopup();

            // Shown whether or not the mobile-key popup is enabled.
            showTutorial();
        }
    }

    public void showTutorial() {
        view.showTutorialPopupView(0);
    }

    public void showMobileKeyPopup() {
        view.showMobileKeyIconPopupView(0);
    }

    @Override
    public void onPause() {
        dismissTutorial();
    }

    @Override
    public void onStepCompleted() {
        if (mobileKeyEnabled) {
            // With the mobile-key popup, completing the step removes the tutorial at once, and no
            // thumbs popup is shown.
            dismissTutorial();
        } else {
            view.hideTutorialPopupView(0);
            // Staggered delays: hide at 0, thumbs at 100, removal at 3000, so the thumbs popup is
            // shown before the tutorial is removed.
            view.showThumbsPopupView(100);
            view.removeTutorial(3000);
        }
    }

    @Override
    public void onSkip() {
        dismissTutorial();
    }


    @Override
    public void hidePopups() {
        view.hideTutorialPopupView(0);
        view.hideThumbsPopupView(0);

        // Hidden only when enabled, matching the only case in which it is shown.
        if (mobileKeyEnabled)
            view.hideMobileKeyIconPopupView(0);
    }

    @Override
    public void dismissTutorial() {
        view.removeTutorial(0);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Re-shows only when the screen becomes visible while neither the tutorial nor the thumbs
        // popup is up, so a visible thumbs popup keeps the tutorial from returning.
        if (visible && !view.isTutorialPopupVisible() && !view.isThumbPopupVisible()) {
            view.calculateLocationForPopupWindow();

            // Skipped if the mobile-key popup is already showing, so it is not shown twice.
            if (mobileKeyEnabled && !view.isMobileKeyViewPopupVisible() )
                showMobileKeyPopup();

            showTutorial();
        }
    }
}
