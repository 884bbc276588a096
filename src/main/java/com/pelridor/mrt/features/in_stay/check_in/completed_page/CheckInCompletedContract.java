/*
 * Defines the two sides of the check-in completed screen. The passive View only receives formatted
 * values, colors and a phone number to show or dial. The Presenter is called by the screen on
 * lifecycle events and user taps, so it can push that data to the View and send analytics.
 */
package com.pelridor.mrt.features.in_stay.check_in.completed_page;

import android.os.Bundle;

import com.pelridor.mrt.features.in_stay.check_in.completed_page.view.InStayItemImpl;

import java.util.ArrayList;

public interface CheckInCompletedContract {
    interface View {

        void displayPropertyName(String propertyName);

        void displayMap(Double latitude, Double longitude);

        /**
         * The presenter passes two strings: a formatted range, then two ordinal dates joined by a
         * separator.
         */
        void displayBookingDateRange(String[] dateRange);

        void initiatePhoneCall(String phoneNum);

        void setPropertyColorCode(int color);

        void setButtonColorOnPressedState(int color);

        void setButtonColorOnReleasedState(int color);

        void displayPropertyAddress(String propertyAddress);

        void displayPropertyAddressPhone(String propertyAddressPhone);

        void displayStayDetails(ArrayList<InStayItemImpl> details);

    }

    interface Presenter {

       void onCreate(Bundle savedInstanceState);

       void onResume(Bundle savedInstanceState);

       void loadMap();

       void callProperty();

       void trackPageView();

       void trackMapClicked();

       void trackDoneClicked();

       void applyPropertyColor();

       void applyButtonPressedColor();

       void applyButtonReleasedColor();

    }
}
