/*
 * Defines the contract between the check-out submit page's view and its presenter. The presenter
 * receives lifecycle, input and network events through SubmitPresenter. It answers by calling
 * SubmitView methods that toggle progress, errors, email and currency controls, and colors.
 * saveState and restoreState carry its state across recreation in a Bundle, and the three boolean
 * queries let the view read presenter state directly.
 */
package com.pelridor.mrt.features.in_stay.check_out.submit_page;

import android.os.Bundle;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public interface CheckOutSubmitContract {

    interface SubmitView {

        /**
         * Initiate a network request
         */
        void startNetworkRequest();

        void displayProgressAnimation();

        /**
         * Takes a string resource id rather than text, so the view resolves the message.
         */
        void hideProgressAnimation(int stringRes);

        void displayDefaultErrorMessage();

        void displayPropertyName(String propertyName);

        void displayBookingDateRange(String[] dateArray);

        void dismissDialogFragment();

        void enableCompleteCheckOutButton();

        void disableCompleteCheckOutButton();

        void enableLocalCurrencyCurrencyRadioButton(String originalText, int numberOfScreens);

        void disableLocalCurrencyRadioButton(String originalText);

        void displayLocalCurrency(String localCurrency);

        void handleCheckOutCompleted();

        void enableAlternateCurrencyRadioButton(String originalText, int numberOfScreens);

        void disableAlternateCurrencyRadioButton(String originalText);

        void displayAlternateCurrency(String alternateCurrency);

        void displayRequestErrorMessage(String errorMessage);

        void displayRetrofitErrorMessage();

        void disableEmailRadioButton();

        void hideEmailLayout();

        void displayEmail(String email);

        void showEmailErrorMessage();

        void dismissEmailErrorMessage();

        void showValidEmailTickIcon();

        void showEmailLayout();

        void displayDetailsLayout(int visibility);

        /**
         * Carries the values the confirmation page uses for its dates, name and button color; the
         * analytics flags are not part of this call.
         */
        void goToCheckOutCompletedDialog(String[] bookingDates, String propertyName, String propertyColorCode, String propertyMarshaCode);

        /**
         * Colors here are already-resolved ints, unlike the String codes of the confirmation
         * page's ColorView.
         */
        void setPropertyColorCode(int backgroundColor, int textColor);

        void displayCurrencyOptionLayout();

        void setColorToToggleButton(int textOnColor, int textOffColor, int backgroundOnColor, int backgroundOffColor, int screenBorderOnColor, int screenBorderOffColor);

        void setButtonColorOnPressedState(int pressedColor);

        void setButtonColorOnReleasedState(int color);

        void setContentDescriptionForUnselectedAlternateHomeCurrency();
    }

    interface SubmitPresenter {

        void start();

        void updateDateRange(int checkOutYear, int checkOutMonth, int checkOutDay, int stayDays);

        void restoreState(Bundle state);

        void handleResponse(NetworkResponse response);

        void onEmailChanged(String email);

        void onEmailOptOutChanged(boolean isChecked);

        void onCheckOutClicked();

        /**
         * Writes to the Bundle that restoreState later receives, so the keys must match between
         * the two.
         */
        void saveState(Bundle outState);

        void onAlternateCurrencySelected(String alternateCurrency);

        void onLocalCurrencyToggled(boolean isOn);

        void onEmailRadioClicked();

        void setEmailOptIn(boolean isOptedIn);

        void onResume();

        void onPause();

        void onDialogDismissed();

        void onRetryClicked();

        boolean isEmailValid();

        boolean isLocalCurrencySelected();

        boolean hasEmailChanged();


    }
}
