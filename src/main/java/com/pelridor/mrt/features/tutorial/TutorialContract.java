package com.pelridor.mrt.features.tutorial;

import android.os.Bundle;

public interface TutorialContract {

    /**
     * Each show, hide and remove call takes a delay. The presenter passes 0 to act at once.
     */
    public interface View {
        void showMobileKeyIconPopupView(int delay);

        void hideMobileKeyIconPopupView(int delay);

        /**
         * Checks if View is available and visible on screen
         */
        boolean isMobileKeyViewPopupVisible();

        void showTutorialPopupView(int delay);


        void hideTutorialPopupView(int delay);

        /**
         * Checks if View is available and visible on screen
         */
        boolean isTutorialPopupVisible();

        /**
         * Calculates location when tutorial should be shown
         */
        void calculateLocationForPopupWindow();

        /**
         * Show Thumbs up/Down
         */
        void showThumbsPopupView(int delay);

        /**
         * Hide Thumbs up/down
         */
        void hideThumbsPopupView(int delay);

        boolean isThumbPopupVisible();

        /**
         * Removes the whole tutorial, unlike the hide calls, which only hide single popups.
         */
        void removeTutorial(int delay);

    }

    public interface Presenter {
        /**
         * Hide popups without removing tutorial from list
         */
        void hidePopups();

        /**
         * Remove tutorial fragment from activity
         */
        void dismissTutorial();

        /**
         * Check if needs to show/hide Views
         */
        void onVisibilityChanged(boolean visible);

        /**
         * Triggers when the tutorial step is completed
         */
        void onStepCompleted();

        void onSkip();

        void onPause();

        /**
         * A null bundle means a fresh start. A non-null bundle means restored state, and the
         * presenter then shows nothing.
         */
        void onCreate(Bundle saved);
    }


}
