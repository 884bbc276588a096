/*
 * Pairs a label with a boolean flag on top of BaseInfo's integers; the flag is the one value here
 * that can change after construction, through setEnabled.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model;

public class FlagInfo extends BaseInfo {

    private String label;

    private boolean enabled;

    public FlagInfo(int majorValue, String label, boolean enabled) {
        // Uses the one-argument BaseInfo constructor, so getMinorValue always returns -1 for this
        // class.
        super(majorValue);

        this.label = label;
        this.enabled = enabled;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
