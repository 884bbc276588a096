/*
 * Holds the confirmation page's color and analytics state and drives a ColorView. The constructor
 * stores the values passed from the view and derives propertyColor once. applyPropertyColor
 * derives pressedColor and paints the button, and the pressed and released calls then switch
 * between those two values. The three tracking methods all report under one analytics state name,
 * and trackCompletion attaches a context built from the marsha code and the email and currency
 * flags.
 */
package com.pelridor.mrt.features.in_stay.check_out.completed_page.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.util.ColorUtils;
import com.pelridor.mrt.features.in_stay.check_out.completed_page.CheckOutCompletedContract;

import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

public class CheckOutCompletedPresenter {
    private String colorCode;
    private String propertyColor;
    /**
     * Null until applyPropertyColor runs, so applyPressedColor must come after it or the view
     * receives null.
     */
    private String pressedColor;
    private String marshaCode;
    private boolean emailOptOut;
    private boolean emailChanged;
    private boolean localCurrency;

    private final CheckOutCompletedContract.ColorView view;

    public CheckOutCompletedPresenter(CheckOutCompletedContract.ColorView view, String colorCode, String marshaCode, boolean emailOptOut, boolean emailChanged, boolean localCurrency) {
        this.view = view;
        this.colorCode = colorCode;
        this.marshaCode = marshaCode;
        this.emailOptOut = emailOptOut;
        this.emailChanged = emailChanged;
        this.localCurrency = localCurrency;

        //Set the color
        propertyColor = resolveColor(this.colorCode);
    }

    private String resolveColor(String colorCode) {
        return ColorUtils.withHashPrefix(colorCode);
    }


    public void trackPageView() {
        final String stateName = "Active Stay|Check Out|Confirmation";
        AnalyticsTracker.trackState(stateName);
    }

    public void trackCompletion() {
        final String stateName = "Active Stay|Check Out|Confirmation";

        Hashtable<String, Object> context = new Hashtable<>();

        //Tracks the marsha code
        if (StringUtils.isNotEmpty(marshaCode)) {
            // The products value is a semicolon followed by the upper-cased code, so "abc12"
            // becomes ";ABC12". It is skipped when the code is null or empty.
            context.put("&&products", ";" + marshaCode.toUpperCase());
        }

        //Express Check-out event/context variable
        context.put("mhr.expressCheckOut", 1);

        //Email opt out
        if (emailOptOut) {
            context.put("mhr.emailOptOut", 1);

            //Check and see if the email field changed.
            if (emailChanged) {
                context.put("mhr.emailChanged", 1);
            }
        }

        //Tracks whether the local currency was selected
        if (localCurrency) {
            AnalyticsTracker.trackLink(stateName, "body", "Local Currency", context);
        }
        else {
            AnalyticsTracker.trackLink(stateName, "body", "Alternate Currency", context);
        }
    }

    public void trackDoneClicked() {
        final String stateName = "Active Stay|Check Out|Confirmation";
        AnalyticsTracker.trackLink(stateName, "body", "Done");
    }

    public void applyPropertyColor() {
        pressedColor = ColorUtils.withAlphaPrefix(colorCode);
        view.setPropertyColorCode(propertyColor);
    }

   public void applyPressedColor() {
        view.setButtonColorOnPressedState (pressedColor);
    }


    public void applyReleasedColor() {
        view.setButtonColorOnReleasedState(propertyColor);
    }
}
