/*
 * Declares the callbacks a check-out confirmation view offers so its presenter can set the Done
 * button's colors.
 */
package com.pelridor.mrt.features.in_stay.check_out.completed_page;

public interface CheckOutCompletedContract {

    interface ColorView {
        void setPropertyColorCode(String colorCode);
        void setButtonColorOnPressedState(String colorCode);
        void setButtonColorOnReleasedState(String colorCode);
    }
}
